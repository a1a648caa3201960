/*
 * Immutable record of one course, an integer id and a name, that can travel both as a Thrift
 * struct and as an Android Parcel. Values are made through Builder, which rejects null arguments
 * and refuses to build while either field is unset. The adapter writes the two fields under ids 1
 * and 2 and reads them back into a Builder. Parceling is handled separately: writeToParcel and the
 * Parcel constructor move the same two fields in the same order.
 */
package org.valrivik.plugin.moodle.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

@SuppressWarnings("all")
public final class MoodleCourse2 implements Struct, Parcelable {
  public static final Adapter<MoodleCourse2, Builder> ADAPTER = new MoodleCourse2Adapter();

  public final Integer courseId;

  public final String name;

  private MoodleCourse2(Builder builder) {
    this.courseId = builder.courseId;
    this.name = builder.name;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof MoodleCourse2)) return false;
    MoodleCourse2 that = (MoodleCourse2) o;
    // Two courses are equal when both id and name match, checked by identity first and then by
    // equals.
    return (this.courseId == that.courseId || this.courseId.equals(that.courseId))
        && (this.name == that.name || this.name.equals(that.name));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed into the running value, which is then multiplied by the constant,
    // once per field in declaration order.
    int hashCode = 16777619;
    hashCode ^= this.courseId.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.name.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "MoodleCourse2{"
        + "courseId=" + courseId
        + ", name=" + name
        + "}";
  }

  /**
   * Passed to readValue so the Parcel can resolve the classes of the values it reads back.
   */
  private static final ClassLoader CLASS_LOADER = MoodleCourse2.class.getClassLoader();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The Parcel constructor reads values in exactly this order, so adding or moving a field means
    // changing both places together.
    out.writeValue(this.courseId);
    out.writeValue(this.name);
  }

  /**
   * Fills the fields straight from the Parcel in the order writeToParcel wrote them; Builder and
   * its checks are not involved.
   */
  private MoodleCourse2(Parcel in) {
    this.courseId = (Integer) in.readValue(CLASS_LOADER);
    this.name = (String) in.readValue(CLASS_LOADER);
  }

  public static final Parcelable.Creator<MoodleCourse2> CREATOR = new Parcelable.Creator<MoodleCourse2>() {
    @Override
    public MoodleCourse2 createFromParcel(Parcel in) {
      return new MoodleCourse2(in);
    }

    @Override
    public MoodleCourse2[] newArray(int size) {
      return new MoodleCourse2[size];
    }
  };

  private static final class MoodleCourse2Adapter implements Adapter<MoodleCourse2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleCourse2 struct) throws IOException {
      protocol.writeStructBegin("MoodleCourse2");
      // Field ids and types written here are what read matches on, so changing them stops values
      // written under the old ids from being read back.
      protocol.writeFieldBegin("courseId", 1, TType.I32);
      protocol.writeI32(struct.courseId);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("name", 2, TType.STRING);
      protocol.writeString(struct.name);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleCourse2 read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public MoodleCourse2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields until the STOP marker. A known id with an unexpected type is skipped rather
      // than treated as an error, and so is any unknown id.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              builder.courseId(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.name(protocol.readString());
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
      // Throws IllegalStateException if the input never supplied field 1 or field 2.
      return builder.build();
    }
  }

  public static final class Builder implements StructBuilder<MoodleCourse2> {
    private Integer courseId;

    private String name;

    public Builder() {
    }

    /**
     * Starts from an existing course's values, so a caller can change one field and build a new
     * instance.
     */
    public Builder(MoodleCourse2 struct) {
      this.courseId = struct.courseId;
      this.name = struct.name;
    }

    public Builder courseId(Integer courseId) {
      // Null is rejected at set time; a field that was never set is caught later in build.
      Objects.requireNonNull(courseId, "Required field 'courseId' cannot be null");
      this.courseId = courseId;
      return this;
    }

    public Builder name(String name) {
      Objects.requireNonNull(name, "Required field 'name' cannot be null");
      this.name = name;
      return this;
    }

    @Override
    public void reset() {
      this.courseId = null;
      this.name = null;
    }

    @Override
    public MoodleCourse2 build() {
      if (courseId == null) {
        throw new IllegalStateException("Required field 'courseId' is missing");
      }
      if (name == null) {
        throw new IllegalStateException("Required field 'name' is missing");
      }
      return new MoodleCourse2(this);
    }
  }
}
