/*
 * Describes one study period as an immutable record: a name, a StudyPeriodType, start and end
 * times, and four lists of rooms and lecturers. It crosses Thrifty protocols through ADAPTER and
 * Android processes as a Parcelable. Builder collects the values and rejects null for every field
 * except rooms and lecturers. build() requires the six other fields to be set, then wraps the
 * lists in unmodifiable views. The adapter's write emits fields by id and leaves out rooms and
 * lecturers when they are null. Its read loop maps ids back to builder setters and skips anything
 * unknown or mistyped. Parcel write and read walk the eight fields in the same fixed order.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class StudyPeriod implements Struct, Parcelable {
  public static final Adapter<StudyPeriod, Builder> ADAPTER = new StudyPeriodAdapter();

  private static final ClassLoader CLASS_LOADER = StudyPeriod.class.getClassLoader();

  public final String name;

  public final StudyPeriodType periodType;

  public final Long startTime;

  public final Long endTime;

  /**
   * Optional list, field 7 on the wire. It stays null when absent, whereas build() always sets
   * roomsOld and lecturersOld.
   */
  public final List<IsaTapableText> rooms;

  public final List<IsaTapableText> lecturers;

  public final List<String> roomsOld;

  public final List<StudyLecturer> lecturersOld;

  /**
   * Must read in the same order that writeToParcel writes. The lists come back as lists created by
   * Parcel, without the unmodifiable wrapper that build() adds, and their elements are cast
   * without checking.
   */
  private StudyPeriod(Parcel in) {
    this.name = (String) in.readValue(CLASS_LOADER);
    this.periodType = (StudyPeriodType) in.readValue(CLASS_LOADER);
    this.startTime = (Long) in.readValue(CLASS_LOADER);
    this.endTime = (Long) in.readValue(CLASS_LOADER);
    this.rooms = (List) in.readValue(CLASS_LOADER);
    this.lecturers = (List) in.readValue(CLASS_LOADER);
    this.roomsOld = (List) in.readValue(CLASS_LOADER);
    this.lecturersOld = (List) in.readValue(CLASS_LOADER);
  }

  private StudyPeriod(Builder builder) {
    this.name = builder.name;
    this.periodType = builder.periodType;
    this.startTime = builder.startTime;
    this.endTime = builder.endTime;
    // These are unmodifiable views over the builder's lists, not copies, so later changes to a
    // list passed into the Builder still show through. Null optional lists stay null, which keeps
    // "absent" distinct from "empty".
    this.rooms = builder.rooms == null ? null : Collections.unmodifiableList(builder.rooms);
    this.lecturers = builder.lecturers == null ? null : Collections.unmodifiableList(builder.lecturers);
    this.roomsOld = Collections.unmodifiableList(builder.roomsOld);
    this.lecturersOld = Collections.unmodifiableList(builder.lecturersOld);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.name);
    dest.writeValue(this.periodType);
    dest.writeValue(this.startTime);
    dest.writeValue(this.endTime);
    dest.writeValue(this.rooms);
    dest.writeValue(this.lecturers);
    dest.writeValue(this.roomsOld);
    dest.writeValue(this.lecturersOld);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof StudyPeriod)) return false;

    StudyPeriod that = (StudyPeriod) other;

    // For the optional lists, the null guard means one null and one non-null list compare unequal,
    // while two nulls pass the reference check.
    return (this.name == that.name || (this.name.equals(that.name)))
         && (this.periodType == that.periodType || (this.periodType.equals(that.periodType)))
         && (this.startTime == that.startTime || (this.startTime.equals(that.startTime)))
         && (this.endTime == that.endTime || (this.endTime.equals(that.endTime)))
         && (this.rooms == that.rooms || (this.rooms != null && this.rooms.equals(that.rooms)))
         && (this.lecturers == that.lecturers || (this.lecturers != null && this.lecturers.equals(that.lecturers)))
         && (this.roomsOld == that.roomsOld || (this.roomsOld.equals(that.roomsOld)))
         && (this.lecturersOld == that.lecturersOld || (this.lecturersOld.equals(that.lecturersOld)));
  }

  @Override
  public int hashCode() {
    // Same mixing as in StudyLecturer: XOR each field's hash into the running value, then
    // multiply, in field order. A null optional list contributes 0 before its multiply.
    int hashCode = 16777619;

    hashCode ^= this.name.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.periodType.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.startTime.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.endTime.hashCode();
    hashCode *= -2128831035;
    hashCode ^= (this.rooms == null ? 0 : this.rooms.hashCode());
    hashCode *= -2128831035;
    hashCode ^= (this.lecturers == null ? 0 : this.lecturers.hashCode());
    hashCode *= -2128831035;
    hashCode ^= this.roomsOld.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.lecturersOld.hashCode();
    hashCode *= -2128831035;

    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("StudyPeriod{");
    sb.append("name=").append(this.name);
    sb.append(", periodType=").append(this.periodType);
    sb.append(", startTime=").append(this.startTime);
    sb.append(", endTime=").append(this.endTime);
    sb.append(", rooms=").append(this.rooms);
    sb.append(", lecturers=").append(this.lecturers);
    sb.append(", roomsOld=").append(this.roomsOld);
    sb.append(", lecturersOld=").append(this.lecturersOld);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final Parcelable.Creator<StudyPeriod> CREATOR = new Parcelable.Creator<StudyPeriod>() {
    @Override
    public StudyPeriod createFromParcel(Parcel source) {
      return new StudyPeriod(source);
    }

    @Override
    public StudyPeriod[] newArray(int size) {
      return new StudyPeriod[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class StudyPeriodAdapter implements Adapter<StudyPeriod, Builder> {
    @Override
    public void write(Protocol protocol, StudyPeriod struct) throws IOException {
      protocol.writeStructBegin("StudyPeriod");
      protocol.writeFieldBegin("name", 1, TType.STRING);

      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      // The enum travels as its int value; read converts it back with findByValue.
      protocol.writeFieldBegin("periodType", 2, TType.I32);

      protocol.writeI32(struct.periodType.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("startTime", 3, TType.I64);

      // Unboxed here; build() guarantees that the Long is present.
      protocol.writeI64(struct.startTime);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("endTime", 4, TType.I64);

      protocol.writeI64(struct.endTime);
      protocol.writeFieldEnd();
      // Optional fields are written only when set. A reader then sees no field 7 or 8 at all, and
      // the builder's list stays null.
      if (struct.rooms != null) {
        // Emitted before ids 5 and 6. The reader dispatches on id, so the order of emission does
        // not affect decoding.
        protocol.writeFieldBegin("rooms", 7, TType.LIST);

        // The list header carries the element type and count, and the reader uses that count to
        // bound its loop. Each element is a nested struct written by IsaTapableText.ADAPTER.
        protocol.writeListBegin(TType.STRUCT, struct.rooms.size());
        for (IsaTapableText rooms_iter : struct.rooms) {
          IsaTapableText.ADAPTER.write(protocol, rooms_iter);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.lecturers != null) {
        protocol.writeFieldBegin("lecturers", 8, TType.LIST);

        protocol.writeListBegin(TType.STRUCT, struct.lecturers.size());
        for (IsaTapableText lecturers_iter : struct.lecturers) {
          IsaTapableText.ADAPTER.write(protocol, lecturers_iter);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("roomsOld", 5, TType.LIST);

      // The required list is always written, even when empty, as a header with count 0 and no
      // elements.
      protocol.writeListBegin(TType.STRING, struct.roomsOld.size());
      for (String roomsOld_iter : struct.roomsOld) {
        protocol.writeString(roomsOld_iter);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("lecturersOld", 6, TType.LIST);

      protocol.writeListBegin(TType.STRUCT, struct.lecturersOld.size());
      for (StudyLecturer lecturersOld_iter : struct.lecturersOld) {
        StudyLecturer.ADAPTER.write(protocol, lecturersOld_iter);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      // The stop marker ends the struct, and the reader's loop exits on it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public StudyPeriod read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      // Reads fields until STOP, in any order. An unknown id, or a known id carrying the wrong
      // type, is skipped, and that builder field stays unset.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.name(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // An int with no matching constant cannot be stored. The read therefore fails with a
              // protocol error, and the whole StudyPeriod is aborted, rather than leaving
              // periodType unset.
              StudyPeriodType periodType = StudyPeriodType.findByValue(value);
              if (periodType == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type StudyPeriodType: " + value);
              }
              builder.periodType(periodType);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.I64) {
              long value = protocol.readI64();
              builder.startTime(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.I64) {
              long value = protocol.readI64();
              builder.endTime(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.LIST) {
              // The declared size presizes the ArrayList and bounds the loop. With size 0, an
              // empty list is stored, which still passes the required check in build().
              ListMetadata metadata = protocol.readListBegin();
              List<String> value = new ArrayList<>(metadata.size);
              for (int i_value = 0; i_value < metadata.size; i_value++) {
                String roomsOlditem = protocol.readString();
                value.add(roomsOlditem);
              }
              protocol.readListEnd();
              builder.roomsOld(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.LIST) {
              ListMetadata metadata = protocol.readListBegin();
              List<StudyLecturer> value = new ArrayList<>(metadata.size);
              for (int i_value = 0; i_value < metadata.size; i_value++) {
                // Each element is a full nested struct. If an entry lacks one of its fields,
                // StudyLecturer's own build() throws, and that exception aborts this read as well.
                StudyLecturer lecturersOlditem = StudyLecturer.ADAPTER.read(protocol);
                value.add(lecturersOlditem);
              }
              protocol.readListEnd();
              builder.lecturersOld(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.LIST) {
              ListMetadata metadata = protocol.readListBegin();
              List<IsaTapableText> value = new ArrayList<>(metadata.size);
              for (int i_value = 0; i_value < metadata.size; i_value++) {
                IsaTapableText rooms_iter = IsaTapableText.ADAPTER.read(protocol);
                value.add(rooms_iter);
              }
              protocol.readListEnd();
              // Only here, or through the setter, does rooms become non-null; otherwise it keeps
              // the builder's prior value.
              builder.rooms(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.LIST) {
              ListMetadata metadata = protocol.readListBegin();
              List<IsaTapableText> value = new ArrayList<>(metadata.size);
              for (int i_value = 0; i_value < metadata.size; i_value++) {
                IsaTapableText lecturers_iter = IsaTapableText.ADAPTER.read(protocol);
                value.add(lecturers_iter);
              }
              protocol.readListEnd();
              builder.lecturers(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if a required field never arrived, or arrived with the wrong
      // type and was skipped. Missing rooms or lecturers are accepted.
      return builder.build();
    }

    @Override
    public StudyPeriod read(Protocol protocol) throws IOException {
      // Uses a fresh Builder so that no values from a previous decode carry over into this struct.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<StudyPeriod> {
    private String name;

    private StudyPeriodType periodType;

    private Long startTime;

    private Long endTime;

    private List<IsaTapableText> rooms;

    private List<IsaTapableText> lecturers;

    private List<String> roomsOld;

    private List<StudyLecturer> lecturersOld;

    public Builder() {
    }

    /**
     * Copies references, so the new builder shares the struct's unmodifiable lists, and build()
     * wraps them again in another unmodifiable view.
     */
    public Builder(StudyPeriod struct) {
      this.name = struct.name;
      this.periodType = struct.periodType;
      this.startTime = struct.startTime;
      this.endTime = struct.endTime;
      this.rooms = struct.rooms;
      this.lecturers = struct.lecturers;
      this.roomsOld = struct.roomsOld;
      this.lecturersOld = struct.lecturersOld;
    }

    public Builder name(String value) {
      this.name = Objects.requireNonNull(value, "Required field 'name' cannot be null");
      return this;
    }

    public Builder periodType(StudyPeriodType value) {
      this.periodType = Objects.requireNonNull(value, "Required field 'periodType' cannot be null");
      return this;
    }

    public Builder startTime(Long value) {
      this.startTime = Objects.requireNonNull(value, "Required field 'startTime' cannot be null");
      return this;
    }

    public Builder endTime(Long value) {
      this.endTime = Objects.requireNonNull(value, "Required field 'endTime' cannot be null");
      return this;
    }

    /**
     * There is no null check here because null is the valid "absent" state for this optional list;
     * lecturers behaves the same way.
     */
    public Builder rooms(List<IsaTapableText> value) {
      this.rooms = value;
      return this;
    }

    public Builder lecturers(List<IsaTapableText> value) {
      this.lecturers = value;
      return this;
    }

    public Builder roomsOld(List<String> value) {
      this.roomsOld = Objects.requireNonNull(value, "Required field 'roomsOld' cannot be null");
      return this;
    }

    public Builder lecturersOld(List<StudyLecturer> value) {
      this.lecturersOld = Objects.requireNonNull(value, "Required field 'lecturersOld' cannot be null");
      return this;
    }

    /**
     * Checks the required fields in declaration order and reports only the first missing one. For
     * example, a builder without name and without endTime reports name.
     */
    @Override
    public StudyPeriod build() {
      if (this.name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      if (this.periodType == null) {
        throw new IllegalStateException("Required field 'periodType' is missing");
      }
      if (this.startTime == null) {
        throw new IllegalStateException("Required field 'startTime' is missing");
      }
      if (this.endTime == null) {
        throw new IllegalStateException("Required field 'endTime' is missing");
      }
      if (this.roomsOld == null) {
        throw new IllegalStateException("Required field 'roomsOld' is missing");
      }
      if (this.lecturersOld == null) {
        throw new IllegalStateException("Required field 'lecturersOld' is missing");
      }
      return new StudyPeriod(this);
    }

    /**
     * Clears every field, including the optional lists, so a reused builder starts from the same
     * state as a new one.
     */
    @Override
    public void reset() {
      this.name = null;
      this.periodType = null;
      this.startTime = null;
      this.endTime = null;
      this.rooms = null;
      this.lecturers = null;
      this.roomsOld = null;
      this.lecturersOld = null;
    }
  }
}
