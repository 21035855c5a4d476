/*
 * Serializes and parses, with protobuf lite, the ad mediation messages: a ConfigRequest carries a
 * ClientInfo, an AdId and a cached config id; a MediationConfig answers with NetworkConfig entries
 * and a separate weight list; an EventsRequest carries a ClientInfo and MediatedAdEvent records
 * that hold AdapterResult entries. Every message class has the same shape: a frozen
 * DEFAULT_INSTANCE that builders and parsers start from, an int bitmask of which singular fields
 * were set, writeTo and getSerializedSize that emit only those fields, and dynamicMethod, through
 * which GeneratedMessageLite asks for new instances, merging, stream parsing and the parser. Enum
 * numbers that parsing does not recognise are kept as unknown fields instead of being stored.
 */
package com.zalnonex.mediation.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

import scm.proto.AppDescriptors;
import scm.proto.PromotedAppsProto;

/**
 * The ad mediation server's messages: the config ("conf": ConfigRequest, answered with a
 * MediationConfig) and the stats ("stat": EventsRequest).
 */
public final class MediationSdkProto {

    /** The ad networks the SDK has adapters for. */
    public enum AdNetwork implements Internal.EnumLite {
        /**
         * The numbers are the values written on the wire and matched by forNumber, so changing one
         * changes what already encoded data decodes to. APPBRAIN, number 1, is also the value
         * NetworkConfig.network starts with.
         */
        APPBRAIN(1),
        ADMOB(2),
        FACEBOOK(3),
        CHARTBOOST(4),
        INMOBI(5),
        MOPUB(6);

        /**
         * Package-visible so the builders in this file can copy it straight into a message's int
         * field.
         */
        final int number;

        AdNetwork(int number) {
            this.number = number;
        }

        @Override
        public final int getNumber() {
            return number;
        }

        /**
         * A linear scan over the six constants, with values() making a fresh array on each call;
         * any number not listed, for example 0 or 7, gives null, which the NetworkConfig parser
         * takes as the sign to keep the value as an unknown field.
         */
        public static AdNetwork forNumber(int number) {
            for (AdNetwork value : values()) {
                if (value.number == number) {
                    return value;
                }
            }
            return null;
        }
    }

    /** What came of one network's part in a mediated ad. */
    public enum MediatedAdResult implements Internal.EnumLite {
        /**
         * Numbers 1 to 6 are the wire values; LOADED, number 1, is also what AdapterResult.result
         * holds before anything is set.
         */
        LOADED(1),
        SHOWN(2),
        NO_FILL(3),
        ERROR(4),
        TIMEOUT(5),
        ADAPTER_NOT_FOUND(6);

        final int number;

        MediatedAdResult(int number) {
            this.number = number;
        }

        @Override
        public final int getNumber() {
            return number;
        }

