/*
 * Defines protocol buffer lite message types for statistics data, plus two enums whose numbers are
 * the values sent on the wire. Event is a small record. Stats holds many optional fields, a
 * repeated list of Events and an optional AppDescriptor. Report wraps one Stats. Batch holds only
 * a list of Events. Empty has no fields. Each message records which optional fields are set in a
 * bit mask, writes set fields in field-number order, caches its encoded size, and answers runtime
 * requests for creation, merging, parsing and parser lookup through dynamicMethod. Builders copy
 * the wrapped instance before each change and then call private setters. Each type keeps a default
 * instance that is frozen in a static initializer and shared by every fresh builder.
 */
package com.zalnonex.stats.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Internal;

import java.io.IOException;
import java.io.InputStream;

import scm.proto.AppDescriptors.AppDescriptor;

/**
 * Has no instance members of its own; it only groups the nested enums, messages, builders and
 * marker interfaces.
 */
public final class StatsProto {
  /**
   * The wire numbers 1 to 6 are what Event stores in its kind field (field 5), not the ordinals.
   */
  public enum StatsType
      implements Internal.EnumLite {
    APPS(1),
    JOKES(2),
    GALLERY(3),
    HOT_APPS(4),
    ACTIVE_APPS(5),
    MATCH_GAME(6),
    ;
    /**
     * Lets the lite runtime map a wire number to a constant. It delegates to forNumber, so unknown
     * numbers give null here too.
     */
    private static final Internal.EnumLiteMap<StatsType>
        internalValueMap =
            new Internal.EnumLiteMap<StatsType>() {
                  public StatsType findValueByNumber(int number) {
                    return StatsType.forNumber(number);
                  }
                };

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number, or null if there is none.
     */
    public static StatsType forNumber(int value) {
      // Any number outside 1..6 returns null, including 0 and negatives. Event's parser treats
      // that null as an unrecognized value and keeps the raw number as an unknown field.
      switch (value) {
        case 1: return APPS;
        case 2: return JOKES;
        case 3: return GALLERY;
        case 4: return HOT_APPS;
        case 5: return ACTIVE_APPS;
        case 6: return MATCH_GAME;
        default: return null;
      }
    }

    /**
     * Returns the wire number, not the ordinal: APPS has ordinal 0 but number 1. Setters store
     * this number, not the constant.
     */
    public final int getNumber() {
      return value;
    }

    final int value;

    private StatsType(int value) {
      this.value = value;
    }
  }

  /**
   * Has a single constant, numbered 1. Stats stores it as field 25.
   */
  public enum TrackerType
      implements Internal.EnumLite {
    TRACKER_ACTIVE_APPS(1),
    ;
    private static final Internal.EnumLiteMap<TrackerType>
        internalValueMap =
            new Internal.EnumLiteMap<TrackerType>() {
                  public TrackerType findValueByNumber(int number) {
                    return TrackerType.forNumber(number);
                  }
                };

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number, or null if there is none.
     */
    public static TrackerType forNumber(int value) {
      // Only 1 is recognized. Stats' parser keeps any other number as an unknown field instead of
      // failing.
      switch (value) {
        case 1: return TRACKER_ACTIVE_APPS;
        default: return null;
      }
    }

    public final int getNumber() {
      return value;
    }

    final int value;

    private TrackerType(int value) {
      this.value = value;
    }
  }

