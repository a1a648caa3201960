/*
 * Carries the outcome of a directory search: a required status code and result list, plus optional
 * pagination tokens for requesting the next batch. Values are immutable and can be built with the
 * Builder, decoded through ADAPTER, or carried in an Android Parcel in the fixed order
 * writeToParcel uses. The adapter encodes status as its enum int, results as a list of structs
 * each handled by DirectoryPerson.ADAPTER, and the tokens as fields 3 and 4 only when present. On
 * decoding, unknown fields are skipped, but an unknown status number aborts the read.
 */
package org.valrivik.plugin.directory.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import okio.ByteString;

/**
 * Search Response
 */
@SuppressWarnings("all")
public final class DirectorySearchResponse implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the classes of parceled values, including the status enum and
   * list elements, can be resolved.
   */
  private static final ClassLoader CLASS_LOADER = DirectorySearchResponse.class.getClassLoader();

  /**
   * Lets Android recreate responses from a Parcel by delegating to the private Parcel constructor.
   */
  public static final Parcelable.Creator<DirectorySearchResponse> CREATOR = new Parcelable.Creator<DirectorySearchResponse>() {
    @Override
    public DirectorySearchResponse createFromParcel(Parcel source) {
      return new DirectorySearchResponse(source);
    }

    @Override
    public DirectorySearchResponse[] newArray(int size) {
      return new DirectorySearchResponse[size];
    }
  };

  /**
   * Shared codec used by write() and by callers decoding responses.
   */
  public static final Adapter<DirectorySearchResponse, Builder> ADAPTER = new DirectorySearchResponseAdapter();

  /**
   * Status is the logical return code of the search operation.
   * (Required)
   */
  public final DirectoryStatusCode status;

  /**
   * List of all returned search results
   * (Required)
   */
  public final List<DirectoryPerson> results;

  /**
   * PaginationToken can be passed to a following search request to continue the search.
   */
  public final ByteString paginationToken;

  /**
   * PaginationTokenString accompanies 'paginationToken' if available.
   */
  public final String paginationTokenString;

  /**
   * The read order must mirror writeToParcel: status, results, token, token string. results is
   * stored as Parcel.readValue returns it, without the read-only wrapper the Builder path adds.
   */
  private DirectorySearchResponse(Parcel in) {
    this.status = (DirectoryStatusCode) in.readValue(CLASS_LOADER);
    this.results = (List<DirectoryPerson>) in.readValue(CLASS_LOADER);
    this.paginationToken = (ByteString) in.readValue(CLASS_LOADER);
    this.paginationTokenString = (String) in.readValue(CLASS_LOADER);
  }

  private DirectorySearchResponse(Builder builder) {
    this.status = builder.status;
    // Wraps the builder's list in a read-only view rather than copying it, so later changes to the
    // list passed to results() still show through this field.
    this.results = Collections.unmodifiableList(builder.results);
    this.paginationToken = builder.paginationToken;
    this.paginationTokenString = builder.paginationTokenString;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.status);
    dest.writeValue(this.results);
    dest.writeValue(this.paginationToken);
    dest.writeValue(this.paginationTokenString);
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
    if (!(other instanceof DirectorySearchResponse)) {
      return false;
    }
    DirectorySearchResponse o = (DirectorySearchResponse) other;
    // status and results are dereferenced without null guards because build() requires both; the
    // optional tokens are guarded. List equality compares element by element and in order, so it
    // depends on DirectoryPerson.equals.
    return (this.status == o.status || this.status.equals(o.status))
    && (this.results == o.results || this.results.equals(o.results))
    && (this.paginationToken == o.paginationToken || (this.paginationToken != null && this.paginationToken.equals(o.paginationToken)))
    && (this.paginationTokenString == o.paginationTokenString || (this.paginationTokenString != null && this.paginationTokenString.equals(o.paginationTokenString)));
  }

  @Override
  public int hashCode() {
    // Uses the same mixing as the request: XOR each field's hash into the running value, then
    // multiply by a constant, with 0 for null tokens. results contributes List.hashCode, which
    // depends on every element's hash and on their order.
    int hashCode = 16777619;
    hashCode ^= this.status.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.results.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.paginationToken == null) ? 0 : this.paginationToken.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.paginationTokenString == null) ? 0 : this.paginationTokenString.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DirectorySearchResponse{"
        + "status=" + this.status
        + ", results=" + this.results
        + ", paginationToken=" + this.paginationToken
        + ", paginationTokenString=" + this.paginationTokenString
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Delegates to the adapter so the Thrift layout is defined in one place.
    ADAPTER.write(protocol, this);
  }

  /**
   * Search Response
   */
  public static final class Builder implements StructBuilder<DirectorySearchResponse> {
    private DirectoryStatusCode status;

    private List<DirectoryPerson> results;

    private ByteString paginationToken;

    private String paginationTokenString;

    public Builder() {
    }

    /**
     * Takes over the struct's list reference, which is the read-only view; calling results() with
     * a new list is the way to change the entries.
     */
    public Builder(DirectorySearchResponse struct) {
      this.status = struct.status;
      this.results = struct.results;
      this.paginationToken = struct.paginationToken;
      this.paginationTokenString = struct.paginationTokenString;
    }

    /**
     * Status is the logical return code of the search operation.
     * (Required)
     */
    public Builder status(DirectoryStatusCode status) {
      Objects.requireNonNull(status, "Required field 'status' cannot be null");
      this.status = status;
      return this;
    }

    /**
     * List of all returned search results
     * (Required)
     */
    public Builder results(List<DirectoryPerson> results) {
      // Rejects null at once, so build() only has to detect a list that was never set; an empty
      // list is allowed.
      Objects.requireNonNull(results, "Required field 'results' cannot be null");
      this.results = results;
      return this;
    }

    /**
     * PaginationToken can be passed to a following search request to continue the search.
     */
    public Builder paginationToken(ByteString paginationToken) {
      // Null is accepted and leaves field 3 out of the encoded form.
      this.paginationToken = paginationToken;
      return this;
    }

    /**
     * PaginationTokenString accompanies 'paginationToken' if available.
     */
    public Builder paginationTokenString(String paginationTokenString) {
      this.paginationTokenString = paginationTokenString;
      return this;
    }

    @Override
    public DirectorySearchResponse build() {
      // Both required fields are checked, and a missing status is reported before a missing
      // results.
      if (this.status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      if (this.results == null) {
        throw new IllegalStateException("Required field 'results' is missing");
      }
      return new DirectorySearchResponse(this);
    }

    @Override
    public void reset() {
      // Clears every field so the builder can be reused for a fresh read.
      this.status = null;
      this.results = null;
      this.paginationToken = null;
      this.paginationTokenString = null;
    }
  }

  private static final class DirectorySearchResponseAdapter implements Adapter<DirectorySearchResponse, Builder> {
    @Override
    public void write(Protocol protocol, DirectorySearchResponse struct) throws IOException {
      protocol.writeStructBegin("DirectorySearchResponse");
      // status is encoded through the enum's int value field, not its name or ordinal; findByValue
      // maps it back when reading.
      protocol.writeFieldBegin("status", 1, TType.I32);
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("results", 2, TType.LIST);
      // The list header records element type STRUCT and the size, then each person is written by
      // its own adapter. An empty list still writes a header with size 0, so field 2 is never
      // omitted.
      protocol.writeListBegin(TType.STRUCT, struct.results.size());
      for (DirectoryPerson person : struct.results) {
        DirectoryPerson.ADAPTER.write(protocol, person);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      if (struct.paginationToken != null) {
        protocol.writeFieldBegin("paginationToken", 3, TType.STRING);
        protocol.writeBinary(struct.paginationToken);
        protocol.writeFieldEnd();
      }
      if (struct.paginationTokenString != null) {
        protocol.writeFieldBegin("paginationTokenString", 4, TType.STRING);
        protocol.writeString(struct.paginationTokenString);
        protocol.writeFieldEnd();
      }
      // Terminates the field list that read consumes until STOP.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectorySearchResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // An int with no matching enum constant is a hard PROTOCOL_ERROR, unlike unknown field
            // ids, which are skipped.
            if (field.typeId == TType.I32) {
              int rawValue = protocol.readI32();
              DirectoryStatusCode status = DirectoryStatusCode.findByValue(rawValue);
              if (status == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type DirectoryStatusCode: " + rawValue);
              }
              builder.status(status);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            // The declared size both presizes the ArrayList and bounds the loop, so exactly that
            // many DirectoryPerson structs are read before readListEnd.
            if (field.typeId == TType.LIST) {
              ListMetadata listMetadata = protocol.readListBegin();
              List<DirectoryPerson> list = new ArrayList<DirectoryPerson>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; ++i) {
                DirectoryPerson person = DirectoryPerson.ADAPTER.read(protocol);
                list.add(person);
              }
              protocol.readListEnd();
              builder.results(list);
            } else {
              // A field 2 that is not a list is skipped, leaving results unset unless the builder
              // already had one.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.STRING) {
              ByteString paginationToken = protocol.readBinary();
              builder.paginationToken(paginationToken);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.STRING) {
              String paginationTokenString = protocol.readString();
              builder.paginationTokenString(paginationTokenString);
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
      // Throws IllegalStateException if status or results never arrived and the builder held none
      // beforehand.
      return builder.build();
    }

    @Override
    public DirectorySearchResponse read(Protocol protocol) throws IOException {
      // Starts from an empty builder, so both required fields must be present in the input.
      return read(protocol, new Builder());
    }
  }
}
