/*
 * Wraps one required CommGlobalSettings value so it can be sent either as a Thrift struct through
 * ADAPTER or as an Android Parcel through CREATOR. Thrift reads go through Builder, which rejects
 * null and refuses to build without settings; the Parcel constructor bypasses Builder. The adapter
 * decodes field 1 as a nested struct through CommGlobalSettings.ADAPTER and writes it back under
 * the same id and type, so reader and writer must agree on that numbering.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommGlobalSettingsRequest implements Struct, Parcelable {
  /**
   * Handed to Parcel.readValue so the nested settings object can be recreated from the class name
   * stored in the parcel.
   */
  private static final ClassLoader CLASS_LOADER = CommGlobalSettingsRequest.class.getClassLoader();

  /**
   * Android calls this to rebuild instances, and createFromParcel delegates to the private Parcel
   * constructor, which must read exactly what writeToParcel wrote.
   */
  public static final Parcelable.Creator<CommGlobalSettingsRequest> CREATOR = new Parcelable.Creator<CommGlobalSettingsRequest>() {
    @Override
    public CommGlobalSettingsRequest[] newArray(int size) {
      return new CommGlobalSettingsRequest[size];
    }

    @Override
    public CommGlobalSettingsRequest createFromParcel(Parcel in) {
      return new CommGlobalSettingsRequest(in);
    }
  };

  public static final Adapter<CommGlobalSettingsRequest, Builder> ADAPTER = new CommGlobalSettingsRequestAdapter();

  public final CommGlobalSettings settings;

  /**
   * Reads the single value written by writeToParcel; the cast throws ClassCastException if the
   * parcel holds a different type at that position.
   */
  private CommGlobalSettingsRequest(Parcel in) {
    this.settings = (CommGlobalSettings) in.readValue(CLASS_LOADER);
  }

  private CommGlobalSettingsRequest(Builder builder) {
    this.settings = builder.settings;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeValue(settings);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommGlobalSettingsRequest)) return false;
    CommGlobalSettingsRequest other = (CommGlobalSettingsRequest) o;
    // The identity check answers quickly when both requests share the same settings object, before
    // falling back to a value comparison.
    return (this.settings == other.settings || this.settings.equals(other.settings));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, xors in the settings hash and multiplies, so equal settings always
    // give equal hashes as equals requires.
    int hashCode = 16777619;
    hashCode ^= this.settings.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("CommGlobalSettingsRequest");
    sb.append("{");
    sb.append("settings=").append(settings);
    sb.append("}");
    return sb.toString();
  }

  /**
   * Delegates to the shared ADAPTER so Thrift encoding has a single implementation.
   */
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class CommGlobalSettingsRequestAdapter implements Adapter<CommGlobalSettingsRequest, Builder> {
    @Override
    public CommGlobalSettingsRequest read(Protocol protocol) throws IOException {
      // Starts from an empty Builder, so if field 1 never arrives it stays null and build rejects
      // the message.
      return read(protocol, new Builder());
    }

    @Override
    public CommGlobalSettingsRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields until the STOP marker; only field 1 with type STRUCT is decoded, and any
      // other id, or a field 1 of another type, is skipped so the read continues rather than
      // failing.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRUCT) {
              builder.settings(CommGlobalSettings.ADAPTER.read(protocol));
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
      // Throws IllegalStateException when no usable field 1 was seen.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, CommGlobalSettingsRequest struct) throws IOException {
      protocol.writeStructBegin("CommGlobalSettingsRequest");
      // Id 1 and type STRUCT here must match the case the read loop decodes.
      protocol.writeFieldBegin("settings", 1, TType.STRUCT);
      CommGlobalSettings.ADAPTER.write(protocol, struct.settings);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<CommGlobalSettingsRequest> {
    private CommGlobalSettings settings;

    public Builder() {
    }

    /**
     * Copies the existing settings reference, so a caller can derive a changed request from an
     * existing one.
     */
    public Builder(CommGlobalSettingsRequest struct) {
      this.settings = struct.settings;
    }

    public Builder settings(CommGlobalSettings settings) {
      this.settings = Objects.requireNonNull(settings, "Required field 'settings' cannot be null");
      return this;
    }

    public CommGlobalSettingsRequest build() {
      if (this.settings == null) {
        throw new IllegalStateException("Required field 'settings' is missing");
      }
      return new CommGlobalSettingsRequest(this);
    }

    /**
     * Returns the builder to its empty state so it can be passed to read again.
     */
    public void reset() {
      this.settings = null;
    }
  }
}
