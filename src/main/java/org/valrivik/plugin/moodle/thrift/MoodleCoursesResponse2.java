/*
 * Immutable reply carrying a status code and a list of courses, sent as a Thrift struct or an
 * Android Parcel. Builder ensures both fields are present. The adapter writes the status as its
 * enum's integer value and the courses as a list of structs, each delegated to
 * MoodleCourse2.ADAPTER, and read reverses this into a Builder. A status read from the wire must
 * map to a known MoodleStatusCode2 constant, or reading stops with a protocol error.
 */
package org.valrivik.plugin.moodle.thrift;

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

@SuppressWarnings("all")
public final class MoodleCoursesResponse2 implements Struct, Parcelable {
  public static final Adapter<MoodleCoursesResponse2, Builder> ADAPTER = new MoodleCoursesResponse2Adapter();

  public final MoodleStatusCode2 statusCode;

  public final List<MoodleCourse2> courses;

  private MoodleCoursesResponse2(Builder builder) {
    this.statusCode = builder.statusCode;
    // Wraps the builder's list in a read-only view; the wrapper is not a copy, so later changes to
    // the list passed into Builder.courses still show through.
    this.courses = Collections.unmodifiableList(builder.courses);
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof MoodleCoursesResponse2)) return false;
    MoodleCoursesResponse2 that = (MoodleCoursesResponse2) o;
    // Enum constants compare by identity; the course lists compare element by element through
    // List.equals, which relies on MoodleCourse2.equals.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
        && (this.courses == that.courses || this.courses.equals(that.courses));
  }

  @Override
  public int hashCode() {
    // Combines the status and list hashes the same way MoodleCourse2 does; the list hash depends
    // on every course and on their order.
    int hashCode = 16777619;
    hashCode ^= this.statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.courses.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleCoursesResponse2{"
        + "statusCode=" + statusCode
        + ", courses=" + courses
        + "}";
  }

  private static final ClassLoader CLASS_LOADER = MoodleCoursesResponse2.class.getClassLoader();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Writes the status and the list in the order the Parcel constructor reads them back.
    out.writeValue(this.statusCode);
    out.writeValue(this.courses);
  }

  private MoodleCoursesResponse2(Parcel in) {
    this.statusCode = (MoodleStatusCode2) in.readValue(CLASS_LOADER);
    // The list comes straight from readValue, with each element restored through MoodleCourse2's
    // Parcelable support.
    this.courses = (List<MoodleCourse2>) in.readValue(CLASS_LOADER);
  }

  public static final Parcelable.Creator<MoodleCoursesResponse2> CREATOR = new Parcelable.Creator<MoodleCoursesResponse2>() {
    @Override
    public MoodleCoursesResponse2 createFromParcel(Parcel in) {
      return new MoodleCoursesResponse2(in);
    }

    @Override
    public MoodleCoursesResponse2[] newArray(int size) {
      return new MoodleCoursesResponse2[size];
    }
  };

  private static final class MoodleCoursesResponse2Adapter implements Adapter<MoodleCoursesResponse2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleCoursesResponse2 struct) throws IOException {
      protocol.writeStructBegin("MoodleCoursesResponse2");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      // Only the enum's integer value goes on the wire; read maps it back with findByValue.
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("courses", 2, TType.LIST);
      // The list header carries the element type and count: three courses, for example, give a
      // STRUCT list of size 3, followed by each course in list order.
      protocol.writeListBegin(TType.STRUCT, struct.courses.size());
      for (MoodleCourse2 item : struct.courses) {
        MoodleCourse2.ADAPTER.write(protocol, item);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleCoursesResponse2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public MoodleCoursesResponse2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              // A null here means no constant matches the integer; that is treated as malformed
              // input rather than skipped like an unknown field.
              MoodleStatusCode2 statusCodeValue = MoodleStatusCode2.findByValue(value);
              if (statusCodeValue == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type MoodleStatusCode2: " + value);
              }
              builder.statusCode(statusCodeValue);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.LIST) {
              ListMetadata metadata = protocol.readListBegin();
              // Presized from the header count, the loop reads exactly that many courses through
              // MoodleCourse2's adapter, so one course missing a required field aborts the whole
              // read.
              List<MoodleCourse2> list = new ArrayList<MoodleCourse2>(metadata.size);
              for (int i = 0; i < metadata.size; i++) {
                MoodleCourse2 item;
                item = MoodleCourse2.ADAPTER.read(protocol);
                list.add(item);
              }
              protocol.readListEnd();
              // If the input holds a second courses field, its list replaces the first, since the
              // setter overwrites.
              builder.courses(list);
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
      // Fails with IllegalStateException unless both the status and the course list were read.
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<MoodleCoursesResponse2> {
    private MoodleStatusCode2 statusCode;

    private List<MoodleCourse2> courses;

    public Builder() {
    }

    /**
     * Copies both references from an existing reply, so the new builder shares that reply's list
     * rather than copying it.
     */
    public Builder(MoodleCoursesResponse2 struct) {
      this.statusCode = struct.statusCode;
      this.courses = struct.courses;
    }

    public Builder statusCode(MoodleStatusCode2 statusCode) {
      // Null is refused here; build separately checks that each field was set at all.
      Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
      this.statusCode = statusCode;
      return this;
    }

    public Builder courses(List<MoodleCourse2> courses) {
      Objects.requireNonNull(courses, "Required field 'courses' cannot be null");
      this.courses = courses;
      return this;
    }

    @Override
    public void reset() {
      // After reset both fields are null, so build fails until both are set again.
      this.statusCode = null;
      this.courses = null;
    }

    @Override
    public MoodleCoursesResponse2 build() {
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      if (courses == null) {
        throw new IllegalStateException("Required field 'courses' is missing");
      }
      return new MoodleCoursesResponse2(this);
    }
  }
}
