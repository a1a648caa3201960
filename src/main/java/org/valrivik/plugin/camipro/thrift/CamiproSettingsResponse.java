/*
 * Pairs a required CamiproStatus with optional CamiproSettings, encodable with Thrift and passable
 * in a Parcel. The status goes on the wire as its int value and is turned back into a
 * CamiproStatus with findByValue. An unknown number aborts the read with a protocol error instead
 * of being skipped. Settings, when present, are nested through CamiproSettings.ADAPTER. When
 * settings are null they are left out of the encoding and add 0 to the hash.
 */
package org.valrivik.plugin.camipro.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

public final class CamiproSettingsResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = CamiproSettingsResponse.class.getClassLoader();

  public static final Parcelable.Creator<CamiproSettingsResponse> CREATOR = new Parcelable.Creator<CamiproSettingsResponse>() {
    @Override
    public CamiproSettingsResponse createFromParcel(Parcel source) {
      return new CamiproSettingsResponse(source);
    }

    @Override
    public CamiproSettingsResponse[] newArray(int size) {
      return new CamiproSettingsResponse[size];
    }
  };

  public static final Adapter<CamiproSettingsResponse, Builder> ADAPTER = new CamiproSettingsResponseAdapter();

  public final CamiproStatus status;

  public final CamiproSettings settings;

  private CamiproSettingsResponse(Parcel in) {
    // Order must match writeToParcel: status first, then settings.
    this.status = (CamiproStatus) in.readValue(CLASS_LOADER);
    this.settings = (CamiproSettings) in.readValue(CLASS_LOADER);
  }

  private CamiproSettingsResponse(Builder builder) {
    this.status = builder.status;
    this.settings = builder.settings;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.status);
    dest.writeValue(this.settings);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CamiproSettingsResponse)) return false;
    CamiproSettingsResponse that = (CamiproSettingsResponse) other;
    // status is compared without a null guard since build requires it; settings is optional and
    // compared null-safely.
    return (this.status == that.status || this.status.equals(that.status))
      && (this.settings == that.settings || (this.settings != null && this.settings.equals(that.settings)));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619 ^ this.status.hashCode();
    hashCode *= 0x811c9dc5;
    // A null settings adds 0, so two responses with the same status and no settings hash equally.
    hashCode ^= (this.settings == null) ? 0 : this.settings.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CamiproSettingsResponse{"
        + "status=" + status + ", "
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

  private static final class CamiproSettingsResponseAdapter implements Adapter<CamiproSettingsResponse, Builder> {
    @Override
    public void write(Protocol protocol, CamiproSettingsResponse struct) throws IOException {
      protocol.writeStructBegin("CamiproSettingsResponse");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // Only the int value is encoded; the reader maps it back with findByValue.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      // With settings left out, the reader never calls the settings setter and the rebuilt
      // response has null settings.
      if (struct.settings != null) {
        protocol.writeFieldBegin("settings", 2, TType.STRUCT);
        CamiproSettings.ADAPTER.write(protocol, struct.settings);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CamiproSettingsResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int statusValue = protocol.readI32();
              // A null result means the number matches no status; unlike a mistyped field, which
              // is skipped, this throws a PROTOCOL_ERROR ThriftException naming the number and
              // ends the whole read.
              CamiproStatus status = CamiproStatus.findByValue(statusValue);
              if (status == null)
                  throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CamiproStatus: " + statusValue);
              builder.status(status);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRUCT) {
              // Nested settings go through their own read, so missing required settings fields
              // fail here with IllegalStateException.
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
      // Fails with IllegalStateException when no valid status field was read.
      return builder.build();
    }

    @Override
    public CamiproSettingsResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<CamiproSettingsResponse> {
    private CamiproStatus status;

    private CamiproSettings settings;

    public Builder() {
    }

    public Builder(CamiproSettingsResponse struct) {
      this.status = struct.status;
      this.settings = struct.settings;
    }

    public Builder status(CamiproStatus status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    /**
     * Accepts null, which marks the response as carrying no settings.
     */
    public Builder settings(CamiproSettings settings) {
      this.settings = settings;
      return this;
    }

    @Override
    public CamiproSettingsResponse build() {
      // Only status is checked; a response without settings is valid.
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new CamiproSettingsResponse(this);
    }

    @Override
    public void reset() {
      this.status = null;
      this.settings = null;
    }
  }
}
