/*
 * Represents one transaction record with a date string, a place string and a double amount, all
 * three required, and converts it to and from the Thrift wire format and Android Parcels. The
 * Builder rejects nulls in each setter and again in build, so every constructed instance has all
 * fields set. The nested adapter always writes the three fields under ids 1 to 3 and reads them
 * back by id through the Builder.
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
import java.util.Objects;

public final class Transaction implements Struct, Parcelable {
  /**
   * Rebuilds instances through the private Parcel constructor, which reads values in the order
   * writeToParcel writes them.
   */
  public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
    @Override
    public Transaction createFromParcel(Parcel source) {
      return new Transaction(source);
    }

    @Override
    public Transaction[] newArray(int size) {
      return new Transaction[size];
    }
  };

  public static final Adapter<Transaction, Builder> ADAPTER = new TransactionAdapter();

  /**
   * Kept as the received string; no date parsing or validation happens here.
   */
  public final String iDate;

  public final String iPlace;

  public final Double iAmount;

  private Transaction(Parcel in) {
    // Reads date, place, amount in exactly the order writeToParcel writes them.
    this.iDate = (String) in.readValue(CLASS_LOADER);
    this.iPlace = (String) in.readValue(CLASS_LOADER);
    this.iAmount = (Double) in.readValue(CLASS_LOADER);
  }

  private Transaction(Builder builder) {
    this.iDate = builder.iDate;
    this.iPlace = builder.iPlace;
    this.iAmount = builder.iAmount;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Changing this order requires the same change in the Parcel constructor.
    parcel.writeValue(iDate);
    parcel.writeValue(iPlace);
    parcel.writeValue(iAmount);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof Transaction)) return false;
    Transaction that = (Transaction) other;
    // All fields are compared without null guards since the Builder guarantees they are set;
    // Double.equals compares bit patterns, so NaN equals NaN while 0.0 differs from -0.0.
    return (this.iDate == that.iDate || this.iDate.equals(that.iDate))
       && (this.iPlace == that.iPlace || this.iPlace.equals(that.iPlace))
       && (this.iAmount == that.iAmount || this.iAmount.equals(that.iAmount));
  }

  @Override
  public int hashCode() {
    // Same XOR-then-multiply mixing as the equals fields, keeping hashCode consistent with
    // Double.equals for amounts.
    int hashCode = 16777619;
    hashCode ^= iDate.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= iPlace.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= iAmount.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "Transaction{"
         + "iDate=" + iDate
         + ", iPlace=" + iPlace
         + ", iAmount=" + iAmount
         + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final ClassLoader CLASS_LOADER = Transaction.class.getClassLoader();

  private static final class TransactionAdapter implements Adapter<Transaction, Builder> {
    @Override
    public void write(Protocol protocol, Transaction struct) throws IOException {
      protocol.writeStructBegin("Transaction");
      // All three fields are written unconditionally, as they are required and never null on a
      // built instance.
      protocol.writeFieldBegin("iDate", 1, TType.STRING);
      protocol.writeString(struct.iDate);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("iPlace", 2, TType.STRING);
      protocol.writeString(struct.iPlace);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("iAmount", 3, TType.DOUBLE);
      // writeDouble unboxes the stored Double.
      protocol.writeDouble(struct.iAmount);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public Transaction read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads field headers until STOP, matching each value to the Builder setter for its id.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.iDate(protocol.readString());
            } else {
              // A field with the right id but wrong wire type is skipped and stays unset, which
              // then makes build fail.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.iPlace(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.DOUBLE) {
              builder.iAmount(protocol.readDouble());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids are skipped so extra fields in the input do not break decoding.
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if any required field was absent; for example, input with
      // only ids 1 and 2 fails on iAmount.
      return builder.build();
    }

    @Override
    public Transaction read(Protocol protocol) throws IOException {
      // Uses a fresh Builder each call so earlier reads leave no values behind.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<Transaction> {
    private String iDate;

    private String iPlace;

    private Double iAmount;

    public Builder() {
    }

    /**
     * Copies the existing instance's field values so one field can be changed and a new struct
     * built.
     */
    public Builder(Transaction struct) {
      this.iDate = struct.iDate;
      this.iPlace = struct.iPlace;
      this.iAmount = struct.iAmount;
    }

    public Builder iDate(String iDate) {
      // Each setter rejects null at once with a NullPointerException, so a null never reaches
      // build.
      Objects.requireNonNull(iDate, "Required field 'iDate' cannot be null");
      this.iDate = iDate;
      return this;
    }

    public Builder iPlace(String iPlace) {
      Objects.requireNonNull(iPlace, "Required field 'iPlace' cannot be null");
      this.iPlace = iPlace;
      return this;
    }

    public Builder iAmount(Double iAmount) {
      Objects.requireNonNull(iAmount, "Required field 'iAmount' cannot be null");
      this.iAmount = iAmount;
      return this;
    }

    @Override
    public void reset() {
      this.iDate = null;
      this.iPlace = null;
      this.iAmount = null;
    }

    @Override
    public Transaction build() {
      // Checked in field order, so when several are missing only the first, iDate, is reported.
      if (iDate == null) {
          throw new IllegalStateException("Required field 'iDate' is missing");
      }
      if (iPlace == null) {
          throw new IllegalStateException("Required field 'iPlace' is missing");
      }
      if (iAmount == null) {
          throw new IllegalStateException("Required field 'iAmount' is missing");
      }
      return new Transaction(this);
    }
  }
}
