/*
 * Thrifty struct that holds no data and can be sent as Thrift or as an Android Parcelable. Writing
 * produces an empty struct. Reading takes in any incoming struct and keeps none of its fields.
 * Creator, adapter and Builder all lead to the private constructor, so every instance is
 * equivalent.
 */
package org.valrivik.plugin.food.thrift;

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
 * A restaurant's rating; no field of it is read here, so it holds none.
 */
public final class EpflRating implements Struct, Parcelable {
  public static final Parcelable.Creator<EpflRating> CREATOR = new Parcelable.Creator<EpflRating>() {
    @Override
    public EpflRating createFromParcel(Parcel source) {
      // Reads nothing, since writeToParcel writes nothing, keeping the parcel round trip
      // symmetric.
      return new Builder().build();
    }

    @Override
    public EpflRating[] newArray(int size) {
      return new EpflRating[size];
    }
  };

  public static final Adapter<EpflRating, Builder> ADAPTER = new EpflRatingAdapter();

  private EpflRating(Builder builder) {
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
    // Every EpflRating equals every other; with no fields there is nothing to tell them apart.
    return other instanceof EpflRating;
  }

  @Override
  public int hashCode() {
    // Constant hash shared by all instances, consistent with equals.
    return 16777619;
  }

  @Override
  public String toString() {
    return "EpflRating{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EpflRatingAdapter implements Adapter<EpflRating, Builder> {
    @Override
    public void write(Protocol protocol, EpflRating struct) throws IOException {
      protocol.writeStructBegin("EpflRating");
      // No field is written: the header is followed directly by the stop marker.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EpflRating read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // The loop stops at the STOP marker; an empty struct reaches it on the first read.
        if (field.typeId == TType.STOP) {
          break;
        }
        // The value is skipped according to its type, nested values included, so the next
        // readFieldBegin lands on a real header whatever fields were sent.
        ProtocolUtil.skip(protocol, field.typeId);
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public EpflRating read(Protocol protocol) throws IOException {
      // Convenience entry that reads into a new Builder.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<EpflRating> {
    public Builder() {
    }

    public Builder(EpflRating struct) {
    }

    @Override
    public EpflRating build() {
      return new EpflRating(this);
    }

    @Override
    public void reset() {
    }
  }
}
