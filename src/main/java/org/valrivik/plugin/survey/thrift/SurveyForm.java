/*
 * Holds one optional 64-bit value and carries it two ways: through Android Parcels via CREATOR and
 * writeToParcel, and through a Thrift Protocol via the shared ADAPTER, which write() delegates to.
 * Instances are immutable. The Builder collects the value for the adapter's read, while the Parcel
 * constructor fills the field directly. On the wire the value is field 1 of type I64, and it is
 * left out entirely when null.
 */
package org.valrivik.plugin.survey.thrift;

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
 * A survey form; reloadAfterMillis, when set, is the delay after which it should be reloaded.
 */
public final class SurveyForm implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = SurveyForm.class.getClassLoader();

  public static final Parcelable.Creator<SurveyForm> CREATOR = new Parcelable.Creator<SurveyForm>() {
    @Override
    public SurveyForm createFromParcel(Parcel source) {
      return new SurveyForm(source);
    }

    @Override
    public SurveyForm[] newArray(int size) {
      return new SurveyForm[size];
    }
  };

  public static final Adapter<SurveyForm, Builder> ADAPTER = new SurveyFormAdapter();

  /**
   * Null means the form carries no reload delay. It is the only state, and the only thing that
   * equals, hashCode and both serialisations look at.
   */
  public final Long reloadAfterMillis;

  private SurveyForm(Parcel in) {
    // readValue gives back the boxed Long or null, mirroring writeValue in writeToParcel, so a
    // null survives the round trip.
    this.reloadAfterMillis = (Long) in.readValue(CLASS_LOADER);
  }

  private SurveyForm(Builder builder) {
    this.reloadAfterMillis = builder.reloadAfterMillis;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.reloadAfterMillis);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (!(other instanceof SurveyForm)) {
      return false;
    }
    SurveyForm o = (SurveyForm) other;
    // The == check covers both the same instance and the case where both fields are null;
    // otherwise Long.equals compares the boxed values, and a null here against a value on the
    // other side is false.
    return this.reloadAfterMillis == o.reloadAfterMillis || (this.reloadAfterMillis != null && this.reloadAfterMillis.equals(o.reloadAfterMillis));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // A null value contributes 0, so every form without a delay hashes alike; equal forms hash
    // alike because only the compared field is mixed in.
    hashCode ^= (this.reloadAfterMillis == null) ? 0 : this.reloadAfterMillis.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "SurveyForm{"
        + "reloadAfterMillis=" + this.reloadAfterMillis
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<SurveyForm> {
    private Long reloadAfterMillis;

    public Builder() {
    }

    public Builder(SurveyForm struct) {
      this.reloadAfterMillis = struct.reloadAfterMillis;
    }

    /**
     * Null is accepted and clears the value.
     */
    public Builder reloadAfterMillis(Long reloadAfterMillis) {
      this.reloadAfterMillis = reloadAfterMillis;
      return this;
    }

    @Override
    public SurveyForm build() {
      return new SurveyForm(this);
    }

    @Override
    public void reset() {
      // Lets one builder be reused for another read, starting again from no value.
      this.reloadAfterMillis = null;
    }
  }

  private static final class SurveyFormAdapter implements Adapter<SurveyForm, Builder> {
    @Override
    public void write(Protocol protocol, SurveyForm struct) throws IOException {
      protocol.writeStructBegin("SurveyForm");
      // With no value no field is written at all, so the struct is just a stop marker and reads
      // back as null.
      if (struct.reloadAfterMillis != null) {
        protocol.writeFieldBegin("reloadAfterMillis", 1, TType.I64);
        protocol.writeI64(struct.reloadAfterMillis);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public SurveyForm read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops until the STOP marker, so field order on the wire does not matter.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // A field 1 of another type is skipped rather than failing, and the value then stays
            // null.
            if (field.typeId == TType.I64) {
              builder.reloadAfterMillis(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown field ids are skipped, so data carrying fields this class does not know
            // still parses.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public SurveyForm read(Protocol protocol) throws IOException {
      // A fresh builder for each read, so no value carries over from an earlier one.
      return read(protocol, new Builder());
    }
  }
}
