/*
 * Carries a single required request code string and converts it to and from Thrift protocols
 * through the nested adapter, and to and from Android parcels through CREATOR. The Builder is the
 * checked way in: both its setter and build refuse a null code. The adapter's read gathers fields
 * into a Builder before calling build. equals and hashCode use the code without a null check, so
 * they depend on it being set.
 */
package org.valrivik.plugin.authentication.thrift;

import android.os.Parcel;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

public final class AuthenticationSsoRequest implements Struct, android.os.Parcelable {
  /**
   * One shared adapter with no fields of its own; write on an instance delegates to it.
   */
  public static final Adapter<AuthenticationSsoRequest, Builder> ADAPTER = new AuthenticationSsoRequestAdapter();

  private static final ClassLoader CLASS_LOADER = AuthenticationSsoRequest.class.getClassLoader();

  public static final android.os.Parcelable.Creator<AuthenticationSsoRequest> CREATOR = new android.os.Parcelable.Creator<AuthenticationSsoRequest>() {
    @Override
    public AuthenticationSsoRequest createFromParcel(android.os.Parcel source) {
      return new AuthenticationSsoRequest(source);
    }

    @Override
    public AuthenticationSsoRequest[] newArray(int size) {
      return new AuthenticationSsoRequest[size];
    }
  };

  public final String requestCode;

  /**
   * Reads back the single value that writeToParcel wrote; no builder check runs on this path.
   */
  private AuthenticationSsoRequest(Parcel in) {
    this.requestCode = (String) in.readValue(CLASS_LOADER);
  }

  private AuthenticationSsoRequest(Builder builder) {
    this.requestCode = builder.requestCode;
  }

  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeValue(this.requestCode);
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

    if (!(other instanceof AuthenticationSsoRequest)) {
      return false;
    }

    AuthenticationSsoRequest that = (AuthenticationSsoRequest) other;
    // Equal only when the request codes are the same reference or equal strings.
    return (this.requestCode == that.requestCode || this.requestCode.equals(that.requestCode));
  }

  @Override
  public int hashCode() {
    // XORs the code's hash into a fixed seed, then multiplies once by a fixed constant; int
    // overflow simply wraps.
    int h = 16777619;
    h ^= this.requestCode.hashCode();
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("AuthenticationSsoRequest{");
    builder.append("requestCode=");
    builder.append(this.requestCode);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(com.microsoft.thrifty.protocol.Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class AuthenticationSsoRequestAdapter implements Adapter<AuthenticationSsoRequest, Builder> {
    @Override
    public void write(com.microsoft.thrifty.protocol.Protocol protocol, AuthenticationSsoRequest struct) throws IOException {
      // Writes the code unconditionally as field 1 of type STRING, followed by the stop marker
      // that the reader's loop waits for.
      protocol.writeStructBegin("AuthenticationSsoRequest");
      protocol.writeFieldBegin("requestCode", 1, TType.STRING);
      protocol.writeString(struct.requestCode);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthenticationSsoRequest read(com.microsoft.thrifty.protocol.Protocol protocol, Builder builder)
        throws IOException {
      protocol.readStructBegin();
      // Reads fields until STOP. A field 1 of a non-string type, or any other id, is skipped along
      // with its value so the stream stays aligned.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) { 
          break;
        }

        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.requestCode(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Throws IllegalStateException when no string field 1 was seen, for example in a struct that
      // holds only STOP.
      return builder.build();
    }

    @Override
    public AuthenticationSsoRequest read(com.microsoft.thrifty.protocol.Protocol protocol) throws IOException {
      // Uses a fresh builder on each call, so no earlier state leaks into the result.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<AuthenticationSsoRequest> {
    private String requestCode;

    public Builder() {
    }

    public Builder(AuthenticationSsoRequest source) {
      this.requestCode = source.requestCode;
    }

    public Builder requestCode(String requestCode) {
      // Null is refused here so that a missing code shows up at the call that caused it, not later
      // at build.
      if (requestCode == null) {
        throw new java.lang.NullPointerException("Required field 'requestCode' cannot be null");
      }

      this.requestCode = requestCode;
      return this;
    }

    @Override
    public void reset() {
      this.requestCode = null;
    }

    @Override
    public AuthenticationSsoRequest build() {
      // Also guards builders whose setter was never called, such as a new or reset one.
      if (this.requestCode == null) {
        throw new java.lang.IllegalStateException("Required field 'requestCode' is missing");
      }
      return new AuthenticationSsoRequest(this);
    }
  }
}
