/*
 * Holds six alert and email preferences as an immutable value that can move two ways: through a
 * Thrift protocol by way of the nested adapter, and between Android components as a Parcelable.
 * New instances come only from the Builder or from a Parcel. The Builder requires alertThreshold,
 * pushAlert and emailAlert, while transferAlert, emailAddress and emailLanguage may stay null. The
 * adapter always writes the required fields and writes the optional ones only when non-null. On
 * reading, it matches fields by numeric id in whatever order they arrive, fills a Builder, then
 * calls build.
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

public final class CamiproSettings implements Struct, Parcelable {
  /**
   * Passed to every Parcel.readValue call, which needs a class loader to resolve values that were
   * written with their class name.
   */
  private static final ClassLoader CLASS_LOADER = CamiproSettings.class.getClassLoader();

  /**
   * Android looks up this static CREATOR to rebuild instances from a Parcel; it delegates to the
   * private Parcel constructor.
   */
  public static final Parcelable.Creator<CamiproSettings> CREATOR = new Parcelable.Creator<CamiproSettings>() {
    @Override
    public CamiproSettings createFromParcel(Parcel source) {
      return new CamiproSettings(source);
    }

    @Override
    public CamiproSettings[] newArray(int size) {
      return new CamiproSettings[size];
    }
  };

  /**
   * One shared adapter instance; it keeps no state between calls, so concurrent reads and writes
   * each use their own Protocol and Builder.
   */
  public static final Adapter<CamiproSettings, Builder> ADAPTER = new CamiproSettingsAdapter();

  /**
   * Thrift field 1, required by Builder.build; written as a 32-bit integer.
   */
  public final Integer alertThreshold;

  public final Boolean pushAlert;

  public final Boolean emailAlert;

  /**
   * Thrift field 6, optional; null means the field is left out of the encoded struct.
   */
  public final Boolean transferAlert;

  public final String emailAddress;

  public final String emailLanguage;

  /**
   * Reads the six values in exactly the order writeToParcel writes them; reordering one side only
   * would assign values to the wrong fields or fail the casts.
   */
  private CamiproSettings(Parcel in) {
    this.alertThreshold = (Integer) in.readValue(CLASS_LOADER);
    this.pushAlert = (Boolean) in.readValue(CLASS_LOADER);
    this.emailAlert = (Boolean) in.readValue(CLASS_LOADER);
    this.transferAlert = (Boolean) in.readValue(CLASS_LOADER);
    this.emailAddress = (String) in.readValue(CLASS_LOADER);
    this.emailLanguage = (String) in.readValue(CLASS_LOADER);
  }

  private CamiproSettings(Builder builder) {
    this.alertThreshold = builder.alertThreshold;
    this.pushAlert = builder.pushAlert;
    this.emailAlert = builder.emailAlert;
    this.transferAlert = builder.transferAlert;
    this.emailAddress = builder.emailAddress;
    this.emailLanguage = builder.emailLanguage;
  }

  /**
   * writeValue tags each value with its type, so null optional fields come back as null after
   * unparceling.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.alertThreshold);
    dest.writeValue(this.pushAlert);
    dest.writeValue(this.emailAlert);
    dest.writeValue(this.transferAlert);
    dest.writeValue(this.emailAddress);
    dest.writeValue(this.emailLanguage);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CamiproSettings)) return false;
    CamiproSettings that = (CamiproSettings) other;
    // Each field matches when both sides hold the same reference (including both null) or are
    // equal; the three required fields are dereferenced directly, relying on build having rejected
    // null.
    return (this.alertThreshold == that.alertThreshold || this.alertThreshold.equals(that.alertThreshold))
      && (this.pushAlert == that.pushAlert || this.pushAlert.equals(that.pushAlert))
      && (this.emailAlert == that.emailAlert || this.emailAlert.equals(that.emailAlert))
      && (this.transferAlert == that.transferAlert || (this.transferAlert != null && this.transferAlert.equals(that.transferAlert)))
      && (this.emailAddress == that.emailAddress || (this.emailAddress != null && this.emailAddress.equals(that.emailAddress)))
      && (this.emailLanguage == that.emailLanguage || (this.emailLanguage != null && this.emailLanguage.equals(that.emailLanguage)));
  }

  @Override
  public int hashCode() {
    // Starts from a constant XORed with the first field, then for each later field multiplies by a
    // second constant and XORs in that field's hash; int overflow simply wraps. Null optional
    // fields add 0, so equal instances with nulls still hash alike.
    int hashCode = 16777619 ^ this.alertThreshold.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.pushAlert.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.emailAlert.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.transferAlert == null) ? 0 : this.transferAlert.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.emailAddress == null) ? 0 : this.emailAddress.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.emailLanguage == null) ? 0 : this.emailLanguage.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CamiproSettings{"
        + "alertThreshold=" + alertThreshold + ", "
        + "pushAlert=" + pushAlert + ", "
        + "emailAlert=" + emailAlert + ", "
        + "transferAlert=" + transferAlert + ", "
        + "emailAddress=" + emailAddress + ", "
        + "emailLanguage=" + emailLanguage
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class CamiproSettingsAdapter implements Adapter<CamiproSettings, Builder> {
    @Override
    public void write(Protocol protocol, CamiproSettings struct) throws IOException {
      protocol.writeStructBegin("CamiproSettings");
      // Required fields go out unconditionally; writeI32 and writeBool unbox, so a null here would
      // throw.
      protocol.writeFieldBegin("alertThreshold", 1, TType.I32);
      protocol.writeI32(struct.alertThreshold);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("pushAlert", 2, TType.BOOL);
      protocol.writeBool(struct.pushAlert);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("emailAlert", 3, TType.BOOL);
      protocol.writeBool(struct.emailAlert);
      protocol.writeFieldEnd();
      // Field 6 is written before 4 and 5; the reader dispatches on id, so this order does not
      // affect decoding.
      if (struct.transferAlert != null) {
        protocol.writeFieldBegin("transferAlert", 6, TType.BOOL);
        protocol.writeBool(struct.transferAlert);
        protocol.writeFieldEnd();
      }
      if (struct.emailAddress != null) {
        protocol.writeFieldBegin("emailAddress", 4, TType.STRING);
        protocol.writeString(struct.emailAddress);
        protocol.writeFieldEnd();
      }
      if (struct.emailLanguage != null) {
        protocol.writeFieldBegin("emailLanguage", 5, TType.STRING);
        protocol.writeString(struct.emailLanguage);
        protocol.writeFieldEnd();
      }
      // The stop marker is what ends the read loop on the other side.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproSettings read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // A STOP field ends the struct; its id is not meaningful, so the check comes before the
        // switch.
        if (field.typeId == TType.STOP) {
          break;
        }
        // A known id with the wrong wire type is skipped rather than failing, leaving that builder
        // field at its earlier value, which for required fields then trips build.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              builder.alertThreshold(protocol.readI32());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.BOOL) {
              builder.pushAlert(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.BOOL) {
              builder.emailAlert(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.BOOL) {
              builder.transferAlert(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              builder.emailAddress(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            if (field.typeId == TType.STRING) {
              builder.emailLanguage(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Ids not listed here are skipped whole, whatever their type, so extra fields do not
          // break decoding.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if field 1, 2 or 3 never arrived, even though the stream
      // itself was well formed.
      return builder.build();
    }

    @Override
    public CamiproSettings read(Protocol protocol) throws IOException {
      // Uses a fresh Builder per call so no values carry over between reads.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable staging area for a CamiproSettings; build copies the values into a new immutable
   * instance, so the Builder can keep changing afterwards.
   */
  public static final class Builder implements StructBuilder<CamiproSettings> {
    private Integer alertThreshold;

    private Boolean pushAlert;

    private Boolean emailAlert;

    private Boolean transferAlert;

    private String emailAddress;

    private String emailLanguage;

    public Builder() {
    }

    /**
     * Starts from an existing instance's values, so callers can change a few fields and build a
     * modified copy.
     */
    public Builder(CamiproSettings struct) {
      this.alertThreshold = struct.alertThreshold;
      this.pushAlert = struct.pushAlert;
      this.emailAlert = struct.emailAlert;
      this.transferAlert = struct.transferAlert;
      this.emailAddress = struct.emailAddress;
      this.emailLanguage = struct.emailLanguage;
    }

    /**
     * Required-field setters reject null at once with NullPointerException; only the optional
     * setters accept null, which clears the field.
     */
    public Builder alertThreshold(Integer alertThreshold) {
      if (alertThreshold == null) {
        throw new NullPointerException("Required field 'alertThreshold' cannot be null");
      }
      this.alertThreshold = alertThreshold;
      return this;
    }

    public Builder pushAlert(Boolean pushAlert) {
      if (pushAlert == null) {
        throw new NullPointerException("Required field 'pushAlert' cannot be null");
      }
      this.pushAlert = pushAlert;
      return this;
    }

    public Builder emailAlert(Boolean emailAlert) {
      if (emailAlert == null) {
        throw new NullPointerException("Required field 'emailAlert' cannot be null");
      }
      this.emailAlert = emailAlert;
      return this;
    }

    public Builder transferAlert(Boolean transferAlert) {
      this.transferAlert = transferAlert;
      return this;
    }

    public Builder emailAddress(String emailAddress) {
      this.emailAddress = emailAddress;
      return this;
    }

    public Builder emailLanguage(String emailLanguage) {
      this.emailLanguage = emailLanguage;
      return this;
    }

    @Override
    public CamiproSettings build() {
      // Checks only the three required fields; the optional ones may be null in the result.
      if (alertThreshold == null) {
        throw new IllegalStateException("Required field 'alertThreshold' is missing");
      }
      if (pushAlert == null) {
        throw new IllegalStateException("Required field 'pushAlert' is missing");
      }
      if (emailAlert == null) {
        throw new IllegalStateException("Required field 'emailAlert' is missing");
      }
      return new CamiproSettings(this);
    }

    @Override
    public void reset() {
      this.alertThreshold = null;
      this.pushAlert = null;
      this.emailAlert = null;
      this.transferAlert = null;
      this.emailAddress = null;
      this.emailLanguage = null;
    }
  }
}
