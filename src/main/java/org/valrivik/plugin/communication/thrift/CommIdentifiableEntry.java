/*
 * Carries an entry of three strings over Thrift through the adapter, between components as a
 * Parcelable, and as a Serializable value. Builder is the one gate for the required fields: its
 * setters reject null, and build throws if id or title was never set. The adapter matches fields
 * by id 1 to 3 and skips anything else, and the writer always sends id and title but sends
 * subtitle only when it is set.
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
import java.io.Serializable;
import java.util.Objects;

/**
 * An entry with a required id and title and an optional subtitle. Serializable, since draft
 * replies parcel their sets of entries as Serializable values.
 */
public final class CommIdentifiableEntry implements Struct, Parcelable, Serializable {
  /**
   * Passed to readValue when the parcel is read back.
   */
  private static final ClassLoader CLASS_LOADER = CommIdentifiableEntry.class.getClassLoader();

  public static final Parcelable.Creator<CommIdentifiableEntry> CREATOR = new Parcelable.Creator<CommIdentifiableEntry>() {
    @Override
    public CommIdentifiableEntry[] newArray(int size) {
      return new CommIdentifiableEntry[size];
    }

    @Override
    public CommIdentifiableEntry createFromParcel(Parcel in) {
      return new CommIdentifiableEntry(in);
    }
  };

  public static final Adapter<CommIdentifiableEntry, Builder> ADAPTER = new CommIdentifiableEntryAdapter();

  public final String id;

  public final String title;

  public final String subtitle;

  private CommIdentifiableEntry(Parcel in) {
    // Values are read in the same order writeToParcel writes them; changing one order without the
    // other would swap fields. This path builds the object without going through Builder.
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.subtitle = (String) in.readValue(CLASS_LOADER);
  }

  private CommIdentifiableEntry(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.subtitle = builder.subtitle;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // writeValue records each value's type, so a null subtitle comes back as null.
    parcel.writeValue(id);
    parcel.writeValue(title);
    parcel.writeValue(subtitle);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommIdentifiableEntry)) return false;
    CommIdentifiableEntry other = (CommIdentifiableEntry) o;
    // Only subtitle is null-checked, because Builder-made instances always have id and title; two
    // null subtitles match through the == test.
    return (this.id == other.id || this.id.equals(other.id))
         && (this.title == other.title || this.title.equals(other.title))
         && (this.subtitle == other.subtitle || (this.subtitle != null && this.subtitle.equals(other.subtitle)));
  }

  @Override
  public int hashCode() {
    // Each field's hash is folded in by xor and then multiplied by a fixed constant, so the order
    // of the fields affects the result; a null subtitle contributes 0.
    int hashCode = 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.title.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.subtitle == null ? 0 : this.subtitle.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("CommIdentifiableEntry");
    sb.append("{");
    sb.append("id=").append(id);
    sb.append(", ");
    sb.append("title=").append(title);
    sb.append(", ");
    // A missing subtitle prints as the text null.
    sb.append("subtitle=").append(subtitle);
    sb.append("}");
    return sb.toString();
  }

  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  private static final class CommIdentifiableEntryAdapter implements Adapter<CommIdentifiableEntry, Builder> {
    @Override
    public CommIdentifiableEntry read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }

    @Override
    public CommIdentifiableEntry read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        // Fields are matched by id, not by position; a known id arriving with a type other than
        // STRING is skipped rather than failing.
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              builder.id(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              builder.title(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              builder.subtitle(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          // Unknown field ids are skipped whole, so a sender with extra fields still decodes.
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // build throws IllegalStateException when the stream lacked id or title, so a partial entry
      // is never returned.
      return builder.build();
    }

    @Override
    public void write(Protocol protocol, CommIdentifiableEntry struct) throws IOException {
      protocol.writeStructBegin("CommIdentifiableEntry");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      // subtitle is optional: leaving the field out when it is null means the reader's builder
      // keeps its default of null.
      if (struct.subtitle != null) {
        protocol.writeFieldBegin("subtitle", 3, TType.STRING);
        protocol.writeString(struct.subtitle);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the struct; the reader's loop runs until it sees this marker.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }
  }

  public static final class Builder implements StructBuilder<CommIdentifiableEntry> {
    private String id;

    private String title;

    private String subtitle;

    public Builder() {
    }

    /**
     * Copies an existing entry's fields, so a changed copy can be built from it.
     */
    public Builder(CommIdentifiableEntry struct) {
      this.id = struct.id;
      this.title = struct.title;
      this.subtitle = struct.subtitle;
    }

    public Builder id(String id) {
      // A null id throws NullPointerException right away, not later at build.
      this.id = Objects.requireNonNull(id, "Required field 'id' cannot be null");
      return this;
    }

    public Builder title(String title) {
      this.title = Objects.requireNonNull(title, "Required field 'title' cannot be null");
      return this;
    }

    public Builder subtitle(String subtitle) {
      // subtitle accepts null, which clears any earlier value.
      this.subtitle = subtitle;
      return this;
    }

    public CommIdentifiableEntry build() {
      // These checks are needed because a no-argument Builder starts with id and title unset, and
      // the setters only guard values actually passed to them.
      if (this.id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (this.title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      return new CommIdentifiableEntry(this);
    }

    public void reset() {
      // Returns the builder to its empty state; build fails after this until id and title are set
      // again.
      this.id = null;
      this.title = null;
      this.subtitle = null;
    }
  }
}
