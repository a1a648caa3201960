/*
 * Represents one node of a tree, with a required id and title, an optional subtitle and thumbnail
 * id, and a required list of child nodes of the same type. It moves in two ways: through a Thrift
 * protocol via the static ADAPTER, and through an Android Parcel via CREATOR. Instances are made
 * through Builder, whose build() checks that the required fields are set, or from a Parcel. The
 * adapter's read fills a Builder field by field and then calls build(). Both writing and reading
 * recurse into children through the same ADAPTER, so a whole subtree travels as one nested struct.
 */
package org.valrivik.plugin.communication.thrift;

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

public final class CommTreeNode implements Struct, Parcelable {
  /**
   * The id of the node.
   */
  public final String id;

  /**
   * The title of the node.
   */
  public final String title;

  /**
   * The subtitle of the node (optional).
   */
  public final String subtitle;

  /**
   * The ID of the thumbnail to be used, (optional).
   */
  public final String thumbnailId;

  /**
   * A list of children nodes.
   */
  public final List<CommTreeNode> children;

  /**
   * Used only by Builder.build(). The children list is wrapped read-only but not copied, so later
   * changes to the list that was passed to Builder.children would show through this node.
   */
  private CommTreeNode(Builder builder) {
    this.id = builder.id;
    this.title = builder.title;
    this.subtitle = builder.subtitle;
    this.thumbnailId = builder.thumbnailId;
    this.children = Collections.unmodifiableList(builder.children);
  }

