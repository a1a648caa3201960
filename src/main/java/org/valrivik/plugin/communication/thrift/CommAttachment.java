/*
 * Holds an attachment struct with no fields that still round-trips through Thrift and Parcel. The
 * reader discards every incoming field until the stop marker, and the writer emits only begin and
 * stop. All instances are equal and share one hash.
 */
package org.valrivik.plugin.communication.thrift;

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
 * An attachment of a draft; no field of it is read here, so it holds none.
 */
public final class CommAttachment implements Struct, Parcelable {
  public static final Parcelable.Creator<CommAttachment> CREATOR = new Parcelable.Creator<CommAttachment>() {
    @Override
    public CommAttachment createFromParcel(Parcel source) {
      // writeToParcel stores nothing, so unparceling just builds a new empty instance.
      return new Builder().build();
    }

    @Override
    public CommAttachment[] newArray(int size) {
      return new CommAttachment[size];
    }
  };

  public static final Adapter<CommAttachment, Builder> ADAPTER = new CommAttachmentAdapter();

  private CommAttachment(Builder builder) {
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
    // Any CommAttachment equals any other; there is nothing to compare.
    return other instanceof CommAttachment;
  }

  @Override
  public int hashCode() {
    // The same constant for every instance, consistent with equals.
    return 16777619;
  }

  @Override
  public String toString() {
    return "CommAttachment{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class CommAttachmentAdapter implements Adapter<CommAttachment, Builder> {
    @Override
    public void write(Protocol protocol, CommAttachment struct) throws IOException {
      // Begin marker followed immediately by the stop marker: the wire form of a struct with no
      // fields.
      protocol.writeStructBegin("CommAttachment");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommAttachment read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // The loop ends only on the stop type, after every other field has been consumed.
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Skipping by type id keeps the stream aligned even for nested values.
        ProtocolUtil.skip(protocol, field.typeId);
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CommAttachment read(Protocol protocol) throws IOException {
      // Builds from a new Builder on each read.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<CommAttachment> {
    public Builder() {
    }

    public Builder(CommAttachment struct) {
    }

    @Override
    public CommAttachment build() {
      return new CommAttachment(this);
    }

    @Override
    public void reset() {
    }
  }
}
