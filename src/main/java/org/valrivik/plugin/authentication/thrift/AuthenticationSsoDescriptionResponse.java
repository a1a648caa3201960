/*
 * Holds a reply with a required status code, an optional service name and an optional list of
 * access strings, and moves it over two channels: Thrift protocols through the nested adapter, and
 * Android parcels through CREATOR and writeToParcel. Reading from a protocol feeds each recognised
 * field into a Builder. The Builder's build insists that the status code is present, and the
 * private constructor then wraps the list as read-only. A Builder can also start from an existing
 * instance to derive a changed copy. The parcel constructor reads values back by position, so it
 * and writeToParcel must keep the same field order.
 */
package org.valrivik.plugin.authentication.thrift;

import android.os.Parcel;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AuthenticationSsoDescriptionResponse implements Struct, android.os.Parcelable {
  /**
   * One shared adapter with no fields of its own; write on an instance delegates to it, and
   * callers use it to read instances from a protocol.
   */
  public static final Adapter<AuthenticationSsoDescriptionResponse, Builder> ADAPTER = new AuthenticationSsoDescriptionResponseAdapter();

  /**
   * Handed to every readValue call so the parcel can load the classes of the values it finds in
   * the stream.
   */
  private static final ClassLoader CLASS_LOADER = AuthenticationSsoDescriptionResponse.class.getClassLoader();

  /**
   * Lets Android rebuild instances from a parcel; createFromParcel goes through the parcel
   * constructor, so the Builder's required-field check does not run on this path.
   */
  public static final android.os.Parcelable.Creator<AuthenticationSsoDescriptionResponse> CREATOR = new android.os.Parcelable.Creator<AuthenticationSsoDescriptionResponse>() {
    @Override
    public AuthenticationSsoDescriptionResponse createFromParcel(android.os.Parcel source) {
      return new AuthenticationSsoDescriptionResponse(source);
    }

    @Override
    public AuthenticationSsoDescriptionResponse[] newArray(int size) {
      return new AuthenticationSsoDescriptionResponse[size];
    }
  };

  public final AuthStatusCode statusCode;

  public final String serviceName;

  /**
   * A read-only view when built through the Builder, and null when the field was absent, so an
   * absent list stays distinct from an empty one.
   */
  public final List<String> accesses;

  /**
   * Reads the three values in exactly the order writeToParcel wrote them: status code, service
   * name, accesses. Reordering either side would shift each value into the wrong field.
   */
  private AuthenticationSsoDescriptionResponse(Parcel in) {
    this.statusCode = (AuthStatusCode) in.readValue(CLASS_LOADER);
    this.serviceName = (String) in.readValue(CLASS_LOADER);
    this.accesses = (java.util.List<String>) in.readValue(CLASS_LOADER);
  }

  private AuthenticationSsoDescriptionResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    this.serviceName = builder.serviceName;
    // unmodifiableList returns a view, not a copy, so changes made to the builder's list after
    // build still show through. Null is kept as null so an absent list is not turned into an empty
    // one.
    this.accesses = builder.accesses == null ? null : java.util.Collections.unmodifiableList(builder.accesses);
  }

  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeValue(this.statusCode);
    dest.writeValue(this.serviceName);
    dest.writeValue(this.accesses);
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

    if (!(other instanceof AuthenticationSsoDescriptionResponse)) {
      return false;
    }

    AuthenticationSsoDescriptionResponse that = (AuthenticationSsoDescriptionResponse) other;
    // The status code is compared without a null check because the Builder path never leaves it
    // null. For the two optional fields, two nulls count as equal and a null against a non-null
    // counts as unequal.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
        && (this.serviceName == that.serviceName || (this.serviceName != null && this.serviceName.equals(that.serviceName)))
        && (this.accesses == that.accesses || (this.accesses != null && this.accesses.equals(that.accesses)));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed and, for each field in turn, XORs in its hash and multiplies by a
    // fixed constant, so field order changes the result. Absent optional fields contribute 0
    // before the multiply, and int overflow simply wraps.
    int h = 16777619;
    h ^= this.statusCode.hashCode();
    h *= 0x811c9dc5;
    h ^= (serviceName == null ? 0 : this.serviceName.hashCode());
    h *= 0x811c9dc5;
    h ^= (accesses == null ? 0 : this.accesses.hashCode());
    h *= 0x811c9dc5;
    return h;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("AuthenticationSsoDescriptionResponse{");
    builder.append("statusCode=");
    builder.append(this.statusCode);
    builder.append(", ");
    builder.append("serviceName=");
    builder.append(this.serviceName);
    builder.append(", ");
    builder.append("accesses=");
    builder.append(this.accesses);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public void write(com.microsoft.thrifty.protocol.Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  private static final class AuthenticationSsoDescriptionResponseAdapter implements Adapter<AuthenticationSsoDescriptionResponse, Builder> {
    @Override
    public void write(com.microsoft.thrifty.protocol.Protocol protocol, AuthenticationSsoDescriptionResponse struct) throws IOException {
      // The status code is always written, as field 1 of type I32 carrying the enum's numeric
      // value. Fields 2 and 3 are written only when non-null, so a reader sees them as absent
      // rather than empty.
      protocol.writeStructBegin("AuthenticationSsoDescriptionResponse");
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      if (struct.serviceName != null) {
        protocol.writeFieldBegin("serviceName", 2, TType.STRING);
        protocol.writeString(struct.serviceName);
        protocol.writeFieldEnd();
      }
      if (struct.accesses != null) {
        protocol.writeFieldBegin("accesses", 3, TType.LIST);
        // The list header records element type STRING and the count. For accesses ["a", "b"] this
        // writes a header of size 2 followed by two strings.
        protocol.writeListBegin(TType.STRING, struct.accesses.size());
        for (String access : struct.accesses) {
          protocol.writeString(access);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field sequence; the reader's loop needs it to exit.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public AuthenticationSsoDescriptionResponse read(com.microsoft.thrifty.protocol.Protocol protocol,
        Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields until the STOP marker and dispatches on field id. Fields may arrive in any
      // order, and a repeated id overwrites the earlier value in the builder.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) { 
          break;
        }

        switch (field.fieldId) {
          case 1:
            // A field 1 with the wrong wire type is skipped rather than rejected, so it counts as
            // missing and build then throws.
            if (field.typeId == TType.I32) {
              int rawValue = protocol.readI32();
              // findByValue returns null for an integer with no matching constant, and the read is
              // then aborted with a protocol error instead of storing an unknown status.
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
              builder.serviceName(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              // Presized from the header's count. A count of 0 gives an empty list rather than
              // null, and the writer sends that back as an empty list.
              List<String> list = new ArrayList<>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; i++) {
                String item;
                item = protocol.readString();
                list.add(item);
              }
              protocol.readListEnd();
              builder.accesses(list);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Field ids other than 1 to 3 are skipped together with their whole value, so extra
          // fields neither break the read nor misalign the stream.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build throws IllegalStateException when no valid field 1 arrived, so a message without a
      // status code never yields an instance.
      return builder.build();
    }

    @Override
    public AuthenticationSsoDescriptionResponse read(com.microsoft.thrifty.protocol.Protocol protocol) throws IOException {
      // Uses a fresh Builder on each call. The two-argument form lets a caller reuse a builder,
      // which keeps any fields set before the read unless the stream overwrites them.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable staging area: the setters chain, and build checks the required field before creating
   * the immutable instance.
   */
  public static final class Builder implements StructBuilder<AuthenticationSsoDescriptionResponse> {
    private AuthStatusCode statusCode;

    private String serviceName;

    private List<String> accesses;

    public Builder() {
    }

    /**
     * Copies the field references, so the accesses list is the source's own read-only view.
     */
    public Builder(AuthenticationSsoDescriptionResponse source) {
      this.statusCode = source.statusCode;
      this.serviceName = source.serviceName;
      this.accesses = source.accesses;
    }

    public Builder statusCode(AuthStatusCode statusCode) {
      // Refusing null at set time reports a missing status code at the call that caused it; build
      // repeats the check for builders whose setter was never called.
      if (statusCode == null) {
        throw new java.lang.NullPointerException("Required field 'statusCode' cannot be null");
      }

      this.statusCode = statusCode;
      return this;
    }

    public Builder serviceName(String serviceName) {
      this.serviceName = serviceName;
      return this;
    }

    public Builder accesses(List<String> accesses) {
      this.accesses = accesses;
      return this;
    }

    @Override
    public void reset() {
      this.statusCode = null;
      this.serviceName = null;
      this.accesses = null;
    }

    @Override
    public AuthenticationSsoDescriptionResponse build() {
      if (this.statusCode == null) {
        throw new java.lang.IllegalStateException("Required field 'statusCode' is missing");
      }
      return new AuthenticationSsoDescriptionResponse(this);
    }
  }
}
