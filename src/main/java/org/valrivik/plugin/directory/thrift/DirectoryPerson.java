/*
 * Describes one person with a required id, first name, last name, picture flag and list of detail
 * lines, plus an optional thumbnail id, and moves it between Android parcels and Thrift protocols.
 * Builder rejects null for every required field, and build throws when one was never set. ADAPTER
 * always writes fields 1 to 4 and 6, and writes field 5 only when it is present. On reading,
 * ADAPTER accepts the fields in any order and rebuilds the details list element by element. The
 * built object exposes details through an unmodifiable view.
 */
package org.valrivik.plugin.directory.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * One person of the directory; details holds lines such as the unit or the office.
 */
@SuppressWarnings("all")
public final class DirectoryPerson implements Struct, Parcelable {
  /**
   * Used for every field, including the details list, which readValue restores as a list.
   */
  private static final ClassLoader CLASS_LOADER = DirectoryPerson.class.getClassLoader();

  /**
   * Android finds this field by name to rebuild people from a parcel through the private Parcel
   * constructor.
   */
  public static final Parcelable.Creator<DirectoryPerson> CREATOR = new Parcelable.Creator<DirectoryPerson>() {
    @Override
    public DirectoryPerson createFromParcel(Parcel source) {
      return new DirectoryPerson(source);
    }

    @Override
    public DirectoryPerson[] newArray(int size) {
      return new DirectoryPerson[size];
    }
  };

  /**
   * Stateless codec shared by all instances, which write delegates to.
   */
  public static final Adapter<DirectoryPerson, Builder> ADAPTER = new DirectoryPersonAdapter();

  public final String id;

  public final String firstName;

  public final String lastName;

  /**
   * Boxed so the builder can tell an unset flag (null) from false; build requires the flag to be
   * set.
   */
  public final Boolean hasRealPicture;

  /**
   * The only optional field. It may be null and is written to Thrift only when present.
   */
  public final String thumbnailId;

  /**
   * Never null after build, though it may be empty, for example when a person has no detail lines.
   */
  public final List<String> details;

  /**
   * The values are read in writeToParcel's order: id, names, flag, thumbnail, then details.
   */
  private DirectoryPerson(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.firstName = (String) in.readValue(CLASS_LOADER);
    this.lastName = (String) in.readValue(CLASS_LOADER);
    this.hasRealPicture = (Boolean) in.readValue(CLASS_LOADER);
    this.thumbnailId = (String) in.readValue(CLASS_LOADER);
    this.details = (List<String>) in.readValue(CLASS_LOADER);
  }

