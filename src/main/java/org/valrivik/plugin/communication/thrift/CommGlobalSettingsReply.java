/*
 * Immutable reply carrying a required status code and optional global settings, serializable over
 * Thrift protocols and Android parcels. The status travels as its 32-bit enum value under field 1.
 * The settings travel as a nested struct under field 2, written only when present and handled by
 * the settings' own adapter. Reading fills a Builder field by field until the stop marker, so a
 * missing status makes build() fail, while a missing settings field just leaves it null.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommGlobalSettingsReply implements Struct, Parcelable {
  public static final Adapter<CommGlobalSettingsReply, Builder> ADAPTER = new CommGlobalSettingsReplyAdapter();

  public static final Parcelable.Creator<CommGlobalSettingsReply> CREATOR = new Parcelable.Creator<CommGlobalSettingsReply>() {
    @Override
    public CommGlobalSettingsReply createFromParcel(Parcel source) {
      return new CommGlobalSettingsReply(source);
    }

    @Override
    public CommGlobalSettingsReply[] newArray(int size) {
      return new CommGlobalSettingsReply[size];
    }
  };

  private static final ClassLoader CLASS_LOADER = CommGlobalSettingsReply.class.getClassLoader();

  public final CommStatusCode status;

  public final CommGlobalSettings settings;

  private CommGlobalSettingsReply(Parcel in) {
    // Read in the same order writeToParcel writes, status first; a parcelable value such as the
    // nested settings is rebuilt through its own parcel creator.
    this.status = (CommStatusCode) in.readValue(CLASS_LOADER);
    this.settings = (CommGlobalSettings) in.readValue(CLASS_LOADER);
  }

  private CommGlobalSettingsReply(Builder builder) {
    this.status = builder.status;
    this.settings = builder.settings;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(status);
    dest.writeValue(settings);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommGlobalSettingsReply)) return false;
    CommGlobalSettingsReply that = (CommGlobalSettingsReply) o;
    // Settings may be null, so they are null-checked before equals; status is required and is
    // compared directly.
    return (this.status == that.status || this.status.equals(that.status))
        && (this.settings == that.settings || (this.settings != null && this.settings.equals(that.settings)));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    hashCode ^= this.status.hashCode();
    hashCode *= 0x811c9dc5;
    // A null settings value mixes in 0, so a reply without settings still hashes consistently.
    hashCode ^= (this.settings == null) ? 0 : this.settings.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommGlobalSettingsReply{"
        + "status=" + status + ", "
        + "settings=" + settings
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<CommGlobalSettingsReply> {
    private CommStatusCode status;

    private CommGlobalSettings settings;

    public Builder() {
    }

    public Builder(CommGlobalSettingsReply struct) {
      this.status = struct.status;
      this.settings = struct.settings;
    }

    public Builder status(CommStatusCode status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    /**
     * Accepts null, since settings are optional and a reply may carry only a status.
     */
    public Builder settings(CommGlobalSettings settings) {

      this.settings = settings;
      return this;
    }

    @Override
    public CommGlobalSettingsReply build() {
      // Status has no default, so a reply cannot be built without one.
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new CommGlobalSettingsReply(this);
    }

    @Override
    public void reset() {
      this.status = null;
      this.settings = null;
    }
  }

  private static final class CommGlobalSettingsReplyAdapter implements Adapter<CommGlobalSettingsReply, Builder> {
    @Override
    public void write(Protocol protocol, CommGlobalSettingsReply struct) throws IOException {
      protocol.writeStructBegin("CommGlobalSettingsReply");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // The enum is sent as its numeric value, which the reader maps back with findByValue.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      if (struct.settings != null) {
        protocol.writeFieldBegin("settings", 2, TType.STRUCT);
        // Written through the settings' adapter, which emits its own fields and stop marker inside
        // this field.
        CommGlobalSettings.ADAPTER.write(protocol, struct.settings);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommGlobalSettingsReply read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.I32) {
              int temp_status = protocol.readI32();
              // findByValue gives null for a number that matches no enum constant; that case is
              // raised as a protocol error rather than passed to the builder, whose setter would
              // reject null anyway.
              CommStatusCode status = CommStatusCode.findByValue(temp_status);
              if (status == null) throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type CommStatusCode: " + temp_status);
              builder.status(status);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          case 2: {
            if (field.typeId == TType.STRUCT) {
              // Reads the whole nested struct, up to its own stop marker, before the outer loop
              // continues; it throws if a required flag is missing inside it.
              CommGlobalSettings settings = CommGlobalSettings.ADAPTER.read(protocol);
              builder.settings(settings);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          default: {
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException when field 1 was absent or was skipped for having the wrong
      // type.
      return builder.build();
    }

    @Override
    public CommGlobalSettingsReply read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
