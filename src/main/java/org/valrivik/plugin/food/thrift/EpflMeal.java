/*
 * Thrifty struct with no data, usable both as Thrift and as an Android Parcelable. Its adapter
 * writes only an empty struct. When it reads, the adapter consumes the incoming struct field by
 * field and keeps nothing. All paths, parcel, adapter and Builder, end in the private constructor,
 * so every instance is equal to every other.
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
 * One meal of a restaurant; no field of it is read here, so it holds none.
 */
public final class EpflMeal implements Struct, Parcelable {
  public static final Parcelable.Creator<EpflMeal> CREATOR = new Parcelable.Creator<EpflMeal>() {
    @Override
    public EpflMeal createFromParcel(Parcel source) {
      // No parcel data is read, in line with writeToParcel writing none.
      return new Builder().build();
    }

    @Override
    public EpflMeal[] newArray(int size) {
      return new EpflMeal[size];
    }
  };

  public static final Adapter<EpflMeal, Builder> ADAPTER = new EpflMealAdapter();

  private EpflMeal(Builder builder) {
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
    // True for any EpflMeal, since there is no field to compare.
    return other instanceof EpflMeal;
  }

  @Override
  public int hashCode() {
    // One constant for all instances, matching equals, which makes them all equal.
    return 16777619;
  }

  @Override
  public String toString() {
    return "EpflMeal{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class EpflMealAdapter implements Adapter<EpflMeal, Builder> {
    @Override
    public void write(Protocol protocol, EpflMeal struct) throws IOException {
      protocol.writeStructBegin("EpflMeal");
      // Nothing is written between header and stop marker, so readers see an empty struct.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public EpflMeal read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // The STOP type id marks the end; when the input has no fields the loop exits on its first
        // header.
        if (field.typeId == TType.STOP) {
          break;
        }
        // Values are skipped by their type id, so fields of any id or type are accepted and passed
        // over without leaving the stream misaligned.
        ProtocolUtil.skip(protocol, field.typeId);
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public EpflMeal read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<EpflMeal> {
    public Builder() {
    }

    public Builder(EpflMeal struct) {
    }

    @Override
    public EpflMeal build() {
      return new EpflMeal(this);
    }

    @Override
    public void reset() {
    }
  }
}
