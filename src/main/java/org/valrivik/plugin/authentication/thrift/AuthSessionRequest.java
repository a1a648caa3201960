/*
 * Holds an immutable set of three optional strings (code, username, password) that can cross two
 * boundaries: a Thrift protocol through ADAPTER, and an Android Parcel through CREATOR and
 * writeToParcel. Instances are made only through Builder or by reading from a Parcel or a
 * protocol. The adapter's read fills a Builder field by field before calling build().
 */
package org.valrivik.plugin.authentication.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

/**
 * AuthSessionRequest holds the parameters of an authentication session request:
 * a code, a username and a password.
 */
@SuppressWarnings("all")
public final class AuthSessionRequest implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = AuthSessionRequest.class.getClassLoader();

  /**
   * Android uses CREATOR to rebuild instances from a Parcel; it calls the Parcel constructor,
   * which reads values in the same order writeToParcel writes them.
   */
  public static final Creator<AuthSessionRequest> CREATOR = new Creator<AuthSessionRequest>() {
    @Override
    public AuthSessionRequest createFromParcel(Parcel in) {
      return new AuthSessionRequest(in);
    }

    @Override
    public AuthSessionRequest[] newArray(int size) {
      return new AuthSessionRequest[size];
    }
  };

  public final String code;

  public final String username;

  public final String password;

  public static final Adapter<AuthSessionRequest, Builder> ADAPTER = new AuthSessionRequestAdapter();

  /**
   * Fields must be read in exactly the order writeToParcel writes them (code, username, password);
   * swapping lines would silently mix up the values.
   */
  private AuthSessionRequest(Parcel in) {
    this.code = (String) in.readValue(CLASS_LOADER);
    this.username = (String) in.readValue(CLASS_LOADER);
    this.password = (String) in.readValue(CLASS_LOADER);
  }

  private AuthSessionRequest(Builder builder) {
    this.code = builder.code;
    this.username = builder.username;
    this.password = builder.password;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(code);
    dest.writeValue(username);
    dest.writeValue(password);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof AuthSessionRequest)) return false;
    AuthSessionRequest o = (AuthSessionRequest) other;
    // Each field matches when both sides are null or the strings are equal, so a null never equals
    // a non-null value.
    return (this.code == o.code || (this.code != null && this.code.equals(o.code)))
      && (this.username == o.username || (this.username != null && this.username.equals(o.username)))
      && (this.password == o.password || (this.password != null && this.password.equals(o.password)));
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed into the running value, which is then multiplied by a constant. A
    // null field contributes 0, and the multiplication between steps makes field order matter.
    int hashCode = 16777619;
    hashCode ^= (code == null ? 0 : code.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (username == null ? 0 : username.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (password == null ? 0 : password.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "AuthSessionRequest{"
      + "code=" + code
      + ", username=" + username
      + ", password=" + password
      + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the shared adapter, so writing a struct directly and writing it through ADAPTER
    // give the same output.
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Builder for AuthSessionRequest.
   */
  public static final class Builder implements StructBuilder<AuthSessionRequest> {
    private String code;

    private String username;

    private String password;

    public Builder() {
    }

    /**
     * Copies all three fields, so a variant can be built without touching the original.
     */
    public Builder(AuthSessionRequest struct) {
      this.code = struct.code;
      this.username = struct.username;
      this.password = struct.password;
    }

    public Builder code(String code) {
      this.code = code;
      return this;
    }

    public Builder username(String username) {
      this.username = username;
      return this;
    }

    public Builder password(String password) {
      this.password = password;
      return this;
    }

    @Override
    public AuthSessionRequest build() {
      return new AuthSessionRequest(this);
    }

    @Override
    public void reset() {
      // Returns the builder to its empty state so it can be reused for another read.
      this.code = null;
      this.username = null;
      this.password = null;
    }
  }

  private static final class AuthSessionRequestAdapter implements Adapter<AuthSessionRequest, Builder> {
    @Override
    public void write(Protocol protocol, AuthSessionRequest struct) throws IOException {
      protocol.writeStructBegin("AuthSessionRequest");
      // Null fields are left out of the output, so a reader sees them as absent and its builder
      // leaves them null.
      if (struct.code != null) {
        protocol.writeFieldBegin("code", 1, com.microsoft.thrifty.TType.STRING);
        protocol.writeString(struct.code);
        protocol.writeFieldEnd();
      }
      if (struct.username != null) {
        // Field IDs are 1, 3 and 4, with no ID 2; these numbers, not the names, are what the
        // reader matches on.
        protocol.writeFieldBegin("username", 3, com.microsoft.thrifty.TType.STRING);
        protocol.writeString(struct.username);
        protocol.writeFieldEnd();
      }
      if (struct.password != null) {
        protocol.writeFieldBegin("password", 4, com.microsoft.thrifty.TType.STRING);
        protocol.writeString(struct.password);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthSessionRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // Reading continues field by field until the STOP marker that write emits through
        // writeFieldStop.
        if (field.typeId == com.microsoft.thrifty.TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == com.microsoft.thrifty.TType.STRING) {
              String code = protocol.readString();
              // If the same ID appears twice, the later value overwrites the earlier one in the
              // builder.
              builder.code(code);
            } else {
              // A field with a known ID but an unexpected type is skipped, leaving that value null
              // instead of failing.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == com.microsoft.thrifty.TType.STRING) {
              String username = protocol.readString();
              builder.username(username);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == com.microsoft.thrifty.TType.STRING) {
              String password = protocol.readString();
              builder.password(password);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown IDs, including 2, are skipped rather than rejected.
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
    public AuthSessionRequest read(Protocol protocol) throws IOException {
      // Starts from a fresh Builder; the two-argument form lets a caller supply its own.
      return read(protocol, new AuthSessionRequest.Builder());
    }
  }
}
