/*
 * Holds four optional strings, id, title, subtitle and url, and moves them between Android parcels
 * and Thrift protocols. Builder accepts any value including null, and build never fails, so an
 * entry with no fields is valid. ADAPTER writes only the non-null fields, as ids 1 to 4. On
 * reading, ADAPTER fills a Builder, skipping unknown ids and mistyped fields until the stop
 * marker. equals treats two null fields as equal, and hashCode counts a null field as 0.
 */
package org.valrivik.plugin.directory.thrift;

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

/**
 * A directory entry: id, title, subtitle and url, all optional.
 */
@SuppressWarnings("all")
public final class DirectoryEntry implements Struct, Parcelable {
  /**
   * Class loader handed to Parcel.readValue for each of the four strings.
   */
  private static final ClassLoader CLASS_LOADER = DirectoryEntry.class.getClassLoader();

  /**
   * Android locates this field by name to recreate entries from a parcel.
   */
  public static final Parcelable.Creator<DirectoryEntry> CREATOR = new Parcelable.Creator<DirectoryEntry>() {
    @Override
    public DirectoryEntry createFromParcel(Parcel source) {
      return new DirectoryEntry(source);
    }

    @Override
    public DirectoryEntry[] newArray(int size) {
      return new DirectoryEntry[size];
    }
  };

  /**
   * Stateless codec shared by all entries, which write delegates to.
   */
  public static final Adapter<DirectoryEntry, Builder> ADAPTER = new DirectoryEntryAdapter();

  public final String id;

  public final String title;

  public final String subtitle;

  public final String url;

  /**
   * Reads id, title, subtitle and url in the same order writeToParcel writes them; reordering
   * either side shifts every value into the wrong field.
   */
  private DirectoryEntry(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.subtitle = (String) in.readValue(CLASS_LOADER);
    this.url = (String) in.readValue(CLASS_LOADER);
  }

  private DirectoryEntry(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.subtitle = builder.subtitle;
    this.url = builder.url;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.title);
    dest.writeValue(this.subtitle);
    dest.writeValue(this.url);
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
    if (!(other instanceof DirectoryEntry)) {
      return false;
    }
    DirectoryEntry o = (DirectoryEntry) other;
    // Every field is optional, so each comparison guards against null. Two entries with the same
    // fields null and the rest equal are equal.
    return (this.id == o.id || (this.id != null && this.id.equals(o.id)))
    && (this.title == o.title || (this.title != null && this.title.equals(o.title)))
    && (this.subtitle == o.subtitle || (this.subtitle != null && this.subtitle.equals(o.subtitle)))
    && (this.url == o.url || (this.url != null && this.url.equals(o.url)));
  }

  @Override
  public int hashCode() {
    // With every field null, the result is the seed multiplied by the constant four times, so all
    // empty entries share one hash. Overflow wraps silently.
    int hashCode = 16777619;
    hashCode ^= (this.id == null) ? 0 : this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.title == null) ? 0 : this.title.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.subtitle == null) ? 0 : this.subtitle.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.url == null) ? 0 : this.url.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "DirectoryEntry{"
        + "id=" + this.id
        + ", title=" + this.title
        + ", subtitle=" + this.subtitle
        + ", url=" + this.url
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Mutable, chainable collector with no required fields.
   */
  public static final class Builder implements StructBuilder<DirectoryEntry> {
    private String id;

    private String title;

    private String subtitle;

    private String url;

    public Builder() {
    }

    /**
     * Copying an entry and then calling setters yields a changed copy and leaves the original
     * alone, since the entry's fields are final.
     */
    public Builder(DirectoryEntry struct) {
      this.id = struct.id;
      this.title = struct.title;
      this.subtitle = struct.subtitle;
      this.url = struct.url;
    }

    /**
     * Null is accepted and simply leaves the field empty.
     */
    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder subtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    /**
     * No field is required, so build never throws.
     */
    @Override
    public DirectoryEntry build() {
      return new DirectoryEntry(this);
    }

    /**
     * Returns the builder to its empty state so it can be reused for another entry.
     */
    @Override
    public void reset() {
      this.id = null;
      this.title = null;
      this.subtitle = null;
      this.url = null;
    }
  }

  private static final class DirectoryEntryAdapter implements Adapter<DirectoryEntry, Builder> {
    @Override
    public void write(Protocol protocol, DirectoryEntry struct) throws IOException {
      // Null fields are left off the wire rather than written empty, and the reader then keeps
      // them null.
      protocol.writeStructBegin("DirectoryEntry");
      if (struct.id != null) {
        protocol.writeFieldBegin("id", 1, TType.STRING);
        protocol.writeString(struct.id);
        protocol.writeFieldEnd();
      }
      if (struct.title != null) {
        protocol.writeFieldBegin("title", 2, TType.STRING);
        protocol.writeString(struct.title);
        protocol.writeFieldEnd();
      }
      if (struct.subtitle != null) {
        protocol.writeFieldBegin("subtitle", 3, TType.STRING);
        protocol.writeString(struct.subtitle);
        protocol.writeFieldEnd();
      }
      if (struct.url != null) {
        protocol.writeFieldBegin("url", 4, TType.STRING);
        protocol.writeString(struct.url);
        protocol.writeFieldEnd();
      }
      // The stop marker tells the reader the field list has ended.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public DirectoryEntry read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Fields are read one header at a time in any order until STOP.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            // A field with the right id but a wrong type is skipped, so that value stays null
            // instead of failing the read.
            if (field.typeId == TType.STRING) {
              builder.id(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              // When the same id appears twice, the later value replaces the earlier one.
              builder.title(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.STRING) {
              builder.subtitle(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.STRING) {
              builder.url(protocol.readString());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown ids are skipped, so a sender with more fields still decodes.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Since build never fails, a message carrying any subset of the four fields decodes into an
      // entry.
      return builder.build();
    }

    @Override
    public DirectoryEntry read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
