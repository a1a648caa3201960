/*
 * Pairs a required semester name with a required map from strings to strings and converts it
 * between Thrift wire form, Android Parcels and the Builder. The adapter writes field 1 as STRING
 * and field 2 as a MAP with STRING keys and values, each entry as key then value; reading reverses
 * this into a HashMap and ends with build. Both fields are checked in their setters and again in
 * build, so an instance made by the Builder has both non-null, which equals and hashCode rely on.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MapMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("all")
public final class SemesterGrades implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the name and map can be restored when unparcelled.
   */
  private static final ClassLoader CLASS_LOADER = SemesterGrades.class.getClassLoader();

  public final String semesterName;

  public final Map<String, String> grades;

  private SemesterGrades(Builder builder) {
    this.semesterName = builder.semesterName;
    // A read-only view over the builder's map, not a copy, so changing that map after build
    // changes this instance too.
    this.grades = Collections.unmodifiableMap(builder.grades);
  }

  public static final Parcelable.Creator<SemesterGrades> CREATOR = new Parcelable.Creator<SemesterGrades>() {
    @Override
    public SemesterGrades createFromParcel(Parcel source) {
      return new SemesterGrades(source);
    }

    @Override
    public SemesterGrades[] newArray(int size) {
      return new SemesterGrades[size];
    }
  };

  private SemesterGrades(Parcel in) {
    this.semesterName = (String) in.readValue(CLASS_LOADER);
    // Values come back from the Parcel in the order writeToParcel wrote them: name first, then
    // map.
    this.grades = (Map<String, String>) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.semesterName);
    dest.writeValue(this.grades);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof SemesterGrades)) return false;

    SemesterGrades that = (SemesterGrades) other;
    // Maps are compared by their entries, so the order in which entries were inserted plays no
    // part.
    return (this.semesterName == that.semesterName || this.semesterName.equals(that.semesterName))
        && (this.grades == that.grades || this.grades.equals(that.grades));
  }

  @Override
  public int hashCode() {
    int code = 16777619;
    code ^= this.semesterName.hashCode();
    code *= 0x811c9dc5;
    // Map.hashCode is the sum of the entry hashes, so two equal maps hash alike whatever their
    // insertion order.
    code ^= this.grades.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("SemesterGrades{");
    builder.append("semesterName=").append(semesterName);
    builder.append(", grades=").append(grades);
    return builder.append("}").toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final Adapter<SemesterGrades, Builder> ADAPTER = new SemesterGradesAdapter();

  public static final class Builder implements StructBuilder<SemesterGrades> {
    private String semesterName;

    private Map<String, String> grades;

    public Builder() {
    }

    public Builder(SemesterGrades struct) {
      this.semesterName = struct.semesterName;
      // Shares the struct's read-only map; any later grades() call must supply a new map rather
      // than edit this one.
      this.grades = struct.grades;
    }

    public Builder semesterName(String semesterName) {
      Objects.requireNonNull(semesterName, "Required field 'semesterName' cannot be null");
      this.semesterName = semesterName;
      return this;
    }

    public Builder grades(Map<String, String> grades) {
      Objects.requireNonNull(grades, "Required field 'grades' cannot be null");
      this.grades = grades;
      return this;
    }

    @Override
    public SemesterGrades build() {
      if (this.semesterName == null) {
        throw new IllegalStateException("Required field 'semesterName' is missing");
      }
      if (this.grades == null) {
        throw new IllegalStateException("Required field 'grades' is missing");
      }
      return new SemesterGrades(this);
    }

    @Override
    public void reset() {
      this.semesterName = null;
      this.grades = null;
    }
  }

  private static final class SemesterGradesAdapter implements Adapter<SemesterGrades, Builder> {
    @Override
    public void write(Protocol protocol, SemesterGrades struct) throws IOException {
      protocol.writeStructBegin("SemesterGrades");
      protocol.writeFieldBegin("semesterName", 1, TType.STRING);
      protocol.writeString(struct.semesterName);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("grades", 2, TType.MAP);
      // The header carries key type, value type and entry count, and the reader relies on that
      // count to know how many key and value strings follow.
      protocol.writeMapBegin(TType.STRING, TType.STRING, struct.grades.size());
      // Entries go out in the map's own iteration order, so equal maps held in different
      // implementations may produce different byte streams.
      for (Map.Entry<String, String> element : struct.grades.entrySet()) {
        protocol.writeString(element.getKey());
        protocol.writeString(element.getValue());
      }
      protocol.writeMapEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SemesterGrades read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              // A name sent as any other type is skipped, leaving semesterName unset so build
              // throws.
              builder.semesterName(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.MAP) {
              MapMetadata metadata = protocol.readMapBegin();
              // Sized from the header count; a key repeated in the stream collapses to one entry
              // with the later value, for example entries (X, 6) then (X, 5) leave X mapped to 5.
              Map<String, String> map = new HashMap<>(metadata.size);
              for (int i = 0; i < metadata.size; i++) {
                // The key is read before the value, mirroring the write loop; reading them the
                // other way round would invert every entry.
                String key = protocol.readString();
                String value = protocol.readString();
                map.put(key, value);
              }
              protocol.readMapEnd();
              builder.grades(map);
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
      // Throws if either field was absent or skipped for having the wrong type.
      return builder.build();
    }

    @Override
    public SemesterGrades read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