  private DirectoryPerson(Builder builder) {
    this.id = builder.id;
    this.firstName = builder.firstName;
    this.lastName = builder.lastName;
    this.hasRealPicture = builder.hasRealPicture;
    this.thumbnailId = builder.thumbnailId;
    // unmodifiableList returns a read-only view over the same list rather than a copy, so whoever
    // passed the list to details can still change it.
    this.details = Collections.unmodifiableList(builder.details);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.firstName);
    dest.writeValue(this.lastName);
    dest.writeValue(this.hasRealPicture);
    dest.writeValue(this.thumbnailId);
    dest.writeValue(this.details);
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
    if (!(other instanceof DirectoryPerson)) {
      return false;
    }
    DirectoryPerson o = (DirectoryPerson) other;
    // Required fields are dereferenced directly because build rejects null, and only thumbnailId
    // gets a null check. details uses List.equals, which compares element by element in order.
    return (this.id == o.id || this.id.equals(o.id))
    && (this.firstName == o.firstName || this.firstName.equals(o.firstName))
    && (this.lastName == o.lastName || this.lastName.equals(o.lastName))
    && (this.hasRealPicture == o.hasRealPicture || this.hasRealPicture.equals(o.hasRealPicture))
    && (this.thumbnailId == o.thumbnailId || (this.thumbnailId != null && this.thumbnailId.equals(o.thumbnailId)))
    && (this.details == o.details || this.details.equals(o.details));
  }

  @Override
  public int hashCode() {
    // Six rounds of XOR then multiply, one per field in declaration order. A null thumbnailId adds
    // 0, and overflow wraps.
    int hashCode = 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.firstName.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.lastName.hashCode();
    hashCode *= 0x811c9dc5;
    // Boolean.hashCode is 1231 for true and 1237 for false, so the flag always changes the hash.
    hashCode ^= this.hasRealPicture.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.thumbnailId == null) ? 0 : this.thumbnailId.hashCode();
    hashCode *= 0x811c9dc5;
    // List.hashCode depends on element order, so the same lines in another order give a different
    // hash.
    hashCode ^= this.details.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DirectoryPerson{"
        + "id=" + this.id
        + ", firstName=" + this.firstName
        + ", lastName=" + this.lastName
        + ", hasRealPicture=" + this.hasRealPicture
        + ", thumbnailId=" + this.thumbnailId
        + ", details=" + this.details
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Mutable collector. Setters for required fields reject null, and build checks that each of them
   * was set.
   */
  public static final class Builder implements StructBuilder<DirectoryPerson> {
    private String id;

    private String firstName;

    private String lastName;

    private Boolean hasRealPicture;

    private String thumbnailId;

    private List<String> details;

    public Builder() {
    }

    /**
     * details is shared with the source struct, so a rebuilt person wraps the earlier read-only
     * view again instead of copying it.
     */
    public Builder(DirectoryPerson struct) {
      this.id = struct.id;
      this.firstName = struct.firstName;
      this.lastName = struct.lastName;
      this.hasRealPicture = struct.hasRealPicture;
      this.thumbnailId = struct.thumbnailId;
      this.details = struct.details;
    }

    public Builder id(String id) {
      Objects.requireNonNull(id, "Required field 'id' cannot be null");
      this.id = id;
      return this;
    }

    public Builder firstName(String firstName) {
      Objects.requireNonNull(firstName, "Required field 'firstName' cannot be null");
      this.firstName = firstName;
      return this;
    }

    public Builder lastName(String lastName) {
      Objects.requireNonNull(lastName, "Required field 'lastName' cannot be null");
      this.lastName = lastName;
      return this;
    }

    /**
     * Takes a boxed Boolean so that a null can be rejected the same way as the other required
     * fields.
     */
    public Builder hasRealPicture(Boolean hasRealPicture) {
      Objects.requireNonNull(hasRealPicture, "Required field 'hasRealPicture' cannot be null");
      this.hasRealPicture = hasRealPicture;
      return this;
    }

    public Builder thumbnailId(String thumbnailId) {
      this.thumbnailId = thumbnailId;
      return this;
    }

    /**
     * Stores the caller's list as it is; build wraps it without copying.
     */
    public Builder details(List<String> details) {
      Objects.requireNonNull(details, "Required field 'details' cannot be null");
      this.details = details;
      return this;
    }

    @Override
    public DirectoryPerson build() {
      // The checks run in field order, so the first missing field names the exception. For
      // example, a message with no id and no names reports only id.
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (this.firstName == null) {
        throw new IllegalStateException("Required field 'firstName' is missing");
      }
      if (this.lastName == null) {
        throw new IllegalStateException("Required field 'lastName' is missing");
      }
      if (this.hasRealPicture == null) {
        throw new IllegalStateException("Required field 'hasRealPicture' is missing");
      }
      if (this.details == null) {
        throw new IllegalStateException("Required field 'details' is missing");
      }
      return new DirectoryPerson(this);
    }

    @Override
    public void reset() {
      this.id = null;
      this.firstName = null;
      this.lastName = null;
      this.hasRealPicture = null;
      this.thumbnailId = null;
      this.details = null;
    }
  }

  private static final class DirectoryPersonAdapter implements Adapter<DirectoryPerson, Builder> {
    @Override
    public void write(Protocol protocol, DirectoryPerson struct) throws IOException {
      // Field ids 1 to 6 are the wire contract with the peer and must not be renumbered.
      protocol.writeStructBegin("DirectoryPerson");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("firstName", 2, TType.STRING);
      protocol.writeString(struct.firstName);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("lastName", 3, TType.STRING);
      protocol.writeString(struct.lastName);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("hasRealPicture", 4, TType.BOOL);
      // writeBool unboxes the flag, which build guarantees is set.
      protocol.writeBool(struct.hasRealPicture);
      protocol.writeFieldEnd();
      // A null thumbnail is omitted from the wire, and the reader leaves it null.
      if (struct.thumbnailId != null) {
        protocol.writeFieldBegin("thumbnailId", 5, TType.STRING);
        protocol.writeString(struct.thumbnailId);
        protocol.writeFieldEnd();
      }
      // The list header gives the element type and count before the strings; an empty list writes
      // a count of 0 and no elements.
      protocol.writeFieldBegin("details", 6, TType.LIST);
      protocol.writeListBegin(TType.STRING, struct.details.size());
      for (String detail : struct.details) {
        protocol.writeString(detail);
      }
      protocol.writeListEnd();
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectoryPerson read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        // Reads one field header per pass, in any order, until STOP.
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // A required field that arrives with another type is skipped, which leaves it unset
            // and makes build throw afterwards.
            if (field.typeId == TType.STRING) {
              builder.id(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              builder.firstName(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.STRING) {
              builder.lastName(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            // Field 4 must arrive as BOOL; any other type leaves the flag unset, and build throws.
            if (field.typeId == TType.BOOL) {
              builder.hasRealPicture(protocol.readBool());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 5: {
            if (field.typeId == TType.STRING) {
              builder.thumbnailId(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 6: {
            if (field.typeId == TType.LIST) {
              // The ArrayList is sized from the header's count up front, and exactly that many
              // strings are read.
              ListMetadata listMetadata = protocol.readListBegin();
              List<String> details = new ArrayList<String>(listMetadata.size);
              for (int i = 0; i < listMetadata.size; ++i) {
                details.add(protocol.readString());
              }
              protocol.readListEnd();
              // A repeated field 6 replaces the earlier list rather than adding to it.
              builder.details(details);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Skipping unknown ids lets a sender with extra fields still decode.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // All required-field checks happen here, once the stop marker has been reached.
      return builder.build();
    }

    @Override
    public DirectoryPerson read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
