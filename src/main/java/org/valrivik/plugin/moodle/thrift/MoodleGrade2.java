/*
 * Thrifty struct with no data, sent both as Thrift and as an Android Parcelable. On writing, its
 * adapter emits an empty struct. On reading, the adapter consumes an incoming struct field by
 * field, storing nothing. The parcel creator, the adapter and the Builder all build through the
 * private constructor, so every instance carries the same empty content.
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

/**
 * A moodle grade; no member of it is used here, so it holds no field.
 */
@SuppressWarnings("all")
public final class MoodleGrade2 implements Struct, Parcelable {
  public static final Parcelable.Creator<MoodleGrade2> CREATOR = new Parcelable.Creator<MoodleGrade2>() {
    @Override
    public MoodleGrade2 createFromParcel(Parcel source) {
      // No parcel data is read, consistent with writeToParcel writing none.
      return new Builder().build();
    }

    @Override
    public MoodleGrade2[] newArray(int size) {
      return new MoodleGrade2[size];
    }
  };

  public static final Adapter<MoodleGrade2, Builder> ADAPTER = new MoodleGrade2Adapter();

  private MoodleGrade2(Builder builder) {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    // Any two MoodleGrade2 objects are equal, having no state.
    return other instanceof MoodleGrade2;
  }

  @Override
  public int hashCode() {
    // One hash for all instances, as equals requires.
    return 16777619;
  }

  @Override
  public String toString() {
    return "MoodleGrade2{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class MoodleGrade2Adapter implements Adapter<MoodleGrade2, Builder> {
    @Override
    public void write(Protocol protocol, MoodleGrade2 struct) throws IOException {
      protocol.writeStructBegin("MoodleGrade2");
      // Only the stop marker is written, so no fields appear in the output.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public MoodleGrade2 read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // STOP ends the struct; an input without fields exits on the first header.
        if (field.typeId == TType.STOP) {
          break;
        }
        // Skips the value by type id, nested values included, keeping the stream aligned for the
        // next field or for what follows the struct.
        ProtocolUtil.skip(protocol, field.typeId);
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public MoodleGrade2 read(Protocol protocol) throws IOException {
      // Reads into a new Builder, since there is nothing to fill.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<MoodleGrade2> {
    public Builder() {
    }

    public Builder(MoodleGrade2 struct) {
    }

    @Override
    public MoodleGrade2 build() {
      return new MoodleGrade2(this);
    }

    @Override
    public void reset() {
    }
  }
}