  public static final Adapter<CommTreeNode, Builder> ADAPTER = new CommTreeNodeAdapter();

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof CommTreeNode)) return false;
    CommTreeNode other = (CommTreeNode) o;
    // The required id, title and children are compared with equals directly. The optional subtitle
    // and thumbnailId are null-checked first, so two nodes that both lack them are equal when the
    // rest match. Children compare by List.equals, which walks the subtrees element by element.
    return (this.id == other.id || this.id.equals(other.id))
        && (this.title == other.title || this.title.equals(other.title))
        && (this.subtitle == other.subtitle || (this.subtitle != null && this.subtitle.equals(other.subtitle)))
        && (this.thumbnailId == other.thumbnailId || (this.thumbnailId != null && this.thumbnailId.equals(other.thumbnailId)))
        && (this.children == other.children || this.children.equals(other.children));
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed, then for each field in declaration order XORs in its hash and
    // multiplies by a fixed constant, so the same value in a different field gives a different
    // result. A null optional field contributes 0 before its multiply, and overflow wraps as Java
    // int arithmetic does.
    int hashCode = 16777619;
    hashCode ^= this.id.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= this.title.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.subtitle == null ? 0 : this.subtitle.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (this.thumbnailId == null ? 0 : this.thumbnailId.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= this.children.hashCode();
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  @Override
  public String toString() {
    return "CommTreeNode{"
        + "id=" + id
        + ", " + "title=" + title
        + ", " + "subtitle=" + subtitle
        + ", " + "thumbnailId=" + thumbnailId
        + ", " + "children=" + children
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Passed to readValue so that the nested CommTreeNode elements of the children list can be
   * resolved when unparcelling.
   */
  private static final ClassLoader CLASS_LOADER = CommTreeNode.class.getClassLoader();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Written in the exact order the Parcel constructor reads them back, and reordering either
    // side puts values in the wrong fields or fails the casts. The children list goes through
    // writeValue, which writes each nested node as a Parcelable in turn.
    out.writeValue(this.id);
    out.writeValue(this.title);
    out.writeValue(this.subtitle);
    out.writeValue(this.thumbnailId);
    out.writeValue(this.children);
  }

  public static final Parcelable.Creator<CommTreeNode> CREATOR = new Parcelable.Creator<CommTreeNode>() {
    @Override
    public CommTreeNode createFromParcel(Parcel in) {
      return new CommTreeNode(in);
    }

    @Override
    public CommTreeNode[] newArray(int size) {
      return new CommTreeNode[size];
    }
  };

  /**
   * Reads the five values in the order writeToParcel wrote them. No required-field check runs
   * here, unlike Builder.build().
   */
  private CommTreeNode(Parcel in) {
    this.id = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.subtitle = (String) in.readValue(CLASS_LOADER);
    this.thumbnailId = (String) in.readValue(CLASS_LOADER);
    this.children = (List<CommTreeNode>) in.readValue(CLASS_LOADER);
  }

  public static final class Builder implements StructBuilder<CommTreeNode> {
    private String id;

    private String title;

    private String subtitle;

    private String thumbnailId;

    private List<CommTreeNode> children;

    public Builder() {
    }

    /**
     * Copies a node's values so they can be changed before rebuilding. children keeps the node's
     * read-only list itself, not a copy.
     */
    public Builder(CommTreeNode struct) {
      this.id = struct.id;
      this.title = struct.title;
      this.subtitle = struct.subtitle;
      this.thumbnailId = struct.thumbnailId;
      this.children = struct.children;
    }

    /**
     * The id of the node.
     */
    public Builder id(String id) {
      Objects.requireNonNull(id, "Required field 'id' cannot be null");
      this.id = id;
      return this;
    }

    /**
     * The title of the node.
     */
    public Builder title(String title) {
      Objects.requireNonNull(title, "Required field 'title' cannot be null");
      this.title = title;
      return this;
    }

    /**
     * The subtitle of the node (optional).
     */
    public Builder subtitle(String subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    /**
     * The ID of the thumbnail to be used, (optional).
     */
    public Builder thumbnailId(String thumbnailId) {
      this.thumbnailId = thumbnailId;
      return this;
    }

    /**
     * A list of children nodes.
     */
    public Builder children(List<CommTreeNode> children) {
      Objects.requireNonNull(children, "Required field 'children' cannot be null");
      this.children = children;
      return this;
    }

    @Override
    public CommTreeNode build() {
      // The setters for id, title and children already reject null, so these checks catch fields
      // that were never set, such as input with no field 1. subtitle and thumbnailId may stay
      // null.
      if (id == null) {
        throw new IllegalStateException("Required field 'id' is missing");
      }
      if (title == null) {
        throw new IllegalStateException("Required field 'title' is missing");
      }
      if (children == null) {
        throw new IllegalStateException("Required field 'children' is missing");
      }
      return new CommTreeNode(this);
    }

    @Override
    public void reset() {
      // Clears every field, optional ones included, so a reused builder carries nothing into the
      // next build.
      this.id = null;
      this.title = null;
      this.subtitle = null;
      this.thumbnailId = null;
      this.children = null;
    }
  }

  private static final class CommTreeNodeAdapter implements Adapter<CommTreeNode, Builder> {
    @Override
    public void write(Protocol protocol, CommTreeNode struct) throws IOException {
      // Field ids 1 to 5 and their types must match what read() switches on. Optional fields are
      // omitted entirely when null, and the stop marker ends the struct.
      protocol.writeStructBegin("CommTreeNode");
      protocol.writeFieldBegin("id", 1, TType.STRING);
      protocol.writeString(struct.id);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("title", 2, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      if (struct.subtitle != null) {
        protocol.writeFieldBegin("subtitle", 3, TType.STRING);
        protocol.writeString(struct.subtitle);
        protocol.writeFieldEnd();
      }
      if (struct.thumbnailId != null) {
        protocol.writeFieldBegin("thumbnailId", 4, TType.STRING);
        protocol.writeString(struct.thumbnailId);
        protocol.writeFieldEnd();
      }
      protocol.writeFieldBegin("children", 5, TType.LIST);
      {
        // The element type and count go first so the reader can size its list, then each child is
        // written recursively. For two children the header reads STRUCT with count 2, followed by
        // two complete nested structs.
        protocol.writeListBegin(TType.STRUCT, struct.children.size());
        for (CommTreeNode item0 : struct.children) {
          CommTreeNode.ADAPTER.write(protocol, item0);
        }
        protocol.writeListEnd();
      }
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommTreeNode read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields until the stop marker, in whatever order they arrive. A field with an unknown
      // id or an unexpected type is skipped rather than failing, and a repeated id overwrites the
      // earlier value in the builder.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }

        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.STRING) {
              String id = protocol.readString();
              builder.id(id);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              String title = protocol.readString();
              builder.title(title);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.STRING) {
              String subtitle = protocol.readString();
              builder.subtitle(subtitle);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.STRING) {
              String thumbnailId = protocol.readString();
              builder.thumbnailId(thumbnailId);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 5: {
            if (field.typeId == TType.LIST) {
              final ListMetadata metadata = protocol.readListBegin();
              // Pre-sized from the declared count, then filled with that many nested nodes. Each
              // is read through the one-argument read with its own fresh Builder, so siblings
              // share no state.
              List<CommTreeNode> children = new ArrayList<>(metadata.size);
              for (int i = 0; i < metadata.size; i++) {
                CommTreeNode _item0;

                _item0 = CommTreeNode.ADAPTER.read(protocol);
                children.add(_item0);
              }
              protocol.readListEnd();
              builder.children(children);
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
      // Fields absent from the input keep whatever the passed builder held. With a fresh builder,
      // a missing id, title or children makes build() throw IllegalStateException.
      return builder.build();
    }

    @Override
    public CommTreeNode read(Protocol protocol) throws IOException {
      // A new builder per struct keeps values from an earlier read out of this one.
      return read(protocol, new Builder());
    }
  }
}
