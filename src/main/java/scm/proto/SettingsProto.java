/*
 * Defines two protobuf-lite message types for reading and writing a settings update.
 * SettingsUpdate holds three flags and two repeated lists of SettingItem entries, and SettingItem
 * holds a key, a value and a remove flag. Each message records which singular fields were set in a
 * presentFields bitmask, and writeTo, getSerializedSize and the parser all go by those bits, so a
 * field set to its default value is still written. The protobuf runtime drives parsing, merging,
 * building and freezing through dynamicMethod. The builders change their own copy of the message
 * through copyOnWrite before each set.
 */
package scm.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/** The ad SDK's remote settings, as the ad server sends them (RemoteSettings.applyUpdate). */
public final class SettingsProto {

    /** One setting: key (1), value (2), or remove (3) to delete the key. */
    public static final class SettingItem extends GeneratedMessageLite<SettingItem, SettingItem.Builder> implements MessageLiteOrBuilder {
        /**
         * Created lazily, at most once, by GET_PARSER; volatile so that the double-checked lock
         * there publishes a fully built parser to other threads.
         */
        private static volatile Parser<SettingItem> PARSER;
        /**
         * Shared empty message that newBuilder, parser and the runtime start from; the static
         * block below freezes it, so it must never be changed.
         */
        private static final SettingItem DEFAULT_INSTANCE = new SettingItem();
        /**
         * Presence bits: 1 for key, 2 for value, 4 for remove. A field counts as set only when its
         * bit is on, whatever its value.
         */
        private int presentFields;
        public String key = "";
        public String value = "";
        public boolean remove;

