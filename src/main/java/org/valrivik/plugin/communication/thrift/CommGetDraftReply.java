/*
 * Holds one reply about a draft: a required status code and up to fourteen optional values, such
 * as text fields, two sets of entries, an attachment list, a count and two flags. Instances come
 * from Builder, whose build checks the status; the private constructor then copies the builder's
 * values and wraps its collections in unmodifiable views. The nested adapter turns an instance
 * into Thrift fields and back. It reads field by field into a Builder and finishes with build, so
 * a message without a status fails there. A second path writes the fields to an Android Parcel and
 * reads them back in the same fixed order, which both sides must keep.
 */
package org.valrivik.plugin.communication.thrift;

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
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CommGetDraftReply implements Struct, Parcelable {
  /**
   * Passed to every readValue call so the Parcel can resolve the classes of the stored values,
   * such as the status enum and the collection element types, when it rebuilds an instance.
   */
  private static final ClassLoader CLASS_LOADER = CommGetDraftReply.class.getClassLoader();

  /**
   * Android uses this factory to rebuild instances from a Parcel; createFromParcel delegates to
   * the Parcel constructor, which reads fields in the order writeToParcel wrote them.
   */
  public static final Parcelable.Creator<CommGetDraftReply> CREATOR = new Parcelable.Creator<CommGetDraftReply>() {
    @Override
    public CommGetDraftReply createFromParcel(Parcel in) {
      return new CommGetDraftReply(in);
    }

    @Override
    public CommGetDraftReply[] newArray(int size) {
      return new CommGetDraftReply[size];
    }
  };

  /**
   * One shared adapter serves every call, since it keeps no fields of its own; write uses it, and
   * callers can use it to read.
   */
  public static final Adapter<CommGetDraftReply, Builder> ADAPTER = new CommGetDraftReplyAdapter();

  /**
   * Required: build rejects a missing value, so instances made from a Builder have it, and equals,
   * hashCode and the adapter's write dereference it without a null check.
   */
  public final CommStatusCode status;

  /**
   * Optional text; null means field 2 was absent, and the adapter then leaves it out when writing.
   */
  public final String language;

  /**
   * Null when the field was absent; otherwise an unmodifiable view over the set held by the
   * Builder, with duplicate entries already merged when read from the wire.
   */
  public final Set<CommIdentifiableEntry> languages;

  public final String title;

  public final String body;

  public final Set<CommIdentifiableEntry> addressees;

  /**
   * Keeps stream order, and unlike the two sets it may hold equal elements more than once.
   */
  public final List<CommAttachment> attachments;

  /**
   * Boxed so that absence, meaning null and a field that is never written, stays distinct from
   * zero.
   */
  public final Integer affectedUsers;

  /**
   * Null means the field was absent; both false and true are written to the wire when set.
   */
  public final Boolean canForcePush;

  public final Boolean canRequestReadConfirmation;

  public final String sender;

  public final String addresseeSearchDirectoryVariant;

  public final String addresseeSearchDirectoryId;

  public final String languageListSurveyVariant;

  public final String languageListSurveyId;

  /**
   * Copies each value from the builder. Collections are wrapped rather than copied, so the view
   * reflects later changes made through the builder's original set or list reference, while
   * nothing can be added or removed through the struct itself.
   */
  private CommGetDraftReply(Builder builder) {
    this.status = builder.status;
    this.language = builder.language;
    // Null stays null instead of being wrapped, which lets the adapter tell absence from an empty
    // set: null omits field 3, while an empty set writes a set of length zero.
    if(builder.languages == null) {
      this.languages = null;
    } else {
      this.languages = Collections.unmodifiableSet(builder.languages);
    }
    this.title = builder.title;
    this.body = builder.body;
    if(builder.addressees == null) {
      this.addressees = null;
    } else {
      this.addressees = Collections.unmodifiableSet(builder.addressees);
    }
    if(builder.attachments == null) {
      this.attachments = null;
    } else {
      this.attachments = Collections.unmodifiableList(builder.attachments);
    }
    this.affectedUsers = builder.affectedUsers;
    this.canForcePush = builder.canForcePush;
    this.canRequestReadConfirmation = builder.canRequestReadConfirmation;
    this.sender = builder.sender;
    this.addresseeSearchDirectoryVariant = builder.addresseeSearchDirectoryVariant;
    this.addresseeSearchDirectoryId = builder.addresseeSearchDirectoryId;
    this.languageListSurveyVariant = builder.languageListSurveyVariant;
    this.languageListSurveyId = builder.languageListSurveyId;
  }

  /**
   * Reads the fifteen values in exactly the order writeToParcel writes them. Reordering either
   * side would cast values into the wrong fields, either throwing ClassCastException or silently
   * swapping two strings such as title and body.
   */
  @SuppressWarnings("unchecked")
  private CommGetDraftReply(Parcel in) {
    this.status = (CommStatusCode) in.readValue(CLASS_LOADER);
    this.language = (String) in.readValue(CLASS_LOADER);
    this.languages = (Set<CommIdentifiableEntry>) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.body = (String) in.readValue(CLASS_LOADER);
    this.addressees = (Set<CommIdentifiableEntry>) in.readValue(CLASS_LOADER);
    this.attachments = (List<CommAttachment>) in.readValue(CLASS_LOADER);
    this.affectedUsers = (Integer) in.readValue(CLASS_LOADER);
    this.canForcePush = (Boolean) in.readValue(CLASS_LOADER);
    this.canRequestReadConfirmation = (Boolean) in.readValue(CLASS_LOADER);
    this.sender = (String) in.readValue(CLASS_LOADER);
    this.addresseeSearchDirectoryVariant = (String) in.readValue(CLASS_LOADER);
    this.addresseeSearchDirectoryId = (String) in.readValue(CLASS_LOADER);
    this.languageListSurveyVariant = (String) in.readValue(CLASS_LOADER);
    this.languageListSurveyId = (String) in.readValue(CLASS_LOADER);
  }

  /**
   * Each field goes through writeValue, which stores a type tag with the value, so a null in any
   * field comes back as null.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeValue(this.status);
    parcel.writeValue(this.language);
    parcel.writeValue(this.languages);
    parcel.writeValue(this.title);
    parcel.writeValue(this.body);
    parcel.writeValue(this.addressees);
    parcel.writeValue(this.attachments);
    parcel.writeValue(this.affectedUsers);
    parcel.writeValue(this.canForcePush);
    parcel.writeValue(this.canRequestReadConfirmation);
    parcel.writeValue(this.sender);
    parcel.writeValue(this.addresseeSearchDirectoryVariant);
    parcel.writeValue(this.addresseeSearchDirectoryId);
    parcel.writeValue(this.languageListSurveyVariant);
    parcel.writeValue(this.languageListSurveyId);
  }

  /**
   * Zero means the parcel carries no file descriptors.
   */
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

    if (!(other instanceof CommGetDraftReply)) {
      return false;
    }

    // Two replies are equal when every field matches. Identical references, including both null,
    // count as a match; otherwise the left value must be non-null and equal the right. Status
    // skips the null test because build requires it. Collections compare by content, so two sets
    // holding the same entries are equal whatever their iteration order.
    CommGetDraftReply that = (CommGetDraftReply) other;
    return (this.status == that.status || this.status.equals(that.status))
        && (this.language == that.language || (this.language != null && this.language.equals(that.language)))
        && (this.languages == that.languages || (this.languages != null && this.languages.equals(that.languages)))
        && (this.title == that.title || (this.title != null && this.title.equals(that.title)))
        && (this.body == that.body || (this.body != null && this.body.equals(that.body)))
        && (this.addressees == that.addressees || (this.addressees != null && this.addressees.equals(that.addressees)))
        && (this.attachments == that.attachments || (this.attachments != null && this.attachments.equals(that.attachments)))
        && (this.affectedUsers == that.affectedUsers || (this.affectedUsers != null && this.affectedUsers.equals(that.affectedUsers)))
        && (this.canForcePush == that.canForcePush || (this.canForcePush != null && this.canForcePush.equals(that.canForcePush)))
        && (this.canRequestReadConfirmation == that.canRequestReadConfirmation || (this.canRequestReadConfirmation != null && this.canRequestReadConfirmation.equals(that.canRequestReadConfirmation)))
        && (this.sender == that.sender || (this.sender != null && this.sender.equals(that.sender)))
        && (this.addresseeSearchDirectoryVariant == that.addresseeSearchDirectoryVariant || (this.addresseeSearchDirectoryVariant != null && this.addresseeSearchDirectoryVariant.equals(that.addresseeSearchDirectoryVariant)))
        && (this.addresseeSearchDirectoryId == that.addresseeSearchDirectoryId || (this.addresseeSearchDirectoryId != null && this.addresseeSearchDirectoryId.equals(that.addresseeSearchDirectoryId)))
        && (this.languageListSurveyVariant == that.languageListSurveyVariant || (this.languageListSurveyVariant != null && this.languageListSurveyVariant.equals(that.languageListSurveyVariant)))
        && (this.languageListSurveyId == that.languageListSurveyId || (this.languageListSurveyId != null && this.languageListSurveyId.equals(that.languageListSurveyId)));
  }

  /**
   * Mixes the fields in declaration order: XOR the field's hash into the running value, then
   * multiply, with int overflow wrapping. A null field contributes 0, so its XOR leaves the value
   * unchanged but the multiply still runs. For example, the first step gives (16777619 ^ status
   * hash) * 0x811c9dc5 truncated to 32 bits. Every field used here is also compared in equals, so
   * equal replies hash alike.
   */
  @Override
  public int hashCode() {
    int hashCode = 16777619;
    hashCode ^= this.status.hashCode();
    hashCode *= 0x811c9dc5;
    hashCode ^= (language == null ? 0 : this.language.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (languages == null ? 0 : this.languages.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (title == null ? 0 : this.title.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (body == null ? 0 : this.body.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (addressees == null ? 0 : this.addressees.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (attachments == null ? 0 : this.attachments.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (affectedUsers == null ? 0 : this.affectedUsers.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (canForcePush == null ? 0 : this.canForcePush.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (canRequestReadConfirmation == null ? 0 : this.canRequestReadConfirmation.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (sender == null ? 0 : this.sender.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (addresseeSearchDirectoryVariant == null ? 0 : this.addresseeSearchDirectoryVariant.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (addresseeSearchDirectoryId == null ? 0 : this.addresseeSearchDirectoryId.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (languageListSurveyVariant == null ? 0 : this.languageListSurveyVariant.hashCode());
    hashCode *= 0x811c9dc5;
    hashCode ^= (languageListSurveyId == null ? 0 : this.languageListSurveyId.hashCode());
    hashCode *= 0x811c9dc5;
    return hashCode;
  }

  /**
   * Prints every field, including the full body and sender text, with absent values shown as null.
   */
  @Override
  public String toString() {
    return "CommGetDraftReply{"
        + "status=" + status + ", "
        + "language=" + language + ", "
        + "languages=" + languages + ", "
        + "title=" + title + ", "
        + "body=" + body + ", "
        + "addressees=" + addressees + ", "
        + "attachments=" + attachments + ", "
        + "affectedUsers=" + affectedUsers + ", "
        + "canForcePush=" + canForcePush + ", "
        + "canRequestReadConfirmation=" + canRequestReadConfirmation + ", "
        + "sender=" + sender + ", "
        + "addresseeSearchDirectoryVariant=" + addresseeSearchDirectoryVariant + ", "
        + "addresseeSearchDirectoryId=" + addresseeSearchDirectoryId + ", "
        + "languageListSurveyVariant=" + languageListSurveyVariant + ", "
        + "languageListSurveyId=" + languageListSurveyId
        + "}";
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    // Serializes through the shared adapter, so the Thrift layout is defined in one place.
    ADAPTER.write(protocol, this);
  }

  /**
   * Maps between Thrift field ids and struct fields. Ids 1 to 15 each carry one field, with
   * attachments at 15 and canRequestReadConfirmation at 14 even though they sit earlier in the
   * field order.
   */
  private static final class CommGetDraftReplyAdapter implements Adapter<CommGetDraftReply, Builder> {
    @Override
    public void write(Protocol protocol, CommGetDraftReply struct) throws IOException {
      // Status is written unconditionally, while every other field is written only when non-null,
      // so a reader sees an absent field as missing rather than as a default value.
      protocol.writeStructBegin("CommGetDraftReply");
      protocol.writeFieldBegin("status", 1, TType.I32);
      // The enum's numeric value goes on the wire, and read maps it back with findByValue.
      protocol.writeI32(struct.status.value);
      protocol.writeFieldEnd();
      if(struct.language != null) {
        protocol.writeFieldBegin("language", 2, TType.STRING);
        protocol.writeString(struct.language);
        protocol.writeFieldEnd();
      }
      if(struct.languages != null) {
        protocol.writeFieldBegin("languages", 3, TType.SET);
        protocol.writeSetBegin(TType.STRUCT, struct.languages.size());
        for(CommIdentifiableEntry languages_item : struct.languages) {
          CommIdentifiableEntry.ADAPTER.write(protocol, languages_item);
        }
        protocol.writeSetEnd();
        protocol.writeFieldEnd();
      }
      if(struct.title != null) {
        protocol.writeFieldBegin("title", 4, TType.STRING);
        protocol.writeString(struct.title);
        protocol.writeFieldEnd();
      }
      if(struct.body != null) {
        protocol.writeFieldBegin("body", 5, TType.STRING);
        protocol.writeString(struct.body);
        protocol.writeFieldEnd();
      }
      if(struct.addressees != null) {
        protocol.writeFieldBegin("addressees", 6, TType.SET);
        protocol.writeSetBegin(TType.STRUCT, struct.addressees.size());
        for(CommIdentifiableEntry addressees_item : struct.addressees) {
          CommIdentifiableEntry.ADAPTER.write(protocol, addressees_item);
        }
        protocol.writeSetEnd();
        protocol.writeFieldEnd();
      }
      if(struct.attachments != null) {
        // Written right after field 6 even though its id is 15; read dispatches on the id, not on
        // position, so the order of fields in the stream does not matter.
        protocol.writeFieldBegin("attachments", 15, TType.LIST);
        protocol.writeListBegin(TType.STRUCT, struct.attachments.size());
        for(CommAttachment attachments_item : struct.attachments) {
          CommAttachment.ADAPTER.write(protocol, attachments_item);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if(struct.affectedUsers != null) {
        protocol.writeFieldBegin("affectedUsers", 7, TType.I32);
        protocol.writeI32(struct.affectedUsers);
        protocol.writeFieldEnd();
      }
      if(struct.canForcePush != null) {
        protocol.writeFieldBegin("canForcePush", 8, TType.BOOL);
        protocol.writeBool(struct.canForcePush);
        protocol.writeFieldEnd();
      }
      if(struct.canRequestReadConfirmation != null) {
        protocol.writeFieldBegin("canRequestReadConfirmation", 14, TType.BOOL);
        protocol.writeBool(struct.canRequestReadConfirmation);
        protocol.writeFieldEnd();
      }
      if(struct.sender != null) {
        protocol.writeFieldBegin("sender", 9, TType.STRING);
        protocol.writeString(struct.sender);
        protocol.writeFieldEnd();
      }
      if(struct.addresseeSearchDirectoryVariant != null) {
        protocol.writeFieldBegin("addresseeSearchDirectoryVariant", 10, TType.STRING);
        protocol.writeString(struct.addresseeSearchDirectoryVariant);
        protocol.writeFieldEnd();
      }
      if(struct.addresseeSearchDirectoryId != null) {
        protocol.writeFieldBegin("addresseeSearchDirectoryId", 11, TType.STRING);
        protocol.writeString(struct.addresseeSearchDirectoryId);
        protocol.writeFieldEnd();
      }
      if(struct.languageListSurveyVariant != null) {
        protocol.writeFieldBegin("languageListSurveyVariant", 12, TType.STRING);
        protocol.writeString(struct.languageListSurveyVariant);
        protocol.writeFieldEnd();
      }
      if(struct.languageListSurveyId != null) {
        protocol.writeFieldBegin("languageListSurveyId", 13, TType.STRING);
        protocol.writeString(struct.languageListSurveyId);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field loop in read; without it the reader would go on taking
      // bytes as field headers.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    @SuppressWarnings("unchecked")
    public CommGetDraftReply read(Protocol protocol, Builder builder) throws IOException {
      // Loops over field headers until a STOP marker, dispatching on the field id. Each case
      // accepts only its expected wire type and skips any other type, and unknown ids are skipped
      // too. The builder passed in is not reset first, so any values it already holds remain
      // unless the stream overwrites them.
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1: {
            if (field.typeId == TType.I32) {
              int temp_enum = protocol.readI32();
              // findByValue gives null for a number with no constant, and that case aborts the
              // whole read with a PROTOCOL_ERROR rather than leaving status unset.
              CommStatusCode enum_result = CommStatusCode.findByValue(temp_enum);
              if (enum_result == null) {
                throw new ThriftException(
                  ThriftException.Kind.PROTOCOL_ERROR,
                  "Unexpected value for enum-type CommStatusCode: " + temp_enum);
              }
              builder.status(enum_result);
            } else {
              // A status field of the wrong type is skipped and status stays unset, so build later
              // throws IllegalStateException unless the builder already held a status.
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 2: {
            if (field.typeId == TType.STRING) {
              String language_item;
              language_item = protocol.readString();
              builder.language(language_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 3: {
            if (field.typeId == TType.SET) {
              Set<CommIdentifiableEntry> languages_item;
              SetMetadata languages_item_metadata = protocol.readSetBegin();
              // The header's element count sizes the HashSet. Equal entries collapse, so a header
              // that says 3 but carries two equal entries yields a set of size 2.
              languages_item = new HashSet<CommIdentifiableEntry>(languages_item_metadata.size);
              for (int i_languages_item = 0; i_languages_item < languages_item_metadata.size; i_languages_item++) {
                CommIdentifiableEntry key_languages_item = CommIdentifiableEntry.ADAPTER.read(protocol);
                languages_item.add(key_languages_item);
              }
              protocol.readSetEnd();
              builder.languages(languages_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 4: {
            if (field.typeId == TType.STRING) {
              String title_item;
              title_item = protocol.readString();
              builder.title(title_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 5: {
            if (field.typeId == TType.STRING) {
              String body_item;
              body_item = protocol.readString();
              builder.body(body_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 6: {
            if (field.typeId == TType.SET) {
              Set<CommIdentifiableEntry> addressees_item;
              SetMetadata addressees_item_metadata = protocol.readSetBegin();
              addressees_item = new HashSet<CommIdentifiableEntry>(addressees_item_metadata.size);
              for (int i_addressees_item = 0; i_addressees_item < addressees_item_metadata.size; i_addressees_item++) {
                CommIdentifiableEntry key_addressees_item = CommIdentifiableEntry.ADAPTER.read(protocol);
                addressees_item.add(key_addressees_item);
              }
              protocol.readSetEnd();
              builder.addressees(addressees_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 15: {
            if (field.typeId == TType.LIST) {
              List<CommAttachment> attachments_item;
              ListMetadata attachments_item_metadata = protocol.readListBegin();
              // A list keeps every element in stream order, duplicates included.
              attachments_item = new ArrayList<CommAttachment>(attachments_item_metadata.size);
              for (int i_attachments_item = 0; i_attachments_item < attachments_item_metadata.size; i_attachments_item++) {
                CommAttachment elem_attachments_item = CommAttachment.ADAPTER.read(protocol);
                attachments_item.add(elem_attachments_item);
              }
              protocol.readListEnd();
              builder.attachments(attachments_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 7: {
            if (field.typeId == TType.I32) {
              Integer affectedUsers_item;
              // readI32 returns an int, which is boxed here to match the builder's Integer.
              affectedUsers_item = protocol.readI32();
              builder.affectedUsers(affectedUsers_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 8: {
            if (field.typeId == TType.BOOL) {
              Boolean canForcePush_item;
              canForcePush_item = protocol.readBool();
              builder.canForcePush(canForcePush_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 14: {
            if (field.typeId == TType.BOOL) {
              Boolean canRequestReadConfirmation_item;
              canRequestReadConfirmation_item = protocol.readBool();
              builder.canRequestReadConfirmation(canRequestReadConfirmation_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 9: {
            if (field.typeId == TType.STRING) {
              String sender_item;
              sender_item = protocol.readString();
              builder.sender(sender_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 10: {
            if (field.typeId == TType.STRING) {
              String addresseeSearchDirectoryVariant_item;
              addresseeSearchDirectoryVariant_item = protocol.readString();
              builder.addresseeSearchDirectoryVariant(addresseeSearchDirectoryVariant_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 11: {
            if (field.typeId == TType.STRING) {
              String addresseeSearchDirectoryId_item;
              addresseeSearchDirectoryId_item = protocol.readString();
              builder.addresseeSearchDirectoryId(addresseeSearchDirectoryId_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 12: {
            if (field.typeId == TType.STRING) {
              String languageListSurveyVariant_item;
              languageListSurveyVariant_item = protocol.readString();
              builder.languageListSurveyVariant(languageListSurveyVariant_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          case 13: {
            if (field.typeId == TType.STRING) {
              String languageListSurveyId_item;
              languageListSurveyId_item = protocol.readString();
              builder.languageListSurveyId(languageListSurveyId_item);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          }
          default: {
            // Unknown ids are skipped by their type, so fields this code does not know pass
            // through unread instead of failing the parse.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
          }
        }
        // Closes each field whether it was read or skipped, which leaves the protocol positioned
        // at the next header.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // Build runs last, so a missing status shows up as IllegalStateException only after the
      // whole struct has been consumed from the stream.
      return builder.build();
    }

    @Override
    public CommGetDraftReply read(Protocol protocol) throws IOException {
      // Starts from an empty builder, so nothing from an earlier read carries over.
      return read(protocol, new Builder());
    }
  }

  /**
   * Mutable holder for the fields. Setters return this for chaining and do no copying, so the
   * collections passed in are the ones that the built struct's views wrap.
   */
  public static final class Builder implements StructBuilder<CommGetDraftReply> {
    private CommStatusCode status;

    private String language;

    private Set<CommIdentifiableEntry> languages;

    private String title;

    private String body;

    private Set<CommIdentifiableEntry> addressees;

    private List<CommAttachment> attachments;

    private Integer affectedUsers;

    private Boolean canForcePush;

    private Boolean canRequestReadConfirmation;

    private String sender;

    private String addresseeSearchDirectoryVariant;

    private String addresseeSearchDirectoryId;

    private String languageListSurveyVariant;

    private String languageListSurveyId;

    public Builder() {
    }

    /**
     * Starts from an existing reply. Collection fields receive the struct's unmodifiable views, so
     * a new build wraps them again, and any in-place change made to them through this builder
     * throws UnsupportedOperationException.
     */
    public Builder(CommGetDraftReply struct) {
      this.status = struct.status;
      this.language = struct.language;
      this.languages = struct.languages;
      this.title = struct.title;
      this.body = struct.body;
      this.addressees = struct.addressees;
      this.attachments = struct.attachments;
      this.affectedUsers = struct.affectedUsers;
      this.canForcePush = struct.canForcePush;
      this.canRequestReadConfirmation = struct.canRequestReadConfirmation;
      this.sender = struct.sender;
      this.addresseeSearchDirectoryVariant = struct.addresseeSearchDirectoryVariant;
      this.addresseeSearchDirectoryId = struct.addresseeSearchDirectoryId;
      this.languageListSurveyVariant = struct.languageListSurveyVariant;
      this.languageListSurveyId = struct.languageListSurveyId;
    }

    /**
     * Null is rejected at once, so a null status is caught where it is set rather than at
     * build.
     */
    public Builder status(CommStatusCode status) {
      if (status == null) {
        throw new NullPointerException("Required field 'status' cannot be null");
      }
      this.status = status;
      return this;
    }

    public Builder language(String language) {
      this.language = language;
      return this;
    }

    public Builder languages(Set<CommIdentifiableEntry> languages) {
      this.languages = languages;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder body(String body) {
      this.body = body;
      return this;
    }

    public Builder addressees(Set<CommIdentifiableEntry> addressees) {
      this.addressees = addressees;
      return this;
    }

    public Builder attachments(List<CommAttachment> attachments) {
      this.attachments = attachments;
      return this;
    }

    public Builder affectedUsers(Integer affectedUsers) {
      this.affectedUsers = affectedUsers;
      return this;
    }

    public Builder canForcePush(Boolean canForcePush) {
      this.canForcePush = canForcePush;
      return this;
    }

    public Builder canRequestReadConfirmation(Boolean canRequestReadConfirmation) {
      this.canRequestReadConfirmation = canRequestReadConfirmation;
      return this;
    }

    public Builder sender(String sender) {
      this.sender = sender;
      return this;
    }

    public Builder addresseeSearchDirectoryVariant(String addresseeSearchDirectoryVariant) {
      this.addresseeSearchDirectoryVariant = addresseeSearchDirectoryVariant;
      return this;
    }

    public Builder addresseeSearchDirectoryId(String addresseeSearchDirectoryId) {
      this.addresseeSearchDirectoryId = addresseeSearchDirectoryId;
      return this;
    }

    public Builder languageListSurveyVariant(String languageListSurveyVariant) {
      this.languageListSurveyVariant = languageListSurveyVariant;
      return this;
    }

    public Builder languageListSurveyId(String languageListSurveyId) {
      this.languageListSurveyId = languageListSurveyId;
      return this;
    }

    @Override
    public CommGetDraftReply build() {
      // The no-argument constructor and reset both leave status null, and the status setter cannot
      // clear it, so this check catches a builder on which status was never set.
      if (status == null) {
        throw new IllegalStateException("Required field 'status' is missing");
      }
      return new CommGetDraftReply(this);
    }

    @Override
    public void reset() {
      // Clears every field so one builder can be reused across reads; after a reset, build fails
      // until status is set again.
      status = null;
      language = null;
      languages = null;
      title = null;
      body = null;
      addressees = null;
      attachments = null;
      affectedUsers = null;
      canForcePush = null;
      canRequestReadConfirmation = null;
      sender = null;
      addresseeSearchDirectoryVariant = null;
      addresseeSearchDirectoryId = null;
      languageListSurveyVariant = null;
      languageListSurveyId = null;
    }
  }
}