        /**
         * Gives null for an unlisted number such as 0; the AdapterResult parser uses that null to
         * divert the value into unknown fields.
         */
        public static MediatedAdResult forNumber(int number) {
            for (MediatedAdResult value : values()) {
                if (value.number == number) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * One network of a waterfall: network (1), network_id (2, echoed in the stats), url (3, the
     * adapter's parameters), first_request_url (4, other parameters for the first request),
     * network_name (5).
     */
    public static final class NetworkConfig extends GeneratedMessageLite<NetworkConfig, NetworkConfig.Builder> implements MessageLiteOrBuilder {
        /**
         * Created lazily by GET_PARSER; volatile so that the double-checked locking there hands
         * other threads a fully built parser.
         */
        private static volatile Parser<NetworkConfig> PARSER;
        /**
         * Shared empty message that newBuilder and parser() start from; the static block below
         * freezes it before any of them runs.
         */
        private static final NetworkConfig DEFAULT_INSTANCE = new NetworkConfig();
        /**
         * Presence bits, not field numbers: 1 network, 2 network_id, 4 url, 8 first_request_url,
         * 16 network_name. A field counts as set only when its bit is on, even if its value equals
         * the default.
         */
        private int presentFields;
        /**
         * Stored as the raw wire number, so an unset network holds 1 and reads back as APPBRAIN.
         */
        private int network = 1;
        /**
         * These fields are public and are assigned directly by the parser and the builders;
         * assigning one from outside leaves its presence bit clear, and writeTo then leaves that
         * value out.
         */
        public ByteString networkId = ByteString.EMPTY;
        public String url = "";
        public String firstRequestUrl = "";
        public String networkName = "";

        static {
            // makeImmutable freezes the shared default instance once, when the class loads, before
            // any builder or parser can use it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private NetworkConfig() {}

        /**
         * True only when every bit of the argument is set in the mask; each caller in this class
         * passes a single bit.
         */
        private boolean has(int bit) {
            return (this.presentFields & bit) == bit;
        }

        public final boolean hasNetwork() {
            return has(1);
        }

        /**
         * Maps the stored wire number back to a constant, giving APPBRAIN both when unset, since
         * the stored value is then 1, and when the number has no constant.
         */
        public final AdNetwork getNetwork() {
            AdNetwork value = AdNetwork.forNumber(this.network);
            return value == null ? AdNetwork.APPBRAIN : value;
        }

        /**
         * Bit 8 marks field 4; presence is tracked apart from the value because an empty string is
         * also the default.
         */
        public final boolean hasFirstRequestUrl() {
            return has(8);
        }

        public final String getNetworkName() {
            return this.networkName;
        }

        /**
         * Writes fields in field-number order, each only if its presence bit is set, then any
         * unknown fields kept from parsing, such as an unrecognised network number.
         */
        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (has(1)) {
                // Written as field 1 with varint wire type; the tag byte is (1 << 3) | 0 = 8, the
                // same value the stream parser matches below.
                output.writeEnum(1, this.network);
            }
            if (has(2)) {
                output.writeBytes(2, this.networkId);
            }
            if (has(4)) {
                // Bit 4 goes with field 3; from here on bit and field number differ, so the pairs
                // in writeTo, getSerializedSize, VISIT and the parser must stay aligned.
                output.writeString(3, this.url);
            }
            if (has(8)) {
                output.writeString(4, this.firstRequestUrl);
            }
            if (has(16)) {
                output.writeString(5, this.networkName);
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Sums exactly the fields writeTo emits and caches the total in memoizedSerializedSize,
         * where -1 means not yet computed; the cache holds only as long as the instance is not
         * changed after its size is first taken.
         */
        @Override
        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (has(1)) {
                // For example, network INMOBI (5) costs one tag byte plus one varint byte, 2 bytes
                // in all.
                size += CodedOutputStream.computeEnumSize(1, this.network);
            }
            if (has(2)) {
                size += CodedOutputStream.computeBytesSize(2, this.networkId);
            }
            if (has(4)) {
                size += CodedOutputStream.computeStringSize(3, this.url);
            }
            if (has(8)) {
                size += CodedOutputStream.computeStringSize(4, this.firstRequestUrl);
            }
            if (has(16)) {
                size += CodedOutputStream.computeStringSize(5, this.networkName);
            }
            // Unknown fields are counted as well, because writeTo writes them back out.
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Starts a builder from the frozen default instance; the builder's setters copy before
         * changing anything.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Used by readMessage when a NetworkConfig arrives nested inside a MediationConfig.
         */
        public static Parser<NetworkConfig> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * The single hook GeneratedMessageLite calls for per-type operations; the case chosen by
         * methodToInvoke decides what obj and obj2 hold and what comes back.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new NetworkConfig();
                // Returning a non-null object reports the message as initialized; nothing is
                // checked, so every instance passes.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // This message has no repeated or nested message fields, so there is nothing of
                // its own to freeze.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // obj is the visitor and obj2 the other message; each field goes to the visitor
                // together with both presence flags, and the visitor's result replaces this
                // message's value.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    NetworkConfig other = (NetworkConfig) obj2;
                    this.network = visitor.visitInt(has(1), this.network, other.has(1), other.network);
                    this.networkId = visitor.visitByteString(has(2), this.networkId, other.has(2), other.networkId);
                    this.url = visitor.visitString(has(4), this.url, other.has(4), other.url);
                    this.firstRequestUrl = visitor.visitString(has(8), this.firstRequestUrl, other.has(8), other.firstRequestUrl);
                    this.networkName = visitor.visitString(has(16), this.networkName, other.has(16), other.networkName);
                    // Only a merge changes presence: bits set in either message stay set, so a
                    // merged field is written out; other visitors leave the mask alone.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.presentFields |= other.presentFields;
                    }
                    return this;
                }
                // Reads tags until the end of input (tag 0); each tag is (field number << 3) |
                // wire type, so 8 is field 1 as a varint, and 18, 26, 34 and 42 are fields 2 to 5
                // as length-delimited values.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                int number = input.readEnum();
                                // An unrecognised network number, say 9, is neither stored in
                                // network nor marked present; it is kept as an unknown varint
                                // field 1, and writeTo emits it again.
                                if (AdNetwork.forNumber(number) == null) {
                                    super.mergeVarintField(1, number);
                                } else {
                                    this.presentFields |= 1;
                                    this.network = number;
                                }
                            } else if (tag == 18) {
                                this.presentFields |= 2;
                                this.networkId = input.readBytes();
                            } else if (tag == 26) {
                                this.presentFields |= 4;
                                this.url = input.readString();
                            } else if (tag == 34) {
                                this.presentFields |= 8;
                                this.firstRequestUrl = input.readString();
                            } else if (tag == 42) {
                                this.presentFields |= 16;
                                this.networkName = input.readString();
                            } else if (!parseUnknownField(tag, input)) {
                                // parseUnknownField returned false, which marks the end of an
                                // enclosing group, so this message ends here.
                                done = true;
                            }
                        } catch (IOException e) {
                            // IOException cannot leave this method, so it is wrapped, with the
                            // partly read message attached, in an unchecked exception.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                // Falls out of the switch to the final return of DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Double-checked locking: the unlocked read skips the lock once the parser
                    // exists, and the second check inside the lock keeps two threads from each
                    // creating one.
                    if (PARSER == null) {
                        synchronized (NetworkConfig.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                // Any operation not handled above is refused.
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached by MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE, whose cases break out of the
            // switch.
            return DEFAULT_INSTANCE;
        }

        /**
         * Each setter calls copyOnWrite first and then sets the value and its presence bit
         * together, so the two never drift apart.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<NetworkConfig, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Stores the constant's wire number; a null argument throws at value.number.
             */
            public final Builder setNetwork(AdNetwork value) {
                copyOnWrite();
                instance.presentFields |= 1;
                instance.network = value.number;
                return this;
            }

            public final Builder setNetworkId(ByteString value) {
                copyOnWrite();
                instance.presentFields |= 2;
                instance.networkId = value;
                return this;
            }

            /**
             * Sets bit 4, which writeTo emits as field 3 with tag 26.
             */
            public final Builder setUrl(String value) {
                copyOnWrite();
                instance.presentFields |= 4;
                instance.url = value;
                return this;
            }

            /**
             * Sets bit 16, written as field 5 with tag 42.
             */
            public final Builder setNetworkName(String value) {
                copyOnWrite();
                instance.presentFields |= 16;
                instance.networkName = value;
                return this;
            }
        }
    }

    /**
     * The waterfall for an ad id: network (1) with the same-index weight (2) of each, config_id (3,
     * sent back with the next request) and validity_seconds (4, how long it may be cached).
     */
    public static final class MediationConfig extends GeneratedMessageLite<MediationConfig, MediationConfig.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<MediationConfig> PARSER;
        private static final MediationConfig DEFAULT_INSTANCE = new MediationConfig();
        /**
         * Only two bits here: 1 for config_id and 2 for validity_seconds. The repeated fields have
         * no bit and are written whenever their lists have entries.
         */
        private int presentFields;
        /**
         * Starts as the shared empty list, which cannot be modified; the parser and addNetwork
         * swap in a mutable copy before their first add.
         */
        public Internal.ProtobufList<NetworkConfig> networkList = emptyProtobufList();
        /**
         * Filled separately from networkList, by addWeight or by tag 21, so keeping each weight at
         * the same index as its network is up to whoever builds or sends the message.
         */
        public Internal.FloatList weightList = emptyFloatList();
        public ByteString configId = ByteString.EMPTY;
        /**
         * 0 when unset; bit 2 tells an explicit 0 apart from a missing value, and only a set bit
         * writes field 4.
         */
        public int validitySeconds;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private MediationConfig() {}

        private boolean has(int bit) {
            return (this.presentFields & bit) == bit;
        }

        /**
         * 0 for an empty config, in which case neither getNetwork nor getWeight has a valid index.
         */
        public final int getNetworkCount() {
            return this.networkList.size();
        }

        /**
         * The index must be below getNetworkCount().
         */
        public final NetworkConfig getNetwork(int index) {
            return this.networkList.get(index);
        }

        /**
         * Bounded by the weight list's own size, not by getNetworkCount(), so an index valid for
         * networks is not necessarily valid here.
         */
        public final float getWeight(int index) {
            return this.weightList.getFloat(index);
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            // Each network is written as its own field 1 entry with a length prefix, in list
            // order.
            for (NetworkConfig network : this.networkList) {
                output.writeMessage(1, network);
            }
            // Each weight is written unpacked as its own field 2 fixed32 entry, the form the
            // parser reads back under tag 21.
            for (int i = 0; i < this.weightList.size(); i++) {
                output.writeFloat(2, this.weightList.getFloat(i));
            }
            if (has(1)) {
                output.writeBytes(3, this.configId);
            }
            if (has(2)) {
                output.writeInt32(4, this.validitySeconds);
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
            for (NetworkConfig network : this.networkList) {
                size += CodedOutputStream.computeMessageSize(1, network);
            }
            // Every unpacked float costs the same, a one-byte tag plus four bytes, so three
            // weights add 3 × 5 = 15 bytes; the 0f only sizes one entry, since the value does not
            // change it.
            size += this.weightList.size() * CodedOutputStream.computeFloatSize(2, 0f);
            if (has(1)) {
                size += CodedOutputStream.computeBytesSize(3, this.configId);
            }
            if (has(2)) {
                size += CodedOutputStream.computeInt32Size(4, this.validitySeconds);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Decodes a whole MediationConfig from bytes; malformed input throws
         * InvalidProtocolBufferException.
         */
        public static MediationConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static MediationConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new MediationConfig();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes both lists, so a built or parsed config cannot be changed through
                    // networkList or weightList.
                    this.networkList.makeImmutable();
                    this.weightList.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    MediationConfig other = (MediationConfig) obj2;
                    // Repeated fields need no presence flags; the visitor combines the two lists
                    // directly, and a merge appends the other message's entries after these.
                    this.networkList = visitor.visitList(this.networkList, other.networkList);
                    this.weightList = visitor.visitFloatList(this.weightList, other.weightList);
                    this.configId = visitor.visitByteString(has(1), this.configId, other.has(1), other.configId);
                    this.validitySeconds = visitor.visitInt(has(2), this.validitySeconds, other.has(2), other.validitySeconds);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.presentFields |= other.presentFields;
                    }
                    return this;
                }
                // Tags: 10 is field 1 length-delimited (a nested NetworkConfig), 21 is (2 << 3) |
                // 5, field 2 as a fixed32 float, 26 is field 3 bytes and 32 is field 4 varint.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // A list that is still the shared empty one, or was frozen by
                                // makeImmutable, cannot be added to, so it is replaced by a
                                // mutable copy first.
                                if (!this.networkList.isModifiable()) {
                                    this.networkList = GeneratedMessageLite.mutableCopy(this.networkList);
                                }
                                // The nested message is read with NetworkConfig's own parser,
                                // within the length given by its prefix.
                                this.networkList.add(input.readMessage(NetworkConfig.parser(), registry));
                            } else if (tag == 21) {
                                if (!this.weightList.isModifiable()) {
                                    this.weightList = GeneratedMessageLite.mutableCopy(this.weightList);
                                }
                                this.weightList.addFloat(input.readFloat());
                            } else if (tag == 26) {
                                this.presentFields |= 1;
                                this.configId = input.readBytes();
                            } else if (tag == 32) {
                                this.presentFields |= 2;
                                this.validitySeconds = input.readInt32();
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
                        synchronized (MediationConfig.class) {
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
         * addNetwork and addWeight each append one entry; calling them in pairs keeps every weight
         * at the same index as its network.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MediationConfig, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * The list may still be the frozen empty list, so it is made mutable before the
             * append.
             */
            public final Builder addNetwork(NetworkConfig value) {
                copyOnWrite();
                if (!instance.networkList.isModifiable()) {
                    instance.networkList = GeneratedMessageLite.mutableCopy(instance.networkList);
                }
                instance.networkList.add(value);
                return this;
            }

            public final Builder addWeight(float value) {
                copyOnWrite();
                if (!instance.weightList.isModifiable()) {
                    instance.weightList = GeneratedMessageLite.mutableCopy(instance.weightList);
                }
                instance.weightList.addFloat(value);
                return this;
            }

            public final Builder setConfigId(ByteString value) {
                copyOnWrite();
                instance.presentFields |= 1;
                instance.configId = value;
                return this;
            }

            /**
             * Sets bit 2 even for 0, so an explicit zero is still written as field 4.
             */
            public final Builder setValiditySeconds(int value) {
                copyOnWrite();
                instance.presentFields |= 2;
                instance.validitySeconds = value;
                return this;
            }
        }
    }

    /** Who asks: app_descriptor (1). */
    public static final class ClientInfo extends GeneratedMessageLite<ClientInfo, ClientInfo.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<ClientInfo> PARSER;
        private static final ClientInfo DEFAULT_INSTANCE = new ClientInfo();
        private int presentFields;
        /**
         * Null until setAppDescriptor or a parse fills it; writeTo goes by bit 1, so this is
         * written only after one of those.
         */
        public AppDescriptors.AppDescriptor appDescriptor;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ClientInfo() {}

        private boolean has(int bit) {
            return (this.presentFields & bit) == bit;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (has(1)) {
                output.writeMessage(1, this.appDescriptor);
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
            if (has(1)) {
                size += CodedOutputStream.computeMessageSize(1, this.appDescriptor);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Used by readMessage for the ClientInfo nested in ConfigRequest and EventsRequest.
         */
        public static Parser<ClientInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    ClientInfo other = (ClientInfo) obj2;
                    // Message fields go to the visitor without presence flags; on a merge, a null
                    // side takes the other's descriptor, and when both are set they are merged.
                    this.appDescriptor = visitor.visitMessage(this.appDescriptor, other.appDescriptor);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.presentFields |= other.presentFields;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.presentFields |= 1;
                                this.appDescriptor = input.readMessage(AppDescriptors.AppDescriptor.parser(), registry);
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
                        synchronized (ClientInfo.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<ClientInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public final Builder setAppDescriptor(AppDescriptors.AppDescriptor value) {
                copyOnWrite();
                instance.presentFields |= 1;
                instance.appDescriptor = value;
                return this;
            }
        }
    }

    /** Asks for the waterfall of an ad: client_info (1), ad_id (2), config_id (3) of the cached one. */
    public static final class ConfigRequest extends GeneratedMessageLite<ConfigRequest, ConfigRequest.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<ConfigRequest> PARSER;
        private static final ConfigRequest DEFAULT_INSTANCE = new ConfigRequest();
        /**
         * Bits: 1 client_info, 2 ad_id, 4 config_id; config_id is field 3, so bit and field number
         * differ there.
         */
        private int presentFields;
        public ClientInfo clientInfo;
        public PromotedAppsProto.AdId adId;
        /**
         * Empty unless set; with bit 4 clear the request carries no config id at all.
         */
        public ByteString configId = ByteString.EMPTY;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ConfigRequest() {}

        private boolean has(int bit) {
            return (this.presentFields & bit) == bit;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (has(1)) {
                output.writeMessage(1, this.clientInfo);
            }
            if (has(2)) {
                output.writeMessage(2, this.adId);
            }
            if (has(4)) {
                // Bit 4 is field 3; the tag the parser matches is (3 << 3) | 2 = 26.
                output.writeBytes(3, this.configId);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int getSerializedSize() {
            // Returns the cached size when there is one; memoizedSerializedSize is -1 until the
            // first computation.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (has(1)) {
                size += CodedOutputStream.computeMessageSize(1, this.clientInfo);
            }
            if (has(2)) {
                size += CodedOutputStream.computeMessageSize(2, this.adId);
            }
            if (has(4)) {
                size += CodedOutputStream.computeBytesSize(3, this.configId);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static ConfigRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ConfigRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    ConfigRequest other = (ConfigRequest) obj2;
                    // clientInfo and adId are message fields: a merge takes the other's message
                    // when this one is null and merges the two when both are set.
                    this.clientInfo = visitor.visitMessage(this.clientInfo, other.clientInfo);
                    this.adId = visitor.visitMessage(this.adId, other.adId);
                    this.configId = visitor.visitByteString(has(4), this.configId, other.has(4), other.configId);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.presentFields |= other.presentFields;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.presentFields |= 1;
                                // Field 1 as a nested ClientInfo (tag 10); tag 18 below is the
                                // AdId and tag 26 the config id bytes.
                                this.clientInfo = input.readMessage(ClientInfo.parser(), registry);
                            } else if (tag == 18) {
                                this.presentFields |= 2;
                                this.adId = input.readMessage(PromotedAppsProto.AdId.parser(), registry);
                            } else if (tag == 26) {
                                this.presentFields |= 4;
                                this.configId = input.readBytes();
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
                        synchronized (ConfigRequest.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<ConfigRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Takes a builder and stores the message built from it at this call; because that
             * builder copies before its next change, later edits to it do not reach this request.
             */
            public final Builder setClientInfo(ClientInfo.Builder value) {
                copyOnWrite();
                instance.presentFields |= 1;
                instance.clientInfo = value.build();
                return this;
            }

            public final Builder setAdId(PromotedAppsProto.AdId value) {
                copyOnWrite();
                instance.presentFields |= 2;
                instance.adId = value;
                return this;
            }

            public final Builder setConfigId(ByteString value) {
                copyOnWrite();
                instance.presentFields |= 4;
                instance.configId = value;
                return this;
            }
        }
    }

    /** One network's result: adapter_data (1, the config's or network's id), result (2). */
    public static final class AdapterResult extends GeneratedMessageLite<AdapterResult, AdapterResult.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<AdapterResult> PARSER;
        private static final AdapterResult DEFAULT_INSTANCE = new AdapterResult();
        private int presentFields;
        public ByteString adapterData = ByteString.EMPTY;
        /**
         * Wire number of a MediatedAdResult, starting at 1 (LOADED) before any value is set.
         */
        private int result = 1;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private AdapterResult() {}

        private boolean has(int bit) {
            return (this.presentFields & bit) == bit;
        }

        /**
         * Unlike NetworkConfig.getNetwork there is no fallback: a number with no constant gives
         * null, while an unset result reads as LOADED because of the starting 1.
         */
        public final MediatedAdResult getResult() {
            return MediatedAdResult.forNumber(this.result);
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (has(1)) {
                output.writeBytes(1, this.adapterData);
            }
            if (has(2)) {
                // Written as a varint under field 2; the tag is (2 << 3) | 0 = 16.
                output.writeEnum(2, this.result);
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
            if (has(1)) {
                size += CodedOutputStream.computeBytesSize(1, this.adapterData);
            }
            if (has(2)) {
                size += CodedOutputStream.computeEnumSize(2, this.result);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Parser<AdapterResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AdapterResult();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    AdapterResult other = (AdapterResult) obj2;
                    this.adapterData = visitor.visitByteString(has(1), this.adapterData, other.has(1), other.adapterData);
                    this.result = visitor.visitInt(has(2), this.result, other.has(2), other.result);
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
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.presentFields |= 1;
                                this.adapterData = input.readBytes();
                            } else if (tag == 16) {
                                // An unlisted result number is kept as unknown varint field 2 and
                                // neither sets bit 2 nor changes result.
                                int number = input.readEnum();
                                if (MediatedAdResult.forNumber(number) == null) {
                                    super.mergeVarintField(2, number);
                                } else {
                                    this.presentFields |= 2;
                                    this.result = number;
                                }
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
                        synchronized (AdapterResult.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<AdapterResult, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Sets bit 1; adapter_data is carried as opaque bytes and never read by this class.
             */
            public final Builder setAdapterData(ByteString value) {
                copyOnWrite();
                instance.presentFields |= 1;
                instance.adapterData = value;
                return this;
            }

            /**
             * Stores the constant's wire number; a null argument throws at value.number.
             */
            public final Builder setResult(MediatedAdResult value) {
                copyOnWrite();
                instance.presentFields |= 2;
                instance.result = value.number;
                return this;
            }
        }
    }

    /**
     * The record of one mediated ad: ad_id (1), timestamp (2, of the request), info (3),
     * show_delay_millis (4, request to show), show_time_millis (5, show to click),
     * close_delay_seconds (6, show to close) and a result (7) for each step.
     */
    public static final class MediatedAdEvent extends GeneratedMessageLite<MediatedAdEvent, MediatedAdEvent.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<MediatedAdEvent> PARSER;
        private static final MediatedAdEvent DEFAULT_INSTANCE = new MediatedAdEvent();
        /**
         * Bits 1 to 32 mark fields 1 to 6 in order: 1 ad_id, 2 timestamp, 4 info, 8
         * show_delay_millis, 16 show_time_millis, 32 close_delay_seconds; the result list has no
         * bit.
         */
        private int presentFields;
        public PromotedAppsProto.AdId adId;
        public long timestamp;
        public String info = "";
        /**
         * The three durations are int32 varints: a negative value takes ten bytes on the wire, and
         * a millisecond span longer than Integer.MAX_VALUE, about 24.8 days, does not fit.
         */
        public int showDelayMillis;
        public int showTimeMillis;
        public int closeDelaySeconds;
        /**
         * Kept in the order added or read; each entry is a nested message under field 7.
         */
        public Internal.ProtobufList<AdapterResult> resultList = emptyProtobufList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private MediatedAdEvent() {}

        private boolean has(int bit) {
            return (this.presentFields & bit) == bit;
        }

        /**
         * Never null: an unset adId reads as the AdId default instance, so the builder's getAdId
         * can be called before setAdId.
         */
        public final PromotedAppsProto.AdId getAdId() {
            return this.adId == null ? PromotedAppsProto.AdId.getDefaultInstance() : this.adId;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (has(1)) {
                output.writeMessage(1, this.adId);
            }
            if (has(2)) {
                // For example, a timestamp of 1000 takes one tag byte and two varint bytes.
                output.writeInt64(2, this.timestamp);
            }
            if (has(4)) {
                output.writeString(3, this.info);
            }
            if (has(8)) {
                output.writeInt32(4, this.showDelayMillis);
            }
            if (has(16)) {
                output.writeInt32(5, this.showTimeMillis);
            }
            if (has(32)) {
                output.writeInt32(6, this.closeDelaySeconds);
            }
            // Results are written after all singular fields, in list order.
            for (AdapterResult result : this.resultList) {
                output.writeMessage(7, result);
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
            if (has(1)) {
                size += CodedOutputStream.computeMessageSize(1, this.adId);
            }
            if (has(2)) {
                size += CodedOutputStream.computeInt64Size(2, this.timestamp);
            }
            if (has(4)) {
                size += CodedOutputStream.computeStringSize(3, this.info);
            }
            if (has(8)) {
                size += CodedOutputStream.computeInt32Size(4, this.showDelayMillis);
            }
            if (has(16)) {
                size += CodedOutputStream.computeInt32Size(5, this.showTimeMillis);
            }
            if (has(32)) {
                size += CodedOutputStream.computeInt32Size(6, this.closeDelaySeconds);
            }
            for (AdapterResult result : this.resultList) {
                size += CodedOutputStream.computeMessageSize(7, result);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Parser<MediatedAdEvent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new MediatedAdEvent();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the result list; the single adId message has no list of its own to
                    // freeze here.
                    this.resultList.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    MediatedAdEvent other = (MediatedAdEvent) obj2;
                    this.adId = visitor.visitMessage(this.adId, other.adId);
                    this.timestamp = visitor.visitLong(has(2), this.timestamp, other.has(2), other.timestamp);
                    this.info = visitor.visitString(has(4), this.info, other.has(4), other.info);
                    this.showDelayMillis = visitor.visitInt(has(8), this.showDelayMillis, other.has(8), other.showDelayMillis);
                    this.showTimeMillis = visitor.visitInt(has(16), this.showTimeMillis, other.has(16), other.showTimeMillis);
                    this.closeDelaySeconds = visitor.visitInt(has(32), this.closeDelaySeconds, other.has(32), other.closeDelaySeconds);
                    this.resultList = visitor.visitList(this.resultList, other.resultList);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.presentFields |= other.presentFields;
                    }
                    return this;
                }
                // Tags: 10 ad_id message, 16 timestamp varint, 26 info string, 32, 40 and 48 the
                // three int32 durations, and 58 = (7 << 3) | 2 for one AdapterResult.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.presentFields |= 1;
                                this.adId = input.readMessage(PromotedAppsProto.AdId.parser(), registry);
                            } else if (tag == 16) {
                                this.presentFields |= 2;
                                this.timestamp = input.readInt64();
                            } else if (tag == 26) {
                                this.presentFields |= 4;
                                this.info = input.readString();
                            } else if (tag == 32) {
                                this.presentFields |= 8;
                                this.showDelayMillis = input.readInt32();
                            } else if (tag == 40) {
                                this.presentFields |= 16;
                                this.showTimeMillis = input.readInt32();
                            } else if (tag == 48) {
                                this.presentFields |= 32;
                                this.closeDelaySeconds = input.readInt32();
                            } else if (tag == 58) {
                                if (!this.resultList.isModifiable()) {
                                    this.resultList = GeneratedMessageLite.mutableCopy(this.resultList);
                                }
                                // Each tag 58 appends one result; entries with equal content are
                                // kept as separate results.
                                this.resultList.add(input.readMessage(AdapterResult.parser(), registry));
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
                        synchronized (MediatedAdEvent.class) {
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

        /** Kept by the SDK as the event's record while the ad goes on, so it reads back too. */
        public static final class Builder extends GeneratedMessageLite.Builder<MediatedAdEvent, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Reads the builder's current instance, so it sees the values set so far and, as with
             * the message's getAdId, never returns null.
             */
            public final PromotedAppsProto.AdId getAdId() {
                return instance.getAdId();
            }

            public final Builder setAdId(PromotedAppsProto.AdId value) {
                copyOnWrite();
                instance.presentFields |= 1;
                instance.adId = value;
                return this;
            }

            public final long getTimestamp() {
                return instance.timestamp;
            }

            /**
             * Sets bit 2, so even a timestamp of 0 is written.
             */
            public final Builder setTimestamp(long value) {
                copyOnWrite();
                instance.presentFields |= 2;
                instance.timestamp = value;
                return this;
            }

            public final Builder setInfo(String value) {
                copyOnWrite();
                instance.presentFields |= 4;
                instance.info = value;
                return this;
            }

            /**
             * Reads back the delay stored so far, 0 if it was never set.
             */
            public final int getShowDelayMillis() {
                return instance.showDelayMillis;
            }

            public final Builder setShowDelayMillis(int value) {
                copyOnWrite();
                instance.presentFields |= 8;
                instance.showDelayMillis = value;
                return this;
            }

            public final Builder setShowTimeMillis(int value) {
                copyOnWrite();
                instance.presentFields |= 16;
                instance.showTimeMillis = value;
                return this;
            }

            public final Builder setCloseDelaySeconds(int value) {
                copyOnWrite();
                instance.presentFields |= 32;
                instance.closeDelaySeconds = value;
                return this;
            }

            /**
             * Takes a builder and appends the message built from it now; the list may still be the
             * frozen empty one, so it is made mutable first.
             */
            public final Builder addResult(AdapterResult.Builder value) {
                copyOnWrite();
                if (!instance.resultList.isModifiable()) {
                    instance.resultList = GeneratedMessageLite.mutableCopy(instance.resultList);
                }
                instance.resultList.add(value.build());
                return this;
            }
        }
    }

    /** The stats: client_info (1) and the events (2). */
    public static final class EventsRequest extends GeneratedMessageLite<EventsRequest, EventsRequest.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<EventsRequest> PARSER;
        private static final EventsRequest DEFAULT_INSTANCE = new EventsRequest();
        /**
         * Only bit 1 is used, for clientInfo; the event list is written whenever it has entries.
         */
        private int presentFields;
        public ClientInfo clientInfo;
        public Internal.ProtobufList<MediatedAdEvent> eventList = emptyProtobufList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private EventsRequest() {}

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            // clientInfo is written only after setClientInfo or a parse has set bit 1.
            if ((this.presentFields & 1) == 1) {
                output.writeMessage(1, this.clientInfo);
            }
            // Each event becomes its own length-prefixed field 2 entry, so the request grows with
            // every event added.
            for (MediatedAdEvent event : this.eventList) {
                output.writeMessage(2, event);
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
            if ((this.presentFields & 1) == 1) {
                size += CodedOutputStream.computeMessageSize(1, this.clientInfo);
            }
            for (MediatedAdEvent event : this.eventList) {
                size += CodedOutputStream.computeMessageSize(2, event);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static EventsRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new EventsRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the event list, so a built or parsed request cannot gain or lose
                    // events.
                    this.eventList.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    EventsRequest other = (EventsRequest) obj2;
                    this.clientInfo = visitor.visitMessage(this.clientInfo, other.clientInfo);
                    // A merge appends the other request's events after this request's own.
                    this.eventList = visitor.visitList(this.eventList, other.eventList);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.presentFields |= other.presentFields;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.presentFields |= 1;
                                // Tag 10 is the client info; tag 18 below is one MediatedAdEvent,
                                // so a request with n events carries n such entries.
                                this.clientInfo = input.readMessage(ClientInfo.parser(), registry);
                            } else if (tag == 18) {
                                if (!this.eventList.isModifiable()) {
                                    this.eventList = GeneratedMessageLite.mutableCopy(this.eventList);
                                }
                                this.eventList.add(input.readMessage(MediatedAdEvent.parser(), registry));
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
                        synchronized (EventsRequest.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<EventsRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Stores the message built from the given builder at this call; later edits to that
             * builder need another call to take effect.
             */
            public final Builder setClientInfo(ClientInfo.Builder value) {
                copyOnWrite();
                instance.presentFields |= 1;
                instance.clientInfo = value.build();
                return this;
            }

            /**
             * Appends the event as given; the same event added twice becomes two entries.
             */
            public final Builder addEvent(MediatedAdEvent value) {
                copyOnWrite();
                if (!instance.eventList.isModifiable()) {
                    instance.eventList = GeneratedMessageLite.mutableCopy(instance.eventList);
                }
                instance.eventList.add(value);
                return this;
            }
        }
    }
}
