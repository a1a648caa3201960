/*
 * Immutable pair of required alert flags, one for email and one for push, moved across Thrift
 * protocols and Android parcels. The Builder refuses null flags and will not build until both are
 * set. The adapter always writes both flags under field ids 11 and 12, and when reading it feeds
 * any matching fields into a Builder before building. Fields with other ids or wrong types are
 * skipped, so a stream missing either flag fails at build time rather than during reading.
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

public final class CommGlobalSettings implements Struct, Parcelable {
  /**
   * Stateless serializer shared by write() and by structs that nest these settings, such as the
   * global settings reply.
   */
  public static final Adapter<CommGlobalSettings, Builder> ADAPTER = new CommGlobalSettingsAdapter();

  public static final Parcelable.Creator<CommGlobalSettings> CREATOR = new Parcelable.Creator<CommGlobalSettings>() {
    @Override
    public CommGlobalSettings createFromParcel(Parcel source) {
      return new CommGlobalSettings(source);
    }

    @Override
    public CommGlobalSettings[] newArray(int size) {
      return new CommGlobalSettings[size];
    }
  };

  private static final ClassLoader CLASS_LOADER = CommGlobalSettings.class.getClassLoader();

  public final Boolean emailAlert;

  public final Boolean pushAlert;

  private CommGlobalSettings(Parcel in) {
    // Must read in the same order writeToParcel writes, email flag first.
    this.emailAlert = (Boolean) in.readValue(CLASS_LOADER);
    this.pushAlert = (Boolean) in.readValue(CLASS_LOADER);
  }

  private CommGlobalSettings(Builder builder) {
    this.emailAlert = builder.emailAlert;
    this.pushAlert = builder.pushAlert;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(emailAlert);
    dest.writeValue(pushAlert);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommGlobalSettings)) return false;
    CommGlobalSettings that = (CommGlobalSettings) o;
    // Boxed flags are compared by identity first, then by value, so two separately boxed true
    // values still count as equal.
    return (this.emailAlert == that.emailAlert || this.emailAlert.equals(that.emailAlert))
        && (this.pushAlert == that.pushAlert || this.pushAlert.equals(that.pushAlert));
  }

  @Override
  public int hashCode() {
    // Seeded xor-then-multiply mix, with the email flag mixed in before the push flag, so the
    // result depends on which flag holds which value.
    int hashCode = 16777619;
    hashCode ^= this.emailAlert.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.pushAlert.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommGlobalSettings{"
        + "emailAlert=" + emailAlert + ", "
        + "pushAlert=" + pushAlert
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final class Builder implements StructBuilder<CommGlobalSettings> {
    private Boolean emailAlert;

    private Boolean pushAlert;

    public Builder() {
    }

    public Builder(CommGlobalSettings struct) {
      this.emailAlert = struct.emailAlert;
      this.pushAlert = struct.pushAlert;
    }

    /**
     * Rejects null at once, so a bad value is reported at the setter rather than later at build().
     */
    public Builder emailAlert(Boolean emailAlert) {
      if (emailAlert == null) {
        throw new NullPointerException("Required field 'emailAlert' cannot be null");
      }
      this.emailAlert = emailAlert;
      return this;
    }

    public Builder pushAlert(Boolean pushAlert) {
      if (pushAlert == null) {
        throw new NullPointerException("Required field 'pushAlert' cannot be null");
      }
      this.pushAlert = pushAlert;
      return this;
    }

    @Override
    public CommGlobalSettings build() {
      // Neither flag has a default, and each missing one is reported by name.
      if (emailAlert == null) {
        throw new IllegalStateException("Required field 'emailAlert' is missing");
      }
      if (pushAlert == null) {
        throw new IllegalStateException("Required field 'pushAlert' is missing");
      }
      return new CommGlobalSettings(this);
    }

    @Override
    public void reset() {
      // Clears both flags so the builder can be reused.
      this.emailAlert = null;
      this.pushAlert = null;
    }
  }

  private static final class CommGlobalSettingsAdapter implements Adapter<CommGlobalSettings, Builder> {
    @Override
    public void write(Protocol protocol, CommGlobalSettings struct) throws IOException {
      protocol.writeStructBegin("CommGlobalSettings");
      // The reader below matches on these ids, so the ids used in write and read must stay equal.
      protocol.writeFieldBegin("emailAlert", 11, TType.BOOL);
      protocol.writeBool(struct.emailAlert);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("pushAlert", 12, TType.BOOL);
      protocol.writeBool(struct.pushAlert);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommGlobalSettings read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Dispatches on field id; a flag sent twice keeps the later value, because the builder
        // setter simply overwrites.
        switch (field.fieldId) {
          case 11: {
            if (field.typeId == TType.BOOL) {
              Boolean emailAlert = protocol.readBool();
              builder.emailAlert(emailAlert);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }

          case 12: {
            if (field.typeId == TType.BOOL) {
              Boolean pushAlert = protocol.readBool();
              builder.pushAlert(pushAlert);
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
      // Throws IllegalStateException if either flag never arrived with a bool type.
      return builder.build();
    }

    @Override
    public CommGlobalSettings read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
