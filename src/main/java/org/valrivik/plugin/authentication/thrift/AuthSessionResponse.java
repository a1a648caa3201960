/*
 * Carries the answer to an authentication session request: a required AuthStatusCode plus an
 * optional session ID and refresh token. It moves across a Thrift protocol through ADAPTER and
 * across an Android Parcel through CREATOR. The Builder enforces the required status: its setter
 * rejects null, and build() fails when the status was never set. Every instance made through the
 * builder, including each one the adapter reads, therefore has a status code. equals and hashCode
 * use statusCode without a null check and rely on that rule.
 */
package org.valrivik.plugin.authentication.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

/**
 * Response to an authentication session request: a required status code,
 * an optional session ID and an optional refresh token.
 */
@SuppressWarnings("all")
public final class AuthSessionResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = AuthSessionResponse.class.getClassLoader();

  public static final Creator<AuthSessionResponse> CREATOR = new Creator<AuthSessionResponse>() {
    @Override
    public AuthSessionResponse createFromParcel(Parcel in) {
      return new AuthSessionResponse(in);
    }

    @Override
    public AuthSessionResponse[] newArray(int size) {
      return new AuthSessionResponse[size];
    }
  };

  public final AuthStatusCode statusCode;

  public final String sessionId;

  public final String refreshToken;

  public static final Adapter<AuthSessionResponse, Builder> ADAPTER = new AuthSessionResponseAdapter();

  private AuthSessionResponse(Parcel in) {
    // Values are read in the order writeToParcel writes them; the status code goes through
    // readValue and is cast back to the enum.
    this.statusCode = (AuthStatusCode) in.readValue(CLASS_LOADER);
    this.sessionId = (String) in.readValue(CLASS_LOADER);
    this.refreshToken = (String) in.readValue(CLASS_LOADER);
  }

  private AuthSessionResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.sessionId = builder.sessionId;
    this.refreshToken = builder.refreshToken;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(statusCode);
    dest.writeValue(sessionId);
    dest.writeValue(refreshToken);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof AuthSessionResponse)) return false;
    AuthSessionResponse o = (AuthSessionResponse) other;
    // statusCode is compared without a null check, unlike the optional fields, which match when
    // both are null or the strings are equal.
    return (this.statusCode == o.statusCode || this.statusCode.equals(o.statusCode))
      && (this.sessionId == o.sessionId || (this.sessionId != null && this.sessionId.equals(o.sessionId)))
      && (this.refreshToken == o.refreshToken || (this.refreshToken != null && this.refreshToken.equals(o.refreshToken)));
  }

  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // Uses the same XOR-then-multiply mixing as the request, with statusCode hashed directly and
    // null optional fields contributing 0.
    hashCode ^= statusCode.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (sessionId == null ? 0 : sessionId.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (refreshToken == null ? 0 : refreshToken.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "AuthSessionResponse{"
      + "statusCode=" + statusCode
      + ", sessionId=" + sessionId
      + ", refreshToken=" + refreshToken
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

  /**
   * Builder for AuthSessionResponse; the status code is required.
   */
  public static final class Builder implements StructBuilder<AuthSessionResponse> {
    private AuthStatusCode statusCode;

    private String sessionId;

    private String refreshToken;

    public Builder() {
    }

    /**
     * Copies all fields, so a copy of a built response already has a status code.
     */
    public Builder(AuthSessionResponse struct) {
      this.statusCode = struct.statusCode;
      this.sessionId = struct.sessionId;
      this.refreshToken = struct.refreshToken;
    }

    public Builder statusCode(AuthStatusCode statusCode) {
      // Rejects null at once with a NullPointerException carrying this message, before the builder
      // state changes.
      Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
      this.statusCode = statusCode;
      return this;
    }

    public Builder sessionId(String sessionId) {
      this.sessionId = sessionId;
      return this;
    }

    public Builder refreshToken(String refreshToken) {
      this.refreshToken = refreshToken;
      return this;
    }

    @Override
    public AuthSessionResponse build() {
      // A builder created empty, or after reset(), fails here until statusCode is set. For
      // example, a stream with no field 1 makes read() throw IllegalStateException.
      if (statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new AuthSessionResponse(this);
    }

    @Override
    public void reset() {
      // After reset the builder cannot build again until a status code is set.
      this.statusCode = null;
      this.sessionId = null;
      this.refreshToken = null;
    }
  }

  private static final class AuthSessionResponseAdapter implements Adapter<AuthSessionResponse, Builder> {
    @Override
    public void write(Protocol protocol, AuthSessionResponse struct) throws IOException {
      protocol.writeStructBegin("AuthSessionResponse");
      // The status code is always written, as its enum's numeric value under field ID 1; optional
      // fields are written only when non-null.
      protocol.writeFieldBegin("statusCode", 1, com.microsoft.thrifty.TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      if (struct.sessionId != null) {
        protocol.writeFieldBegin("sessionId", 2, com.microsoft.thrifty.TType.STRING);
        protocol.writeString(struct.sessionId);
        protocol.writeFieldEnd();
      }
      if (struct.refreshToken != null) {
        protocol.writeFieldBegin("refreshToken", 3, com.microsoft.thrifty.TType.STRING);
        protocol.writeString(struct.refreshToken);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthSessionResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == com.microsoft.thrifty.TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == com.microsoft.thrifty.TType.I32) {
              int rawValue = protocol.readI32();
              // An integer with no matching AuthStatusCode becomes a PROTOCOL_ERROR instead of a
              // null status, so the response is rejected early.
              AuthStatusCode enumValue = AuthStatusCode.findByValue(rawValue);
              if (enumValue == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type AuthStatusCode: " + rawValue);
              }
              builder.statusCode(enumValue);
            } else {
              // A field 1 of the wrong type is skipped, which leaves the status unset and makes
              // build() throw at the end.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == com.microsoft.thrifty.TType.STRING) {
              String sessionId = protocol.readString();
              builder.sessionId(sessionId);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == com.microsoft.thrifty.TType.STRING) {
              String refreshToken = protocol.readString();
              builder.refreshToken(refreshToken);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown field IDs are skipped rather than rejected.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build() enforces the required status code here, after all fields have been consumed.
      return builder.build();
    }

    @Override
    public AuthSessionResponse read(Protocol protocol) throws IOException {
      // Each read starts from a fresh Builder, so no state carries over between responses.
      return read(protocol, new AuthSessionResponse.Builder());
    }
  }
}
