/*
 * Defines the protobuf-lite message types for a promoted-apps exchange: a request, a response that
 * carries promoted app entries, and event records for offer walls, app events, clicks, alerts, ad
 * ids and interstitials. Each message keeps its singular fields beside an int of presence bits
 * (bitField0_) and any repeated fields in a ProtobufList or IntList. writeTo emits only the fields
 * that are set, in field-number order, and getSerializedSize adds up the same bytes and caches the
 * total. The library drives every message through dynamicMethod, asking it for new instances and
 * builders, for a merge through a visitor, for a parse from a CodedInputStream and for a lazily
 * built parser. Each class freezes its shared DEFAULT_INSTANCE when it loads, and builders change
 * values only after copyOnWrite, mostly through static setters that write a singular value and its
 * presence bit together.
 */
package scm.proto;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Internal;

import java.io.IOException;

/**
 * Container only: it holds the nested message, builder and enum types and keeps no state of its
 * own, so each nested class has its own default instance, parser and presence bits.
 */
public final class PromotedAppsProto {

    /**
     * Declares no accessors of its own; both PromotedAppEntry and its builder implement it, so
     * either can be passed where the read-only message view is expected.
     */
    public interface PromotedAppEntryOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * One promoted app: field 1 is the package name string, field 2 the install time as int64,
     * field 3 a repeated list of tag strings. The two singular fields carry presence bits 1 and 2;
     * the tag list has no bit, because an empty list is simply written as nothing.
     */
    public static final class PromotedAppEntry extends
            GeneratedMessageLite<
                    PromotedAppEntry, PromotedAppEntry.PromotedAppEntryBuilder> implements
            PromotedAppEntryOrBuilder {
        /**
         * Built on the first GET_PARSER request and then reused; volatile so that a thread which
         * sees a non-null value also sees the fully constructed parser.
         */
        private static volatile Parser<PromotedAppEntry> PARSER;
        /**
         * Shared empty message returned by getDefaultInstance, used as the starting point for
         * builders and parsers; the static block freezes it, so nothing may change its fields
         * afterwards.
         */
        private static final PromotedAppEntry DEFAULT_INSTANCE = new PromotedAppEntry();
        /**
         * Presence bits: 1 means packageName_ is set and 2 means installTime_ is set. writeTo and
         * getSerializedSize test these bits, not the values, so a package name set to an empty
         * string is still written.
         */
        private int bitField0_;
        /**
         * Public and assignable from outside, but assigning it directly does not set bit 1, and
         * writeTo emits field 1 only when that bit is set.
         */
        public String packageName_ = "";
        private long installTime_;
        /**
         * Starts as the shared, frozen empty list; the parser swaps in a mutable copy before its
         * first add, because adding to the frozen list would throw.
         */
        private com.google.protobuf.Internal.ProtobufList<String> tags_ =
                emptyProtobufList();

        private PromotedAppEntry() {
        }

        /**
         * Used by the VISIT case so the merge can tell whether each side really holds a package
         * name rather than the empty default.
         */
        private boolean hasPackageName() {
            return (this.bitField0_ & 1) == 1;
        }

        private boolean hasInstallTime() {
            return (this.bitField0_ & 2) == 2;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Tag byte 10 is field 1 shifted left by three bits with wire type 2
            // (length-delimited), followed by the UTF-8 length and bytes.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeString(1, this.packageName_);
            }
            if ((this.bitField0_ & 2) == 2) {
                // Field 2 is a varint; negative install times take the full ten varint bytes
                // because int64 is not zigzag-encoded.
                codedOutputStream.writeInt64(2, this.installTime_);
            }
            // Each tag becomes its own field-3 record in list order, so a reader that keeps
            // repeated strings sees them in the same order; duplicates are written as many times
            // as they occur.
            for (int i = 0; i < this.tags_.size(); i++) {
                codedOutputStream.writeString(3, this.tags_.get(i));
            }
            // Fields that the parser did not recognise were kept in unknownFields and are written
            // back last, so they survive a parse-and-write round trip.
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the first computation; after that the cached
            // total is returned without walking the fields again.
            int serializedSize = this.memoizedSerializedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            // Starts the total with field 1 when bit 1 is set; computeStringSize counts tag,
            // length prefix and bytes. Example: packageName "pkg" gives 1 + 1 + 3 = 5, installTime
            // 1000 adds 1 + 2 = 3, and tags ["a", "bc"] add 2 + 3 content bytes plus two tag
            // bytes, for 15 before unknown fields.
            int computeStringSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeStringSize(1, this.packageName_) : 0;
            if ((this.bitField0_ & 2) == 2) {
                computeStringSize += CodedOutputStream.computeInt64Size(2, this.installTime_);
            }
            int i = 0;
            // Only the length prefix and bytes of each tag are summed here; the one-byte tag per
            // element is added in a single step below.
            for (int i2 = 0; i2 < this.tags_.size(); i2++) {
                i += CodedOutputStream.computeStringSizeNoTag(this.tags_.get(i2));
            }
            // One tag byte per element is enough because field 3 with wire type 2 encodes as 26,
            // below 128; the unknown fields' bytes are added last, matching the order of writeTo.
            computeStringSize = ((computeStringSize + i) + (1 * this.tags_.size())) + this.unknownFields.getSerializedSize();
            // The cache is never reset in this class, so the size reflects the fields at the first
            // call; changes made through a builder land on a separate copy with its own cache.
            this.memoizedSerializedSize = computeStringSize;
            return computeStringSize;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            // Single entry point through which the protobuf-lite base class asks for instances,
            // builders, merges, parsing and the parser; any request not handled below throws
            // UnsupportedOperationException.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    // The new instance still points at the shared empty tag list, which is why the
                    // parse path copies the list before adding to it.
                    return new PromotedAppEntry();
                case IS_INITIALIZED:
                    // A non-null answer reports the message as initialized; none of its fields has
                    // to be present.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the tag list so later adds throw; the scalar fields have no setters
                    // outside a builder, which always works on its own copy.
                    this.tags_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    // The byte argument only selects the package-private builder constructor; the
                    // builder starts from DEFAULT_INSTANCE.
                    return new PromotedAppEntryBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                    PromotedAppEntry promotedAppEntry = (PromotedAppEntry) secondArg;
                    // visitString receives both presence flags: for a merge the other message's
                    // value wins when it has one, otherwise this value is kept.
                    this.packageName_ = visitor.visitString(hasPackageName(), this.packageName_, promotedAppEntry.hasPackageName(), promotedAppEntry.packageName_);
                    this.installTime_ = visitor.visitLong(hasInstallTime(), this.installTime_, promotedAppEntry.hasInstallTime(), promotedAppEntry.installTime_);
                    // For a merge, visitList appends the other message's tags after this message's
                    // own, so tags listed in both appear twice.
                    this.tags_ = visitor.visitList(this.tags_, promotedAppEntry.tags_);
                    // The same pass is also driven by visitors that only compare or hash, so
                    // presence bits are combined only when the merge visitor runs.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= promotedAppEntry.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                    boolean done = false;
                    // Reads one tag at a time until readTag returns 0 at the end of the input or
                    // parseUnknownField reports that the message ended.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1, wire type 2; a later occurrence of field 1
                                // overwrites an earlier one, as protobuf requires for singular
                                // fields.
                                if (tag == 10) {
                                    String value = input.readString();
                                    this.bitField0_ |= 1;
                                    this.packageName_ = value;
                                    continue;
                                }
                                // Tag 16 is field 2 with wire type 0; the bit is set before the
                                // read, so a failed read leaves bit 2 set with the old time value.
                                if (tag == 16) {
                                    this.bitField0_ |= 2;
                                    this.installTime_ = input.readInt64();
                                    continue;
                                }
                                // Tag 26 is field 3, wire type 2; each occurrence appends one more
                                // tag.
                                if (tag == 26) {
                                    String value = input.readString();
                                    // The list may still be the frozen shared empty list or a
                                    // frozen list from an earlier build, so it is copied into a
                                    // growable one before the add.
                                    if (!this.tags_.isModifiable()) {
                                        this.tags_ = GeneratedMessageLite.mutableCopy(this.tags_);
                                    }
                                    this.tags_.add(value);
                                    continue;
                                }
                                // Any other tag, including a known field sent with an unexpected
                                // wire type, is stored in unknownFields; a false result marks the
                                // end of a group and stops the loop.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            // Reached on tag 0 or on a false result from parseUnknownField; every
                            // handled tag continues the loop instead.
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partially filled message is attached to the exception, then
                            // wrapped in a RuntimeException because dynamicMethod declares no
                            // checked exceptions.
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            // Plain I/O failures are turned into InvalidProtocolBufferException
                            // with the same message so callers see one exception type, again
                            // carrying the partial message.
                            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                            invalidProtocolBufferException.setUnfinishedMessage(this);
                            throw new RuntimeException(invalidProtocolBufferException);
                        }
                    }
                    // The parsed values now live in this instance; the switch falls to the final
                    // return, which hands back DEFAULT_INSTANCE.
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking: the unlocked test skips the lock once the parser
                    // exists, and the test inside the lock stops two threads from each creating
                    // one.
                    if (PARSER == null) {
                        synchronized (PromotedAppEntry.class) {
                            if (PARSER == null) {
                                // DefaultInstanceBasedParser creates new instances from
                                // DEFAULT_INSTANCE and fills them through this same dynamicMethod,
                                // so parsing follows the MERGE_FROM_STREAM case above.
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached for GET_DEFAULT_INSTANCE and after a stream merge; both get the shared
            // default instance.
            return DEFAULT_INSTANCE;
        }

        public static PromotedAppEntryBuilder newBuilder() {
            // toBuilder on the default instance obtains a fresh builder through NEW_BUILDER; the
            // cast is needed because the base method returns the general builder type.
            PromotedAppEntryBuilder promotedAppEntryBuilder = (PromotedAppEntryBuilder) DEFAULT_INSTANCE.toBuilder();
            return promotedAppEntryBuilder;
        }

        public static PromotedAppEntry getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        static {
            // Static initialisers run in text order, so DEFAULT_INSTANCE already exists here;
            // freezing it makes its shared tag list reject adds.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Parser<PromotedAppEntry> parser() {
            // Goes through getParserForType, which reaches the GET_PARSER case and therefore
            // returns the single lazily created parser.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Exposes no setters, so a builder obtained here can only build messages equal to the
         * default or fill them through the base merge methods.
         */
        public static final class PromotedAppEntryBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<PromotedAppEntry, PromotedAppEntryBuilder> implements
                PromotedAppEntryOrBuilder {
            /**
             * Package-private entry point used by NEW_BUILDER; it simply delegates to the private
             * constructor.
             */
            PromotedAppEntryBuilder(byte b) {
                this();
            }

            private PromotedAppEntryBuilder() {
                // The base builder starts from the default instance and makes its own mutable copy
                // before any change.
                super(PromotedAppEntry.DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface with no accessors, shared by PromotedAppsResponse and its builder.
     */
    public interface PromotedAppsResponseOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * The reply listing promoted apps. Fields 1 to 6 are repeated strings (names, labels, urls,
     * tags, keywords, categories), 7 repeated int32 ratings, 8 region, 9 enabled flag, 10 repeated
     * banner urls, 11 repeated PromotedAppEntry messages, 12 locale and 13 repeated int32
     * priorities.
     */
    public static final class PromotedAppsResponse extends
            GeneratedMessageLite<
                    PromotedAppsResponse, PromotedAppsResponse.PromotedAppsResponseBuilder> implements
            PromotedAppsResponseOrBuilder {
        /**
         * Lazily built in GET_PARSER and published through the volatile write; null until first
         * use.
         */
        private static volatile Parser<PromotedAppsResponse> PARSER;
        /**
         * Shared empty response; the static block freezes all ten of its lists so that parse and
         * builder paths must copy before changing them.
         */
        private static final PromotedAppsResponse DEFAULT_INSTANCE = new PromotedAppsResponse();
        /**
         * Presence bits for the three singular fields: 1 region (field 8), 2 enabled (field 9), 4
         * locale (field 12); repeated fields have no bits.
         */
        private int bitField0_;
        /**
         * Public field; writing it directly leaves bit 2 unchanged, so field 9 is serialized only
         * if that bit was already set.
         */
        public boolean enabled_;
        public String region_ = "";
        /**
         * Field 10; like every list here it starts as the frozen shared empty list and is copied
         * before its first add.
         */
        public com.google.protobuf.Internal.ProtobufList<String> bannerUrl_ =
                emptyProtobufList();
        /**
         * Field 11; each element is a whole PromotedAppEntry, written with its own length prefix.
         */
        public com.google.protobuf.Internal.ProtobufList<PromotedAppEntry> apps_ =
                emptyProtobufList();
        /**
         * Field 12, written only while bit 4 is set; hasLocale reports that bit.
         */
        public String locale_ = "";
        /**
         * Field 1; the lists for fields 1 to 6 are handled identically in writing, sizing, merging
         * and parsing, differing only in field number.
         */
        private com.google.protobuf.Internal.ProtobufList<String> names_ =
                emptyProtobufList();
        private com.google.protobuf.Internal.ProtobufList<String> labels_ =
                emptyProtobufList();
        private com.google.protobuf.Internal.ProtobufList<String> urls_ =
                emptyProtobufList();
        private com.google.protobuf.Internal.ProtobufList<String> tags_ =
                emptyProtobufList();
        private com.google.protobuf.Internal.ProtobufList<String> keywords_ =
                emptyProtobufList();
        private com.google.protobuf.Internal.ProtobufList<String> categories_ =
                emptyProtobufList();
        /**
         * Field 7 stored as primitive ints in an IntList, avoiding boxing; getRating reads it with
         * getInt.
         */
        private com.google.protobuf.Internal.IntList ratings_ = emptyIntList();
        /**
         * Field 13, stored like ratings_; the parser accepts it both one value per tag and packed.
         */
        private com.google.protobuf.Internal.IntList priorities_ = emptyIntList();

        private PromotedAppsResponse() {
        }

        /**
         * Size of the current names list; it counts every parsed occurrence, including duplicates.
         */
        public final int getNamesCount() {
            return this.names_.size();
        }

        /**
         * Indexes the names list directly; an index outside 0..getNamesCount()-1 throws from the
         * list.
         */
        public final String getName(int index) {
            return this.names_.get(index);
        }

        public final String getLabel(int index) {
            return this.labels_.get(index);
        }

        public final String getUrl(int index) {
            return this.urls_.get(index);
        }

        public final String getTag(int index) {
            return this.tags_.get(index);
        }

        public final String getKeyword(int index) {
            return this.keywords_.get(index);
        }

        public final String getCategory(int index) {
            return this.categories_.get(index);
        }

        /**
         * Reads the unboxed rating at that position; the same index range rules as the string
         * getters apply.
         */
        public final int getRating(int index) {
            return this.ratings_.getInt(index);
        }

        private boolean hasRegion() {
            return (this.bitField0_ & 1) == 1;
        }

        private boolean hasEnabled() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Public unlike the other presence checks; it tells an empty locale that was sent apart
         * from one that was never set.
         */
        public final boolean hasLocale() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Counts priorities from both the unpacked and the packed forms, since the parser adds
         * both to the same list.
         */
        public final int getPriorityCount() {
            return this.priorities_.size();
        }

        public final int getPriority(int index) {
            return this.priorities_.getInt(index);
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // A single counter is reused by every loop; fields are written in ascending field
            // number, 1 through 13, with the singular ones placed between the lists.
            int i;
            // Each name becomes its own field-1 record with tag byte 10.
            for (i = 0; i < this.names_.size(); i++) {
                codedOutputStream.writeString(1, this.names_.get(i));
            }
            for (i = 0; i < this.labels_.size(); i++) {
                codedOutputStream.writeString(2, this.labels_.get(i));
            }
            for (i = 0; i < this.urls_.size(); i++) {
                codedOutputStream.writeString(3, this.urls_.get(i));
            }
            for (i = 0; i < this.tags_.size(); i++) {
                codedOutputStream.writeString(4, this.tags_.get(i));
            }
            for (i = 0; i < this.keywords_.size(); i++) {
                codedOutputStream.writeString(5, this.keywords_.get(i));
            }
            for (i = 0; i < this.categories_.size(); i++) {
                codedOutputStream.writeString(6, this.categories_.get(i));
            }
            // Ratings are written one tag per value (tag 56), not packed, even though the parser
            // also accepts the packed form.
            for (i = 0; i < this.ratings_.size(); i++) {
                codedOutputStream.writeInt32(7, this.ratings_.getInt(i));
            }
            // Field 8 follows the seven list fields; its tag byte is 66.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeString(8, this.region_);
            }
            if ((this.bitField0_ & 2) == 2) {
                // Field 9 is one tag byte plus one value byte.
                codedOutputStream.writeBool(9, this.enabled_);
            }
            for (i = 0; i < this.bannerUrl_.size(); i++) {
                codedOutputStream.writeString(10, this.bannerUrl_.get(i));
            }
            // Each entry is written as tag 90, a length taken from that entry's getSerializedSize,
            // and then its bytes, so each entry's size is computed before it is written.
            for (i = 0; i < this.apps_.size(); i++) {
                codedOutputStream.writeMessage(11, this.apps_.get(i));
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeString(12, this.locale_);
            }
            // Priorities also go out unpacked, tag 104 per value.
            for (i = 0; i < this.priorities_.size(); i++) {
                codedOutputStream.writeInt32(13, this.priorities_.getInt(i));
            }
            // Unrecognised fields from an earlier parse go out last, after field 13.
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            // Returns the cached total when one exists; -1 means the size has not been computed
            // yet.
            int serializedSize = this.memoizedSerializedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            // size accumulates the finished total while dataSize holds the content bytes of the
            // list currently being summed.
            int size = 0;
            int dataSize = 0;
            for (int i = 0; i < this.names_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.names_.get(i));
            }
            // Every list field here has a number of 15 or less, so its tag fits in one byte and
            // each element adds exactly one tag byte. Example: names ["ab", "c"] add 3 + 2 content
            // bytes plus 2 tag bytes, 7 in total.
            size = (size + dataSize) + (this.names_.size() * 1);
            // Reset before each list so one list's bytes are not counted twice.
            dataSize = 0;
            for (int i = 0; i < this.labels_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.labels_.get(i));
            }
            size = (size + dataSize) + (this.labels_.size() * 1);
            dataSize = 0;
            for (int i = 0; i < this.urls_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.urls_.get(i));
            }
            size = (size + dataSize) + (this.urls_.size() * 1);
            dataSize = 0;
            for (int i = 0; i < this.tags_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.tags_.get(i));
            }
            size = (size + dataSize) + (this.tags_.size() * 1);
            dataSize = 0;
            for (int i = 0; i < this.keywords_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.keywords_.get(i));
            }
            size = (size + dataSize) + (this.keywords_.size() * 1);
            dataSize = 0;
            for (int i = 0; i < this.categories_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.categories_.get(i));
            }
            size = (size + dataSize) + (this.categories_.size() * 1);
            dataSize = 0;
            for (int i = 0; i < this.ratings_.size(); i++) {
                // computeInt32SizeNoTag gives 10 bytes for any negative value because int32 is
                // sign-extended to 64 bits. Example: ratings [5, -1] give 1 + 10 = 11 content
                // bytes plus 2 tag bytes, 13.
                dataSize += CodedOutputStream.computeInt32SizeNoTag(this.ratings_.getInt(i));
            }
            size = (size + dataSize) + (this.ratings_.size() * 1);
            // Singular fields use computeStringSize, which already includes the tag, so no extra
            // tag byte is added.
            if ((this.bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeStringSize(8, this.region_);
            }
            if ((this.bitField0_ & 2) == 2) {
                // A bool always takes 2 bytes: one tag and one value byte.
                size += CodedOutputStream.computeBoolSize(9, this.enabled_);
            }
            dataSize = 0;
            for (int i = 0; i < this.bannerUrl_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.bannerUrl_.get(i));
            }
            size = (size + dataSize) + (this.bannerUrl_.size() * 1);
            // computeMessageSize counts the tag, the length prefix and the entry's own size.
            // Example: an entry of 15 bytes adds 1 + 1 + 15 = 17.
            for (int i = 0; i < this.apps_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(11, this.apps_.get(i));
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeStringSize(12, this.locale_);
            }
            dataSize = 0;
            for (int i = 0; i < this.priorities_.size(); i++) {
                dataSize += CodedOutputStream.computeInt32SizeNoTag(this.priorities_.getInt(i));
            }
            // Priorities use tag 104, one byte, per value; unknown fields are added last and the
            // total is cached.
            serializedSize = (size + dataSize) + (1 * this.priorities_.size()) + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        public static PromotedAppsResponseBuilder newBuilder() {
            PromotedAppsResponseBuilder promotedAppsResponseBuilder = (PromotedAppsResponseBuilder) DEFAULT_INSTANCE.toBuilder();
            return promotedAppsResponseBuilder;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            // Same dispatch contract as the other messages; only the lists need freezing here.
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new PromotedAppsResponse();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // All ten lists are frozen, including the list of app entries; after this, parse
                // and builder paths must copy a list before adding.
                case MAKE_IMMUTABLE:
                    this.names_.makeImmutable();
                    this.labels_.makeImmutable();
                    this.urls_.makeImmutable();
                    this.tags_.makeImmutable();
                    this.keywords_.makeImmutable();
                    this.categories_.makeImmutable();
                    this.ratings_.makeImmutable();
                    this.bannerUrl_.makeImmutable();
                    this.apps_.makeImmutable();
                    this.priorities_.makeImmutable();
                    // The result of MAKE_IMMUTABLE is not used, so null is returned.
                    return null;
                case NEW_BUILDER:
                    return new PromotedAppsResponseBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                    PromotedAppsResponse promotedAppsResponse = (PromotedAppsResponse) secondArg;
                    // For a merge, each list gets the other message's elements appended after its
                    // own, in field order 1 to 7.
                    this.names_ = visitor.visitList(this.names_, promotedAppsResponse.names_);
                    this.labels_ = visitor.visitList(this.labels_, promotedAppsResponse.labels_);
                    this.urls_ = visitor.visitList(this.urls_, promotedAppsResponse.urls_);
                    this.tags_ = visitor.visitList(this.tags_, promotedAppsResponse.tags_);
                    this.keywords_ = visitor.visitList(this.keywords_, promotedAppsResponse.keywords_);
                    this.categories_ = visitor.visitList(this.categories_, promotedAppsResponse.categories_);
                    // visitIntList handles the primitive lists the same way without boxing.
                    this.ratings_ = visitor.visitIntList(this.ratings_, promotedAppsResponse.ratings_);
                    // Singular fields use presence flags from both sides: the other message's
                    // value wins only where it is set.
                    this.region_ = visitor.visitString(hasRegion(), this.region_, promotedAppsResponse.hasRegion(), promotedAppsResponse.region_);
                    this.enabled_ = visitor.visitBoolean(hasEnabled(), this.enabled_, promotedAppsResponse.hasEnabled(), promotedAppsResponse.enabled_);
                    this.bannerUrl_ = visitor.visitList(this.bannerUrl_, promotedAppsResponse.bannerUrl_);
                    // Merging appends the other message's entries as whole messages; entries are
                    // not combined one by one.
                    this.apps_ = visitor.visitList(this.apps_, promotedAppsResponse.apps_);
                    this.locale_ = visitor.visitString(hasLocale(), this.locale_, promotedAppsResponse.hasLocale(), promotedAppsResponse.locale_);
                    this.priorities_ = visitor.visitIntList(this.priorities_, promotedAppsResponse.priorities_);
                    // Presence bits are only combined by the merge visitor; comparing or hashing
                    // visitors leave this message unchanged.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= promotedAppsResponse.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                    // The registry is passed on to readMessage for the nested entries of field 11.
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) secondArg;
                    // An int flag in place of a boolean; 1 ends the loop.
                    int done = 0;
                    while (done == 0) {
                        try {
                            int tag = input.readTag();
                            int limit;
                            String value;
                            // The switch matches the whole tag, which includes the wire type, so a
                            // field arriving with an unexpected wire type falls to the default
                            // branch and is kept as unknown. Example: field 1 sent as a varint has
                            // tag 8, not 10.
                            switch (tag) {
                                // Tag 0 means the input is exhausted.
                                case 0:
                                    done = 1;
                                    break;
                                case 10:
                                    value = input.readString();
                                    // Copies the frozen or shared list before the first add of
                                    // this parse.
                                    if (!this.names_.isModifiable()) {
                                        this.names_ = GeneratedMessageLite.mutableCopy(this.names_);
                                    }
                                    this.names_.add(value);
                                    break;
                                case 18:
                                    value = input.readString();
                                    if (!this.labels_.isModifiable()) {
                                        this.labels_ = GeneratedMessageLite.mutableCopy(this.labels_);
                                    }
                                    this.labels_.add(value);
                                    break;
                                case 26:
                                    value = input.readString();
                                    if (!this.urls_.isModifiable()) {
                                        this.urls_ = GeneratedMessageLite.mutableCopy(this.urls_);
                                    }
                                    this.urls_.add(value);
                                    break;
                                case 34:
                                    value = input.readString();
                                    if (!this.tags_.isModifiable()) {
                                        this.tags_ = GeneratedMessageLite.mutableCopy(this.tags_);
                                    }
                                    this.tags_.add(value);
                                    break;
                                case 42:
                                    value = input.readString();
                                    if (!this.keywords_.isModifiable()) {
                                        this.keywords_ = GeneratedMessageLite.mutableCopy(this.keywords_);
                                    }
                                    this.keywords_.add(value);
                                    break;
                                case 50:
                                    value = input.readString();
                                    if (!this.categories_.isModifiable()) {
                                        this.categories_ = GeneratedMessageLite.mutableCopy(this.categories_);
                                    }
                                    this.categories_.add(value);
                                    break;
                                // Tag 56 is field 7 with wire type 0: one unpacked rating.
                                case 56:
                                    if (!this.ratings_.isModifiable()) {
                                        this.ratings_ = GeneratedMessageLite.mutableCopy(this.ratings_);
                                    }
                                    this.ratings_.addInt(input.readInt32());
                                    break;
                                case 58:
                                    // packed form of field 7
                                    limit = input.pushLimit(input.readRawVarint32());
                                    // readRawVarint32 gives the byte length of the block and
                                    // pushLimit makes the stream stop there; the copy is skipped
                                    // when the block is empty, so an empty block leaves a frozen
                                    // list alone. Example: a block of length 3 holding 1, 2 and 3
                                    // adds three ratings.
                                    if (!(this.ratings_.isModifiable() || input.getBytesUntilLimit() <= 0)) {
                                        this.ratings_ = GeneratedMessageLite.mutableCopy(this.ratings_);
                                    }
                                    // Reads varints until the block's limit is reached; each value
                                    // goes into the same list as the unpacked form.
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.ratings_.addInt(input.readInt32());
                                    }
                                    // Restores the outer limit, so reading continues with the next
                                    // field of this message.
                                    input.popLimit(limit);
                                    break;
                                // Tag 66 is field 8, wire type 2; the last region read wins.
                                case 66:
                                    value = input.readString();
                                    this.bitField0_ |= 1;
                                    this.region_ = value;
                                    break;
                                // Tag 72 is field 9 with wire type 0, read as a bool.
                                case 72:
                                    this.bitField0_ |= 2;
                                    this.enabled_ = input.readBool();
                                    break;
                                // Tag 82 is field 10, wire type 2: one banner url appended.
                                case 82:
                                    value = input.readString();
                                    if (!this.bannerUrl_.isModifiable()) {
                                        this.bannerUrl_ = GeneratedMessageLite.mutableCopy(this.bannerUrl_);
                                    }
                                    this.bannerUrl_.add(value);
                                    break;
                                // Tag 90 is field 11: each occurrence is parsed in full with the
                                // entry parser and appended as a new element.
                                case 90:
                                    if (!this.apps_.isModifiable()) {
                                        this.apps_ = GeneratedMessageLite.mutableCopy(this.apps_);
                                    }
                                    this.apps_.add(input.readMessage(PromotedAppEntry.parser(), extensionRegistry));
                                    break;
                                // Tag 98 is field 12; setting bit 4 is what makes hasLocale report
                                // true.
                                case 98:
                                    value = input.readString();
                                    this.bitField0_ |= 4;
                                    this.locale_ = value;
                                    break;
                                // Tag 104 is field 13 unpacked: one priority per tag.
                                case 104:
                                    if (!this.priorities_.isModifiable()) {
                                        this.priorities_ = GeneratedMessageLite.mutableCopy(this.priorities_);
                                    }
                                    this.priorities_.addInt(input.readInt32());
                                    break;
                                case 106:
                                    // packed form of field 13
                                    limit = input.pushLimit(input.readRawVarint32());
                                    // As with ratings, the copy is skipped for an empty block, and
                                    // the values are read up to the pushed limit.
                                    if (!(this.priorities_.isModifiable() || input.getBytesUntilLimit() <= 0)) {
                                        this.priorities_ = GeneratedMessageLite.mutableCopy(this.priorities_);
                                    }
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.priorities_.addInt(input.readInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                // Unrecognised tags are kept in unknownFields; the loop ends only
                                // when parseUnknownField returns false.
                                default:
                                    if (!parseUnknownField(tag, input)) {
                                        done = 1;
                                    }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partial response is attached before wrapping, since
                            // dynamicMethod cannot throw checked exceptions.
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            // Other I/O failures become InvalidProtocolBufferException so callers
                            // catch one type.
                            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                            invalidProtocolBufferException.setUnfinishedMessage(this);
                            throw new RuntimeException(invalidProtocolBufferException);
                        }
                    }
                    // The parsed values stay in this instance; the default instance is returned
                    // after the switch.
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked creation of the parser, guarded by the class lock.
                    if (PARSER == null) {
                        synchronized (PromotedAppsResponse.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached for GET_DEFAULT_INSTANCE and after parsing.
            return DEFAULT_INSTANCE;
        }

        static {
            // Runs after DEFAULT_INSTANCE is assigned and freezes its ten lists.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Resolves through GET_PARSER, so every call returns the same parser once it exists.
         */
        public static Parser<PromotedAppsResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Builder with no setters of its own; values come from the base merge methods.
         */
        public static final class PromotedAppsResponseBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PromotedAppsResponse, PromotedAppsResponse.PromotedAppsResponseBuilder> implements
                PromotedAppsResponseOrBuilder {
            /**
             * Used by NEW_BUILDER; it delegates to the private constructor.
             */
            PromotedAppsResponseBuilder(byte b) {
                this();
            }

            private PromotedAppsResponseBuilder() {
                super(PromotedAppsResponse.DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Marker interface shared by the request message and its builder.
     */
    public interface PromotedAppsRequestOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * The request for promoted apps. Field 1 is an AppDescriptor message, 2 repeated package
     * names, 3 repeated categories, 4 locale, 5 sinceTime as int64, 6 limit as int32, 7
     * fullRefresh as bool. Presence bits: 1 descriptor, 2 locale, 4 sinceTime, 8 limit, 16
     * fullRefresh.
     */
    public static final class PromotedAppsRequest extends
            GeneratedMessageLite<
                    PromotedAppsRequest, PromotedAppsRequest.PromotedAppsRequestBuilder> implements
            PromotedAppsRequestOrBuilder {
        private int bitField0_;
        /**
         * Null until set or parsed; getAppDescriptor substitutes the descriptor's default instance
         * so readers never receive null.
         */
        private AppDescriptors.AppDescriptor appDescriptor_;
        private com.google.protobuf.Internal.ProtobufList<String> packageNames_ =
                emptyProtobufList();
        private com.google.protobuf.Internal.ProtobufList<String> categories_ =
                emptyProtobufList();
        /**
         * Written as field 4 only while bit 2 is set.
         */
        private String locale_ = "";
        private long sinceTime_;
        /**
         * Package-private so the builder's getLimit can read it; it stays 0 when no limit was set.
         */
        int limit_;
        /**
         * Declared after the instance field initialisers, and the static block that freezes it
         * comes later in the class, so it is complete before it is frozen.
         */
        private static final PromotedAppsRequest DEFAULT_INSTANCE = new PromotedAppsRequest();
        private static volatile Parser<PromotedAppsRequest> PARSER;
        /**
         * Only the builder's setFullRefresh or parsing changes it; the builder can set it to true
         * but never back to false.
         */
        private boolean fullRefresh_;

        /**
         * Each setter first calls copyOnWrite, so a message already returned by build() is never
         * changed, and then applies the change through a static setter on the builder's own
         * instance.
         */
        public static final class PromotedAppsRequestBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        PromotedAppsRequest, PromotedAppsRequestBuilder> implements
                PromotedAppsRequestOrBuilder {
            PromotedAppsRequestBuilder(byte b) {
                this();
            }

            private PromotedAppsRequestBuilder() {
                super(PromotedAppsRequest.DEFAULT_INSTANCE);
            }

            /**
             * A null descriptor is rejected by the static setter with a NullPointerException,
             * after copyOnWrite has already run.
             */
            public final PromotedAppsRequestBuilder setAppDescriptor(AppDescriptors.AppDescriptor value) {
                copyOnWrite();
                PromotedAppsRequest.setAppDescriptor((PromotedAppsRequest) this.instance, value);
                return this;
            }

            /**
             * Appends; duplicate names are kept and written as many times as they were added.
             */
            public final PromotedAppsRequestBuilder addPackageName(String value) {
                copyOnWrite();
                PromotedAppsRequest.addPackageName((PromotedAppsRequest) this.instance, value);
                return this;
            }

            /**
             * Appends one category; null is rejected before the list is touched.
             */
            public final PromotedAppsRequestBuilder addCategory(String value) {
                copyOnWrite();
                PromotedAppsRequest.addCategory((PromotedAppsRequest) this.instance, value);
                return this;
            }

            /**
             * Sets field 4 and its presence bit; an empty string still counts as set.
             */
            public final PromotedAppsRequestBuilder setLocale(String value) {
                copyOnWrite();
                PromotedAppsRequest.setLocale((PromotedAppsRequest) this.instance, value);
                return this;
            }

            /**
             * Any long is accepted; negative values serialize as ten varint bytes.
             */
            public final PromotedAppsRequestBuilder setSinceTime(long value) {
                copyOnWrite();
                PromotedAppsRequest.setSinceTime((PromotedAppsRequest) this.instance, value);
                return this;
            }

            /**
             * Reports bit 8 of the builder's current instance, so it reflects setLimit calls made
             * on this builder.
             */
            public final boolean hasLimit() {
                return ((PromotedAppsRequest) this.instance).hasLimit();
            }

            /**
             * Returns 0 when no limit is set; use hasLimit to tell that apart from an explicit 0.
             */
            public final int getLimit() {
                return ((PromotedAppsRequest) this.instance).limit_;
            }

            public final PromotedAppsRequestBuilder setLimit(int value) {
                copyOnWrite();
                PromotedAppsRequest.setLimit((PromotedAppsRequest) this.instance, value);
                return this;
            }

            /**
             * Sets bit 16 and the value true together; the value is then written as field 7.
             */
            public final PromotedAppsRequestBuilder setFullRefresh() {
                copyOnWrite();
                PromotedAppsRequest promotedAppsRequest = (PromotedAppsRequest) this.instance;
                promotedAppsRequest.bitField0_ |= 16;
                promotedAppsRequest.fullRefresh_ = true;
                return this;
            }
        }

        private PromotedAppsRequest() {
        }

        /**
         * Falls back to the descriptor's default instance, which writeTo also relies on through
         * this getter.
         */
        public AppDescriptors.AppDescriptor getAppDescriptor() {
            return this.appDescriptor_ == null ? AppDescriptors.AppDescriptor.getDefaultInstance() : this.appDescriptor_;
        }

        private boolean hasLocale() {
            return (this.bitField0_ & 2) == 2;
        }

        private boolean hasSinceTime() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Public so callers and the builder can tell an explicit limit from the default 0.
         */
        public final boolean hasLimit() {
            return (this.bitField0_ & 8) == 8;
        }

        private boolean hasFullRefresh() {
            return (this.bitField0_ & 16) == 16;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            int i;
            // Field 1 is written as a nested message with tag 10 and a length prefix taken from
            // the descriptor's own size.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeMessage(1, getAppDescriptor());
            }
            // Package names and categories are written one record per element, in list order.
            for (i = 0; i < this.packageNames_.size(); i++) {
                codedOutputStream.writeString(2, this.packageNames_.get(i));
            }
            for (i = 0; i < this.categories_.size(); i++) {
                codedOutputStream.writeString(3, this.categories_.get(i));
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeString(4, this.locale_);
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeInt64(5, this.sinceTime_);
            }
            if ((this.bitField0_ & 8) == 8) {
                // Field 6 is a varint; a negative limit takes ten bytes.
                codedOutputStream.writeInt32(6, this.limit_);
            }
            if ((this.bitField0_ & 16) == 16) {
                // Field 7 is written whenever bit 16 is set, which in the shown setters happens
                // only together with the value true.
                codedOutputStream.writeBool(7, this.fullRefresh_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int serializedSize = this.memoizedSerializedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            // Starts from the nested descriptor's size, tag and length included; the '+ 0' has no
            // effect.
            int size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeMessageSize(1, getAppDescriptor()) + 0 : 0;
            int dataSize = 0;
            for (int i = 0; i < this.packageNames_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.packageNames_.get(i));
            }
            // One tag byte per element, since field 2 fits in one byte. Example: packageNames
            // ["ab"] gives 3 content bytes + 1 tag byte = 4; adding locale "en" (4), limit 20 (2)
            // and fullRefresh (2) makes 12.
            size = (size + dataSize) + (this.packageNames_.size() * 1);
            dataSize = 0;
            for (int i = 0; i < this.categories_.size(); i++) {
                dataSize += CodedOutputStream.computeStringSizeNoTag(this.categories_.get(i));
            }
            size = (size + dataSize) + (this.categories_.size() * 1);
            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeStringSize(4, this.locale_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeInt64Size(5, this.sinceTime_);
            }
            if ((this.bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeInt32Size(6, this.limit_);
            }
            if ((this.bitField0_ & 16) == 16) {
                size += CodedOutputStream.computeBoolSize(7, this.fullRefresh_);
            }
            // Unknown fields are added last, then the total is cached in memoizedSerializedSize.
            size = size + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new PromotedAppsRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Only the two lists need freezing; the nested descriptor is not touched here.
                case MAKE_IMMUTABLE:
                    this.packageNames_.makeImmutable();
                    this.categories_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new PromotedAppsRequestBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                    PromotedAppsRequest promotedAppsRequest = (PromotedAppsRequest) secondArg;
                    // For a merge, visitMessage combines the two descriptors when both exist and
                    // otherwise keeps whichever one is non-null.
                    this.appDescriptor_ = (AppDescriptors.AppDescriptor) visitor.visitMessage(this.appDescriptor_, promotedAppsRequest.appDescriptor_);
                    this.packageNames_ = visitor.visitList(this.packageNames_, promotedAppsRequest.packageNames_);
                    this.categories_ = visitor.visitList(this.categories_, promotedAppsRequest.categories_);
                    this.locale_ = visitor.visitString(hasLocale(), this.locale_, promotedAppsRequest.hasLocale(), promotedAppsRequest.locale_);
                    this.sinceTime_ = visitor.visitLong(hasSinceTime(), this.sinceTime_, promotedAppsRequest.hasSinceTime(), promotedAppsRequest.sinceTime_);
                    // The other request's limit wins only if it has bit 8 set.
                    this.limit_ = visitor.visitInt(hasLimit(), this.limit_, promotedAppsRequest.hasLimit(), promotedAppsRequest.limit_);
                    // Merges the flag under the same rule: the other side's value wins only when
                    // its bit 16 is set.
                    this.fullRefresh_ = visitor.visitBoolean(hasFullRefresh(), this.fullRefresh_, promotedAppsRequest.hasFullRefresh(), promotedAppsRequest.fullRefresh_);
                    // Presence bits are combined only by the merge visitor.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= promotedAppsRequest.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) secondArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1. When a descriptor is already present, its
                                // builder is kept so that the newly read descriptor is merged onto
                                // it, as protobuf requires for repeated occurrences of a message
                                // field.
                                if (tag == 10) {
                                    AppDescriptors.AppDescriptor.AppDescriptorBuilder builder;
                                    if ((this.bitField0_ & 1) == 1) {
                                        builder = this.appDescriptor_.toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    // readMessage reads the length prefix and parses exactly that
                                    // many bytes with the descriptor's parser.
                                    this.appDescriptor_ = input.readMessage(AppDescriptors.AppDescriptor.parser(), extensionRegistry);
                                    if (builder != null) {
                                        builder.mergeFrom(this.appDescriptor_);
                                        // buildPartial produces the merged descriptor without
                                        // checking required fields.
                                        this.appDescriptor_ = (AppDescriptors.AppDescriptor) builder.buildPartial();
                                    }
                                    // The bit is set only after the read succeeded, so a failed
                                    // read leaves the presence state as it was.
                                    this.bitField0_ |= 1;
                                    continue;
                                }
                                // Tag 18 is field 2: one package name appended per occurrence.
                                if (tag == 18) {
                                    String value = input.readString();
                                    if (!this.packageNames_.isModifiable()) {
                                        this.packageNames_ = GeneratedMessageLite.mutableCopy(this.packageNames_);
                                    }
                                    this.packageNames_.add(value);
                                    continue;
                                }
                                // Tag 26 is field 3: one category appended per occurrence.
                                if (tag == 26) {
                                    String value = input.readString();
                                    if (!this.categories_.isModifiable()) {
                                        this.categories_ = GeneratedMessageLite.mutableCopy(this.categories_);
                                    }
                                    this.categories_.add(value);
                                    continue;
                                }
                                // Tag 34 is field 4; the last locale read wins.
                                if (tag == 34) {
                                    String value = input.readString();
                                    this.bitField0_ |= 2;
                                    this.locale_ = value;
                                    continue;
                                }
                                // Tag 40 is field 5 as an int64 varint.
                                if (tag == 40) {
                                    this.bitField0_ |= 4;
                                    this.sinceTime_ = input.readInt64();
                                    continue;
                                }
                                // Tag 48 is field 6 as an int32 varint.
                                if (tag == 48) {
                                    this.bitField0_ |= 8;
                                    this.limit_ = input.readInt32();
                                    continue;
                                }
                                // Tag 56 is field 7, read as a bool.
                                if (tag == 56) {
                                    this.bitField0_ |= 16;
                                    this.fullRefresh_ = input.readBool();
                                    continue;
                                }
                                // Anything else is stored as an unknown field; a false result ends
                                // the loop.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partial request is attached and wrapped, since dynamicMethod
                            // declares no checked exceptions.
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            // Converts other I/O failures into InvalidProtocolBufferException.
                            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                            invalidProtocolBufferException.setUnfinishedMessage(this);
                            throw new RuntimeException(invalidProtocolBufferException);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked creation of the request parser.
                    if (PARSER == null) {
                        synchronized (PromotedAppsRequest.class) {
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

        /**
         * Returns a builder whose instance starts equal to the default request.
         */
        public static PromotedAppsRequestBuilder newBuilder() {
            PromotedAppsRequestBuilder promotedAppsRequestBuilder = (PromotedAppsRequestBuilder) DEFAULT_INSTANCE.toBuilder();
            return promotedAppsRequestBuilder;
        }

        /**
         * Rejects null before changing anything, so the descriptor and bit 1 stay consistent.
         */
        static void setAppDescriptor(PromotedAppsRequest promotedAppsRequest, AppDescriptors.AppDescriptor value) {
            if (value == null) {
                throw new NullPointerException();
            }
            promotedAppsRequest.appDescriptor_ = value;
            promotedAppsRequest.bitField0_ |= 1;
        }

        /**
         * Null is rejected first; the list is copied when it is still the frozen shared one, then
         * the name is appended.
         */
        static void addPackageName(PromotedAppsRequest promotedAppsRequest, String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            if (!promotedAppsRequest.packageNames_.isModifiable()) {
                promotedAppsRequest.packageNames_ = GeneratedMessageLite.mutableCopy(promotedAppsRequest.packageNames_);
            }
            promotedAppsRequest.packageNames_.add(str);
        }

        /**
         * Same pattern as addPackageName, on the categories list.
         */
        static void addCategory(PromotedAppsRequest promotedAppsRequest, String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            if (!promotedAppsRequest.categories_.isModifiable()) {
                promotedAppsRequest.categories_ = GeneratedMessageLite.mutableCopy(promotedAppsRequest.categories_);
            }
            promotedAppsRequest.categories_.add(str);
        }

        /**
         * Null is rejected before bit 2 is set, so a failed call leaves the request unchanged.
         */
        static void setLocale(PromotedAppsRequest promotedAppsRequest, String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            promotedAppsRequest.bitField0_ |= 2;
            promotedAppsRequest.locale_ = str;
        }

        /**
         * Bit 4 is set together with the value; no range is checked.
         */
        static void setSinceTime(PromotedAppsRequest promotedAppsRequest, long value) {
            promotedAppsRequest.bitField0_ |= 4;
            promotedAppsRequest.sinceTime_ = value;
        }

        /**
         * Bit 8 is set together with the value; zero and negative limits are accepted and written.
         */
        static void setLimit(PromotedAppsRequest promotedAppsRequest, int value) {
            promotedAppsRequest.bitField0_ |= 8;
            promotedAppsRequest.limit_ = value;
        }

        static {
            // Freezes the default request's two lists once it has been created.
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    /**
     * Marker interface shared by OfferWallEvent and its builder.
     */
    public interface OfferWallEventOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * Source codes for an offer-wall event. The wire value is the number given in each constant,
     * not the ordinal, and -1 is a valid member, used as the initial source in OfferWallEvent.
     */
    public enum OfferWallSource implements com.google.protobuf.Internal.EnumLite {
        UNKNOWN_SOURCE(-1),
        DIRECT(0),
        INTERSTITIAL(1),
        MAYBE_INTERSTITIAL(2),
        BANNER(5),
        FRAGMENT(6),
        SKIPPED_INTERSTITIAL(7),
        APP_ALERT(8),
        DIRECT_CLICK(9),
        NO_PLAY_STORE(10),
        USER_COMEBACK_INTERSTITIAL_EVENT(11),
        ACTIVITY_STARTED_INTERSTITIAL_EVENT(12),
        IN_STREAM_AD_LISTVIEW(16),
        SINGLE_APP_INTERSTITIAL(17),
        ADLIST_LISTVIEW(18),
        @Deprecated
        IN_STREAM_AD_RECYCLERVIEW(19),
        @Deprecated
        ADLIST_RECYCLERVIEW(20);
        
        /**
         * Lookup the library can use to turn a wire number into a constant; it delegates to
         * forNumber, so unlisted numbers give null.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<OfferWallSource> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<OfferWallSource>() {
            public OfferWallSource findValueByNumber(int n) { return OfferWallSource.forNumber(n); }
        };
        /**
         * The wire value; setSource copies it into the event's raw int field.
         */
        public final int number;
        public final int getNumber() { return number; }

        /**
         * Maps wire numbers back to constants; numbers in the gaps (such as 3, 4, 13 to 15) and
         * anything above 20 give null, which the parser uses to keep such values as unknown
         * fields.
         */
        public static OfferWallSource forNumber(int value) {
            switch (value) {
                case -1:
                    return UNKNOWN_SOURCE;
                case 0:
                    return DIRECT;
                case 1:
                    return INTERSTITIAL;
                case 2:
                    return MAYBE_INTERSTITIAL;
                case 5:
                    return BANNER;
                case 6:
                    return FRAGMENT;
                case 7:
                    return SKIPPED_INTERSTITIAL;
                case 8:
                    return APP_ALERT;
                case 9:
                    return DIRECT_CLICK;
                case 10:
                    return NO_PLAY_STORE;
                case 11:
                    return USER_COMEBACK_INTERSTITIAL_EVENT;
                case 12:
                    return ACTIVITY_STARTED_INTERSTITIAL_EVENT;
                case 16:
                    return IN_STREAM_AD_LISTVIEW;
                case 17:
                    return SINGLE_APP_INTERSTITIAL;
                case 18:
                    return ADLIST_LISTVIEW;
                case 19:
                    return IN_STREAM_AD_RECYCLERVIEW;
                case 20:
                    return ADLIST_RECYCLERVIEW;
                default:
                    return null;
            }
        }

        /**
         * Stores the wire number given in each constant's declaration.
         */
        private OfferWallSource(int value) {
            this.number = value;
        }
    }

    /**
     * One offer-wall event. Field 1 is an AppDescriptor, 6 the source as an OfferWallSource
     * number, 7 count, 8 clicked, 9 package name, 10 duration, 11 index. Presence bits: 1
     * descriptor, 2 source, 4 count, 8 clicked, 16 package name, 32 duration, 64 index.
     */
    public static final class OfferWallEvent extends
            GeneratedMessageLite<
                    OfferWallEvent, OfferWallEvent.OfferWallEventBuilder> implements
            OfferWallEventOrBuilder {
        private static volatile Parser<OfferWallEvent> PARSER;
        private static final OfferWallEvent DEFAULT_INSTANCE = new OfferWallEvent();
        private int bitField0_;
        private AppDescriptors.AppDescriptor appDescriptor_;
        /**
         * Kept as a raw int rather than an enum so the -1 default and any parsed number can be
         * stored and written as-is.
         */
        private int sourceValue_;
        private int count_;
        private boolean clicked_;
        /**
         * Has no initializer; the constructor sets it to the empty string.
         */
        private String packageName_;
        private int duration_;
        private int index_;

        /**
         * Builder whose setters each copy the instance first and then set one field with its
         * presence bit.
         */
        public static final class OfferWallEventBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<OfferWallEvent, OfferWallEventBuilder> implements
                OfferWallEventOrBuilder {
            OfferWallEventBuilder(byte b) {
                this();
            }

            private OfferWallEventBuilder() {
                super(OfferWallEvent.DEFAULT_INSTANCE);
            }

            public final OfferWallEventBuilder setAppDescriptor(AppDescriptors.AppDescriptor value) {
                copyOnWrite();
                OfferWallEvent.setAppDescriptor((OfferWallEvent) this.instance, value);
                return this;
            }

            /**
             * copyOnWrite runs before the null check, so a null value throws with the builder
             * already holding its own copy but no field changed.
             */
            public final OfferWallEventBuilder setSource(OfferWallSource value) {
                copyOnWrite();
                OfferWallEvent offerWallEvent = (OfferWallEvent) this.instance;
                if (value == null) {
                    throw new NullPointerException();
                }
                offerWallEvent.bitField0_ |= 2;
                // Stores the constant's wire number. Choosing UNKNOWN_SOURCE stores -1 and sets
                // bit 2, so field 6 is then written, taking 1 + 10 = 11 bytes.
                offerWallEvent.sourceValue_ = value.number;
                return this;
            }

            /**
             * Sets field 7 and bit 4; any int is accepted.
             */
            public final OfferWallEventBuilder setCount(int value) {
                copyOnWrite();
                OfferWallEvent.setCount((OfferWallEvent) this.instance, value);
                return this;
            }

            /**
             * Sets field 8 and bit 8, whether the value is true or false.
             */
            public final OfferWallEventBuilder setClicked(boolean value) {
                copyOnWrite();
                OfferWallEvent.setClicked((OfferWallEvent) this.instance, value);
                return this;
            }

            /**
             * Null is rejected by the static setter before bit 16 is set.
             */
            public final OfferWallEventBuilder setPackageName(String value) {
                copyOnWrite();
                OfferWallEvent.setPackageName((OfferWallEvent) this.instance, value);
                return this;
            }

            public final OfferWallEventBuilder setDuration(int value) {
                copyOnWrite();
                OfferWallEvent.setDuration((OfferWallEvent) this.instance, value);
                return this;
            }

            public final OfferWallEventBuilder setIndex(int value) {
                copyOnWrite();
                OfferWallEvent.setIndex((OfferWallEvent) this.instance, value);
                return this;
            }
        }

        /**
         * Starts the source at -1, the number of UNKNOWN_SOURCE, and the package name at the empty
         * string; bit 2 stays clear, so the source is not written until set.
         */
        private OfferWallEvent() {
            this.sourceValue_ = -1;
            this.packageName_ = "";
        }

        /**
         * Returns the descriptor's default instance while none has been set.
         */
        public AppDescriptors.AppDescriptor getAppDescriptor() {
            return this.appDescriptor_ == null ? AppDescriptors.AppDescriptor.getDefaultInstance() : this.appDescriptor_;
        }

        /**
         * Bit 2 marks a source that was set or parsed as a known number.
         */
        private boolean hasSource() {
            return (this.bitField0_ & 2) == 2;
        }

        private boolean hasCount() {
            return (this.bitField0_ & 4) == 4;
        }

        private boolean hasClicked() {
            return (this.bitField0_ & 8) == 8;
        }

        private boolean hasPackageName() {
            return (this.bitField0_ & 16) == 16;
        }

        private boolean hasDuration() {
            return (this.bitField0_ & 32) == 32;
        }

        private boolean hasIndex() {
            return (this.bitField0_ & 64) == 64;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Field 1 comes first; the rest use field numbers 6 to 11, each only when its bit is
            // set.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeMessage(1, getAppDescriptor());
            }
            if ((this.bitField0_ & 2) == 2) {
                // writeEnum writes the raw number, so a negative source is sign-extended to ten
                // varint bytes.
                codedOutputStream.writeEnum(6, this.sourceValue_);
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeInt32(7, this.count_);
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeBool(8, this.clicked_);
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeString(9, this.packageName_);
            }
            if ((this.bitField0_ & 32) == 32) {
                codedOutputStream.writeInt32(10, this.duration_);
            }
            if ((this.bitField0_ & 64) == 64) {
                codedOutputStream.writeInt32(11, this.index_);
            }
            // Unknown fields follow field 11, including source numbers the parser did not
            // recognise.
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int serializedSize = this.memoizedSerializedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            // Starts the total with the nested descriptor's size, tag and length included.
            // Example: source -1 adds 11 bytes and count 3 adds 2, giving 13 before the other
            // fields.
            serializedSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeMessageSize(1, getAppDescriptor()) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                serializedSize += CodedOutputStream.computeEnumSize(6, this.sourceValue_);
            }
            if ((this.bitField0_ & 4) == 4) {
                serializedSize += CodedOutputStream.computeInt32Size(7, this.count_);
            }
            if ((this.bitField0_ & 8) == 8) {
                serializedSize += CodedOutputStream.computeBoolSize(8, this.clicked_);
            }
            if ((this.bitField0_ & 16) == 16) {
                serializedSize += CodedOutputStream.computeStringSize(9, this.packageName_);
            }
            if ((this.bitField0_ & 32) == 32) {
                serializedSize += CodedOutputStream.computeInt32Size(10, this.duration_);
            }
            if ((this.bitField0_ & 64) == 64) {
                serializedSize += CodedOutputStream.computeInt32Size(11, this.index_);
            }
            // Adds the unknown fields, then the total is cached.
            serializedSize += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new OfferWallEvent();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // No lists, so there is nothing to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new OfferWallEventBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                    OfferWallEvent offerWallEvent = (OfferWallEvent) secondArg;
                    // The two descriptors are merged when both exist; otherwise whichever is
                    // present is kept.
                    this.appDescriptor_ = (AppDescriptors.AppDescriptor) visitor.visitMessage(this.appDescriptor_, offerWallEvent.appDescriptor_);
                    // The source is merged as a plain int with bit 2 as its presence flag.
                    this.sourceValue_ = visitor.visitInt(hasSource(), this.sourceValue_, offerWallEvent.hasSource(), offerWallEvent.sourceValue_);
                    this.count_ = visitor.visitInt(hasCount(), this.count_, offerWallEvent.hasCount(), offerWallEvent.count_);
                    this.clicked_ = visitor.visitBoolean(hasClicked(), this.clicked_, offerWallEvent.hasClicked(), offerWallEvent.clicked_);
                    this.packageName_ = visitor.visitString(hasPackageName(), this.packageName_, offerWallEvent.hasPackageName(), offerWallEvent.packageName_);
                    this.duration_ = visitor.visitInt(hasDuration(), this.duration_, offerWallEvent.hasDuration(), offerWallEvent.duration_);
                    this.index_ = visitor.visitInt(hasIndex(), this.index_, offerWallEvent.hasIndex(), offerWallEvent.index_);
                    // Only the merge visitor combines the presence bits.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= offerWallEvent.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) secondArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1; a second descriptor is merged onto the one
                                // already held rather than replacing it.
                                if (tag == 10) {
                                    AppDescriptors.AppDescriptor.AppDescriptorBuilder appDescriptorBuilder;
                                    if ((this.bitField0_ & 1) == 1) {
                                        appDescriptorBuilder = (AppDescriptors.AppDescriptor.AppDescriptorBuilder) this.appDescriptor_.toBuilder();
                                    } else {
                                        appDescriptorBuilder = null;
                                    }
                                    this.appDescriptor_ = (AppDescriptors.AppDescriptor) input.readMessage(AppDescriptors.AppDescriptor.parser(), extensionRegistry);
                                    if (appDescriptorBuilder != null) {
                                        appDescriptorBuilder.mergeFrom(this.appDescriptor_);
                                        this.appDescriptor_ = (AppDescriptors.AppDescriptor) appDescriptorBuilder.buildPartial();
                                    }
                                    this.bitField0_ |= 1;
                                    continue;
                                }
                                // Tag 48 is field 6 with wire type 0. A number that forNumber does
                                // not know (for example 3) is kept through mergeVarintField in
                                // unknownFields, leaving sourceValue_ and bit 2 unchanged; writeTo
                                // then emits it again from unknownFields.
                                if (tag == 48) {
                                    int number = input.readEnum();
                                    if (OfferWallSource.forNumber(number) == null) {
                                        super.mergeVarintField(6, number);
                                        continue;
                                    }
                                    this.bitField0_ |= 2;
                                    this.sourceValue_ = number;
                                    continue;
                                }
                                // Tag 56 is field 7, read as int32.
                                if (tag == 56) {
                                    this.bitField0_ |= 4;
                                    this.count_ = input.readInt32();
                                    continue;
                                }
                                // Tag 64 is field 8, read as bool.
                                if (tag == 64) {
                                    this.bitField0_ |= 8;
                                    this.clicked_ = input.readBool();
                                    continue;
                                }
                                // Tag 74 is field 9, wire type 2; the last package name read wins.
                                if (tag == 74) {
                                    String value = input.readString();
                                    this.bitField0_ |= 16;
                                    this.packageName_ = value;
                                    continue;
                                }
                                // Tag 80 is field 10, read as int32.
                                if (tag == 80) {
                                    this.bitField0_ |= 32;
                                    this.duration_ = input.readInt32();
                                    continue;
                                }
                                // Tag 88 is field 11, read as int32.
                                if (tag == 88) {
                                    this.bitField0_ |= 64;
                                    this.index_ = input.readInt32();
                                    continue;
                                }
                                // Other tags are stored as unknown; a false result ends the loop.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partial event is attached and wrapped, since dynamicMethod
                            // cannot throw checked exceptions.
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                            invalidProtocolBufferException.setUnfinishedMessage(this);
                            throw new RuntimeException(invalidProtocolBufferException);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked creation of the event parser under the class lock.
                    if (PARSER == null) {
                        synchronized (OfferWallEvent.class) {
                            if (PARSER == null) {
                                PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns a builder starting from the default event, whose source is -1 but not marked
         * present.
         */
        public static OfferWallEventBuilder newBuilder() {
            OfferWallEventBuilder offerWallEventBuilder = (OfferWallEventBuilder) DEFAULT_INSTANCE.toBuilder();
            return offerWallEventBuilder;
        }

        public static OfferWallEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Null is rejected before the field or bit 1 changes.
         */
        static void setAppDescriptor(OfferWallEvent offerWallEvent, AppDescriptors.AppDescriptor appDescriptor) {
            if (appDescriptor == null) {
                throw new NullPointerException();
            }
            offerWallEvent.appDescriptor_ = appDescriptor;
            // Sets bit 1 without touching the other bits.
            offerWallEvent.bitField0_ = 1 | offerWallEvent.bitField0_;
        }

        /**
         * Sets bit 4 and the count together.
         */
        static void setCount(OfferWallEvent offerWallEvent, int value) {
            offerWallEvent.bitField0_ |= 4;
            offerWallEvent.count_ = value;
        }

        static void setClicked(OfferWallEvent offerWallEvent, boolean value) {
            offerWallEvent.bitField0_ |= 8;
            offerWallEvent.clicked_ = value;
        }

        /**
         * Rejects null before setting bit 16 and the package name.
         */
        static void setPackageName(OfferWallEvent offerWallEvent, String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            offerWallEvent.bitField0_ |= 16;
            offerWallEvent.packageName_ = str;
        }

        /**
         * Sets bit 32 and the duration; any int is accepted.
         */
        static void setDuration(OfferWallEvent offerWallEvent, int value) {
            offerWallEvent.bitField0_ |= 32;
            offerWallEvent.duration_ = value;
        }

        /**
         * Sets bit 64 and the index.
         */
        static void setIndex(OfferWallEvent offerWallEvent, int value) {
            offerWallEvent.bitField0_ |= 64;
            offerWallEvent.index_ = value;
        }

        static {
            // Freezes the default event; it has no lists, so only the base state is affected.
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    /**
     * Marker interface shared by AdId and its builder.
     */
    public interface AdIdOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * An ad identifier: field 1 is the AdIdType number and field 2 the int32 id. Presence bits: 1
     * type, 2 id.
     */
    public static final class AdId extends
            GeneratedMessageLite<
                    AdId, AdId.AdIdBuilder> implements
            AdIdOrBuilder {
        private static volatile Parser<AdId> PARSER;
        private static final AdId DEFAULT_INSTANCE = new AdId();
        private int bitField0_;
        private int id_;
        /**
         * Holds 1, the number of INTERSTITIAL, while unset, but bit 1 stays clear so nothing is
         * written until setType is called or a type is parsed.
         */
        public int type_ = 1;

        public static final class AdIdBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<AdId, AdIdBuilder> implements
                AdIdOrBuilder {
            AdIdBuilder(byte b) {
                this();
            }

            private AdIdBuilder() {
                super(AdId.DEFAULT_INSTANCE);
            }

            /**
             * Copies first, then the static setter rejects null and stores the type's number with
             * bit 1.
             */
            public final AdIdBuilder setType(AdIdType value) {
                copyOnWrite();
                AdId.setType((AdId) this.instance, value);
                return this;
            }

            /**
             * Copies first, then sets the id and bit 2.
             */
            public final AdIdBuilder setId(int value) {
                copyOnWrite();
                AdId.setId((AdId) this.instance, value);
                return this;
            }
        }

        /**
         * Ad types with wire numbers 1 and 2; 0 is not a member, so forNumber(0) gives null.
         */
        public enum AdIdType implements com.google.protobuf.Internal.EnumLite {
            INTERSTITIAL(1),
            BANNER(2);

            /**
             * Lookup from wire number to constant, delegating to forNumber.
             */
            private static final com.google.protobuf.Internal.EnumLiteMap<AdIdType> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<AdIdType>() {
                public AdIdType findValueByNumber(int n) { return AdIdType.forNumber(n); }
            };
            /**
             * Package-private so AdId.setType can copy it into type_.
             */
            final int number;
            public final int getNumber() { return number; }

            /**
             * Unlisted numbers give null, which makes the parser keep them as unknown fields.
             */
            public static AdIdType forNumber(int value) {
                switch (value) {
                    case 1:
                        return INTERSTITIAL;
                    case 2:
                        return BANNER;
                    default:
                        return null;
                }
            }

            private AdIdType(int value) {
                this.number = value;
            }
        }

        private AdId() {
        }

        private boolean hasType() {
            return (this.bitField0_ & 1) == 1;
        }

        private boolean hasId() {
            return (this.bitField0_ & 2) == 2;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // The type is written only while bit 1 is set; the default of 1 alone is never
            // written.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeEnum(1, this.type_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeInt32(2, this.id_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int serializedSize = this.memoizedSerializedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            // Example: type BANNER gives 1 + 1 = 2 bytes and id 300 gives 1 + 2 = 3, for 5 before
            // unknown fields.
            serializedSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeEnumSize(1, this.type_) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                serializedSize += CodedOutputStream.computeInt32Size(2, this.id_);
            }
            serializedSize += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AdId();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // No lists to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new AdIdBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                    AdId adId = (AdId) secondArg;
                    // For a merge, each field takes the other side's value only where the other
                    // side has its bit set.
                    this.type_ = visitor.visitInt(hasType(), this.type_, adId.hasType(), adId.type_);
                    this.id_ = visitor.visitInt(hasId(), this.id_, adId.hasId(), adId.id_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= adId.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 8 is field 1 with wire type 0; a number not in AdIdType is
                                // kept through mergeVarintField as unknown field 1, leaving type_
                                // and bit 1 as they were.
                                if (tag == 8) {
                                    int number = input.readEnum();
                                    if (AdIdType.forNumber(number) == null) {
                                        super.mergeVarintField(1, number);
                                        continue;
                                    }
                                    this.bitField0_ |= 1;
                                    this.type_ = number;
                                    continue;
                                }
                                // Tag 16 is field 2, read as int32.
                                if (tag == 16) {
                                    this.bitField0_ |= 2;
                                    this.id_ = input.readInt32();
                                    continue;
                                }
                                // Other tags are stored as unknown; false ends the loop.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partial AdId is attached before wrapping.
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                            invalidProtocolBufferException.setUnfinishedMessage(this);
                            throw new RuntimeException(invalidProtocolBufferException);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked creation of the AdId parser.
                    if (PARSER == null) {
                        synchronized (AdId.class) {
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

        /**
         * Returns a builder starting from the default AdId.
         */
        public static AdIdBuilder newBuilder() {
            AdIdBuilder adIdBuilder = (AdIdBuilder) DEFAULT_INSTANCE.toBuilder();
            return adIdBuilder;
        }

        public static AdId getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Resolves through GET_PARSER to the single lazily created parser.
         */
        public static Parser<AdId> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Null is rejected before bit 1 is set, so a failed call changes nothing.
         */
        static void setType(AdId adId, AdIdType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            adId.bitField0_ |= 1;
            adId.type_ = value.number;
        }

        /**
         * Sets bit 2 with the id; any int is accepted.
         */
        static void setId(AdId adId, int value) {
            adId.bitField0_ |= 2;
            adId.id_ = value;
        }

        static {
            // Freezes the default AdId when the class loads.
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    /**
     * Marker interface shared by AppEvent and its builder.
     */
    public interface AppEventOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * One app event: field 1 AppDescriptor, 2 session id, 4 type as an AppEventType number, 5
     * timestamp and 6 duration as int64, 7 referrer, 8 source, 9 success flag, 10 result code.
     * Presence bits run from 1 for the descriptor to 256 for the result code, in the same field
     * order.
     */
    public static final class AppEvent extends
            GeneratedMessageLite<
                    AppEvent, AppEvent.AppEventBuilder> implements
            AppEventOrBuilder {
        private static volatile Parser<AppEvent> PARSER;
        private static final AppEvent DEFAULT_INSTANCE = new AppEvent();
        /**
         * Bits: 1 descriptor, 2 session id, 4 type, 8 timestamp, 16 duration, 32 referrer, 64
         * source, 128 success, 256 result code.
         */
        private int bitField0_;
        private AppDescriptors.AppDescriptor appDescriptor_;
        /**
         * Public field; writing it directly does not set bit 2, so it would not be serialized
         * unless that bit is already set.
         */
        public String sessionId_ = "";
        /**
         * Holds 1, the number of DEPRECATED_SELECT, while unset; bit 4 stays clear, so nothing is
         * written for the type until one is set or parsed.
         */
        private int type_ = 1;
        public long timestamp_;
        private long duration_;
        public String referrer_ = "";
        public String source_ = "";
        private boolean success_;
        /**
         * No builder setter is shown for it; it is filled by parsing or merging and written as
         * field 10 when bit 256 is set.
         */
        private int resultCode_;

        public static final class AppEventBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<AppEvent, AppEventBuilder> implements
                AppEventOrBuilder {
            AppEventBuilder(byte b) {
                this();
            }

            private AppEventBuilder() {
                super(AppEvent.DEFAULT_INSTANCE);
            }

            /**
             * Copies first; the static setter then rejects null before storing the descriptor.
             */
            public final AppEventBuilder setAppDescriptor(AppDescriptors.AppDescriptor value) {
                copyOnWrite();
                AppEvent.setAppDescriptor((AppEvent) this.instance, value);
                return this;
            }

            public final AppEventBuilder setSessionId(String value) {
                copyOnWrite();
                AppEvent.setSessionId((AppEvent) this.instance, value);
                return this;
            }

            /**
             * Null is checked after copyOnWrite, so a failed call leaves the builder with its own
             * unchanged copy.
             */
            public final AppEventBuilder setType(AppEventType value) {
                copyOnWrite();
                AppEvent appEvent = (AppEvent) this.instance;
                if (value == null) {
                    throw new NullPointerException();
                }
                appEvent.bitField0_ |= 4;
                // Stores the constant's wire number with bit 4.
                appEvent.type_ = value.number;
                return this;
            }

            /**
             * Sets the timestamp and bit 8; any long is accepted.
             */
            public final AppEventBuilder setTimestamp(long value) {
                copyOnWrite();
                AppEvent.setTimestamp((AppEvent) this.instance, value);
                return this;
            }

            public final AppEventBuilder setDuration(long value) {
                copyOnWrite();
                AppEvent.setDuration((AppEvent) this.instance, value);
                return this;
            }

            public final AppEventBuilder setReferrer(String value) {
                copyOnWrite();
                AppEvent.setReferrer((AppEvent) this.instance, value);
                return this;
            }

            public final AppEventBuilder setSource(String value) {
                copyOnWrite();
                AppEvent.setSource((AppEvent) this.instance, value);
                return this;
            }

            /**
             * Sets bit 128 together with true; the builder has no way to store false explicitly.
             */
            public final AppEventBuilder setSuccess() {
                copyOnWrite();
                AppEvent appEvent = (AppEvent) this.instance;
                appEvent.bitField0_ |= 128;
                appEvent.success_ = true;
                return this;
            }
        }

        private AppEvent() {
        }

        /**
         * Returns the descriptor's default instance while none is held.
         */
        public AppDescriptors.AppDescriptor getAppDescriptor() {
            return this.appDescriptor_ == null ? AppDescriptors.AppDescriptor.getDefaultInstance() : this.appDescriptor_;
        }

        private boolean hasSessionId() {
            return (this.bitField0_ & 2) == 2;
        }

        private boolean hasType() {
            return (this.bitField0_ & 4) == 4;
        }

        private boolean hasTimestamp() {
            return (this.bitField0_ & 8) == 8;
        }

        private boolean hasDuration() {
            return (this.bitField0_ & 16) == 16;
        }

        private boolean hasReferrer() {
            return (this.bitField0_ & 32) == 32;
        }

        private boolean hasSource() {
            return (this.bitField0_ & 64) == 64;
        }

        private boolean hasSuccess() {
            return (this.bitField0_ & 128) == 128;
        }

        /**
         * Bit 256 is the only presence bit above the low byte here.
         */
        private boolean hasResultCode() {
            return (this.bitField0_ & 256) == 256;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Fields go out in order 1, 2 and 4 to 10, each only when its bit is set.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeMessage(1, getAppDescriptor());
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeString(2, this.sessionId_);
            }
            if ((this.bitField0_ & 4) == 4) {
                // The type is written by number with tag 32.
                codedOutputStream.writeEnum(4, this.type_);
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeInt64(5, this.timestamp_);
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeInt64(6, this.duration_);
            }
            if ((this.bitField0_ & 32) == 32) {
                codedOutputStream.writeString(7, this.referrer_);
            }
            if ((this.bitField0_ & 64) == 64) {
                codedOutputStream.writeString(8, this.source_);
            }
            if ((this.bitField0_ & 128) == 128) {
                codedOutputStream.writeBool(9, this.success_);
            }
            if ((this.bitField0_ & 256) == 256) {
                codedOutputStream.writeInt32(10, this.resultCode_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int serializedSize = this.memoizedSerializedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            // Example: timestamp 5 gives 1 + 1 = 2 bytes, duration 200 gives 1 + 2 = 3, and result
            // code -1 gives 1 + 10 = 11.
            serializedSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeMessageSize(1, getAppDescriptor()) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                serializedSize += CodedOutputStream.computeStringSize(2, this.sessionId_);
            }
            if ((this.bitField0_ & 4) == 4) {
                serializedSize += CodedOutputStream.computeEnumSize(4, this.type_);
            }
            if ((this.bitField0_ & 8) == 8) {
                serializedSize += CodedOutputStream.computeInt64Size(5, this.timestamp_);
            }
            if ((this.bitField0_ & 16) == 16) {
                serializedSize += CodedOutputStream.computeInt64Size(6, this.duration_);
            }
            if ((this.bitField0_ & 32) == 32) {
                serializedSize += CodedOutputStream.computeStringSize(7, this.referrer_);
            }
            if ((this.bitField0_ & 64) == 64) {
                serializedSize += CodedOutputStream.computeStringSize(8, this.source_);
            }
            if ((this.bitField0_ & 128) == 128) {
                serializedSize += CodedOutputStream.computeBoolSize(9, this.success_);
            }
            if ((this.bitField0_ & 256) == 256) {
                serializedSize += CodedOutputStream.computeInt32Size(10, this.resultCode_);
            }
            // Unknown fields are added last, then the total is cached.
            serializedSize += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppEvent();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // No lists to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new AppEventBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                    AppEvent appEvent = (AppEvent) secondArg;
                    // The descriptors are merged when both are present; otherwise whichever is
                    // non-null is kept.
                    this.appDescriptor_ = (AppDescriptors.AppDescriptor) visitor.visitMessage(this.appDescriptor_, appEvent.appDescriptor_);
                    this.sessionId_ = visitor.visitString(hasSessionId(), this.sessionId_, appEvent.hasSessionId(), appEvent.sessionId_);
                    // The type is merged as an int with bit 4 as its presence flag.
                    this.type_ = visitor.visitInt(hasType(), this.type_, appEvent.hasType(), appEvent.type_);
                    this.timestamp_ = visitor.visitLong(hasTimestamp(), this.timestamp_, appEvent.hasTimestamp(), appEvent.timestamp_);
                    this.duration_ = visitor.visitLong(hasDuration(), this.duration_, appEvent.hasDuration(), appEvent.duration_);
                    this.referrer_ = visitor.visitString(hasReferrer(), this.referrer_, appEvent.hasReferrer(), appEvent.referrer_);
                    this.source_ = visitor.visitString(hasSource(), this.source_, appEvent.hasSource(), appEvent.source_);
                    this.success_ = visitor.visitBoolean(hasSuccess(), this.success_, appEvent.hasSuccess(), appEvent.success_);
                    this.resultCode_ = visitor.visitInt(hasResultCode(), this.resultCode_, appEvent.hasResultCode(), appEvent.resultCode_);
                    // Presence bits are combined only during a merge.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= appEvent.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) secondArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1; a repeated descriptor is merged onto the one
                                // already held.
                                if (tag == 10) {
                                    AppDescriptors.AppDescriptor.AppDescriptorBuilder builder;
                                    if ((this.bitField0_ & 1) == 1) {
                                        builder = this.appDescriptor_.toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    this.appDescriptor_ = input.readMessage(AppDescriptors.AppDescriptor.parser(), extensionRegistry);
                                    if (builder != null) {
                                        builder.mergeFrom(this.appDescriptor_);
                                        this.appDescriptor_ = (AppDescriptors.AppDescriptor) builder.buildPartial();
                                    }
                                    this.bitField0_ |= 1;
                                    continue;
                                }
                                // Tag 18 is field 2; the last session id read wins.
                                if (tag == 18) {
                                    String value = input.readString();
                                    this.bitField0_ |= 2;
                                    this.sessionId_ = value;
                                    continue;
                                }
                                // Tag 32 is field 4 with wire type 0; numbers that AppEventType
                                // does not know are kept as unknown field 4, leaving type_ and bit
                                // 4 unchanged.
                                if (tag == 32) {
                                    int number = input.readEnum();
                                    if (AppEventType.forNumber(number) == null) {
                                        super.mergeVarintField(4, number);
                                        continue;
                                    }
                                    this.bitField0_ |= 4;
                                    this.type_ = number;
                                    continue;
                                }
                                // Tag 40 is field 5, read as int64.
                                if (tag == 40) {
                                    this.bitField0_ |= 8;
                                    this.timestamp_ = input.readInt64();
                                    continue;
                                }
                                // Tag 48 is field 6, read as int64.
                                if (tag == 48) {
                                    this.bitField0_ |= 16;
                                    this.duration_ = input.readInt64();
                                    continue;
                                }
                                // Tag 58 is field 7, wire type 2.
                                if (tag == 58) {
                                    String value = input.readString();
                                    this.bitField0_ |= 32;
                                    this.referrer_ = value;
                                    continue;
                                }
                                // Tag 66 is field 8, wire type 2.
                                if (tag == 66) {
                                    String value = input.readString();
                                    this.bitField0_ |= 64;
                                    this.source_ = value;
                                    continue;
                                }
                                // Tag 72 is field 9, read as bool; unlike the builder, parsing can
                                // set false with bit 128.
                                if (tag == 72) {
                                    this.bitField0_ |= 128;
                                    this.success_ = input.readBool();
                                    continue;
                                }
                                // Tag 80 is field 10, read as int32.
                                if (tag == 80) {
                                    this.bitField0_ |= 256;
                                    this.resultCode_ = input.readInt32();
                                    continue;
                                }
                                // Other tags are stored as unknown; false ends the loop.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partial event is attached before wrapping.
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                            invalidProtocolBufferException.setUnfinishedMessage(this);
                            throw new RuntimeException(invalidProtocolBufferException);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked creation of the AppEvent parser.
                    if (PARSER == null) {
                        synchronized (AppEvent.class) {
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

        /**
         * Returns a builder starting from the default event.
         */
        public static AppEventBuilder newBuilder() {
            AppEventBuilder appEventBuilder = (AppEventBuilder) DEFAULT_INSTANCE.toBuilder();
            return appEventBuilder;
        }

        public static AppEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Also used by AppClickInfo to parse its nested field-1 event.
         */
        public static Parser<AppEvent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Null is rejected before the descriptor or bit 1 changes.
         */
        static void setAppDescriptor(AppEvent appEvent, AppDescriptors.AppDescriptor appDescriptor) {
            if (appDescriptor == null) {
                throw new NullPointerException();
            }
            appEvent.appDescriptor_ = appDescriptor;
            // Sets bit 1 and keeps the other bits.
            appEvent.bitField0_ = 1 | appEvent.bitField0_;
        }

        /**
         * Rejects null, then sets bit 2 and the session id.
         */
        static void setSessionId(AppEvent appEvent, String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            appEvent.bitField0_ |= 2;
            appEvent.sessionId_ = str;
        }

        /**
         * Sets bit 8 and the timestamp.
         */
        static void setTimestamp(AppEvent appEvent, long value) {
            appEvent.bitField0_ |= 8;
            appEvent.timestamp_ = value;
        }

        /**
         * Sets bit 16 and the duration.
         */
        static void setDuration(AppEvent appEvent, long value) {
            appEvent.bitField0_ |= 16;
            appEvent.duration_ = value;
        }

        /**
         * Rejects null before setting bit 32 and the referrer.
         */
        static void setReferrer(AppEvent appEvent, String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            appEvent.bitField0_ |= 32;
            appEvent.referrer_ = str;
        }

        /**
         * Rejects null before setting bit 64 and the source.
         */
        static void setSource(AppEvent appEvent, String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            appEvent.bitField0_ |= 64;
            appEvent.source_ = str;
        }

        static {
            // Freezes the default AppEvent when the class loads.
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    /**
     * App event types with wire numbers 1 to 9; 0 is not a member, and AppEvent starts its type at
     * 1.
     */
    public enum AppEventType implements com.google.protobuf.Internal.EnumLite {
        DEPRECATED_SELECT(1),
        DEPRECATED_IMPRESS(2),
        CLICK(3),
        INSTALL(4),
        UNINSTALL(5),
        FINAL_CHECK(6),
        INVALID_URL(7),
        INTERNAL_LOG(8),
        CANCELED_CLICK(9);
        
        /**
         * Package-private so AppEventBuilder.setType can copy it into the event.
         */
        final int number;
        public final int getNumber() { return number; }
        /**
         * Lookup from wire number to constant, delegating to forNumber.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<AppEventType> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<AppEventType>() {
            public AppEventType findValueByNumber(int n) { return AppEventType.forNumber(n); }
        };

        /**
         * Numbers outside 1 to 9 give null, which sends them into unknown fields during parsing.
         */
        public static AppEventType forNumber(int value) {
            switch (value) {
                case 1:
                    return DEPRECATED_SELECT;
                case 2:
                    return DEPRECATED_IMPRESS;
                case 3:
                    return CLICK;
                case 4:
                    return INSTALL;
                case 5:
                    return UNINSTALL;
                case 6:
                    return FINAL_CHECK;
                case 7:
                    return INVALID_URL;
                case 8:
                    return INTERNAL_LOG;
                case 9:
                    return CANCELED_CLICK;
                default:
                    return null;
            }
        }

        private AppEventType(int value) {
            this.number = value;
        }
    }

    /**
     * Marker interface shared by AppClickInfo and its builder.
     */
    public interface AppClickInfoOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * One click record: field 1 a nested AppEvent, 3 position, 4 timestamp as int64, 5 package
     * name, 6 referrer. Presence bits: 1 event, 2 position, 4 timestamp, 8 package name, 16
     * referrer.
     */
    public static final class AppClickInfo extends
            GeneratedMessageLite<
                    AppClickInfo, AppClickInfo.AppClickInfoBuilder> implements
            AppClickInfoOrBuilder {
        private static volatile Parser<AppClickInfo> PARSER;
        private static final AppClickInfo DEFAULT_INSTANCE = new AppClickInfo();
        /**
         * Public presence bits; code outside can read or change them directly, which changes what
         * writeTo emits.
         */
        public int bitField0_;
        /**
         * The builder has no setter for it; it is filled only by parsing or merging.
         */
        private AppEvent event_;
        public int position_;
        public long timestamp_;
        public String packageName_ = "";
        public String referrer_ = "";

        public static final class AppClickInfoBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<AppClickInfo, AppClickInfoBuilder> implements
                AppClickInfoOrBuilder {
            AppClickInfoBuilder(byte b) {
                this();
            }

            private AppClickInfoBuilder() {
                super(AppClickInfo.DEFAULT_INSTANCE);
            }

            /**
             * Sets bit 2 and the position inline after copying; any int is accepted.
             */
            public final AppClickInfoBuilder setPosition(int value) {
                copyOnWrite();
                AppClickInfo appClickInfo = (AppClickInfo) this.instance;
                appClickInfo.bitField0_ |= 2;
                appClickInfo.position_ = value;
                return this;
            }

            /**
             * Copies first, then sets bit 4 and the timestamp.
             */
            public final AppClickInfoBuilder setTimestamp(long value) {
                copyOnWrite();
                AppClickInfo.setTimestamp((AppClickInfo) this.instance, value);
                return this;
            }

            /**
             * Copies first; the static setter rejects null before setting bit 8.
             */
            public final AppClickInfoBuilder setPackageName(String value) {
                copyOnWrite();
                AppClickInfo.setPackageName((AppClickInfo) this.instance, value);
                return this;
            }

            /**
             * Copies first; the static setter rejects null before setting bit 16.
             */
            public final AppClickInfoBuilder setReferrer(String value) {
                copyOnWrite();
                AppClickInfo.setReferrer((AppClickInfo) this.instance, value);
                return this;
            }
        }

        private AppClickInfo() {
        }

        /**
         * Returns AppEvent's default instance while no event is held, so writeTo never receives
         * null.
         */
        @Deprecated
        public final AppEvent getEvent() {
            return this.event_ == null ? AppEvent.getDefaultInstance() : this.event_;
        }

        /**
         * Public so callers can tell a position of 0 that was sent from one that was never set.
         */
        public final boolean hasPosition() {
            return (this.bitField0_ & 2) == 2;
        }

        private boolean hasTimestamp() {
            return (this.bitField0_ & 4) == 4;
        }

        private boolean hasPackageName() {
            return (this.bitField0_ & 8) == 8;
        }

        private boolean hasReferrer() {
            return (this.bitField0_ & 16) == 16;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // The event is written as field 1 with tag 10 and a length prefix from its own size.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeMessage(1, getEvent());
            }
            if ((this.bitField0_ & 2) == 2) {
                // Position is field 3, with tag 24.
                codedOutputStream.writeInt32(3, this.position_);
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeInt64(4, this.timestamp_);
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeString(5, this.packageName_);
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeString(6, this.referrer_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int serializedSize = this.memoizedSerializedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            // Example: an event of 10 bytes gives 1 + 1 + 10 = 12, position 4 gives 2, and package
            // name "pkg" gives 5, for 19 before unknown fields.
            serializedSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeMessageSize(1, getEvent()) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                serializedSize += CodedOutputStream.computeInt32Size(3, this.position_);
            }
            if ((this.bitField0_ & 4) == 4) {
                serializedSize += CodedOutputStream.computeInt64Size(4, this.timestamp_);
            }
            if ((this.bitField0_ & 8) == 8) {
                serializedSize += CodedOutputStream.computeStringSize(5, this.packageName_);
            }
            if ((this.bitField0_ & 16) == 16) {
                serializedSize += CodedOutputStream.computeStringSize(6, this.referrer_);
            }
            // Unknown fields are added last, then the total is cached.
            serializedSize += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppClickInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // No lists to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new AppClickInfoBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                    AppClickInfo appClickInfo = (AppClickInfo) secondArg;
                    // Two events are merged when both exist; otherwise whichever is non-null is
                    // kept.
                    this.event_ = (AppEvent) visitor.visitMessage(this.event_, appClickInfo.event_);
                    this.position_ = visitor.visitInt(hasPosition(), this.position_, appClickInfo.hasPosition(), appClickInfo.position_);
                    this.timestamp_ = visitor.visitLong(hasTimestamp(), this.timestamp_, appClickInfo.hasTimestamp(), appClickInfo.timestamp_);
                    this.packageName_ = visitor.visitString(hasPackageName(), this.packageName_, appClickInfo.hasPackageName(), appClickInfo.packageName_);
                    this.referrer_ = visitor.visitString(hasReferrer(), this.referrer_, appClickInfo.hasReferrer(), appClickInfo.referrer_);
                    // Presence bits are combined only by the merge visitor.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= appClickInfo.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) secondArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1; a second event in the input is merged onto
                                // the first rather than replacing it.
                                if (tag == 10) {
                                    AppEvent.AppEventBuilder builder;
                                    if ((this.bitField0_ & 1) == 1) {
                                        builder = this.event_.toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    // Parses the nested bytes with AppEvent's parser, limited to
                                    // the length prefix.
                                    this.event_ = input.readMessage(AppEvent.parser(), extensionRegistry);
                                    if (builder != null) {
                                        builder.mergeFrom(this.event_);
                                        this.event_ = (AppEvent) builder.buildPartial();
                                    }
                                    this.bitField0_ |= 1;
                                    continue;
                                }
                                // Tag 24 is field 3, read as int32.
                                if (tag == 24) {
                                    this.bitField0_ |= 2;
                                    this.position_ = input.readInt32();
                                    continue;
                                }
                                // Tag 32 is field 4, read as int64.
                                if (tag == 32) {
                                    this.bitField0_ |= 4;
                                    this.timestamp_ = input.readInt64();
                                    continue;
                                }
                                // Tag 42 is field 5, wire type 2.
                                if (tag == 42) {
                                    String value = input.readString();
                                    this.bitField0_ |= 8;
                                    this.packageName_ = value;
                                    continue;
                                }
                                // Tag 50 is field 6, wire type 2.
                                if (tag == 50) {
                                    String value = input.readString();
                                    this.bitField0_ |= 16;
                                    this.referrer_ = value;
                                    continue;
                                }
                                // Other tags are stored as unknown; false ends the loop.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partial record is attached before wrapping.
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                            invalidProtocolBufferException.setUnfinishedMessage(this);
                            throw new RuntimeException(invalidProtocolBufferException);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked creation of the click-info parser.
                    if (PARSER == null) {
                        synchronized (AppClickInfo.class) {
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

        /**
         * Returns a builder starting from the default click record.
         */
        public static AppClickInfoBuilder newBuilder() {
            AppClickInfoBuilder appClickInfoBuilder = (AppClickInfoBuilder) DEFAULT_INSTANCE.toBuilder();
            return appClickInfoBuilder;
        }

        /**
         * Parses a whole byte array through the library with DEFAULT_INSTANCE as the template;
         * malformed or truncated bytes raise InvalidProtocolBufferException.
         */
        public static AppClickInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (AppClickInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Parser<AppClickInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Null is rejected before bit 8 or the package name changes.
         */
        static void setPackageName(AppClickInfo appClickInfo, String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            appClickInfo.bitField0_ |= 8;
            appClickInfo.packageName_ = str;
        }

        /**
         * Null is rejected before bit 16 or the referrer changes.
         */
        static void setReferrer(AppClickInfo appClickInfo, String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            appClickInfo.bitField0_ |= 16;
            appClickInfo.referrer_ = str;
        }

        /**
         * Sets bit 4 and the timestamp.
         */
        static void setTimestamp(AppClickInfo appClickInfo, long value) {
            appClickInfo.bitField0_ |= 4;
            appClickInfo.timestamp_ = value;
        }

        static {
            // Freezes the default click record when the class loads.
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    /**
     * An in-app alert: field 1 alert id, 2 title, 3 body, 4 link, 5 icon url, 6 UI type as an
     * AppAlertUiType number, 7 max show count, 8 dismissable, 9 delay, 10 auto close. Presence
     * bits double per field, from 1 for the alert id to 512 for auto close.
     */
    public static final class SDKAppAlert extends
            GeneratedMessageLite<
                    SDKAppAlert, SDKAppAlert.SDKAppAlertBuilder> implements
            SDKAppAlertOrBuilder {
        private static volatile Parser<SDKAppAlert> PARSER;
        private static final SDKAppAlert DEFAULT_INSTANCE = new SDKAppAlert();
        /**
         * Bits: 1 id, 2 title, 4 body, 8 link, 16 icon url, 32 UI type, 64 max show count, 128
         * dismissable, 256 delay, 512 auto close.
         */
        private int bitField0_;
        public int alertId_;
        public String title_ = "";
        public String body_ = "";
        public String link_ = "";
        public String iconUrl_ = "";
        /**
         * Starts at 0, the number of DIALOG; getUiType maps it to a constant.
         */
        private int uiType_;
        public int maxShowCount_;
        public boolean dismissable_;
        public int delay_;
        public boolean autoClose_;

        /**
         * Builder with setters for the alert id and icon url only; other fields come from parsing
         * or merging.
         */
        public static final class SDKAppAlertBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<SDKAppAlert, SDKAppAlertBuilder> implements
                SDKAppAlertOrBuilder {
            SDKAppAlertBuilder(byte b) {
                this();
            }

            private SDKAppAlertBuilder() {
                super(SDKAppAlert.DEFAULT_INSTANCE);
            }

            /**
             * Copies first, then sets the id with bit 1.
             */
            public final SDKAppAlertBuilder setAlertId(int value) {
                copyOnWrite();
                SDKAppAlert.setAlertId((SDKAppAlert) this.instance, value);
                return this;
            }

            /**
             * Copies first; the static setter rejects null before setting bit 16.
             */
            public final SDKAppAlertBuilder setIconUrl(String value) {
                copyOnWrite();
                SDKAppAlert.setIconUrl((SDKAppAlert) this.instance, value);
                return this;
            }
        }

        /**
         * Alert UI types with wire numbers 0 to 4; 0, DIALOG, is also the starting value of
         * uiType_.
         */
        public enum AppAlertUiType implements com.google.protobuf.Internal.EnumLite {
            DIALOG(0),
            SLIDER(1),
            INTERSTITIAL_DEPRECATED(2),
            NOTIFICATION(3),
            WEB_VIEW(4);
            
            private final int number;
            public final int getNumber() { return number; }
            /**
             * Lookup from wire number to constant, delegating to forNumber.
             */
            private static final com.google.protobuf.Internal.EnumLiteMap<AppAlertUiType> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<AppAlertUiType>() {
                public AppAlertUiType findValueByNumber(int n) { return AppAlertUiType.forNumber(n); }
            };

            /**
             * Numbers outside 0 to 4 give null; the parser keeps such numbers as unknown fields.
             */
            public static AppAlertUiType forNumber(int value) {
                switch (value) {
                    case 0:
                        return DIALOG;
                    case 1:
                        return SLIDER;
                    case 2:
                        return INTERSTITIAL_DEPRECATED;
                    case 3:
                        return NOTIFICATION;
                    case 4:
                        return WEB_VIEW;
                    default:
                        return null;
                }
            }

            private AppAlertUiType(int value) {
                this.number = value;
            }
        }

        private SDKAppAlert() {
        }

        private boolean hasAlertId() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Public so callers can tell an empty title that was sent from one never set.
         */
        public final boolean hasTitle() {
            return (this.bitField0_ & 2) == 2;
        }

        private boolean hasBody() {
            return (this.bitField0_ & 4) == 4;
        }

        private boolean hasLink() {
            return (this.bitField0_ & 8) == 8;
        }

        /**
         * Public presence check for the icon url, bit 16.
         */
        public final boolean hasIconUrl() {
            return (this.bitField0_ & 16) == 16;
        }

        private boolean hasUiType() {
            return (this.bitField0_ & 32) == 32;
        }

        /**
         * A number that forNumber does not recognise is reported as DIALOG, so the getter never
         * returns null.
         */
        public final AppAlertUiType getUiType() {
            AppAlertUiType forNumber = AppAlertUiType.forNumber(this.uiType_);
            return forNumber == null ? AppAlertUiType.DIALOG : forNumber;
        }

        private boolean hasMaxShowCount() {
            return (this.bitField0_ & 64) == 64;
        }

        private boolean hasDismissable() {
            return (this.bitField0_ & 128) == 128;
        }

        /**
         * Public so callers can tell a delay of 0 that was sent from one never set.
         */
        public final boolean hasDelay() {
            return (this.bitField0_ & 256) == 256;
        }

        private boolean hasAutoClose() {
            return (this.bitField0_ & 512) == 512;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Fields are written in order 1 to 10, each only when its bit is set.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeInt32(1, this.alertId_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeString(2, this.title_);
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeString(3, this.body_);
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeString(4, this.link_);
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeString(5, this.iconUrl_);
            }
            if ((this.bitField0_ & 32) == 32) {
                // The UI type goes out by number with tag 48.
                codedOutputStream.writeEnum(6, this.uiType_);
            }
            if ((this.bitField0_ & 64) == 64) {
                codedOutputStream.writeInt32(7, this.maxShowCount_);
            }
            if ((this.bitField0_ & 128) == 128) {
                codedOutputStream.writeBool(8, this.dismissable_);
            }
            if ((this.bitField0_ & 256) == 256) {
                codedOutputStream.writeInt32(9, this.delay_);
            }
            if ((this.bitField0_ & 512) == 512) {
                codedOutputStream.writeBool(10, this.autoClose_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int serializedSize = this.memoizedSerializedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            // Example: alert id 7 gives 2 bytes, title "Hi" 1 + 1 + 2 = 4, UI type WEB_VIEW 2, and
            // delay 300 1 + 2 = 3, for 11 before the rest.
            serializedSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeInt32Size(1, this.alertId_) + 0 : 0;
            if ((this.bitField0_ & 2) == 2) {
                serializedSize += CodedOutputStream.computeStringSize(2, this.title_);
            }
            if ((this.bitField0_ & 4) == 4) {
                serializedSize += CodedOutputStream.computeStringSize(3, this.body_);
            }
            if ((this.bitField0_ & 8) == 8) {
                serializedSize += CodedOutputStream.computeStringSize(4, this.link_);
            }
            if ((this.bitField0_ & 16) == 16) {
                serializedSize += CodedOutputStream.computeStringSize(5, this.iconUrl_);
            }
            if ((this.bitField0_ & 32) == 32) {
                serializedSize += CodedOutputStream.computeEnumSize(6, this.uiType_);
            }
            if ((this.bitField0_ & 64) == 64) {
                serializedSize += CodedOutputStream.computeInt32Size(7, this.maxShowCount_);
            }
            if ((this.bitField0_ & 128) == 128) {
                serializedSize += CodedOutputStream.computeBoolSize(8, this.dismissable_);
            }
            if ((this.bitField0_ & 256) == 256) {
                serializedSize += CodedOutputStream.computeInt32Size(9, this.delay_);
            }
            if ((this.bitField0_ & 512) == 512) {
                serializedSize += CodedOutputStream.computeBoolSize(10, this.autoClose_);
            }
            // Unknown fields are added last, then the total is cached.
            serializedSize += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new SDKAppAlert();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // No lists to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new SDKAppAlertBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                    SDKAppAlert alert = (SDKAppAlert) secondArg;
                    // Each field takes the other alert's value only where the other alert has its
                    // bit set.
                    this.alertId_ = visitor.visitInt(hasAlertId(), this.alertId_, alert.hasAlertId(), alert.alertId_);
                    this.title_ = visitor.visitString(hasTitle(), this.title_, alert.hasTitle(), alert.title_);
                    this.body_ = visitor.visitString(hasBody(), this.body_, alert.hasBody(), alert.body_);
                    this.link_ = visitor.visitString(hasLink(), this.link_, alert.hasLink(), alert.link_);
                    this.iconUrl_ = visitor.visitString(hasIconUrl(), this.iconUrl_, alert.hasIconUrl(), alert.iconUrl_);
                    this.uiType_ = visitor.visitInt(hasUiType(), this.uiType_, alert.hasUiType(), alert.uiType_);
                    this.maxShowCount_ = visitor.visitInt(hasMaxShowCount(), this.maxShowCount_, alert.hasMaxShowCount(), alert.maxShowCount_);
                    this.dismissable_ = visitor.visitBoolean(hasDismissable(), this.dismissable_, alert.hasDismissable(), alert.dismissable_);
                    this.delay_ = visitor.visitInt(hasDelay(), this.delay_, alert.hasDelay(), alert.delay_);
                    this.autoClose_ = visitor.visitBoolean(hasAutoClose(), this.autoClose_, alert.hasAutoClose(), alert.autoClose_);
                    // Presence bits are combined only by the merge visitor.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= alert.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Shared holder for the string fields read below.
                                String value;
                                // Tag 8 is field 1, read as int32.
                                if (tag == 8) {
                                    this.bitField0_ |= 1;
                                    this.alertId_ = input.readInt32();
                                    continue;
                                }
                                // Tag 18 is field 2; the last title read wins.
                                if (tag == 18) {
                                    value = input.readString();
                                    this.bitField0_ |= 2;
                                    this.title_ = value;
                                    continue;
                                }
                                // Tag 26 is field 3, the body.
                                if (tag == 26) {
                                    value = input.readString();
                                    this.bitField0_ |= 4;
                                    this.body_ = value;
                                    continue;
                                }
                                // Tag 34 is field 4, the link.
                                if (tag == 34) {
                                    value = input.readString();
                                    this.bitField0_ |= 8;
                                    this.link_ = value;
                                    continue;
                                }
                                // Tag 42 is field 5, the icon url.
                                if (tag == 42) {
                                    value = input.readString();
                                    this.bitField0_ |= 16;
                                    this.iconUrl_ = value;
                                    continue;
                                }
                                // Tag 48 is field 6; numbers not in AppAlertUiType are kept as
                                // unknown field 6 while uiType_ and bit 32 stay as they were.
                                if (tag == 48) {
                                    int number = input.readEnum();
                                    if (AppAlertUiType.forNumber(number) == null) {
                                        super.mergeVarintField(6, number);
                                        continue;
                                    }
                                    this.bitField0_ |= 32;
                                    this.uiType_ = number;
                                    continue;
                                }
                                // Tag 56 is field 7, read as int32.
                                if (tag == 56) {
                                    this.bitField0_ |= 64;
                                    this.maxShowCount_ = input.readInt32();
                                    continue;
                                }
                                // Tag 64 is field 8, read as bool.
                                if (tag == 64) {
                                    this.bitField0_ |= 128;
                                    this.dismissable_ = input.readBool();
                                    continue;
                                }
                                // Tag 72 is field 9, read as int32.
                                if (tag == 72) {
                                    this.bitField0_ |= 256;
                                    this.delay_ = input.readInt32();
                                    continue;
                                }
                                // Tag 80 is field 10, read as bool.
                                if (tag == 80) {
                                    this.bitField0_ |= 512;
                                    this.autoClose_ = input.readBool();
                                    continue;
                                }
                                // Other tags are stored as unknown; false ends the loop.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partial alert is attached before wrapping.
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                            invalidProtocolBufferException.setUnfinishedMessage(this);
                            throw new RuntimeException(invalidProtocolBufferException);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked creation of the alert parser.
                    if (PARSER == null) {
                        synchronized (SDKAppAlert.class) {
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

        /**
         * Returns a builder starting from the default alert.
         */
        public static SDKAppAlertBuilder newBuilder() {
            SDKAppAlertBuilder sdkAppAlertBuilder = (SDKAppAlertBuilder) DEFAULT_INSTANCE.toBuilder();
            return sdkAppAlertBuilder;
        }

        /**
         * Null is rejected before bit 16 or the url changes.
         */
        static void setIconUrl(SDKAppAlert alert, String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            alert.bitField0_ |= 16;
            alert.iconUrl_ = str;
        }

        /**
         * Sets bit 1 and the id.
         */
        static void setAlertId(SDKAppAlert alert, int value) {
            alert.bitField0_ |= 1;
            alert.alertId_ = value;
        }

        static {
            // Freezes the default alert when the class loads.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Parses a complete byte array through the library; malformed input raises
         * InvalidProtocolBufferException.
         */
        public static SDKAppAlert parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return (SDKAppAlert) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    /**
     * Marker interface shared by SDKAppAlert and its builder.
     */
    public interface SDKAppAlertOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * Marker interface shared by InterstitialEvent and its builder.
     */
    public interface InterstitialEventOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * One interstitial event: field 1 type, 3 and 4 start and end EventTiming messages, 5 ratio as
     * double, 6 name, 8 count. Fields 2 (UserComebackParams) and 7 (ActivityStartedParams) form a
     * oneof: at most one is held, in value_, with valueCase_ naming which.
     */
    public static final class InterstitialEvent extends
            GeneratedMessageLite<InterstitialEvent, InterstitialEvent.InterstitialEventBuilder> implements
            InterstitialEventOrBuilder {
        private static volatile Parser<InterstitialEvent> PARSER;
        private static final InterstitialEvent DEFAULT_INSTANCE = new InterstitialEvent();
        /**
         * 0 means no params are held, 2 means value_ holds UserComebackParams and 7 means
         * ActivityStartedParams; the numbers match the field numbers and ParamsCase.
         */
        public int valueCase_ = 0;
        /**
         * Holds the params message named by valueCase_; readers cast it according to that case.
         */
        public Object value_;
        /**
         * Bits: 1 type, 2 start time, 4 end time, 8 ratio, 16 name, 128 count; the oneof uses
         * valueCase_ instead of a bit.
         */
        public int bitField0_;
        /**
         * Holds 1, the number of USER_COMEBACK, while unset; bit 1 stays clear until a type is
         * parsed or merged.
         */
        private int type_ = 1;
        private EventTiming startTime_;
        private EventTiming endTime_;
        /**
         * Written as field 5, a fixed eight-byte double, only while bit 8 is set.
         */
        public double ratio_;
        public String name_ = "";
        public int count_;

        /**
         * Builder with no setters; values come through the base merge methods.
         */
        public static final class InterstitialEventBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<InterstitialEvent, InterstitialEventBuilder> implements
                InterstitialEventOrBuilder {
            InterstitialEventBuilder(byte b) {
                this();
            }

            private InterstitialEventBuilder() {
                super(InterstitialEvent.DEFAULT_INSTANCE);
            }
        }

        /**
         * Interstitial event types with wire numbers 1 and 2.
         */
        public enum InterstitialEventType implements com.google.protobuf.Internal.EnumLite {
            USER_COMEBACK(1),
            ACTIVITY_STARTED(2);
            
            private final int number;
            public final int getNumber() { return number; }
            /**
             * Lookup from wire number to constant, delegating to forNumber.
             */
            private static final com.google.protobuf.Internal.EnumLiteMap<InterstitialEventType> internalValueMap = new com.google.protobuf.Internal.EnumLiteMap<InterstitialEventType>() {
                public InterstitialEventType findValueByNumber(int n) { return InterstitialEventType.forNumber(n); }
            };

            /**
             * Numbers other than 1 and 2 give null, which sends them into unknown fields during
             * parsing.
             */
            public static InterstitialEventType forNumber(int value) {
                switch (value) {
                    case 1:
                        return USER_COMEBACK;
                    case 2:
                        return ACTIVITY_STARTED;
                    default:
                        return null;
                }
            }

            private InterstitialEventType(int value) {
                this.number = value;
            }
        }

        /**
         * Params for case 7 of the oneof: field 1 name and field 2 enabled flag, with presence
         * bits 1 and 2.
         */
        public static final class ActivityStartedParams extends
                GeneratedMessageLite<
                        ActivityStartedParams, ActivityStartedParams.ActivityStartedParamsBuilder> implements
                ActivityStartedParamsOrBuilder {
            private static volatile Parser<ActivityStartedParams> PARSER;
            private static final ActivityStartedParams DEFAULT_INSTANCE = new ActivityStartedParams();
            private int bitField0_;
            /**
             * Public field; a direct write leaves bit 1 unchanged, so it is not serialized unless
             * that bit is set.
             */
            public String name_ = "";
            public boolean enabled_;

            /**
             * Builder with no setters of its own.
             */
            public static final class ActivityStartedParamsBuilder extends
                    com.google.protobuf.GeneratedMessageLite.Builder<
                            ActivityStartedParams, ActivityStartedParamsBuilder> implements
                    ActivityStartedParamsOrBuilder {
                ActivityStartedParamsBuilder(byte b) {
                    this();
                }

                private ActivityStartedParamsBuilder() {
                    super(ActivityStartedParams.DEFAULT_INSTANCE);
                }
            }

            private ActivityStartedParams() {
            }

            private boolean hasName() {
                return (this.bitField0_ & 1) == 1;
            }

            private boolean hasEnabled() {
                return (this.bitField0_ & 2) == 2;
            }

            @Override
            public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
                // Name and flag are written only while their bits are set.
                if ((this.bitField0_ & 1) == 1) {
                    codedOutputStream.writeString(1, this.name_);
                }
                if ((this.bitField0_ & 2) == 2) {
                    codedOutputStream.writeBool(2, this.enabled_);
                }
                this.unknownFields.writeTo(codedOutputStream);
            }

            @Override
            public final int getSerializedSize() {
                int serializedSize = this.memoizedSerializedSize;
                if (serializedSize != -1) {
                    return serializedSize;
                }
                // Example: name "ab" gives 1 + 1 + 2 = 4 bytes and the flag 2 more, 6 before
                // unknown fields.
                serializedSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeStringSize(1, this.name_) + 0 : 0;
                if ((this.bitField0_ & 2) == 2) {
                    serializedSize += CodedOutputStream.computeBoolSize(2, this.enabled_);
                }
                serializedSize += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = serializedSize;
                return serializedSize;
            }

            /**
             * Returns a builder starting from the default params.
             */
            public static ActivityStartedParamsBuilder newBuilder() {
                ActivityStartedParamsBuilder activityStartedParamsBuilder = (ActivityStartedParamsBuilder) DEFAULT_INSTANCE.toBuilder();
                return activityStartedParamsBuilder;
            }

            @Override
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new ActivityStartedParams();
                    case IS_INITIALIZED:
                        return DEFAULT_INSTANCE;
                    // No lists to freeze.
                    case MAKE_IMMUTABLE:
                        return null;
                    case NEW_BUILDER:
                        return new ActivityStartedParamsBuilder((byte) 0);
                    case VISIT: {
                        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                        ActivityStartedParams activityStartedParams = (ActivityStartedParams) secondArg;
                        // The other params' values win only where the other side has its bit set.
                        this.name_ = visitor.visitString(hasName(), this.name_, activityStartedParams.hasName(), activityStartedParams.name_);
                        this.enabled_ = visitor.visitBoolean(hasEnabled(), this.enabled_, activityStartedParams.hasEnabled(), activityStartedParams.enabled_);
                        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                            this.bitField0_ |= activityStartedParams.bitField0_;
                        }
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                        boolean done = false;
                        while (!done) {
                            try {
                                int tag = input.readTag();
                                if (tag != 0) {
                                    // Tag 10 is field 1, the name.
                                    if (tag == 10) {
                                        String value = input.readString();
                                        this.bitField0_ |= 1;
                                        this.name_ = value;
                                        continue;
                                    }
                                    // Tag 16 is field 2, read as bool.
                                    if (tag == 16) {
                                        this.bitField0_ |= 2;
                                        this.enabled_ = input.readBool();
                                        continue;
                                    }
                                    // Other tags are stored as unknown; false ends the loop.
                                    if (parseUnknownField(tag, input)) {
                                        continue;
                                    }
                                }
                                done = true;
                            } catch (InvalidProtocolBufferException e) {
                                // The partial params message is attached before wrapping.
                                e.setUnfinishedMessage(this);
                                throw new RuntimeException(e);
                            } catch (IOException e2) {
                                InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                                invalidProtocolBufferException.setUnfinishedMessage(this);
                                throw new RuntimeException(invalidProtocolBufferException);
                            }
                        }
                        break;
                    }
                    case GET_DEFAULT_INSTANCE:
                        break;
                    case GET_PARSER:
                        // Double-checked creation of the params parser.
                        if (PARSER == null) {
                            synchronized (ActivityStartedParams.class) {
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

            /**
             * Returned by getActivityStartedParams whenever the oneof does not hold case 7.
             */
            public static ActivityStartedParams getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            static {
                // Freezes the default params when the class loads.
                DEFAULT_INSTANCE.makeImmutable();
            }

            /**
             * Used by the enclosing event to parse field 7.
             */
            public static Parser<ActivityStartedParams> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
        }

        /**
         * Marker interface shared by ActivityStartedParams and its builder.
         */
        public interface ActivityStartedParamsOrBuilder extends
                com.google.protobuf.MessageLiteOrBuilder {
        }

        /**
         * A timing value: field 1 millis as int64 and field 2 scale as double, with presence bits
         * 1 and 2.
         */
        public static final class EventTiming extends
                GeneratedMessageLite<EventTiming, EventTiming.EventTimingBuilder> implements
                EventTimingOrBuilder {
            private static volatile Parser<EventTiming> PARSER;
            private static final EventTiming DEFAULT_INSTANCE = new EventTiming();
            private int bitField0_;
            public long millis_;
            /**
             * Reads as 1.0 while unset; bit 2 stays clear, so the default is not written.
             */
            public double scale_ = 1.0d;

            public static final class EventTimingBuilder extends
                    com.google.protobuf.GeneratedMessageLite.Builder<EventTiming, EventTimingBuilder> implements
                    EventTimingOrBuilder {
                EventTimingBuilder(byte b) {
                    this();
                }

                private EventTimingBuilder() {
                    super(EventTiming.DEFAULT_INSTANCE);
                }

                /**
                 * Copies first, then sets millis and bit 1.
                 */
                public final EventTimingBuilder setMillis(long value) {
                    copyOnWrite();
                    EventTiming.setMillis((EventTiming) this.instance, value);
                    return this;
                }

                /**
                 * Copies first, then sets scale and bit 2; any double, including NaN, is stored as
                 * given.
                 */
                public final EventTimingBuilder setScale(double value) {
                    copyOnWrite();
                    EventTiming.setScale((EventTiming) this.instance, value);
                    return this;
                }
            }

            private EventTiming() {
            }

            private boolean hasMillis() {
                return (this.bitField0_ & 1) == 1;
            }

            private boolean hasScale() {
                return (this.bitField0_ & 2) == 2;
            }

            @Override
            public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
                if ((this.bitField0_ & 1) == 1) {
                    // Field 1 is an int64 varint; negative millis take ten bytes.
                    codedOutputStream.writeInt64(1, this.millis_);
                }
                if ((this.bitField0_ & 2) == 2) {
                    // Field 2 uses wire type 1, a fixed eight bytes regardless of value.
                    codedOutputStream.writeDouble(2, this.scale_);
                }
                this.unknownFields.writeTo(codedOutputStream);
            }

            @Override
            public final int getSerializedSize() {
                int serializedSize = this.memoizedSerializedSize;
                if (serializedSize != -1) {
                    return serializedSize;
                }
                // Example: millis 100 gives 1 + 1 = 2 bytes and a set scale gives 1 + 8 = 9, 11 in
                // total before unknown fields.
                serializedSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeInt64Size(1, this.millis_) + 0 : 0;
                if ((this.bitField0_ & 2) == 2) {
                    serializedSize += CodedOutputStream.computeDoubleSize(2, this.scale_);
                }
                serializedSize += this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = serializedSize;
                return serializedSize;
            }

            @Override
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new EventTiming();
                    case IS_INITIALIZED:
                        // Non-null result reports the timing as initialized.
                        return EventTiming.DEFAULT_INSTANCE;
                    case MAKE_IMMUTABLE:
                        return null;
                    case NEW_BUILDER:
                        return new EventTiming.EventTimingBuilder((byte) 0);
                    case VISIT: {
                        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                        EventTiming eventTiming = (EventTiming) secondArg;
                        // The other timing's millis win only if it has bit 1 set.
                        this.millis_ = visitor.visitLong(hasMillis(), this.millis_, eventTiming.hasMillis(), eventTiming.millis_);
                        // visitDouble follows the same presence rule for scale.
                        this.scale_ = visitor.visitDouble(hasScale(), this.scale_, eventTiming.hasScale(), eventTiming.scale_);
                        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                            this.bitField0_ |= eventTiming.bitField0_;
                        }
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                        boolean done = false;
                        while (!done) {
                            try {
                                int tag = input.readTag();
                                if (tag != 0) {
                                    // Tag 8 is field 1, read as int64.
                                    if (tag == 8) {
                                        this.bitField0_ |= 1;
                                        this.millis_ = input.readInt64();
                                        continue;
                                    }
                                    // Tag 17 is field 2 with wire type 1, the eight-byte double.
                                    if (tag == 17) {
                                        this.bitField0_ |= 2;
                                        this.scale_ = input.readDouble();
                                        continue;
                                    }
                                    // Other tags are stored as unknown; false ends the loop.
                                    if (parseUnknownField(tag, input)) {
                                        continue;
                                    }
                                }
                                done = true;
                            } catch (InvalidProtocolBufferException e) {
                                // The partial timing is attached before wrapping.
                                e.setUnfinishedMessage(this);
                                throw new RuntimeException(e);
                            } catch (IOException e2) {
                                InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                                invalidProtocolBufferException.setUnfinishedMessage(this);
                                throw new RuntimeException(invalidProtocolBufferException);
                            }
                        }
                        break;
                    }
                    case GET_DEFAULT_INSTANCE:
                        break;
                    case GET_PARSER:
                        // Double-checked creation of the timing parser.
                        if (PARSER == null) {
                            synchronized (EventTiming.class) {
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

            /**
             * Returned by getStartTime and getEndTime while no timing is held.
             */
            public static EventTiming getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * Used by the enclosing event to parse fields 3 and 4.
             */
            public static Parser<EventTiming> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            /**
             * Sets bit 1 and millis.
             */
            static void setMillis(EventTiming eventTiming, long value) {
                eventTiming.bitField0_ |= 1;
                eventTiming.millis_ = value;
            }

            /**
             * Sets bit 2 and scale.
             */
            static void setScale(EventTiming eventTiming, double value) {
                eventTiming.bitField0_ |= 2;
                eventTiming.scale_ = value;
            }

            static {
                // Freezes the default timing when the class loads.
                DEFAULT_INSTANCE.makeImmutable();
            }

            /**
             * Returns a builder starting from the default timing, with scale 1.0 unset.
             */
            public static EventTimingBuilder newBuilder() {
                EventTiming.EventTimingBuilder eventTimingBuilder = (EventTiming.EventTimingBuilder) DEFAULT_INSTANCE.toBuilder();
                return eventTimingBuilder;
            }
        }

        /**
         * Marker interface shared by EventTiming and its builder.
         */
        public interface EventTimingOrBuilder extends
                com.google.protobuf.MessageLiteOrBuilder {
        }

        /**
         * Params for case 2 of the oneof: a single int64 field 1, the comeback time, with presence
         * bit 1.
         */
        public static final class UserComebackParams extends
                GeneratedMessageLite<
                        UserComebackParams, UserComebackParams.UserComebackParamsBuilder> implements
                UserComebackParamsOrBuilder {
            private static volatile Parser<UserComebackParams> PARSER;
            private static final UserComebackParams DEFAULT_INSTANCE = new UserComebackParams();
            private int bitField0_;
            /**
             * Public field; a direct write leaves bit 1 unchanged, so it is only serialized when
             * that bit is set.
             */
            public long comebackTime_;

            public static final class UserComebackParamsBuilder extends
                    com.google.protobuf.GeneratedMessageLite.Builder<
                            UserComebackParams, UserComebackParamsBuilder> implements
                    UserComebackParamsOrBuilder {
                UserComebackParamsBuilder(byte b) {
                    this();
                }

                private UserComebackParamsBuilder() {
                    super(UserComebackParams.DEFAULT_INSTANCE);
                }
            }

            private UserComebackParams() {
            }

            private boolean hasComebackTime() {
                return (this.bitField0_ & 1) == 1;
            }

            @Override
            public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
                // The comeback time is written only while bit 1 is set.
                if ((this.bitField0_ & 1) == 1) {
                    codedOutputStream.writeInt64(1, this.comebackTime_);
                }
                this.unknownFields.writeTo(codedOutputStream);
            }

            @Override
            public final int getSerializedSize() {
                int serializedSize = this.memoizedSerializedSize;
                if (serializedSize != -1) {
                    return serializedSize;
                }
                // Stays 0 when the field is unset. Example: comeback time 100 gives 1 + 1 = 2
                // bytes.
                int i = 0;
                if ((this.bitField0_ & 1) == 1) {
                    i = CodedOutputStream.computeInt64Size(1, this.comebackTime_) + 0;
                }
                serializedSize = i + this.unknownFields.getSerializedSize();
                this.memoizedSerializedSize = serializedSize;
                return serializedSize;
            }

            /**
             * Returns a builder starting from the default params.
             */
            public static UserComebackParamsBuilder newBuilder() {
                UserComebackParamsBuilder userComebackParamsBuilder = (UserComebackParamsBuilder) DEFAULT_INSTANCE.toBuilder();
                return userComebackParamsBuilder;
            }

            @Override
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new UserComebackParams();
                    case IS_INITIALIZED:
                        return DEFAULT_INSTANCE;
                    case MAKE_IMMUTABLE:
                        return null;
                    case NEW_BUILDER:
                        return new UserComebackParamsBuilder((byte) 0);
                    case VISIT: {
                        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                        UserComebackParams userComebackParams = (UserComebackParams) secondArg;
                        // The other side's value wins only if its bit 1 is set.
                        this.comebackTime_ = visitor.visitLong(hasComebackTime(), this.comebackTime_, userComebackParams.hasComebackTime(), userComebackParams.comebackTime_);
                        // Presence bits are combined only during a merge.
                        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                            this.bitField0_ |= userComebackParams.bitField0_;
                        }
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                        boolean done = false;
                        while (!done) {
                            try {
                                int tag = input.readTag();
                                if (tag != 0) {
                                    // Tag 8 is field 1, read as int64.
                                    if (tag == 8) {
                                        this.bitField0_ |= 1;
                                        this.comebackTime_ = input.readInt64();
                                        continue;
                                    }
                                    // Other tags are stored as unknown; false ends the loop.
                                    if (parseUnknownField(tag, input)) {
                                        continue;
                                    }
                                }
                                done = true;
                            } catch (InvalidProtocolBufferException e) {
                                // The partial params message is attached before wrapping.
                                e.setUnfinishedMessage(this);
                                throw new RuntimeException(e);
                            } catch (IOException e2) {
                                InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                                invalidProtocolBufferException.setUnfinishedMessage(this);
                                throw new RuntimeException(invalidProtocolBufferException);
                            }
                        }
                        break;
                    }
                    case GET_DEFAULT_INSTANCE:
                        break;
                    case GET_PARSER:
                        // Double-checked creation of the comeback params parser.
                        if (PARSER == null) {
                            synchronized (UserComebackParams.class) {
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

            /**
             * Default comeback params with no time set.
             */
            public static UserComebackParams getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            static {
                DEFAULT_INSTANCE.makeImmutable();
            }

            /**
             * Used by the enclosing event to parse field 2.
             */
            public static Parser<UserComebackParams> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
        }

        /**
         * Marker interface shared by UserComebackParams and its builder.
         */
        public interface UserComebackParamsOrBuilder extends
                com.google.protobuf.MessageLiteOrBuilder {
        }

        /**
         * Names the held member of the oneof; its numbers equal the values stored in valueCase_.
         */
        public enum ParamsCase implements com.google.protobuf.Internal.EnumLite {
            USER_COMEBACK_PARAMS(2),
            ACTIVITY_STARTED_PARAMS(7),
            PARAMS_NOT_SET(0);
            
            private final int number;
            public final int getNumber() { return number; }

            /**
             * 0, 2 and 7 map to constants; any other number gives null.
             */
            public static ParamsCase forNumber(int value) {
                switch (value) {
                    case 0:
                        return PARAMS_NOT_SET;
                    case 2:
                        return USER_COMEBACK_PARAMS;
                    case 7:
                        return ACTIVITY_STARTED_PARAMS;
                    default:
                        return null;
                }
            }

            private ParamsCase(int value) {
                this.number = value;
            }
        }

        private InterstitialEvent() {
        }

        private boolean hasType() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * A stored number that forNumber does not recognise is reported as USER_COMEBACK, so the
         * getter never returns null.
         */
        public final InterstitialEventType getType() {
            InterstitialEventType forNumber = InterstitialEventType.forNumber(this.type_);
            return forNumber == null ? InterstitialEventType.USER_COMEBACK : forNumber;
        }

        /**
         * Returns the timing default, with scale 1.0, while no start time is held.
         */
        public final EventTiming getStartTime() {
            return this.startTime_ == null ? EventTiming.getDefaultInstance() : this.startTime_;
        }

        /**
         * Same fallback as getStartTime, for field 4.
         */
        public final EventTiming getEndTime() {
            return this.endTime_ == null ? EventTiming.getDefaultInstance() : this.endTime_;
        }

        /**
         * Public presence check for the ratio, bit 8.
         */
        public final boolean hasRatio() {
            return (this.bitField0_ & 8) == 8;
        }

        private boolean hasName() {
            return (this.bitField0_ & 16) == 16;
        }

        /**
         * Returns the held params only when the case is 7; with case 0 or 2 it returns the default
         * params without throwing.
         */
        public final ActivityStartedParams getActivityStartedParams() {
            return this.valueCase_ == 7 ? (ActivityStartedParams) this.value_ : ActivityStartedParams.getDefaultInstance();
        }

        /**
         * Count's presence is bit 128, not the next free bit.
         */
        public final boolean hasCount() {
            return (this.bitField0_ & 128) == 128;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Fields are written in field-number order, so the oneof members appear at positions 2
            // and 7 among the others.
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeEnum(1, this.type_);
            }
            if (this.valueCase_ == 2) {
                // Written only for case 2; the cast matches what the parser stores for that case.
                codedOutputStream.writeMessage(2, (UserComebackParams) this.value_);
            }
            if ((this.bitField0_ & 2) == 2) {
                // Start time is a nested message with tag 26 and its own length prefix.
                codedOutputStream.writeMessage(3, getStartTime());
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeMessage(4, getEndTime());
            }
            if ((this.bitField0_ & 8) == 8) {
                // Field 5 is a fixed eight-byte double with tag 41.
                codedOutputStream.writeDouble(5, this.ratio_);
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeString(6, this.name_);
            }
            if (this.valueCase_ == 7) {
                // Written only for case 7, so at most one params message is ever emitted.
                codedOutputStream.writeMessage(7, (ActivityStartedParams) this.value_);
            }
            if ((this.bitField0_ & 128) == 128) {
                codedOutputStream.writeInt32(8, this.count_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int serializedSize = this.memoizedSerializedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            int i;
            // Example: type 2 gives 2 bytes, comeback params of 2 bytes give 1 + 1 + 2 = 4, a
            // start time of 11 bytes gives 13, ratio gives 9 and count 1 gives 2.
            serializedSize = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeEnumSize(1, this.type_) + 0 : 0;
            if (this.valueCase_ == 2) {
                serializedSize += CodedOutputStream.computeMessageSize(2, (UserComebackParams) this.value_);
            }
            if ((this.bitField0_ & 2) == 2) {
                serializedSize += CodedOutputStream.computeMessageSize(3, getStartTime());
            }
            if ((this.bitField0_ & 4) == 4) {
                serializedSize += CodedOutputStream.computeMessageSize(4, getEndTime());
            }
            if ((this.bitField0_ & 8) == 8) {
                serializedSize += CodedOutputStream.computeDoubleSize(5, this.ratio_);
            }
            if ((this.bitField0_ & 16) == 16) {
                serializedSize += CodedOutputStream.computeStringSize(6, this.name_);
            }
            if (this.valueCase_ == 7) {
                serializedSize += CodedOutputStream.computeMessageSize(7, (ActivityStartedParams) this.value_);
            }
            if ((this.bitField0_ & 128) == 128) {
                // Count is added only when bit 128 is set.
                i = CodedOutputStream.computeInt32Size(8, this.count_) + serializedSize;
            } else {
                i = serializedSize;
            }
            // Unknown fields are added last, then the total is cached.
            serializedSize = i + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new InterstitialEvent();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // No lists to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new InterstitialEventBuilder((byte) 0);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                    InterstitialEvent interstitialEvent = (InterstitialEvent) secondArg;
                    // Scalar fields merge under their presence bits, the other event winning where
                    // its bit is set.
                    this.type_ = visitor.visitInt(hasType(), this.type_, interstitialEvent.hasType(), interstitialEvent.type_);
                    // Timings are merged when both events hold one; otherwise whichever is
                    // non-null is kept.
                    this.startTime_ = (EventTiming) visitor.visitMessage(this.startTime_, interstitialEvent.startTime_);
                    this.endTime_ = (EventTiming) visitor.visitMessage(this.endTime_, interstitialEvent.endTime_);
                    this.ratio_ = visitor.visitDouble(hasRatio(), this.ratio_, interstitialEvent.hasRatio(), interstitialEvent.ratio_);
                    this.name_ = visitor.visitString(hasName(), this.name_, interstitialEvent.hasName(), interstitialEvent.name_);
                    this.count_ = visitor.visitInt(hasCount(), this.count_, interstitialEvent.hasCount(), interstitialEvent.count_);
                    // Dispatches on the other event's oneof case.
                    switch (ParamsCase.forNumber(interstitialEvent.valueCase_)) {
                        case USER_COMEBACK_PARAMS:
                            // For a merge, when this event already holds the same case the two
                            // params messages are combined; otherwise the other event's params are
                            // taken.
                            this.value_ = visitor.visitOneofMessage(this.valueCase_ == 2, this.value_, interstitialEvent.value_);
                            break;
                        case ACTIVITY_STARTED_PARAMS:
                            this.value_ = visitor.visitOneofMessage(this.valueCase_ == 7, this.value_, interstitialEvent.value_);
                            break;
                        case PARAMS_NOT_SET:
                            // The other event holds no params; value_ and valueCase_ of this event
                            // are left as they are.
                            visitor.visitOneofNotSet(this.valueCase_ != 0);
                            break;
                        default:
                            break;
                    }
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        // The case is copied only when the other event has one, so merging in an
                        // event without params keeps this event's params.
                        if (interstitialEvent.valueCase_ != 0) {
                            this.valueCase_ = interstitialEvent.valueCase_;
                        }
                        this.bitField0_ |= interstitialEvent.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) secondArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 8 is field 1; numbers not in InterstitialEventType are kept
                                // as unknown field 1, leaving type_ and bit 1 unchanged.
                                if (tag == 8) {
                                    int number = input.readEnum();
                                    if (InterstitialEventType.forNumber(number) == null) {
                                        super.mergeVarintField(1, number);
                                        continue;
                                    }
                                    this.bitField0_ |= 1;
                                    this.type_ = number;
                                    continue;
                                }
                                // Tag 18 is field 2. A second comeback params message is merged
                                // onto the first only when the case is already 2; if the case was
                                // 7, those params are dropped and replaced.
                                if (tag == 18) {
                                    UserComebackParams.UserComebackParamsBuilder userComebackParamsBuilder;
                                    if (this.valueCase_ == 2) {
                                        userComebackParamsBuilder = (UserComebackParams.UserComebackParamsBuilder) ((UserComebackParams) this.value_).toBuilder();
                                    } else {
                                        userComebackParamsBuilder = null;
                                    }
                                    // Parses the nested bytes with the comeback params parser.
                                    this.value_ = input.readMessage(UserComebackParams.parser(), extensionRegistry);
                                    if (userComebackParamsBuilder != null) {
                                        userComebackParamsBuilder.mergeFrom((UserComebackParams) this.value_);
                                        this.value_ = userComebackParamsBuilder.buildPartial();
                                    }
                                    // Switching the case to 2 here is what makes writeTo emit
                                    // field 2 instead of field 7.
                                    this.valueCase_ = 2;
                                    continue;
                                }
                                // Tag 26 is field 3; a repeated start time merges onto the
                                // existing one when bit 2 is set.
                                if (tag == 26) {
                                    EventTiming.EventTimingBuilder eventTimingBuilder;
                                    if ((this.bitField0_ & 2) == 2) {
                                        eventTimingBuilder = (EventTiming.EventTimingBuilder) this.startTime_.toBuilder();
                                    } else {
                                        eventTimingBuilder = null;
                                    }
                                    this.startTime_ = (EventTiming) input.readMessage(EventTiming.parser(), extensionRegistry);
                                    if (eventTimingBuilder != null) {
                                        eventTimingBuilder.mergeFrom(this.startTime_);
                                        this.startTime_ = (EventTiming) eventTimingBuilder.buildPartial();
                                    }
                                    this.bitField0_ |= 2;
                                    continue;
                                }
                                // Tag 34 is field 4; a repeated end time merges the same way under
                                // bit 4.
                                if (tag == 34) {
                                    EventTiming.EventTimingBuilder eventTimingBuilder2;
                                    if ((this.bitField0_ & 4) == 4) {
                                        eventTimingBuilder2 = (EventTiming.EventTimingBuilder) this.endTime_.toBuilder();
                                    } else {
                                        eventTimingBuilder2 = null;
                                    }
                                    this.endTime_ = (EventTiming) input.readMessage(EventTiming.parser(), extensionRegistry);
                                    if (eventTimingBuilder2 != null) {
                                        eventTimingBuilder2.mergeFrom(this.endTime_);
                                        this.endTime_ = (EventTiming) eventTimingBuilder2.buildPartial();
                                    }
                                    this.bitField0_ |= 4;
                                    continue;
                                }
                                // Tag 41 is field 5 with wire type 1, the eight-byte ratio.
                                if (tag == 41) {
                                    this.bitField0_ |= 8;
                                    this.ratio_ = input.readDouble();
                                    continue;
                                }
                                // Tag 50 is field 6; the last name read wins.
                                if (tag == 50) {
                                    String value = input.readString();
                                    this.bitField0_ |= 16;
                                    this.name_ = value;
                                    continue;
                                }
                                // Tag 58 is field 7; activity params merge with the existing ones
                                // only when the case is already 7, and otherwise replace whatever
                                // params were held.
                                if (tag == 58) {
                                    ActivityStartedParams.ActivityStartedParamsBuilder activityStartedParamsBuilder;
                                    if (this.valueCase_ == 7) {
                                        activityStartedParamsBuilder = (ActivityStartedParams.ActivityStartedParamsBuilder) ((ActivityStartedParams) this.value_).toBuilder();
                                    } else {
                                        activityStartedParamsBuilder = null;
                                    }
                                    this.value_ = input.readMessage(ActivityStartedParams.parser(), extensionRegistry);
                                    if (activityStartedParamsBuilder != null) {
                                        activityStartedParamsBuilder.mergeFrom((ActivityStartedParams) this.value_);
                                        this.value_ = activityStartedParamsBuilder.buildPartial();
                                    }
                                    // Switching the case to 7 makes writeTo emit field 7 instead
                                    // of field 2.
                                    this.valueCase_ = 7;
                                    continue;
                                }
                                // Tag 64 is field 8, read as int32, marked by bit 128.
                                if (tag == 64) {
                                    this.bitField0_ |= 128;
                                    this.count_ = input.readInt32();
                                    continue;
                                }
                                // Other tags are stored as unknown; false ends the loop.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partial event is attached before wrapping.
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                            invalidProtocolBufferException.setUnfinishedMessage(this);
                            throw new RuntimeException(invalidProtocolBufferException);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked creation of the event parser.
                    if (PARSER == null) {
                        synchronized (InterstitialEvent.class) {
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

        /**
         * Returns a builder starting from the default event, with no params held.
         */
        public static InterstitialEventBuilder newBuilder() {
            InterstitialEventBuilder interstitialEventBuilder = (InterstitialEventBuilder) DEFAULT_INSTANCE.toBuilder();
            return interstitialEventBuilder;
        }

        static {
            // Freezes the default event when the class loads.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Used by InterstitialEventList to parse each element of its list.
         */
        public static Parser<InterstitialEvent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Marker interface shared by InterstitialEventList and its builder.
     */
    public interface InterstitialEventListOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
    }

    /**
     * A list of interstitial events stored as repeated field 1; it has no singular fields and so
     * no presence bits.
     */
    public static final class InterstitialEventList extends
            GeneratedMessageLite<InterstitialEventList, InterstitialEventList.InterstitialEventListBuilder> implements
            InterstitialEventListOrBuilder {
        private static volatile Parser<InterstitialEventList> PARSER;
        private static final InterstitialEventList DEFAULT_INSTANCE = new InterstitialEventList();
        /**
         * Public list; it starts as the frozen shared empty list and the parser copies it before
         * its first add.
         */
        public com.google.protobuf.Internal.ProtobufList<InterstitialEvent> events_ =
                emptyProtobufList();

        public static final class InterstitialEventListBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<InterstitialEventList, InterstitialEventListBuilder> implements
                InterstitialEventListOrBuilder {
            InterstitialEventListBuilder(byte b) {
                this();
            }

            private InterstitialEventListBuilder() {
                super(InterstitialEventList.DEFAULT_INSTANCE);
            }
        }

        private InterstitialEventList() {
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Each event is written with its own tag 10 and a length prefix from that event's
            // size.
            for (int i = 0; i < this.events_.size(); i++) {
                codedOutputStream.writeMessage(1, this.events_.get(i));
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            int serializedSize = this.memoizedSerializedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            // computeMessageSize counts tag, length prefix and body. Example: events of 20 and 200
            // bytes give 1 + 1 + 20 = 22 and 1 + 2 + 200 = 203, 225 in total.
            int i = 0;
            for (int i2 = 0; i2 < this.events_.size(); i2++) {
                i += CodedOutputStream.computeMessageSize(1, this.events_.get(i2));
            }
            // Unknown fields are added, then the total is cached.
            serializedSize = i + this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = serializedSize;
            return serializedSize;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new InterstitialEventList();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the events list so later adds throw.
                    this.events_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new InterstitialEventListBuilder((byte) 0);
                case VISIT:
                    // A merge appends the other list's events after this list's own; there are no
                    // presence bits to combine.
                    this.events_ = ((GeneratedMessageLite.Visitor) firstArg).visitList(this.events_, ((InterstitialEventList) secondArg).events_);
                    return this;
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) firstArg;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) secondArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1; each occurrence is parsed in full and
                                // appended as a new event.
                                if (tag == 10) {
                                    // The frozen shared list is replaced by a growable copy before
                                    // the first add.
                                    if (!this.events_.isModifiable()) {
                                        this.events_ = GeneratedMessageLite.mutableCopy(this.events_);
                                    }
                                    this.events_.add(input.readMessage(InterstitialEvent.parser(), extensionRegistry));
                                    continue;
                                }
                                // Other tags are stored as unknown; false ends the loop.
                                if (parseUnknownField(tag, input)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // The partial list is attached before wrapping.
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e2.getMessage());
                            invalidProtocolBufferException.setUnfinishedMessage(this);
                            throw new RuntimeException(invalidProtocolBufferException);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked creation of the list parser.
                    if (PARSER == null) {
                        synchronized (InterstitialEventList.class) {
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

        /**
         * Returns a builder starting from the empty list.
         */
        public static InterstitialEventListBuilder newBuilder() {
            InterstitialEventListBuilder interstitialEventListBuilder = (InterstitialEventListBuilder) DEFAULT_INSTANCE.toBuilder();
            return interstitialEventListBuilder;
        }

        /**
         * Parses a complete byte array through the library with DEFAULT_INSTANCE as the template;
         * malformed input raises InvalidProtocolBufferException.
         */
        public static InterstitialEventList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (InterstitialEventList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        static {
            // Freezes the default list's shared empty events list when the class loads.
            DEFAULT_INSTANCE.makeImmutable();
        }
    }
}