        static {
            // Runs after DEFAULT_INSTANCE is assigned, since static initializers run in source
            // order.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private SettingItem() {}

        /**
         * Tells an explicit remove of false apart from having no remove field, which the boolean
         * alone can't do.
         */
        public final boolean hasRemove() {
            return (this.presentFields & 4) == 4;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            // Fields go out in ascending field number, each only when its presence bit is set;
            // unknown fields kept from parsing follow, so they survive a round trip.
            if ((this.presentFields & 1) == 1) {
                output.writeString(1, this.key);
            }
            if ((this.presentFields & 2) == 2) {
                output.writeString(2, this.value);
            }
            if (hasRemove()) {
                output.writeBool(3, this.remove);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int getSerializedSize() {
            // The runtime keeps -1 until the size is first computed, and the cached value is
            // returned after that, so this relies on the fields not changing once the size has
            // been asked for.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.presentFields & 1) == 1) {
                // Tag plus length prefix plus UTF-8 bytes: a key of "ab" costs 1 + 1 + 2 = 4
                // bytes.
                size += CodedOutputStream.computeStringSize(1, this.key);
            }
            if ((this.presentFields & 2) == 2) {
                size += CodedOutputStream.computeStringSize(2, this.value);
            }
            if (hasRemove()) {
                // A bool takes 2 bytes, a tag byte and one varint byte, even when false, as long
                // as bit 4 is set.
                size += CodedOutputStream.computeBoolSize(3, this.remove);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            // The builder starts from the frozen default and copies it on the first set.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Parser<SettingItem> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new SettingItem();
                // A non-null result reports the message as initialized; with no required fields
                // there is nothing to check.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Strings and a boolean need no freezing, so there is nothing to do.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    SettingItem other = (SettingItem) obj2;
                    // With the merge visitor, a field set in other replaces this one, and a field
                    // not set in other leaves this one as it is.
                    this.key = visitor.visitString((this.presentFields & 1) == 1, this.key, (other.presentFields & 1) == 1, other.key);
                    this.value = visitor.visitString((this.presentFields & 2) == 2, this.value, (other.presentFields & 2) == 2, other.value);
                    this.remove = visitor.visitBoolean(hasRemove(), this.remove, other.hasRemove(), other.remove);
                    // Only a merge unions the presence bits, so a merged key, value or remove is
                    // written later.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.presentFields |= other.presentFields;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is the field number times 8 plus the wire type: 10 is field 1
                            // as a length-delimited string, 18 is field 2 likewise, and 24 is
                            // field 3 as a varint. Tag 0 means the input is used up.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.presentFields |= 1;
                                this.key = input.readString();
                            } else if (tag == 18) {
                                this.presentFields |= 2;
                                this.value = input.readString();
                            } else if (tag == 24) {
                                this.presentFields |= 4;
                                this.remove = input.readBool();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (IOException e) {
                            // dynamicMethod declares no checked exceptions, so the parse error
                            // travels wrapped in a RuntimeException and carries this message with
                            // the fields read so far.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking: the unsynchronized read skips the lock once PARSER
                    // is set, and the second check stops two threads from each creating a parser.
                    if (PARSER == null) {
                        synchronized (SettingItem.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Both a stream merge and GET_DEFAULT_INSTANCE reach here; for a stream merge the
            // parsed fields are in this, not in the returned object.
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SettingItem, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public final Builder setKey(String value) {
                // copyOnWrite gives the builder its own instance before the change, so a message
                // already built from it is left as it was.
                copyOnWrite();
                instance.presentFields |= 1;
                instance.key = value;
                return this;
            }

            public final Builder setValue(String value) {
                copyOnWrite();
                instance.presentFields |= 2;
                instance.value = value;
                return this;
            }

            /**
             * Sets bit 4 even for false, so setRemove(false) still puts field 3 on the wire.
             */
            public final Builder setRemove(boolean value) {
                copyOnWrite();
                instance.presentFields |= 4;
                instance.remove = value;
                return this;
            }
        }
    }

    /**
     * A change of the settings: clear_lookup (1) and lookup (2) for the string lookup, clear_settings
     * (3) and settings (4) for the SDK's own settings, mark_updated (5) to store the update time.
     */
    public static final class SettingsUpdate extends GeneratedMessageLite<SettingsUpdate, SettingsUpdate.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<SettingsUpdate> PARSER;
        private static final SettingsUpdate DEFAULT_INSTANCE = new SettingsUpdate();
        /**
         * Presence bits: 1 for clearLookup, 2 for clearSettings, 4 for markUpdated. The two lists
         * have no bit; an empty list is simply not written.
         */
        private int presentFields;
        public boolean clearLookup;
        /**
         * Starts as the shared immutable empty list; parsing and the builder swap in a mutable
         * copy before the first add.
         */
        public Internal.ProtobufList<SettingItem> lookupList = emptyProtobufList();
        public boolean clearSettings;
        public Internal.ProtobufList<SettingItem> settingsList = emptyProtobufList();
        public boolean markUpdated;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private SettingsUpdate() {}

        public final boolean hasClearLookup() {
            return (this.presentFields & 1) == 1;
        }

        public final boolean hasClearSettings() {
            return (this.presentFields & 2) == 2;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (hasClearLookup()) {
                output.writeBool(1, this.clearLookup);
            }
            // Each item is written as its own length-delimited field 2, in list order, and all
            // lookup items come before field 3.
            for (SettingItem item : this.lookupList) {
                output.writeMessage(2, item);
            }
            if (hasClearSettings()) {
                output.writeBool(3, this.clearSettings);
            }
            for (SettingItem item : this.settingsList) {
                output.writeMessage(4, item);
            }
            // markUpdated has no has method, so bit 4 is checked directly here, in
            // getSerializedSize and in VISIT.
            if ((this.presentFields & 4) == 4) {
                output.writeBool(5, this.markUpdated);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (hasClearLookup()) {
                size += CodedOutputStream.computeBoolSize(1, this.clearLookup);
            }
            for (SettingItem item : this.lookupList) {
                // Each item costs a tag, a length varint and the item's own size: an item of 4
                // bytes costs 1 + 1 + 4 = 6.
                size += CodedOutputStream.computeMessageSize(2, item);
            }
            if (hasClearSettings()) {
                size += CodedOutputStream.computeBoolSize(3, this.clearSettings);
            }
            for (SettingItem item : this.settingsList) {
                size += CodedOutputStream.computeMessageSize(4, item);
            }
            if ((this.presentFields & 4) == 4) {
                size += CodedOutputStream.computeBoolSize(5, this.markUpdated);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static SettingsUpdate getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SettingsUpdate> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new SettingsUpdate();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes both lists so that a built message can't be changed through them;
                    // the flags need nothing.
                    this.lookupList.makeImmutable();
                    this.settingsList.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    SettingsUpdate other = (SettingsUpdate) obj2;
                    this.clearLookup = visitor.visitBoolean(hasClearLookup(), this.clearLookup, other.hasClearLookup(), other.clearLookup);
                    // With the merge visitor, other's items are appended after this message's own.
                    // Lists keep no presence bits, so the union below doesn't touch them.
                    this.lookupList = visitor.visitList(this.lookupList, other.lookupList);
                    this.clearSettings = visitor.visitBoolean(hasClearSettings(), this.clearSettings, other.hasClearSettings(), other.clearSettings);
                    this.settingsList = visitor.visitList(this.settingsList, other.settingsList);
                    this.markUpdated = visitor.visitBoolean((this.presentFields & 4) == 4, this.markUpdated, (other.presentFields & 4) == 4, other.markUpdated);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.presentFields |= other.presentFields;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    // Passed on to the nested SettingItem parser for each list entry.
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.presentFields |= 1;
                                this.clearLookup = input.readBool();
                            } else if (tag == 18) {
                                // The list may still be the shared empty one or a frozen one, and
                                // neither accepts add, so a mutable copy replaces it first.
                                if (!this.lookupList.isModifiable()) {
                                    this.lookupList = GeneratedMessageLite.mutableCopy(this.lookupList);
                                }
                                // Each occurrence of tag 18 adds one item; a second entry with the
                                // same key is kept as a separate item, not merged.
                                this.lookupList.add(input.readMessage(SettingItem.parser(), registry));
                            } else if (tag == 24) {
                                this.presentFields |= 2;
                                this.clearSettings = input.readBool();
                            } else if (tag == 34) {
                                if (!this.settingsList.isModifiable()) {
                                    this.settingsList = GeneratedMessageLite.mutableCopy(this.settingsList);
                                }
                                this.settingsList.add(input.readMessage(SettingItem.parser(), registry));
                            } else if (tag == 40) {
                                this.presentFields |= 4;
                                this.markUpdated = input.readBool();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SettingsUpdate.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SettingsUpdate, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public final Builder addLookup(SettingItem item) {
                copyOnWrite();
                // After copyOnWrite the list may still be the immutable one taken over from the
                // default or from a built message, hence the copy before adding.
                if (!instance.lookupList.isModifiable()) {
                    instance.lookupList = GeneratedMessageLite.mutableCopy(instance.lookupList);
                }
                instance.lookupList.add(item);
                return this;
            }

            public final Builder addSettings(SettingItem item) {
                copyOnWrite();
                if (!instance.settingsList.isModifiable()) {
                    instance.settingsList = GeneratedMessageLite.mutableCopy(instance.settingsList);
                }
                instance.settingsList.add(item);
                return this;
            }

            /**
             * Sets bit 4 even for false, so field 5 is then written.
             */
            public final Builder setMarkUpdated(boolean value) {
                copyOnWrite();
                instance.presentFields |= 4;
                instance.markUpdated = value;
                return this;
            }
        }
    }
}
