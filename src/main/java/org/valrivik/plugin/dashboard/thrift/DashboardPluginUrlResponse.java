/*
 * Carries the single required pluginUrl over Android parcels and Thrift protocols. Builder rejects
 * null, and build fails when the URL was never set; the parcel constructor reads the value back
 * without that check. ADAPTER writes the URL as field 1. When reading, ADAPTER fills a Builder and
 * skips other ids or mistyped fields until the stop marker.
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
 * The URL that opens the requested plugin.
 */
public final class DashboardPluginUrlResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = DashboardPluginUrlResponse.class.getClassLoader();

  /**
   * Android looks this field up by name to rebuild instances from a parcel through the private
   * Parcel constructor.
   */
  public static final Parcelable.Creator<DashboardPluginUrlResponse> CREATOR = new Parcelable.Creator<DashboardPluginUrlResponse>() {
    @Override
    public DashboardPluginUrlResponse createFromParcel(Parcel source) {
      return new DashboardPluginUrlResponse(source);
    }

    @Override
    public DashboardPluginUrlResponse[] newArray(int size) {
      return new DashboardPluginUrlResponse[size];
    }
  };

  /**
   * DashboardServiceClient passes this codec to the getPluginUrl call so the reply can be decoded.
   */
  public static final Adapter<DashboardPluginUrlResponse, Builder> ADAPTER = new DashboardPluginUrlResponseAdapter();

  public final String pluginUrl;

  /**
   * Must read exactly what writeToParcel wrote, which is one value.
   */
  private DashboardPluginUrlResponse(Parcel in) {
    this.pluginUrl = (String) in.readValue(CLASS_LOADER);
  }

  private DashboardPluginUrlResponse(Builder builder) {
    this.pluginUrl = builder.pluginUrl;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.pluginUrl);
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
    if (!(other instanceof DashboardPluginUrlResponse)) {
      return false;
    }
    DashboardPluginUrlResponse o = (DashboardPluginUrlResponse) other;
    // pluginUrl is dereferenced directly because build never accepts a null URL.
    return this.pluginUrl == o.pluginUrl || this.pluginUrl.equals(o.pluginUrl);
  }

  @Override
  public int hashCode() {
    // Uses the same mixing as the request: XOR the field hash into the seed, then multiply.
    // Overflow wraps.
    int hashCode = 16777619;
    hashCode ^= this.pluginUrl.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DashboardPluginUrlResponse{"
        + "pluginUrl=" + this.pluginUrl
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<DashboardPluginUrlResponse> {
    private String pluginUrl;

    public Builder() {
    }

    public Builder(DashboardPluginUrlResponse struct) {
      this.pluginUrl = struct.pluginUrl;
    }

    public Builder pluginUrl(String pluginUrl) {
      // Failing at set time names the field at the faulty call rather than later at build.
      Objects.requireNonNull(pluginUrl, "Required field 'pluginUrl' cannot be null");
      this.pluginUrl = pluginUrl;
      return this;
    }

    @Override
    public DashboardPluginUrlResponse build() {
      // Throws when no field 1 of string type was decoded, so a reply without a URL never becomes
      // an instance.
      if (this.pluginUrl == null) {
        throw new IllegalStateException("Required field 'pluginUrl' is missing");
      }
      return new DashboardPluginUrlResponse(this);
    }

    @Override
    public void reset() {
      this.pluginUrl = null;
    }
  }

  private static final class DashboardPluginUrlResponseAdapter implements Adapter<DashboardPluginUrlResponse, Builder> {
    @Override
    public void write(Protocol protocol, DashboardPluginUrlResponse struct) throws IOException {
      protocol.writeStructBegin("DashboardPluginUrlResponse");
      // The URL is required, so it is always written as field 1 with no null check.
      protocol.writeFieldBegin("pluginUrl", 1, TType.STRING);
      protocol.writeString(struct.pluginUrl);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DashboardPluginUrlResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads one field header per pass, in any order, until STOP ends the struct.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // A field 1 of another type is skipped, which leaves the URL unset and makes build
            // throw.
            if (field.typeId == TType.STRING) {
              builder.pluginUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Skipping unknown ids keeps decoding working when the sender adds fields.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Validation waits until every field has been consumed, then rejects a reply that never
      // carried the URL.
      return builder.build();
    }

    @Override
    public DashboardPluginUrlResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
