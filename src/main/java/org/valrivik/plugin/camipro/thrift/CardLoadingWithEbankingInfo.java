/*
 * Keeps a Thrift struct that carries no fields but can still be received, sent and passed between
 * Android components. Reading consumes and discards every field up to the stop marker. Writing
 * emits an empty struct. Parceling writes nothing, and unparceling builds a fresh instance, so all
 * instances are equal and interchangeable.
 */
package org.valrivik.plugin.camipro.thrift;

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
 * E-banking loading info for the card; no field of it is read here, so it holds none.
 */
public final class CardLoadingWithEbankingInfo implements Struct, Parcelable {
  public static final Parcelable.Creator<CardLoadingWithEbankingInfo> CREATOR = new Parcelable.Creator<CardLoadingWithEbankingInfo>() {
    @Override
    public CardLoadingWithEbankingInfo createFromParcel(Parcel source) {
      // Nothing was written to the parcel, so nothing is read from it; a new empty instance is
      // built.
      return new Builder().build();
    }

    @Override
    public CardLoadingWithEbankingInfo[] newArray(int size) {
      return new CardLoadingWithEbankingInfo[size];
    }
  };

  public static final Adapter<CardLoadingWithEbankingInfo, Builder> ADAPTER = new CardLoadingWithEbankingInfoAdapter();

  private CardLoadingWithEbankingInfo(Builder builder) {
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
    // With no fields to compare, any two instances are equal.
    return other instanceof CardLoadingWithEbankingInfo;
  }

  @Override
  public int hashCode() {
    // One constant for every instance, which keeps hashCode consistent with equals.
    return 16777619;
  }

  @Override
  public String toString() {
    return "CardLoadingWithEbankingInfo{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class CardLoadingWithEbankingInfoAdapter implements Adapter<CardLoadingWithEbankingInfo, Builder> {
    @Override
    public void write(Protocol protocol, CardLoadingWithEbankingInfo struct) throws IOException {
      // An empty struct on the wire is just the begin marker followed at once by the field stop.
      protocol.writeStructBegin("CardLoadingWithEbankingInfo");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CardLoadingWithEbankingInfo read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops until the stop marker; each field is consumed in full before the next one begins, so
      // the stream stays aligned for whatever comes after this struct.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Every field, of any type, is skipped whole, so a sender that includes fields still
        // decodes here without error.
        ProtocolUtil.skip(protocol, field.typeId);
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CardLoadingWithEbankingInfo read(Protocol protocol) throws IOException {
      // Each read starts from a new Builder, since the two-argument read builds from whatever
      // builder it is passed.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<CardLoadingWithEbankingInfo> {
    public Builder() {
    }

    public Builder(CardLoadingWithEbankingInfo struct) {
    }

    @Override
    public CardLoadingWithEbankingInfo build() {
      return new CardLoadingWithEbankingInfo(this);
    }

    @Override
    public void reset() {
    }
  }
}
