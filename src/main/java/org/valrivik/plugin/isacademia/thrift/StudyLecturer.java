/*
 * Holds a lecturer's id, first name and last name as an immutable record that moves two ways:
 * through Thrifty protocols via the static ADAPTER, and between Android components as a
 * Parcelable. Instances are created only by Builder.build(), which checks that all three strings
 * are set, or by the Parcel constructor. The adapter's read loop feeds wire fields into a Builder
 * and finishes by calling build(). write(Protocol) hands off to ADAPTER, so the wire layout is
 * defined in one place.
 */
package org.valrivik.plugin.isacademia.thrift;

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

public final class StudyLecturer implements Struct, Parcelable {
  public static final Adapter<StudyLecturer, Builder> ADAPTER = new StudyLecturerAdapter();

  /**
   * Passed to Parcel.readValue so that values are resolved against the class loader that loaded
   * this class.
   */
  private static final ClassLoader CLASS_LOADER = StudyLecturer.class.getClassLoader();

  public final String id;

  public final String firstName;

  public final String lastName;

  /**
   * Reads the three values in exactly the order writeToParcel writes them; changing one order
   * without the other silently swaps fields.
   */
  private StudyLecturer(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.firstName = (String) in.readValue(CLASS_LOADER);
    this.lastName = (String) in.readValue(CLASS_LOADER);
  }

  private StudyLecturer(Builder builder) {
    this.id = builder.id;
    this.firstName = builder.firstName;
    this.lastName = builder.lastName;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.firstName);
    dest.writeValue(this.lastName);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof StudyLecturer)) return false;

    StudyLecturer that = (StudyLecturer) other;

    // The reference check lets identical references compare equal before equals() is called;
    // otherwise all three strings must match.
    return (this.id == that.id || (this.id.equals(that.id)))
         && (this.firstName == that.firstName || (this.firstName.equals(that.firstName)))
         && (this.lastName == that.lastName || (this.lastName.equals(that.lastName)));
  }

  @Override
  public int hashCode() {
    // Folds each field's hash into a running value in turn: XOR it in, then multiply, with the
    // product wrapping in 32-bit int arithmetic. Because field order matters, swapping firstName
    // and lastName gives a different hash.
    int hashCode = 16777619;

    hashCode ^= this.id.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.firstName.hashCode();
    hashCode *= -2128831035;
    hashCode ^= this.lastName.hashCode();
    hashCode *= -2128831035;

    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("StudyLecturer{");
    sb.append("id=").append(this.id);
    sb.append(", firstName=").append(this.firstName);
    sb.append(", lastName=").append(this.lastName);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final Parcelable.Creator<StudyLecturer> CREATOR = new Parcelable.Creator<StudyLecturer>() {
    @Override
    public StudyLecturer createFromParcel(Parcel source) {
      return new StudyLecturer(source);
    }

    @Override
    public StudyLecturer[] newArray(int size) {
      return new StudyLecturer[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class StudyLecturerAdapter implements Adapter<StudyLecturer, Builder> {
    @Override
    public void write(Protocol protocol, StudyLecturer struct) throws IOException {
      protocol.writeStructBegin("StudyLecturer");
      // Field ids 1 to 3 must match the case labels in read, because the reader matches on ids,
      // not on positions.
      protocol.writeFieldBegin("id", 1, TType.STRING);

      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("firstName", 2, TType.STRING);

      protocol.writeString(struct.firstName);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("lastName", 3, TType.STRING);

      protocol.writeString(struct.lastName);
      protocol.writeFieldEnd();
      // The stop marker ends the field list and is what makes the reader's loop exit.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public StudyLecturer read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();

      // Reads fields until STOP, in whatever order they arrive. A known id with an unexpected
      // type, and any unknown id, are skipped rather than treated as errors.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.id(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.firstName(value);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              String value = protocol.readString();
              builder.lastName(value);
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
      // Throws IllegalStateException if the input lacked any of the three fields, or if one
      // arrived with a non-string type and was skipped.
      return builder.build();
    }

    @Override
    public StudyLecturer read(Protocol protocol) throws IOException {
      // Uses a fresh Builder so that values from an earlier read cannot leak in. The two-argument
      // form keeps whatever the given builder already holds for fields that are absent on the
      // wire.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<StudyLecturer> {
    private String id;

    private String firstName;

    private String lastName;

    public Builder() {
    }

    public Builder(StudyLecturer struct) {
      this.id = struct.id;
      this.firstName = struct.firstName;
      this.lastName = struct.lastName;
    }

    /**
     * Each setter rejects null at once, so a Builder field is null only if it was never set or was
     * cleared by reset.
     */
    public Builder id(String value) {
      this.id = Objects.requireNonNull(value, "Required field 'id' cannot be null");
      return this;
    }

    public Builder firstName(String value) {
      this.firstName = Objects.requireNonNull(value, "Required field 'firstName' cannot be null");
      return this;
    }

    public Builder lastName(String value) {
      this.lastName = Objects.requireNonNull(value, "Required field 'lastName' cannot be null");
      return this;
    }

    @Override
    public StudyLecturer build() {
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (this.firstName == null) {
        throw new IllegalStateException("Required field 'firstName' is missing");
      }
      if (this.lastName == null) {
        throw new IllegalStateException("Required field 'lastName' is missing");
      }
      return new StudyLecturer(this);
    }

    /**
     * Clears all fields so the builder can be reused; build() then fails until each field is set
     * again.
     */
    @Override
    public void reset() {
      this.id = null;
      this.firstName = null;
      this.lastName = null;
    }
  }
}
