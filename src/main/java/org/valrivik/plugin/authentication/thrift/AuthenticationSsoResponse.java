/*
 * Represents a reply with a required status code, an optional redirect URL and an optional error
 * message, encodable both as a Thrift struct through the nested adapter and as an Android
 * Parcelable. The adapter's read collects fields into a Builder and ends with build, which insists
 * on the status code. The adapter's write always emits the code, and emits the two strings only
 * when they are set. The parcel constructor and writeToParcel pass the three values by position,
 * so their orders must stay aligned.
 */
package org.valrivik.plugin.authentication.thrift;

import android.os.Parcel;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

public final class AuthenticationSsoResponse implements Struct, android.os.Parcelable {
  public static final Adapter<AuthenticationSsoResponse, Builder> ADAPTER = new AuthenticationSsoResponseAdapter();

  private static final ClassLoader CLASS_LOADER = AuthenticationSsoResponse.class.getClassLoader();

  /**
   * A parcel round trip goes through the private parcel constructor, not through the Builder.
   */
  public static final android.os.Parcelable.Creator<AuthenticationSsoResponse> CREATOR = new android.os.Parcelable.Creator<AuthenticationSsoResponse>() {
    @Override
    public AuthenticationSsoResponse createFromParcel(android.os.Parcel source) {
      return new AuthenticationSsoResponse(source);
    }

    @Override
    public AuthenticationSsoResponse[] newArray(int size) {
      return new AuthenticationSsoResponse[size];
    }
  };

  public final AuthStatusCode statusCode;

  public final String redirectUrl;

  public final String errorMessage;

  /**
   * Same order as writeToParcel: status code, redirect URL, error message. A null written for
   * either string comes back as null.
   */
  private AuthenticationSsoResponse(Parcel in) {
    this.statusCode = (AuthStatusCode) in.readValue(CLASS_LOADER);
    this.redirectUrl = (String) in.readValue(CLASS_LOADER);
    this.errorMessage = (String) in.readValue(CLASS_LOADER);
  }

  private AuthenticationSsoResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.redirectUrl = builder.redirectUrl;
    this.errorMessage = builder.errorMessage;
  }

  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeValue(this.statusCode);
    dest.writeValue(this.redirectUrl);
    dest.writeValue(this.errorMessage);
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

    if (!(other instanceof AuthenticationSsoResponse)) {
      return false;
    }

    AuthenticationSsoResponse that = (AuthenticationSsoResponse) other;
    // The optional strings count as equal when both are null. The status code is compared
    // directly, since instances made through the Builder always have one.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
        && (this.redirectUrl == that.redirectUrl || (this.redirectUrl != null && this.redirectUrl.equals(that.redirectUrl)))
        && (this.errorMessage == that.errorMessage || (this.errorMessage != null && this.errorMessage.equals(that.errorMessage)));
  }

  @Override
  public int hashCode() {
    // Folds each field into h in field order by XOR and then multiply. A null string contributes
    // 0, and int overflow simply wraps.
    int h = 16777619;
    h ^= this.statusCode.hashCode();
    h *= 0x811c9dc5;
    h ^= (redirectUrl == null ? 0 : this.redirectUrl.hashCode());
    h *= 0x811c9dc5;
    h ^= (errorMessage == null ? 0 : this.errorMessage.hashCode());
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("AuthenticationSsoResponse{");
    builder.append("statusCode=");
    builder.append(this.statusCode);
    builder.append(", ");
    builder.append("redirectUrl=");
    builder.append(this.redirectUrl);
    builder.append(", ");
    builder.append("errorMessage=");
    builder.append(this.errorMessage);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(com.microsoft.thrifty.protocol.Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class AuthenticationSsoResponseAdapter implements Adapter<AuthenticationSsoResponse, Builder> {
    @Override
    public void write(com.microsoft.thrifty.protocol.Protocol protocol, AuthenticationSsoResponse struct) throws IOException {
      protocol.writeStructBegin("AuthenticationSsoResponse");
      // Field 1 carries the enum's numeric value, which the reader maps back through findByValue.
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      // Absent strings are left out entirely, so after a round trip they read back as null, just
      // as they were sent.
      if (struct.redirectUrl != null) {
        protocol.writeFieldBegin("redirectUrl", 2, TType.STRING);
        protocol.writeString(struct.redirectUrl);
        protocol.writeFieldEnd();
      }
      if (struct.errorMessage != null) {
        protocol.writeFieldBegin("errorMessage", 3, TType.STRING);
        protocol.writeString(struct.errorMessage);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthenticationSsoResponse read(com.microsoft.thrifty.protocol.Protocol protocol,
        Builder builder) throws IOException {
      protocol.readStructBegin();
      // The loop ends only at STOP. Each field is matched by id and then checked against its
      // expected wire type.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) { 
          break;
        }

        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int rawValue = protocol.readI32();
              // If no status constant matches the integer, findByValue gives null, and the read
              // fails with a protocol error instead of building a response with an unknown code.
              AuthStatusCode code = AuthStatusCode.findByValue(rawValue);
              if (code == null) {
                  throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type AuthStatusCode: " + rawValue);
              }
              builder.statusCode(code);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.redirectUrl(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              builder.errorMessage(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Any other id is skipped whole, so extra fields do not misalign the stream.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // If field 1 never arrived, or arrived with the wrong type and was skipped, build throws
      // IllegalStateException.
      return builder.build();
    }

    @Override
    public AuthenticationSsoResponse read(com.microsoft.thrifty.protocol.Protocol protocol) throws IOException {
      // Uses a fresh builder on each call, so no fields from an earlier read carry over.
      return read(protocol, new Builder());
    }
  }

  public static final class Builder implements StructBuilder<AuthenticationSsoResponse> {
    private AuthStatusCode statusCode;

    private String redirectUrl;

    private String errorMessage;

    public Builder() {
    }

    /**
     * Copies all three fields so that a changed response can be derived from an existing one.
     */
    public Builder(AuthenticationSsoResponse source) {
      this.statusCode = source.statusCode;
      this.redirectUrl = source.redirectUrl;
      this.errorMessage = source.errorMessage;
    }

    public Builder statusCode(AuthStatusCode statusCode) {
      // Null is refused immediately; build checks again in case this setter was never called.
      if (statusCode == null) {
        throw new java.lang.NullPointerException("Required field 'statusCode' cannot be null");
      }

      this.statusCode = statusCode;
      return this;
    }

    /**
     * Optional field: leaving it null means it is omitted on the wire.
     */
    public Builder redirectUrl(String redirectUrl) {
      this.redirectUrl = redirectUrl;
      return this;
    }

    public Builder errorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
      return this;
    }

    @Override
    public void reset() {
      this.statusCode = null;
      this.redirectUrl = null;
      this.errorMessage = null;
    }

    @Override
    public AuthenticationSsoResponse build() {
      if (this.statusCode == null) {
        throw new java.lang.IllegalStateException("Required field 'statusCode' is missing");
      }
      return new AuthenticationSsoResponse(this);
    }
  }
}
