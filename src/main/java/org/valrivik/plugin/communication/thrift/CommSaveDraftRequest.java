/*
 * Holds one immutable request to save a message draft and moves it between a Thrift wire form and
 * an Android Parcel. The request has four required strings and a required set of addressees, plus
 * an optional list of attachment ids and seven optional Boolean flags. The Builder collects
 * values, and build() checks the five required fields before the private constructor wraps the
 * collections read-only. The nested adapter writes fields to a Thrifty Protocol by numeric id and
 * reads them back into a Builder, so a read ends with a new instance or an IllegalStateException.
 * The Parcelable half writes all thirteen fields in declaration order, and the Parcel constructor
 * reads them back in that same order without going through the Builder.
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
import com.microsoft.thrifty.protocol.SetMetadata;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings("all")
public final class CommSaveDraftRequest implements Struct, Parcelable {
  /**
   * Passed to every Parcel.readValue call so the values written by writeValue are resolved with
   * this class's loader.
   */
  private static final ClassLoader CLASS_LOADER = CommSaveDraftRequest.class.getClassLoader();

  /**
   * Android looks up this static field to rebuild instances from a Parcel; createFromParcel
   * delegates to the Parcel constructor, and newArray only allocates an empty array of the
   * requested size.
   */
  public static final Creator<CommSaveDraftRequest> CREATOR = new Creator<CommSaveDraftRequest>() {
    @Override
    public CommSaveDraftRequest createFromParcel(Parcel in) {
      return new CommSaveDraftRequest(in);
    }

    @Override
    public CommSaveDraftRequest[] newArray(int size) {
      return new CommSaveDraftRequest[size];
    }
  };

  /**
   * One shared adapter instance; write(Protocol) on any instance delegates to it, and callers
   * deserialize with ADAPTER.read(protocol).
   */
  public static final Adapter<CommSaveDraftRequest, Builder> ADAPTER = new CommSaveDraftRequestAdapter();

  /**
   * Required, like language, title and body: build() rejects a null value, and equals and hashCode
   * call methods on these four strings directly.
   */
  public final String messageId;

  public final String language;

  public final String title;

  public final String body;

  /**
   * Required recipients, with Thrift field id 5; when built through the Builder this is a
   * read-only view.
   */
  public final Set<String> addressees;

  /**
   * Optional, with Thrift field id 15; null means absent, and the adapter then leaves the field
   * out entirely.
   */
  public final List<String> attachmentIds;

  /**
   * Each Boolean flag is tri-state: null means unset and is left out of the Thrift output, while
   * true and false are both written.
   */
  public final Boolean sendMessage;

  public final Boolean forcePush;

  public final Boolean requestReadConfirmation;

  public final Boolean deleteDraft;

  public final Boolean setDefaultLanguage;

  public final Boolean deleteLanguage;

  public final Boolean closedDraft;

  /**
   * Only reached from Builder.build(), after the required fields are checked. The collections are
   * wrapped as views, not copied, so later changes to the set or list handed to the Builder still
   * show through these fields. attachmentIds stays null when unset, because
   * Collections.unmodifiableList does not accept null.
   */
  private CommSaveDraftRequest(Builder builder) {
    this.messageId = builder.messageId;
    this.language = builder.language;
    this.title = builder.title;
    this.body = builder.body;
    this.addressees = Collections.unmodifiableSet(builder.addressees);
    this.attachmentIds = builder.attachmentIds == null ? null : Collections.unmodifiableList(builder.attachmentIds);
    this.sendMessage = builder.sendMessage;
    this.forcePush = builder.forcePush;
    this.requestReadConfirmation = builder.requestReadConfirmation;
    this.deleteDraft = builder.deleteDraft;
    this.setDefaultLanguage = builder.setDefaultLanguage;
    this.deleteLanguage = builder.deleteLanguage;
    this.closedDraft = builder.closedDraft;
  }

  /**
   * Reads the thirteen values in exactly the order writeToParcel wrote them. Adding or moving a
   * field on only one side would shift every later value and break the casts. Values are taken as
   * read, without the Builder's null checks or read-only wrapping.
   */
  @SuppressWarnings("unchecked")
  private CommSaveDraftRequest(Parcel in) {
    this.messageId = (String) in.readValue(CLASS_LOADER);
    this.language = (String) in.readValue(CLASS_LOADER);
    this.title = (String) in.readValue(CLASS_LOADER);
    this.body = (String) in.readValue(CLASS_LOADER);
    this.addressees = (Set) in.readValue(CLASS_LOADER);
    this.attachmentIds = (List) in.readValue(CLASS_LOADER);
    this.sendMessage = (Boolean) in.readValue(CLASS_LOADER);
    this.forcePush = (Boolean) in.readValue(CLASS_LOADER);
    this.requestReadConfirmation = (Boolean) in.readValue(CLASS_LOADER);
    this.deleteDraft = (Boolean) in.readValue(CLASS_LOADER);
    this.setDefaultLanguage = (Boolean) in.readValue(CLASS_LOADER);
    this.deleteLanguage = (Boolean) in.readValue(CLASS_LOADER);
    this.closedDraft = (Boolean) in.readValue(CLASS_LOADER);
  }

  /**
   * Zero signals that the parcel holds no file descriptors or other special objects.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * writeValue records a type tag with each value, so null optional fields survive the round trip;
   * the order of these calls is the contract with the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(messageId);
    dest.writeValue(language);
    dest.writeValue(title);
    dest.writeValue(body);
    dest.writeValue(addressees);
    dest.writeValue(attachmentIds);
    dest.writeValue(sendMessage);
    dest.writeValue(forcePush);
    dest.writeValue(requestReadConfirmation);
    dest.writeValue(deleteDraft);
    dest.writeValue(setDefaultLanguage);
    dest.writeValue(deleteLanguage);
    dest.writeValue(closedDraft);
  }

  /**
   * Compares all thirteen fields. Each clause first accepts reference equality, which also covers
   * both sides being null, then falls back to equals. The five required fields are dereferenced
   * without a null check, relying on build() having set them. Optional fields check this side for
   * null first, so a null against a non-null value gives false.
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof CommSaveDraftRequest)) return false;
    CommSaveDraftRequest o = (CommSaveDraftRequest) other;
    return (this.messageId == o.messageId || this.messageId.equals(o.messageId))
         && (this.language == o.language || this.language.equals(o.language))
         && (this.title == o.title || this.title.equals(o.title))
         && (this.body == o.body || this.body.equals(o.body))
         && (this.addressees == o.addressees || this.addressees.equals(o.addressees))
         && (this.attachmentIds == o.attachmentIds || (this.attachmentIds != null && this.attachmentIds.equals(o.attachmentIds)))
         && (this.sendMessage == o.sendMessage || (this.sendMessage != null && this.sendMessage.equals(o.sendMessage)))
         && (this.forcePush == o.forcePush || (this.forcePush != null && this.forcePush.equals(o.forcePush)))
         && (this.requestReadConfirmation == o.requestReadConfirmation || (this.requestReadConfirmation != null && this.requestReadConfirmation.equals(o.requestReadConfirmation)))
         && (this.deleteDraft == o.deleteDraft || (this.deleteDraft != null && this.deleteDraft.equals(o.deleteDraft)))
         && (this.setDefaultLanguage == o.setDefaultLanguage || (this.setDefaultLanguage != null && this.setDefaultLanguage.equals(o.setDefaultLanguage)))
         && (this.deleteLanguage == o.deleteLanguage || (this.deleteLanguage != null && this.deleteLanguage.equals(o.deleteLanguage)))
         && (this.closedDraft == o.closedDraft || (this.closedDraft != null && this.closedDraft.equals(o.closedDraft)));
  }

  /**
   * Folds the fields in declaration order: XOR the running value with the field's hash, then
   * multiply by a fixed odd constant, letting int overflow wrap. Null optional fields contribute
   * 0. Every field that equals compares is mixed in, which keeps equal objects at equal hashes.
   * The order of the steps matters, because swapping two fields' positions changes the result.
   */
  @Override
  public int hashCode() {
    int hashCode = 16777619;
    // The cast keeps the low 32 bits of a long above Integer.MAX_VALUE, so the multiplier is a
    // negative int; the same value is used on every line.
    hashCode = (hashCode ^ this.messageId.hashCode()) * (int) 2166136261L;
    hashCode = (hashCode ^ this.language.hashCode()) * (int) 2166136261L;
    hashCode = (hashCode ^ this.title.hashCode()) * (int) 2166136261L;
    hashCode = (hashCode ^ this.body.hashCode()) * (int) 2166136261L;
    hashCode = (hashCode ^ this.addressees.hashCode()) * (int) 2166136261L;
    hashCode = (hashCode ^ (this.attachmentIds == null ? 0 : this.attachmentIds.hashCode())) * (int) 2166136261L;
    hashCode = (hashCode ^ (this.sendMessage == null ? 0 : this.sendMessage.hashCode())) * (int) 2166136261L;
    hashCode = (hashCode ^ (this.forcePush == null ? 0 : this.forcePush.hashCode())) * (int) 2166136261L;
    hashCode = (hashCode ^ (this.requestReadConfirmation == null ? 0 : this.requestReadConfirmation.hashCode())) * (int) 2166136261L;
    hashCode = (hashCode ^ (this.deleteDraft == null ? 0 : this.deleteDraft.hashCode())) * (int) 2166136261L;
    hashCode = (hashCode ^ (this.setDefaultLanguage == null ? 0 : this.setDefaultLanguage.hashCode())) * (int) 2166136261L;
    hashCode = (hashCode ^ (this.deleteLanguage == null ? 0 : this.deleteLanguage.hashCode())) * (int) 2166136261L;
    hashCode = (hashCode ^ (this.closedDraft == null ? 0 : this.closedDraft.hashCode())) * (int) 2166136261L;
    return hashCode;
  }

  /**
   * Prints every field in full, including body and all addressees; unset optional fields appear as
   * the text null.
   */
  @Override
  public String toString() {
    return "CommSaveDraftRequest{"
         + "messageId=" + messageId
         + ", " + "language=" + language
         + ", " + "title=" + title
         + ", " + "body=" + body
         + ", " + "addressees=" + addressees
         + ", " + "attachmentIds=" + attachmentIds
         + ", " + "sendMessage=" + sendMessage
         + ", " + "forcePush=" + forcePush
         + ", " + "requestReadConfirmation=" + requestReadConfirmation
         + ", " + "deleteDraft=" + deleteDraft
         + ", " + "setDefaultLanguage=" + setDefaultLanguage
         + ", " + "deleteLanguage=" + deleteLanguage
         + ", " + "closedDraft=" + closedDraft
         + "}";
  }

  /**
   * Delegates to ADAPTER so the Struct interface and direct adapter calls produce the same bytes.
   */
  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  /**
   * Maps the struct to Thrift field ids: 1 to 4 are strings, 5 is a set of strings, 6, 7, 8, 11,
   * 12, 13 and 14 are bools, and 15 is a list of strings. Ids 9 and 10 are not handled here, so a
   * stream carrying them falls to the default branch and is skipped.
   */
  private static final class CommSaveDraftRequestAdapter implements Adapter<CommSaveDraftRequest, Builder> {
    @Override
    public void write(Protocol protocol, CommSaveDraftRequest struct) throws IOException {
      // Fields 1 to 5 are written unconditionally, and each optional field only when non-null.
      // Fields go out in declaration order, so id 15 appears before id 6. The read side dispatches
      // on id, so this order does not affect decoding.
      protocol.writeStructBegin("CommSaveDraftRequest");
      protocol.writeFieldBegin("messageId", 1, TType.STRING);
      protocol.writeString(struct.messageId);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("language", 2, TType.STRING);
      protocol.writeString(struct.language);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("title", 3, TType.STRING);
      protocol.writeString(struct.title);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("body", 4, TType.STRING);
      protocol.writeString(struct.body);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("addressees", 5, TType.SET);
      // Element type and count go first, so a reader can presize its collection and loop exactly
      // that many times.
      protocol.writeSetBegin(TType.STRING, struct.addressees.size());
      for (String element_0 : struct.addressees) {
        protocol.writeString(element_0);
      }
      protocol.writeSetEnd();
      protocol.writeFieldEnd();
      // A null list is omitted rather than written empty, which keeps null and an empty list
      // distinct after a round trip.
      if (struct.attachmentIds != null) {
        protocol.writeFieldBegin("attachmentIds", 15, TType.LIST);
        protocol.writeListBegin(TType.STRING, struct.attachmentIds.size());
        for (String element_1 : struct.attachmentIds) {
          protocol.writeString(element_1);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      if (struct.sendMessage != null) {
        protocol.writeFieldBegin("sendMessage", 6, TType.BOOL);
        // Unboxing is guarded by the null check just above.
        protocol.writeBool(struct.sendMessage);
        protocol.writeFieldEnd();
      }
      if (struct.forcePush != null) {
        protocol.writeFieldBegin("forcePush", 7, TType.BOOL);
        protocol.writeBool(struct.forcePush);
        protocol.writeFieldEnd();
      }
      if (struct.requestReadConfirmation != null) {
        protocol.writeFieldBegin("requestReadConfirmation", 14, TType.BOOL);
        protocol.writeBool(struct.requestReadConfirmation);
        protocol.writeFieldEnd();
      }
      if (struct.deleteDraft != null) {
        protocol.writeFieldBegin("deleteDraft", 8, TType.BOOL);
        protocol.writeBool(struct.deleteDraft);
        protocol.writeFieldEnd();
      }
      if (struct.setDefaultLanguage != null) {
        protocol.writeFieldBegin("setDefaultLanguage", 11, TType.BOOL);
        protocol.writeBool(struct.setDefaultLanguage);
        protocol.writeFieldEnd();
      }
      if (struct.deleteLanguage != null) {
        protocol.writeFieldBegin("deleteLanguage", 12, TType.BOOL);
        protocol.writeBool(struct.deleteLanguage);
        protocol.writeFieldEnd();
      }
      if (struct.closedDraft != null) {
        protocol.writeFieldBegin("closedDraft", 13, TType.BOOL);
        protocol.writeBool(struct.closedDraft);
        protocol.writeFieldEnd();
      }
      // The stop marker ends the field sequence; the reader's loop only exits when it sees it.
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public CommSaveDraftRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        // STOP carries no field body, so the loop breaks before readFieldEnd.
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.STRING) {
              String messageId = protocol.readString();
              builder.messageId(messageId);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.STRING) {
              String language = protocol.readString();
              builder.language(language);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 3:
            if (field.typeId == TType.STRING) {
              String title = protocol.readString();
              builder.title(title);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 4:
            if (field.typeId == TType.STRING) {
              String body = protocol.readString();
              builder.body(body);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 5:
            // A type mismatch is skipped, not coerced. For example, if id 5 arrives as a LIST, the
            // else branch skips it, addressees stays unset, and build() throws at the end.
            if (field.typeId == TType.SET) {
              final SetMetadata metadata = protocol.readSetBegin();
              // Presized from the declared count. Duplicate strings collapse, so a set declared
              // with 3 elements, two of them equal, yields 2 entries.
              Set<String> addressees = new HashSet<>(metadata.size);
              for (int i_0 = 0; i_0 < metadata.size; i_0++) {
                String value_1 = protocol.readString();
                addressees.add(value_1);
              }
              protocol.readSetEnd();
              builder.addressees(addressees);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 15:
            if (field.typeId == TType.LIST) {
              final ListMetadata metadata = protocol.readListBegin();
              // ArrayList keeps the stream's order and any duplicates, unlike the addressees set.
              List<String> attachmentIds = new ArrayList<>(metadata.size);
              for (int i_0 = 0; i_0 < metadata.size; i_0++) {
                String value_1 = protocol.readString();
                attachmentIds.add(value_1);
              }
              protocol.readListEnd();
              builder.attachmentIds(attachmentIds);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 6:
            if (field.typeId == TType.BOOL) {
              // readBool returns a primitive that is boxed here, so a flag that was present in the
              // stream is never null after reading.
              Boolean sendMessage = protocol.readBool();
              builder.sendMessage(sendMessage);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 7:
            if (field.typeId == TType.BOOL) {
              Boolean forcePush = protocol.readBool();
              builder.forcePush(forcePush);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 14:
            if (field.typeId == TType.BOOL) {
              Boolean requestReadConfirmation = protocol.readBool();
              builder.requestReadConfirmation(requestReadConfirmation);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 8:
            if (field.typeId == TType.BOOL) {
              Boolean deleteDraft = protocol.readBool();
              builder.deleteDraft(deleteDraft);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 11:
            if (field.typeId == TType.BOOL) {
              Boolean setDefaultLanguage = protocol.readBool();
              builder.setDefaultLanguage(setDefaultLanguage);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 12:
            if (field.typeId == TType.BOOL) {
              Boolean deleteLanguage = protocol.readBool();
              builder.deleteLanguage(deleteLanguage);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 13:
            if (field.typeId == TType.BOOL) {
              Boolean closedDraft = protocol.readBool();
              builder.closedDraft(closedDraft);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        // Reached after both the read branches and the skip branches, so every field is closed the
        // same way.
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    /**
     * Starts from a fresh Builder on each call, so no values carry over between reads.
     */
    @Override
    public CommSaveDraftRequest read(Protocol protocol) throws IOException {
      return read(protocol, new CommSaveDraftRequest.Builder());
    }
  }

  /**
   * Mutable and not thread-bound in any way shown here. build() hands its set and list references
   * to the new instance without copying them, so changing them after build() also changes what the
   * built object shows.
   */
  public static final class Builder implements StructBuilder<CommSaveDraftRequest> {
    private String messageId;

    private String language;

    private String title;

    private String body;

    private Set<String> addressees;

    private List<String> attachmentIds;

    private Boolean sendMessage;

    private Boolean forcePush;

    private Boolean requestReadConfirmation;

    private Boolean deleteDraft;

    private Boolean setDefaultLanguage;

    private Boolean deleteLanguage;

    private Boolean closedDraft;

    public Builder() {
    }

    /**
     * Seeds a Builder from an existing request for editing. It shares the request's read-only
     * collections, so to change addressees or attachments you pass a new collection to the setter.
     */
    public Builder(CommSaveDraftRequest struct) {
      this.messageId = struct.messageId;
      this.language = struct.language;
      this.title = struct.title;
      this.body = struct.body;
      this.addressees = struct.addressees;
      this.attachmentIds = struct.attachmentIds;
      this.sendMessage = struct.sendMessage;
      this.forcePush = struct.forcePush;
      this.requestReadConfirmation = struct.requestReadConfirmation;
      this.deleteDraft = struct.deleteDraft;
      this.setDefaultLanguage = struct.setDefaultLanguage;
      this.deleteLanguage = struct.deleteLanguage;
      this.closedDraft = struct.closedDraft;
    }

    /**
     * Required-field setters reject null at once with NullPointerException, so a required value
     * can only be cleared through reset().
     */
    public Builder messageId(String messageId) {
      Objects.requireNonNull(messageId, "Required field 'messageId' cannot be null");
      this.messageId = messageId;
      return this;
    }

    public Builder language(String language) {
      Objects.requireNonNull(language, "Required field 'language' cannot be null");
      this.language = language;
      return this;
    }

    public Builder title(String title) {
      Objects.requireNonNull(title, "Required field 'title' cannot be null");
      this.title = title;
      return this;
    }

    public Builder body(String body) {
      Objects.requireNonNull(body, "Required field 'body' cannot be null");
      this.body = body;
      return this;
    }

    public Builder addressees(Set<String> addressees) {
      Objects.requireNonNull(addressees, "Required field 'addressees' cannot be null");
      this.addressees = addressees;
      return this;
    }

    /**
     * Optional setters accept null, which marks the field as absent on the wire and in equals.
     */
    public Builder attachmentIds(List<String> attachmentIds) {
      this.attachmentIds = attachmentIds;
      return this;
    }

    public Builder sendMessage(Boolean sendMessage) {
      this.sendMessage = sendMessage;
      return this;
    }

    public Builder forcePush(Boolean forcePush) {
      this.forcePush = forcePush;
      return this;
    }

    public Builder requestReadConfirmation(Boolean requestReadConfirmation) {
      this.requestReadConfirmation = requestReadConfirmation;
      return this;
    }

    public Builder deleteDraft(Boolean deleteDraft) {
      this.deleteDraft = deleteDraft;
      return this;
    }

    public Builder setDefaultLanguage(Boolean setDefaultLanguage) {
      this.setDefaultLanguage = setDefaultLanguage;
      return this;
    }

    public Builder deleteLanguage(Boolean deleteLanguage) {
      this.deleteLanguage = deleteLanguage;
      return this;
    }

    public Builder closedDraft(Boolean closedDraft) {
      this.closedDraft = closedDraft;
      return this;
    }

    /**
     * Checks the required fields in declaration order and reports only the first one missing. For
     * example, with messageId set and language and title both unset, the exception names language.
     */
    @Override
    public CommSaveDraftRequest build() {
      if (messageId == null) throw new IllegalStateException("Required field 'messageId' is missing");
      if (language == null) throw new IllegalStateException("Required field 'language' is missing");
      if (title == null) throw new IllegalStateException("Required field 'title' is missing");
      if (body == null) throw new IllegalStateException("Required field 'body' is missing");
      if (addressees == null) throw new IllegalStateException("Required field 'addressees' is missing");
      return new CommSaveDraftRequest(this);
    }

    /**
     * Sets every field back to null, the same state as a new Builder, so one Builder can be reused
     * with the adapter's two-argument read.
     */
    @Override
    public void reset() {
      this.messageId = null;
      this.language = null;
      this.title = null;
      this.body = null;
      this.addressees = null;
      this.attachmentIds = null;
      this.sendMessage = null;
      this.forcePush = null;
      this.requestReadConfirmation = null;
      this.deleteDraft = null;
      this.setDefaultLanguage = null;
      this.deleteLanguage = null;
      this.closedDraft = null;
    }
  }
}