  /**
   * Declares no fields, so its encoding is only the unknown fields kept from parsing. A newly
   * built instance serializes to zero bytes.
   */
  public static final class Empty extends
      GeneratedMessageLite<
          Empty, Empty.Builder> implements
      EmptyOrBuilder {
    private Empty() {
    }
    @Override
    public final void writeTo(
        CodedOutputStream output) throws IOException {
      // Writing the unknown fields lets bytes parsed from a message with more fields be passed on
      // unchanged.
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      // A value of -1 means no size has been computed yet. Caching is sound only because a built
      // message is not changed afterwards.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Builder newBuilder() {
      // Every builder starts from the shared frozen default instance.
      return (Builder) defaultInstance.toBuilder();
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Empty, Builder> implements
        EmptyOrBuilder {
      // Construct using com.zalnonex.stats.proto.StatsProto.Empty.newBuilder()
      private Builder() {
        // The builder wraps the default instance. The base builder copies it before the first
        // change, so the shared default is never modified.
        super(defaultInstance);
      }
    }
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      // This is the single hook the lite runtime calls for every generic operation on this type.
      // Any operation not listed reaches the UnsupportedOperationException at the end.
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Empty();
        }
        // No field is required, so this always returns a non-null value, and the runtime takes
        // non-null as initialized.
        case IS_INITIALIZED: {
          return defaultInstance;
        }
        // There are no repeated fields to freeze.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
          return this;
        }
        // Reads tags until tag 0, which marks the end of input. Every other tag is stored as an
        // unknown field. parseUnknownField returns false on an end-group tag, and that also stops
        // the loop.
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // dynamicMethod declares no checked exceptions, so the parse error is wrapped
              // unchecked. The partly filled message is attached so a caller can inspect what was
              // read.
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              // A plain I/O failure is turned into a protocol exception first, so callers always
              // see one exception type with the unfinished message attached.
              InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e.getMessage());
              ex.setUnfinishedMessage(this);
              throw new RuntimeException(ex);
            } finally {
            }
          }
        }
          // After the parse loop ends, control falls into this case. The caller gets the default
          // instance back, while the parsed data stays in this instance.
          case GET_DEFAULT_INSTANCE: {
            return defaultInstance;
          }
        case GET_PARSER: {
          // Double-checked locking: the volatile field lets most calls skip the lock, and the
          // second check inside the lock makes sure only one parser is stored even when threads
          // race.
          if (parser == null) {            synchronized (Empty.class) {
              if (parser == null) {
                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Created once per class load and shared. It is the starting point for builders and the object
     * the parser is built from.
     */
    private static final Empty defaultInstance;
    static {
      defaultInstance = new Empty();
      // Frozen so that no holder of the shared default can change it. Builders must copy it before
      // writing.
      defaultInstance.makeImmutable();
    }

    public static Empty getDefaultInstance() {
      return defaultInstance;
    }

    /**
     * Volatile so that a parser published under the lock is seen fully built by threads that read
     * it without the lock.
     */
    private static volatile Parser<Empty> parser;
  }

  /**
   * Has no accessors; it only ties the message and its builder to the lite message-or-builder
   * type.
   */
  public interface EmptyOrBuilder extends MessageLiteOrBuilder {
  }

  /**
   * Carries field numbers 1 to 25. Only getExtra is public, and the builder can set only name,
   * title, events, extra and tracker type. The other fields get values only through parsing or
   * merging.
   */
  public static final class Stats extends
      GeneratedMessageLite<
          Stats, Stats.Builder> implements
      StatsOrBuilder {
    /**
     * Strings start as non-null values so reads never see null. trackerType_ starts at 1, the
     * number of TRACKER_ACTIVE_APPS, even while its presence bit is clear.
     */
    private Stats() {
      name_ = "";
      packageName_ = "";
      title_ = "";
      category_ = "";
      description_ = "";
      url_ = "";
      iconUrl_ = "";
      version_ = "";
      label_ = "";
      source_ = "";
      author_ = "";
      tag_ = "";
      fileName_ = "";
      mimeType_ = "";
      checksum_ = "";
      events_ = emptyProtobufList();
      trackerType_ = 1;
    }
    // Presence bits of the optional fields.
    private int bitField0_;
    private String name_;
    /**
     * The has-methods are private. VISIT uses them to pass each field's presence to the visitor.
     */
    private boolean hasName() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * A presence bit, not the value, decides whether a field is written. A time of 0 is still
     * encoded once bit 0x00000002 is set.
     */
    private long time_;
    @Deprecated
    private boolean hasTime() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    private String packageName_;
    @Deprecated
    private boolean hasPackageName() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    private String title_;
    private boolean hasTitle() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    private String category_;
    @Deprecated
    private boolean hasCategory() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    private String description_;
    @Deprecated
    private boolean hasDescription() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    private String url_;
    @Deprecated
    private boolean hasUrl() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    private String iconUrl_;
    @Deprecated
    private boolean hasIconUrl() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }

    private String version_;
    @Deprecated
    private boolean hasVersion() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }

    private int priority_;
    @Deprecated
    private boolean hasPriority() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }

    private int order_;
    @Deprecated
    private boolean hasOrder() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }

    private int limit_;
    @Deprecated
    private boolean hasLimit() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }

    private String label_;
    @Deprecated
    private boolean hasLabel() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }

    private String source_;
    @Deprecated
    private boolean hasSource() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }

    private String author_;
    @Deprecated
    private boolean hasAuthor() {
      return ((bitField0_ & 0x00004000) == 0x00004000);
    }

    private String tag_;
    @Deprecated
    private boolean hasTag() {
      return ((bitField0_ & 0x00008000) == 0x00008000);
    }

    /**
     * Fields 20 to 22 use bits 0x00010000 to 0x00040000, while fields 18 and 19 use the higher
     * bits 0x00080000 and 0x00100000. Bit order is not field-number order, so every mask must be
     * checked against this list.
     */
    private String fileName_;
    @Deprecated
    private boolean hasFileName() {
      return ((bitField0_ & 0x00010000) == 0x00010000);
    }

    private String mimeType_;
    @Deprecated
    private boolean hasMimeType() {
      return ((bitField0_ & 0x00020000) == 0x00020000);
    }

    private String checksum_;
    @Deprecated
    private boolean hasChecksum() {
      return ((bitField0_ & 0x00040000) == 0x00040000);
    }

    /**
     * The repeated field has no presence bit; an empty list means absent. It starts as the shared
     * empty list and is copied before the first add.
     */
    private Internal.ProtobufList<Event> events_;

    private long startTime_;
    private boolean hasStartTime() {
      return ((bitField0_ & 0x00080000) == 0x00080000);
    }

    private long endTime_;
    @Deprecated
    private boolean hasEndTime() {
      return ((bitField0_ & 0x00100000) == 0x00100000);
    }

    private int sessionCount_;
    @Deprecated
    private boolean hasSessionCount() {
      return ((bitField0_ & 0x00200000) == 0x00200000);
    }

    private AppDescriptor extra_;
    /**
     * Never returns null: an unset extra reads as the AppDescriptor default instance. writeTo and
     * getSerializedSize rely on this and call it only when bit 0x00400000 is set.
     */
    public AppDescriptor getExtra() {
      return extra_ == null ? AppDescriptor.getDefaultInstance() : extra_;
    }

    /**
     * Holds the raw wire number. Only numbers TrackerType recognizes are stored here; unrecognized
     * numbers go to the unknown fields during parsing.
     */
    private int trackerType_;
    private boolean hasTrackerType() {
      return ((bitField0_ & 0x00800000) == 0x00800000);
    }

    /**
     * Rejects null so name_ stays non-null, then sets the presence bit so the value is serialized
     * even when it is the empty default.
     */
    private void setName(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
      name_ = value;
    }

    private void setTitle(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000008;
      title_ = value;
    }

    /**
     * The list may be the frozen shared empty list or a list frozen by MAKE_IMMUTABLE, so it is
     * copied into a mutable list before the new events are appended. Events already present stay
     * in place, ahead of the new ones.
     */
    private void addAllEvents(Iterable<? extends Event> values) {
      if (!events_.isModifiable()) {
        events_ = GeneratedMessageLite.mutableCopy(events_);
      }
      AbstractMessageLite.addAll(values, events_);
    }

    /**
     * Marks extra as present. Its presence bit is 0x00400000, and no other setter or parse case
     * uses that bit.
     */
    private void setExtra(AppDescriptor value) {
      if (value == null) {
        throw new NullPointerException();
      }
      extra_ = value;
      bitField0_ |= 0x00400000;
    }

    /**
     * Stores trackerType.value, the wire number, not the enum constant. For TRACKER_ACTIVE_APPS
     * that is 1.
     */
    private void setTrackerType(TrackerType trackerType) {
      if (trackerType == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00800000;
      trackerType_ = trackerType.value;
    }

    /**
     * Writes only fields whose presence bit is set, in ascending field number, followed by the
     * unknown fields. The set of fields written must match getSerializedSize exactly, because the
     * output buffer is sized from that result.
     */
    @Override
    public final void writeTo(CodedOutputStream output)
                        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, name_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt64(2, time_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeString(3, packageName_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeString(4, title_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeString(5, category_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeString(6, description_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeString(7, url_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeString(8, iconUrl_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeString(9, version_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeInt32(10, priority_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeInt32(11, order_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeInt32(12, limit_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeString(13, label_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeString(14, source_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        output.writeString(15, author_);
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        output.writeString(16, tag_);
      }
      // Each event is written as its own length-delimited field 17 entry, in list order. An empty
      // list writes nothing.
      for (int i = 0; i < events_.size(); i++) {
        output.writeMessage(17, events_.get(i));
      }
      if (((bitField0_ & 0x00080000) == 0x00080000)) {
        output.writeInt64(18, startTime_);
      }
      if (((bitField0_ & 0x00100000) == 0x00100000)) {
        output.writeInt64(19, endTime_);
      }
      // fileName is written here, after fields 18 and 19, because its field number is 20 even
      // though its presence bit is lower.
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        output.writeString(20, fileName_);
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        output.writeString(21, mimeType_);
      }
      if (((bitField0_ & 0x00040000) == 0x00040000)) {
        output.writeString(22, checksum_);
      }
      if (((bitField0_ & 0x00200000) == 0x00200000)) {
        output.writeInt32(23, sessionCount_);
      }
      if (((bitField0_ & 0x00400000) == 0x00400000)) {
        output.writeMessage(24, getExtra());
      }
      if (((bitField0_ & 0x00800000) == 0x00800000)) {
        output.writeEnum(25, trackerType_);
      }
      // Unknown fields kept from parsing, such as an unrecognized tracker type number, are written
      // after all known fields.
      unknownFields.writeTo(output);
    }

    /**
     * Adds up the encoded length of exactly the fields writeTo emits. Example: with only name set
     * to "ab", computeStringSize(1, "ab") gives 1 tag byte, 1 length byte and 2 data bytes, so the
     * total is 4.
     */
    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeStringSize(1, name_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt64Size(2, time_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeStringSize(3, packageName_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeStringSize(4, title_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeStringSize(5, category_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeStringSize(6, description_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeStringSize(7, url_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeStringSize(8, iconUrl_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .computeStringSize(9, version_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
          .computeInt32Size(10, priority_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
          .computeInt32Size(11, order_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
          .computeInt32Size(12, limit_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += CodedOutputStream
          .computeStringSize(13, label_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += CodedOutputStream
          .computeStringSize(14, source_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += CodedOutputStream
          .computeStringSize(15, author_);
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        size += CodedOutputStream
          .computeStringSize(16, tag_);
      }
      // computeMessageSize counts each event's tag, length prefix and body. Three events of 5
      // bytes each add 3 * (1 + 1 + 5) = 21.
      for (int i = 0; i < events_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(17, events_.get(i));
      }
      if (((bitField0_ & 0x00080000) == 0x00080000)) {
        size += CodedOutputStream
          .computeInt64Size(18, startTime_);
      }
      if (((bitField0_ & 0x00100000) == 0x00100000)) {
        size += CodedOutputStream
          .computeInt64Size(19, endTime_);
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        size += CodedOutputStream
          .computeStringSize(20, fileName_);
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        size += CodedOutputStream
          .computeStringSize(21, mimeType_);
      }
      if (((bitField0_ & 0x00040000) == 0x00040000)) {
        size += CodedOutputStream
          .computeStringSize(22, checksum_);
      }
      if (((bitField0_ & 0x00200000) == 0x00200000)) {
        size += CodedOutputStream
          .computeInt32Size(23, sessionCount_);
      }
      if (((bitField0_ & 0x00400000) == 0x00400000)) {
        size += CodedOutputStream
          .computeMessageSize(24, getExtra());
      }
      // computeEnumSize encodes the stored number as a varint. Value 1 with field 25 takes a
      // 2-byte tag and 1 value byte, which is 3.
      if (((bitField0_ & 0x00800000) == 0x00800000)) {
        size += CodedOutputStream
          .computeEnumSize(25, trackerType_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Starts from the frozen default, so a fresh builder has no presence bits set and an empty
     * events list.
     */
    public static Builder newBuilder() {
      return (Builder) defaultInstance.toBuilder();
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Stats, Builder> implements
        StatsOrBuilder {
      // Construct using com.zalnonex.stats.proto.StatsProto.Stats.newBuilder()
      private Builder() {
        super(defaultInstance);
      }

      /**
       * Each builder setter first calls copyOnWrite, so messages already built from this builder,
       * and the shared default, are left unchanged. It then calls the private setter, which
       * rejects null.
       */
      public final Builder setName(
          String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      public final Builder setTitle(
          String value) {
        copyOnWrite();
        instance.setTitle(value);
        return this;
      }
      public final Builder addAllEvents(
          Iterable<? extends Event> values) {
        copyOnWrite();
        instance.addAllEvents(values);
        return this;
      }
      public final Builder setExtra(AppDescriptor value) {
        copyOnWrite();
        instance.setExtra(value);
        return this;
      }
      public final Builder setTrackerType(TrackerType value) {
        copyOnWrite();
        instance.setTrackerType(value);
        return this;
      }
    }
    /**
     * The same runtime hook as in Empty, extended with per-field visiting and a tag switch for
     * every Stats field.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Stats();
        }
        case IS_INITIALIZED: {
          return defaultInstance;
        }
        // Freezes the events list so a built Stats cannot change through it. Later additions
        // always go through mutableCopy first.
        case MAKE_IMMUTABLE: {
          events_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // The runtime uses this to walk all fields against another Stats, for merging among other
        // uses. Each scalar or string passes both presence flags so the visitor can pick or
        // compare values. The extra message passes only the references, with null meaning absent.
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
          Stats other = (Stats) arg1;
          name_ = visitor.visitString(
              hasName(), name_,
              other.hasName(), other.name_);
          time_ = visitor.visitLong(
              hasTime(), time_,
              other.hasTime(), other.time_);
          packageName_ = visitor.visitString(
              hasPackageName(), packageName_,
              other.hasPackageName(), other.packageName_);
          title_ = visitor.visitString(
              hasTitle(), title_,
              other.hasTitle(), other.title_);
          category_ = visitor.visitString(
              hasCategory(), category_,
              other.hasCategory(), other.category_);
          description_ = visitor.visitString(
              hasDescription(), description_,
              other.hasDescription(), other.description_);
          url_ = visitor.visitString(
              hasUrl(), url_,
              other.hasUrl(), other.url_);
          iconUrl_ = visitor.visitString(
              hasIconUrl(), iconUrl_,
              other.hasIconUrl(), other.iconUrl_);
          version_ = visitor.visitString(
              hasVersion(), version_,
              other.hasVersion(), other.version_);
          priority_ = visitor.visitInt(
              hasPriority(), priority_,
              other.hasPriority(), other.priority_);
          order_ = visitor.visitInt(
              hasOrder(), order_,
              other.hasOrder(), other.order_);
          limit_ = visitor.visitInt(
              hasLimit(), limit_,
              other.hasLimit(), other.limit_);
          label_ = visitor.visitString(
              hasLabel(), label_,
              other.hasLabel(), other.label_);
          source_ = visitor.visitString(
              hasSource(), source_,
              other.hasSource(), other.source_);
          author_ = visitor.visitString(
              hasAuthor(), author_,
              other.hasAuthor(), other.author_);
          tag_ = visitor.visitString(
              hasTag(), tag_,
              other.hasTag(), other.tag_);
          fileName_ = visitor.visitString(
              hasFileName(), fileName_,
              other.hasFileName(), other.fileName_);
          mimeType_ = visitor.visitString(
              hasMimeType(), mimeType_,
              other.hasMimeType(), other.mimeType_);
          checksum_ = visitor.visitString(
              hasChecksum(), checksum_,
              other.hasChecksum(), other.checksum_);
          // For a merge, the visitor combines the two events lists, keeping this message's events
          // ahead of the other's.
          events_= visitor.visitList(
              events_, other.events_);
          startTime_ = visitor.visitLong(
              hasStartTime(), startTime_,
              other.hasStartTime(), other.startTime_);
          endTime_ = visitor.visitLong(
              hasEndTime(), endTime_,
              other.hasEndTime(), other.endTime_);
          sessionCount_ = visitor.visitInt(
              hasSessionCount(), sessionCount_,
              other.hasSessionCount(), other.sessionCount_);
          extra_ = (AppDescriptor) visitor.visitMessage(
              extra_, other.extra_);
          trackerType_ = visitor.visitInt(
              hasTrackerType(), trackerType_,
              other.hasTrackerType(), other.trackerType_);
          // Presence bits are combined only for a merge, so afterwards any field set in either
          // message counts as set. Other visitors leave the bits as they are.
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Each tag is (field number << 3) | wire type, where wire type 0 is a varint and 2 is
        // length-delimited. The default case comes first in the source, but Java matches case
        // labels by value, so its position changes nothing.
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // 10 = (1 << 3) | 2: field 1, name, a length-delimited string.
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  name_ = s;
                  break;
                }
                // 16 = (2 << 3) | 0: field 2 as a varint int64. A repeated occurrence overwrites
                // the earlier value.
                case 16: {
                  bitField0_ |= 0x00000002;
                  time_ = input.readInt64();
                  break;
                }
                case 26: {
                  String s = input.readString();
                  bitField0_ |= 0x00000004;
                  packageName_ = s;
                  break;
                }
                case 34: {
                  String s = input.readString();
                  bitField0_ |= 0x00000008;
                  title_ = s;
                  break;
                }
                case 42: {
                  String s = input.readString();
                  bitField0_ |= 0x00000010;
                  category_ = s;
                  break;
                }
                case 50: {
                  String s = input.readString();
                  bitField0_ |= 0x00000020;
                  description_ = s;
                  break;
                }
                case 58: {
                  String s = input.readString();
                  bitField0_ |= 0x00000040;
                  url_ = s;
                  break;
                }
                case 66: {
                  String s = input.readString();
                  bitField0_ |= 0x00000080;
                  iconUrl_ = s;
                  break;
                }
                case 74: {
                  String s = input.readString();
                  bitField0_ |= 0x00000100;
                  version_ = s;
                  break;
                }
                // 80 = (10 << 3) | 0: field 10, priority, read as a varint int32.
                case 80: {
                  bitField0_ |= 0x00000200;
                  priority_ = input.readInt32();
                  break;
                }
                case 88: {
                  bitField0_ |= 0x00000400;
                  order_ = input.readInt32();
                  break;
                }
                case 96: {
                  bitField0_ |= 0x00000800;
                  limit_ = input.readInt32();
                  break;
                }
                case 106: {
                  String s = input.readString();
                  bitField0_ |= 0x00001000;
                  label_ = s;
                  break;
                }
                case 114: {
                  String s = input.readString();
                  bitField0_ |= 0x00002000;
                  source_ = s;
                  break;
                }
                case 122: {
                  String s = input.readString();
                  bitField0_ |= 0x00004000;
                  author_ = s;
                  break;
                }
                case 130: {
                  String s = input.readString();
                  bitField0_ |= 0x00008000;
                  tag_ = s;
                  break;
                }
                // 138 = (17 << 3) | 2. Each occurrence parses one Event and appends it, copying
                // the list first if it is frozen. Events therefore keep wire order.
                case 138: {
                  if (!events_.isModifiable()) {
                    events_ =
                        GeneratedMessageLite.mutableCopy(events_);
                  }
                  events_.add(
                      input.readMessage(Event.parser(), extensionRegistry));
                  break;
                }
                case 144: {
                  bitField0_ |= 0x00080000;
                  startTime_ = input.readInt64();
                  break;
                }
                case 152: {
                  bitField0_ |= 0x00100000;
                  endTime_ = input.readInt64();
                  break;
                }
                // 162 = (20 << 3) | 2: fileName. Its tag needs two varint bytes because the field
                // number is above 15.
                case 162: {
                  String s = input.readString();
                  bitField0_ |= 0x00010000;
                  fileName_ = s;
                  break;
                }
                case 170: {
                  String s = input.readString();
                  bitField0_ |= 0x00020000;
                  mimeType_ = s;
                  break;
                }
                case 178: {
                  String s = input.readString();
                  bitField0_ |= 0x00040000;
                  checksum_ = s;
                  break;
                }
                // 184 = (23 << 3) | 0: sessionCount, presence bit 0x00200000.
                case 184: {
                  bitField0_ |= 0x00200000;
                  sessionCount_ = input.readInt32();
                  break;
                }
                // 194 = (24 << 3) | 2. If extra was already read, the new AppDescriptor is merged
                // into the earlier one through its builder instead of replacing it. Two
                // occurrences of field 24 therefore combine their fields.
                case 194: {
                  AppDescriptor.AppDescriptorBuilder subBuilder = null;
                  if (((bitField0_ & 0x00400000) == 0x00400000)) {
                    subBuilder = extra_.toBuilder();
                  }
                  extra_ =
                      input.readMessage(AppDescriptor.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(extra_);
                    extra_ = subBuilder.buildPartial();
                  }
                  bitField0_ |= 0x00400000;
                  break;
                }
                case 200: {
                  // Example: raw value 7 has no TrackerType constant, so forNumber returns null.
                  // The 7 is kept among the unknown fields, and trackerType_ and its presence bit
                  // stay as they were.
                  int rawValue = input.readEnum();
                  TrackerType value = TrackerType.forNumber(rawValue);
                  if (value == null) {
                    // Unrecognized enum numbers are kept as unknown fields.
                    super.mergeVarintField(25, rawValue);
                  } else {
                    bitField0_ |= 0x00800000;
                    trackerType_ = rawValue;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e.getMessage());
              ex.setUnfinishedMessage(this);
              throw new RuntimeException(ex);
            } finally {
            }
          }
        }
          // The parse loop falls through to here once the input ends.
          case GET_DEFAULT_INSTANCE: {
            return defaultInstance;
          }
        case GET_PARSER: {
          // The same volatile double-checked locking as in Empty, locking on Stats.class.
          if (parser == null) {            synchronized (Stats.class) {
              if (parser == null) {
                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final Stats defaultInstance;
    static {
      defaultInstance = new Stats();
      // Freezing also freezes the default's empty events list, through MAKE_IMMUTABLE.
      defaultInstance.makeImmutable();
    }

    public static Stats getDefaultInstance() {
      return defaultInstance;
    }

    private static volatile Parser<Stats> parser;
    /**
     * Goes through the runtime's getParserForType, which reaches the GET_PARSER case and creates
     * the parser lazily on first use. Report and Event parse nested Stats and Event values with
     * this parser.
     */
    public static Parser<Stats> parser() {
      return defaultInstance.getParserForType();
    }
  }

  public interface StatsOrBuilder extends MessageLiteOrBuilder {
  }

  /**
   * Holds a single optional Stats as field 1, tracked by presence bit 0x00000001.
   */
  public static final class Report extends
      GeneratedMessageLite<
          Report, Report.Builder> implements
      ReportOrBuilder {
    private Report() {
    }
    private int bitField0_;
    private Stats stats_;
    /**
     * Returns the Stats default instance when unset, so callers never get null.
     */
    public Stats getStats() {
      return stats_ == null ? Stats.getDefaultInstance() : stats_;
    }

    /**
     * Rejects null, then marks field 1 present so writeTo emits it.
     */
    private void setStats(Stats value) {
      if (value == null) {
        throw new NullPointerException();
      }
      stats_ = value;
      bitField0_ |= 0x00000001;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
                        throws IOException {
      // The nested Stats is written with its own tag and length prefix. Its size comes from
      // Stats.getSerializedSize, which is cached.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, getStats());
      }
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeMessageSize(1, getStats());
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Builder newBuilder() {
      return (Builder) defaultInstance.toBuilder();
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Report, Builder> implements
        ReportOrBuilder {
      // Construct using com.zalnonex.stats.proto.StatsProto.Report.newBuilder()
      private Builder() {
        super(defaultInstance);
      }

      public final Builder setStats(Stats value) {
        copyOnWrite();
        instance.setStats(value);
        return this;
      }
    }
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Report();
        }
        case IS_INITIALIZED: {
          return defaultInstance;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
          Report other = (Report) arg1;
          // Null stands for an absent Stats. For a merge, the visitor combines both sides when
          // both are present.
          stats_ = (Stats) visitor.visitMessage(
              stats_, other.stats_);
          // Presence bits are combined only when merging.
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // 10 = (1 << 3) | 2. A second field 1 is merged into the Stats already read. For
                // example, if the first sets name and the second sets title, the result has both.
                case 10: {
                  Stats.Builder subBuilder = null;
                  if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    subBuilder = stats_.toBuilder();
                  }
                  stats_ =
                      input.readMessage(Stats.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(stats_);
                    stats_ = subBuilder.buildPartial();
                  }
                  bitField0_ |= 0x00000001;
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e.getMessage());
              ex.setUnfinishedMessage(this);
              throw new RuntimeException(ex);
            } finally {
            }
          }
        }
          case GET_DEFAULT_INSTANCE: {
            return defaultInstance;
          }
        case GET_PARSER: {
          if (parser == null) {            synchronized (Report.class) {
              if (parser == null) {
                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final Report defaultInstance;
    static {
      defaultInstance = new Report();
      defaultInstance.makeImmutable();
    }

    private static volatile Parser<Report> parser;
  }

  public interface ReportOrBuilder extends MessageLiteOrBuilder {
  }

  /**
   * Has no presence bits: its only content is the repeated events in field 1 plus unknown fields.
   * It is the only type here with a parseFrom entry point.
   */
  public static final class Batch extends
      GeneratedMessageLite<
          Batch, Batch.Builder> implements
      BatchOrBuilder {
    private Batch() {
      events_ = emptyProtobufList();
    }
    /**
     * Holds events in wire order. It starts as the shared empty list and is frozen once the
     * message is made immutable.
     */
    public Internal.ProtobufList<Event> events_;

    /**
     * Copies a frozen list before appending, as Stats.addAllEvents does.
     */
    private void addAllEvents(Iterable<? extends Event> values) {
      if (!events_.isModifiable()) {
        events_ = GeneratedMessageLite.mutableCopy(events_);
      }
      AbstractMessageLite.addAll(values, events_);
    }

    @Override
    public final void writeTo(CodedOutputStream output)
                        throws IOException {
      // Each event becomes a separate field 1 entry. Only the events and the unknown fields are
      // encoded.
      for (int i = 0; i < events_.size(); i++) {
        output.writeMessage(1, events_.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // For every event, adds its tag byte, its length prefix and its body size.
      for (int i = 0; i < events_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, events_.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Builder newBuilder() {
      return (Builder) defaultInstance.toBuilder();
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Batch, Builder> implements
        BatchOrBuilder {
      // Construct using com.zalnonex.stats.proto.StatsProto.Batch.newBuilder()
      private Builder() {
        super(defaultInstance);
      }

      /**
       * Copies the instance before the first change, then appends all given events after any
       * already added.
       */
      public final Builder addAllEvents(
          Iterable<? extends Event> values) {
        copyOnWrite();
        instance.addAllEvents(values);
        return this;
      }
    }
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Batch();
        }
        case IS_INITIALIZED: {
          return defaultInstance;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the events list so a built Batch cannot grow.
          events_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
          Batch other = (Batch) arg1;
          // For a merge, the visitor joins the two events lists.
          events_= visitor.visitList(
              events_, other.events_);
          GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // 10 = (1 << 3) | 2. Each occurrence is parsed with Event's parser and appended.
                case 10: {
                  if (!events_.isModifiable()) {
                    events_ =
                        GeneratedMessageLite.mutableCopy(events_);
                  }
                  events_.add(
                      input.readMessage(Event.parser(), extensionRegistry));
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e.getMessage());
              ex.setUnfinishedMessage(this);
              throw new RuntimeException(ex);
            } finally {
            }
          }
        }
          case GET_DEFAULT_INSTANCE: {
            return defaultInstance;
          }
        case GET_PARSER: {
          if (parser == null) {            synchronized (Batch.class) {
              if (parser == null) {
                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final Batch defaultInstance;
    static {
      defaultInstance = new Batch();
      defaultInstance.makeImmutable();
    }

    private static volatile Parser<Batch> parser;

    /**
     * Reads the whole stream as one Batch, starting from the default instance. The events end up
     * in the order they appear in the stream.
     */
    public static Batch parseFrom(
        InputStream input) throws IOException {
      return
          GeneratedMessageLite.parseFrom(
              defaultInstance, input);
    }
  }

  public interface BatchOrBuilder extends MessageLiteOrBuilder {
  }

  /**
   * Has six optional fields numbered 1 to 6. Fields 1 to 6 use presence bits 0x01, 0x02, 0x04,
   * 0x08, 0x10 and 0x20 in order. kind holds a StatsType number and defaults to 1, APPS.
   */
  public static final class Event extends
      GeneratedMessageLite<
          Event, Event.Builder> implements
      EventOrBuilder {
    /**
     * The defaults keep name_ and payload_ non-null. kind_ starts at 1 even while its presence bit
     * is clear.
     */
    private Event() {
      name_ = "";
      payload_ = ByteString.EMPTY;
      kind_ = 1;
    }
    // Presence bits of the optional fields.
    private int bitField0_;
    private long timestamp_;
    private boolean hasTimestamp() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    private String name_;
    private boolean hasName() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    private int count_;
    private boolean hasCount() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    private ByteString payload_;
    private boolean hasPayload() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    private int kind_;
    private boolean hasKind() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    private int flags_;
    private boolean hasFlags() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    /**
     * Primitive setters have no null check. Any value, including 0, marks the field present so it
     * is written.
     */
    private void setTimestamp(long value) {
      bitField0_ |= 0x00000001;
      timestamp_ = value;
    }

    /**
     * Rejects null so payload_ stays non-null, then marks field 4 present.
     */
    private void setPayload(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000008;
      payload_ = value;
    }

    /**
     * Stores the StatsType wire number. For example, MATCH_GAME stores 6.
     */
    private void setKind(StatsType kind) {
      if (kind == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000010;
      kind_ = kind.value;
    }

    /**
     * flags is written as int32. A negative value takes the full 10-byte varint form on the wire.
     */
    private void setFlags(int value) {
      bitField0_ |= 0x00000020;
      flags_ = value;
    }

    /**
     * Emits only fields with their presence bit set, in field order 1 to 6, then the unknown
     * fields.
     */
    @Override
    public final void writeTo(CodedOutputStream output)
                        throws IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt64(1, timestamp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeString(2, name_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, count_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(4, payload_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeEnum(5, kind_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeInt32(6, flags_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Example: with only timestamp set to 5, the size is 1 tag byte + 1 varint byte = 2. With
     * flags set to -1, the size is 1 tag byte + 10 varint bytes = 11.
     */
    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt64Size(1, timestamp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeStringSize(2, name_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeInt32Size(3, count_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBytesSize(4, payload_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeEnumSize(5, kind_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeInt32Size(6, flags_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Builder newBuilder() {
      return (Builder) defaultInstance.toBuilder();
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Event, Builder> implements
        EventOrBuilder {
      // Construct using com.zalnonex.stats.proto.StatsProto.Event.newBuilder()
      private Builder() {
        super(defaultInstance);
      }

      /**
       * Each setter copies the instance before changing it and returns the builder so calls can be
       * chained.
       */
      public final Builder setTimestamp(long value) {
        copyOnWrite();
        instance.setTimestamp(value);
        return this;
      }
      public final Builder setPayload(ByteString value) {
        copyOnWrite();
        instance.setPayload(value);
        return this;
      }
      public final Builder setKind(StatsType value) {
        copyOnWrite();
        instance.setKind(value);
        return this;
      }
      public final Builder setFlags(int value) {
        copyOnWrite();
        instance.setFlags(value);
        return this;
      }
    }
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Event();
        }
        case IS_INITIALIZED: {
          return defaultInstance;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Each field passes both presence flags to the visitor. payload uses the byte-string
        // visit.
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
          Event other = (Event) arg1;
          timestamp_ = visitor.visitLong(
              hasTimestamp(), timestamp_,
              other.hasTimestamp(), other.timestamp_);
          name_ = visitor.visitString(
              hasName(), name_,
              other.hasName(), other.name_);
          count_ = visitor.visitInt(
              hasCount(), count_,
              other.hasCount(), other.count_);
          payload_ = visitor.visitByteString(
              hasPayload(), payload_,
              other.hasPayload(), other.payload_);
          kind_ = visitor.visitInt(
              hasKind(), kind_,
              other.hasKind(), other.kind_);
          flags_ = visitor.visitInt(
              hasFlags(), flags_,
              other.hasFlags(), other.flags_);
          // Only a merge combines presence bits, so the result reports every field set on either
          // side.
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // This parse loop does not use the extension registry. Tags are decoded as (field << 3) |
        // wire type.
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // 8 = (1 << 3) | 0: timestamp as a varint int64.
                case 8: {
                  bitField0_ |= 0x00000001;
                  timestamp_ = input.readInt64();
                  break;
                }
                case 18: {
                  String s = input.readString();
                  bitField0_ |= 0x00000002;
                  name_ = s;
                  break;
                }
                case 24: {
                  bitField0_ |= 0x00000004;
                  count_ = input.readInt32();
                  break;
                }
                // 34 = (4 << 3) | 2: payload, a length-delimited byte string.
                case 34: {
                  bitField0_ |= 0x00000008;
                  payload_ = input.readBytes();
                  break;
                }
                // 40 = (5 << 3) | 0. Numbers outside 1..6 are kept as unknown fields, leaving
                // kind_ and its presence bit unchanged.
                case 40: {
                  int rawValue = input.readEnum();
                  StatsType value = StatsType.forNumber(rawValue);
                  if (value == null) {
                    // Unrecognized enum numbers are kept as unknown fields.
                    super.mergeVarintField(5, rawValue);
                  } else {
                    bitField0_ |= 0x00000010;
                    kind_ = rawValue;
                  }
                  break;
                }
                // 48 = (6 << 3) | 0: flags. A later occurrence replaces an earlier one.
                case 48: {
                  bitField0_ |= 0x00000020;
                  flags_ = input.readInt32();
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (IOException e) {
              InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e.getMessage());
              ex.setUnfinishedMessage(this);
              throw new RuntimeException(ex);
            } finally {
            }
          }
        }
          case GET_DEFAULT_INSTANCE: {
            return defaultInstance;
          }
        case GET_PARSER: {
          if (parser == null) {            synchronized (Event.class) {
              if (parser == null) {
                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
              }
            }
          }
          return parser;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final Event defaultInstance;
    static {
      defaultInstance = new Event();
      defaultInstance.makeImmutable();
    }

    private static volatile Parser<Event> parser;
    /**
     * Returns the lazily created parser, which Stats and Batch use for each nested Event entry.
     */
    public static Parser<Event> parser() {
      return defaultInstance.getParserForType();
    }
  }

  /**
   * Has no accessors; it only ties Event and its builder to the lite message-or-builder type.
   */
  public interface EventOrBuilder extends MessageLiteOrBuilder {
  }
}
