/*
 * Wraps a single required CamiproSettings as a message that can be encoded with Thrift or passed
 * in a Parcel. The adapter writes it as struct field 1 by delegating to CamiproSettings.ADAPTER
 * and reads it back the same way. Settings that lack a required field therefore fail inside the
 * nested build during reading. The Builder rejects a null settings value both in its setter and in
 * build.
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

public final class CamiproSettingsRequest implements Struct, Parcelable {
  /**
   * Needed so readValue can locate CamiproSettings and its CREATOR from the class name stored in
   * the Parcel.
   */
  private static final ClassLoader CLASS_LOADER = CamiproSettingsRequest.class.getClassLoader();

  public static final Parcelable.Creator<CamiproSettingsRequest> CREATOR = new Parcelable.Creator<CamiproSettingsRequest>() {
    @Override
    public CamiproSettingsRequest createFromParcel(Parcel source) {
      return new CamiproSettingsRequest(source);
    }

    @Override
    public CamiproSettingsRequest[] newArray(int size) {
      return new CamiproSettingsRequest[size];
    }
  };

  public static final Adapter<CamiproSettingsRequest, Builder> ADAPTER = new CamiproSettingsRequestAdapter();

  public final CamiproSettings settings;

  /**
   * Reads back the single value written by writeToParcel; the nested settings are rebuilt through
   * CamiproSettings.CREATOR.
   */
  private CamiproSettingsRequest(Parcel in) {
    this.settings = (CamiproSettings) in.readValue(CLASS_LOADER);
  }

  private CamiproSettingsRequest(Builder builder) {
    this.settings = builder.settings;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue records the Parcelable's class name and then calls its writeToParcel, which is
    // what lets the constructor above restore it.
    dest.writeValue(this.settings);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CamiproSettingsRequest)) return false;
    CamiproSettingsRequest that = (CamiproSettingsRequest) other;
    // Equality rests wholly on CamiproSettings.equals; settings is dereferenced without a null
    // check because build never leaves it null.
    return (this.settings == that.settings || this.settings.equals(that.settings));
  }

  @Override
  public int hashCode() {
    // Same mixing steps as in CamiproSettings, applied to one field, so two requests with equal
    // settings hash alike.
    int hashCode = 16777619 ^ this.settings.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CamiproSettingsRequest{"
        + "settings=" + settings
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

  private static final class CamiproSettingsRequestAdapter implements Adapter<CamiproSettingsRequest, Builder> {
    @Override
    public void write(Protocol protocol, CamiproSettingsRequest struct) throws IOException {
      protocol.writeStructBegin("CamiproSettingsRequest");
      // The nested struct is written inline between field begin and end, with its own stop marker
      // and struct end.
      protocol.writeFieldBegin("settings", 1, TType.STRUCT);
      CamiproSettings.ADAPTER.write(protocol, struct.settings);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproSettingsRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // Only a struct-typed field 1 is decoded; any other type is skipped, and build then
            // fails because settings stays unset.
            if (field.typeId == TType.STRUCT) {
              builder.settings(CamiproSettings.ADAPTER.read(protocol));
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException if no usable field 1 was read.
      return builder.build();
    }

    @Override
    public CamiproSettingsRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<CamiproSettingsRequest> {
    private CamiproSettings settings;

    public Builder() {
    }

    /**
     * Copies the reference to the existing settings; CamiproSettings has only final fields, so
     * sharing it is harmless.
     */
    public Builder(CamiproSettingsRequest struct) {
      this.settings = struct.settings;
    }

    /**
     * Null is rejected here with NullPointerException instead of waiting for build.
     */
    public Builder settings(CamiproSettings settings) {
      if (settings == null) {
        throw new NullPointerException("Required field 'settings' cannot be null");
      }
      this.settings = settings;
      return this;
    }

    @Override
    public CamiproSettingsRequest build() {
      // Catches a Builder whose settings setter was never called.
      if (settings == null) {
        throw new IllegalStateException("Required field 'settings' is missing");
      }
      return new CamiproSettingsRequest(this);
    }

    @Override
    public void reset() {
      this.settings = null;
    }
  }
}
