/*
 * Holds a required 64-bit day value and a required list of StudyPeriod structs, converting between
 * Thrift wire form, Android Parcels and the Builder. The adapter writes field 1 as I64 and field 2
 * as a list of structs, handing each element to StudyPeriod.ADAPTER on both write and read, and
 * ScheduleResponse nests StudyDay in the same way. A read finishes with build, so a day lacking
 * either field throws IllegalStateException instead of being returned.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("all")
public final class StudyDay implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the day value and period list can be restored when unparcelled.
   */
  private static final ClassLoader CLASS_LOADER = StudyDay.class.getClassLoader();

  public final Long day;

  public final List<StudyPeriod> periods;

  private StudyDay(Builder builder) {
    this.day = builder.day;
    // A read-only view of the builder's list; an empty list is accepted, and only null is refused,
    // by the setter and by build.
    this.periods = Collections.unmodifiableList(builder.periods);
  }

  public static final Parcelable.Creator<StudyDay> CREATOR = new Parcelable.Creator<StudyDay>() {
    @Override
    public StudyDay createFromParcel(Parcel source) {
      return new StudyDay(source);
    }

    @Override
    public StudyDay[] newArray(int size) {
      return new StudyDay[size];
    }
  };

  private StudyDay(Parcel in) {
    this.day = (Long) in.readValue(CLASS_LOADER);
    // Must stay in the same order as the two writeValue calls in writeToParcel.
    this.periods = (List<StudyPeriod>) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.day);
    dest.writeValue(this.periods);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof StudyDay)) return false;

    StudyDay that = (StudyDay) other;
    // Both fields are compared by value, and the == test catches identical references cheaply.
    return (this.day == that.day || this.day.equals(that.day))
        && (this.periods == that.periods || this.periods.equals(that.periods));
  }

  @Override
  public int hashCode() {
    int code = 16777619;
    code ^= this.day.hashCode();
    code *= 0x811c9dc5;
    // List.hashCode depends on element order, so the same periods in another order hash
    // differently, just as equals treats them as different.
    code ^= this.periods.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("StudyDay{");
    builder.append("day=").append(day);
    builder.append(", periods=").append(periods);
    return builder.append("}").toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final Adapter<StudyDay, Builder> ADAPTER = new StudyDayAdapter();

  public static final class Builder implements StructBuilder<StudyDay> {
    private Long day;

    private List<StudyPeriod> periods;

    public Builder() {
    }

    public Builder(StudyDay struct) {
      this.day = struct.day;
      // Shares the struct's read-only list by reference; build wraps it once more.
      this.periods = struct.periods;
    }

    public Builder day(Long day) {
      Objects.requireNonNull(day, "Required field 'day' cannot be null");
      this.day = day;
      return this;
    }

    public Builder periods(List<StudyPeriod> periods) {
      Objects.requireNonNull(periods, "Required field 'periods' cannot be null");
      this.periods = periods;
      return this;
    }

    @Override
    public StudyDay build() {
      if (this.day == null) {
        throw new IllegalStateException("Required field 'day' is missing");
      }
      if (this.periods == null) {
        throw new IllegalStateException("Required field 'periods' is missing");
      }
      return new StudyDay(this);
    }

    @Override
    public void reset() {
      this.day = null;
      this.periods = null;
    }
  }

  private static final class StudyDayAdapter implements Adapter<StudyDay, Builder> {
    @Override
    public void write(Protocol protocol, StudyDay struct) throws IOException {
      protocol.writeStructBegin("StudyDay");
      protocol.writeFieldBegin("day", 1, TType.I64);
      protocol.writeI64(struct.day);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("periods", 2, TType.LIST);
      // Element type STRUCT and the count go first, then each StudyPeriod writes its own fields
      // and STOP marker.
      protocol.writeListBegin(TType.STRUCT, struct.periods.size());
      for (StudyPeriod element : struct.periods) {
        StudyPeriod.ADAPTER.write(protocol, element);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public StudyDay read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I64) {
              // A day value arriving as any other type falls to the else branch and is skipped, so
              // build later throws.
              builder.day(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            // A field 2 that is not a LIST, for example a MAP, is skipped, leaving periods unset
            // so build throws.
            if (field.typeId == TType.LIST) {
              ListMetadata metadata = protocol.readListBegin();
              List<StudyPeriod> list = new ArrayList<>(metadata.size);
              for (int i = 0; i < metadata.size; i++) {
                // Each call consumes one whole StudyPeriod struct through its STOP marker, leaving
                // the stream at the next element or the list end.
                StudyPeriod period = StudyPeriod.ADAPTER.read(protocol);
                list.add(period);
              }
              protocol.readListEnd();
              builder.periods(list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        // Called after every handled or skipped field to keep each readFieldBegin paired with an
        // end.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public StudyDay read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
