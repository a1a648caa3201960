/*
 * Carries a required plugin id and an optional redirect URL over two transports, Android parcels
 * and Thrift protocols. Code creates instances through Builder, which rejects a null id, or reads
 * them from a parcel in the same field order that writeToParcel uses. ADAPTER always writes field
 * 1 and writes field 2 only when it is set. On reading, ADAPTER fills a Builder field by field,
 * skipping unknown or mistyped fields, and build then checks that the id arrived.
 */
package org.valrivik.plugin.dashboard.thrift;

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

/**
 * Asks for the URL of a plugin, with an optional URL to redirect to inside it.
 */
public final class DashboardPluginUrlRequest implements Struct, Parcelable {
  /**
   * Class loader handed to Parcel.readValue when the fields are read back from a parcel.
   */
  private static final ClassLoader CLASS_LOADER = DashboardPluginUrlRequest.class.getClassLoader();

  /**
   * Android finds this static field by name to recreate instances from a parcel, and it goes
   * through the private Parcel constructor.
   */
  public static final Parcelable.Creator<DashboardPluginUrlRequest> CREATOR = new Parcelable.Creator<DashboardPluginUrlRequest>() {
    @Override
    public DashboardPluginUrlRequest createFromParcel(Parcel source) {
      return new DashboardPluginUrlRequest(source);
    }

    @Override
    public DashboardPluginUrlRequest[] newArray(int size) {
      return new DashboardPluginUrlRequest[size];
    }
  };

  /**
   * Stateless codec shared by every instance; the instance write method only delegates to it.
   */
  public static final Adapter<DashboardPluginUrlRequest, Builder> ADAPTER = new DashboardPluginUrlRequestAdapter();

  public final String pluginId;

  public final String redirectUrl;

  /**
   * Reads in the order writeToParcel wrote, pluginId first and then redirectUrl; changing one
   * order without the other would swap the two values.
   */
  private DashboardPluginUrlRequest(Parcel in) {
    this.pluginId = (String) in.readValue(CLASS_LOADER);
    this.redirectUrl = (String) in.readValue(CLASS_LOADER);
  }

  private DashboardPluginUrlRequest(Builder builder) {
    this.pluginId = builder.pluginId;
    this.redirectUrl = builder.redirectUrl;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.pluginId);
    dest.writeValue(this.redirectUrl);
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
    if (!(other instanceof DashboardPluginUrlRequest)) {
      return false;
    }
    DashboardPluginUrlRequest o = (DashboardPluginUrlRequest) other;
    // pluginId is dereferenced without a null check because build rejects a missing id, while the
    // optional redirectUrl is compared null-safely.
    return (this.pluginId == o.pluginId || this.pluginId.equals(o.pluginId))
    && (this.redirectUrl == o.redirectUrl || (this.redirectUrl != null && this.redirectUrl.equals(o.redirectUrl)));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in and the result is multiplied by the same constant, so field
    // order matters; a null redirectUrl adds 0, and overflow simply wraps.
    int hashCode = 16777619;
    hashCode ^= this.pluginId.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.redirectUrl == null) ? 0 : this.redirectUrl.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DashboardPluginUrlRequest{"
        + "pluginId=" + this.pluginId
        + ", redirectUrl=" + this.redirectUrl
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Mutable collector whose setters chain. The copy constructor starts from an existing instance,
   * and reset clears it for reuse.
   */
  public static final class Builder implements StructBuilder<DashboardPluginUrlRequest> {
    private String pluginId;

    private String redirectUrl;

    public Builder() {
    }

    public Builder(DashboardPluginUrlRequest struct) {
      this.pluginId = struct.pluginId;
      this.redirectUrl = struct.redirectUrl;
    }

    public Builder pluginId(String pluginId) {
      // A null is rejected when it is set, so the exception names the field at the call site
      // rather than later at build.
      Objects.requireNonNull(pluginId, "Required field 'pluginId' cannot be null");
      this.pluginId = pluginId;
      return this;
    }

    public Builder redirectUrl(String redirectUrl) {
      this.redirectUrl = redirectUrl;
      return this;
    }

    @Override
    public DashboardPluginUrlRequest build() {
      // Catches a builder whose pluginId was never set, for example a Thrift message that lacked
      // field 1.
      if (this.pluginId == null) {
        throw new IllegalStateException("Required field 'pluginId' is missing");
      }
      return new DashboardPluginUrlRequest(this);
    }

    @Override
    public void reset() {
      this.pluginId = null;
      this.redirectUrl = null;
    }
  }

  private static final class DashboardPluginUrlRequestAdapter implements Adapter<DashboardPluginUrlRequest, Builder> {
    @Override
    public void write(Protocol protocol, DashboardPluginUrlRequest struct) throws IOException {
      // Field ids 1 and 2 are the wire contract with the peer, so renumbering them breaks decoding
      // on the other side.
      protocol.writeStructBegin("DashboardPluginUrlRequest");
      protocol.writeFieldBegin("pluginId", 1, TType.STRING);
      protocol.writeString(struct.pluginId);
      protocol.writeFieldEnd();
      // A null redirectUrl is left off the wire entirely, so the reader sees the field as absent.
      if (struct.redirectUrl != null) {
        protocol.writeFieldBegin("redirectUrl", 2, TType.STRING);
        protocol.writeString(struct.redirectUrl);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field list, and the read loop runs until it meets this marker.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardPluginUrlRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields may arrive in any order, so each pass reads one header and dispatches on its id
      // until STOP.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // A field with the right id but another type is skipped rather than failed; pluginId
            // then stays unset and build throws.
            if (field.typeId == TType.STRING) {
              builder.pluginId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              // A repeated field 2 overwrites the earlier value, so the last one read wins.
              builder.redirectUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown ids are skipped, so a sender with extra fields still decodes.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Required-field checking happens only here, after every field has been consumed.
      return builder.build();
    }

    @Override
    public DashboardPluginUrlRequest read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
