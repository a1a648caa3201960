/*
 * Holds an empty Thrift struct that can still be read, written and parceled. The adapter writes
 * only begin and stop markers and, when reading, walks the incoming fields and throws their
 * contents away. Parcel round trips carry no data and yield a new equal instance.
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
 * Card statistics; no field of it is read here, so it holds none and skips what it is sent.
 */
public final class CardStatistics implements Struct, Parcelable {
  public static final Parcelable.Creator<CardStatistics> CREATOR = new Parcelable.Creator<CardStatistics>() {
    @Override
    public CardStatistics createFromParcel(Parcel source) {
      // The parcel holds no data for this struct, so a new empty instance stands for whatever was
      // written.
      return new Builder().build();
    }

    @Override
    public CardStatistics[] newArray(int size) {
      return new CardStatistics[size];
    }
  };

  public static final Adapter<CardStatistics, Builder> ADAPTER = new CardStatisticsAdapter();

  private CardStatistics(Builder builder) {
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
    // Every instance equals every other, since there is no state to differ.
    return other instanceof CardStatistics;
  }

  @Override
  public int hashCode() {
    // A single constant hash for all instances, matching equals.
    return 16777619;
  }

  @Override
  public String toString() {
    return "CardStatistics{}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class CardStatisticsAdapter implements Adapter<CardStatistics, Builder> {
    @Override
    public void write(Protocol protocol, CardStatistics struct) throws IOException {
      // Writes the begin marker and then the field stop directly, with no fields between them.
      protocol.writeStructBegin("CardStatistics");
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CardStatistics read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Each iteration reads one field header; the stop type ends the loop.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // The value is consumed according to its type id, so nested structs and lists are skipped
        // as whole units.
        ProtocolUtil.skip(protocol, field.typeId);
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public CardStatistics read(Protocol protocol) throws IOException {
      // A fresh Builder is supplied so the two-argument read always starts empty.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<CardStatistics> {
    public Builder() {
    }

    public Builder(CardStatistics struct) {
    }

    @Override
    public CardStatistics build() {
      return new CardStatistics(this);
    }

    @Override
    public void reset() {
    }
  }
}
