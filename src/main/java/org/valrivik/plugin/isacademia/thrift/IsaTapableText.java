/*
 * Thrifty struct with no data that can be sent as Thrift and as an Android Parcelable. Its adapter
 * writes an empty struct. It reads whatever struct arrives and discards every field in it. Because
 * the parcel creator, the adapter and the Builder all build through the private constructor, which
 * ignores its argument, all instances are equal and interchangeable.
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

/**
 * A text that may be tapped; no field of it is read here, so it holds none.
 */
public final class IsaTapableText implements Struct, Parcelable {
  public static final Parcelable.Creator<IsaTapableText> CREATOR = new Parcelable.Creator<IsaTapableText>() {
    @Override
    public IsaTapableText createFromParcel(Parcel source) {
      // Reads no data, mirroring the empty writeToParcel.
      return new Builder().build();
    }

    @Override
    public IsaTapableText[] newArray(int size) {
      return new IsaTapableText[size];
    }
  };

  public static final Adapter<IsaTapableText, Builder> ADAPTER = new IsaTapableTextAdapter();

  private IsaTapableText(Builder builder) {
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
    // All IsaTapableText instances are equal, as there is no state.
    return other instanceof IsaTapableText;
  }

  @Override
  public int hashCode() {
    // Fixed hash for every instance, consistent with equals.
    return 16777619;
  }

  @Override
  public String toString() {
    return "IsaTapableText{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class IsaTapableTextAdapter implements Adapter<IsaTapableText, Builder> {
    @Override
    public void write(Protocol protocol, IsaTapableText struct) throws IOException {
      protocol.writeStructBegin("IsaTapableText");
      // Stop marker straight after the header: the encoded struct is empty.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public IsaTapableText read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // A STOP type id ends the loop, at once when the incoming struct has no fields.
        if (field.typeId == TType.STOP) {
          break;
        }
        // Skipping by type consumes the field's whole value, so reading continues at the next
        // header whatever was sent.
        ProtocolUtil.skip(protocol, field.typeId);
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public IsaTapableText read(Protocol protocol) throws IOException {
      // Reads into a fresh Builder; the result does not depend on the input's fields.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<IsaTapableText> {
    public Builder() {
    }

    public Builder(IsaTapableText struct) {
    }

    @Override
    public IsaTapableText build() {
      return new IsaTapableText(this);
    }

    @Override
    public void reset() {
    }
  }
}
