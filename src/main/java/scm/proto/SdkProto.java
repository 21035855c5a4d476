/*
 * Defines three protobuf-lite messages: a settings request wrapping an AppDescriptor, the server's
 * reply wrapping a SettingsProto.SettingsUpdate, and a conversion event with a time, a name and a
 * flag. All three keep one shape: a frozen shared default instance and builders whose setters copy
 * on write and set a bit in presentFields. Each also has a writeTo, a getSerializedSize and a tag
 * loop that agree on which bit means which field. The two wrappers encode their nested message as
 * length-delimited field 1 and parse it with that message's own parser, passing the extension
 * registry on. dynamicMethod throws parse errors as RuntimeExceptions wrapping
 * InvalidProtocolBufferException.
 */
package scm.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/** The ad SDK's own requests and the ad server's common reply. */
public final class SdkProto {

    /** The reply to the SDK's requests: settings (1), the remote settings to apply, if any. */
    public static final class ServerResponse extends GeneratedMessageLite<ServerResponse, ServerResponse.Builder> implements MessageLiteOrBuilder {
        /**
         * Built once on the first GET_PARSER request; volatile so the double-checked locking there
         * publishes it fully to other threads.
         */
        private static volatile Parser<ServerResponse> PARSER;
        private static final ServerResponse DEFAULT_INSTANCE = new ServerResponse();
        private int presentFields;
        /**
         * Null until set or parsed; the encoding reads it only when bit 1 is set.
         */
        public SettingsProto.SettingsUpdate settings;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ServerResponse() {}

        /**
         * Goes by the bit, not by the value: a reply that carried an empty settings message still
         * has settings.
         */
        public final boolean hasSettings() {
            return (this.presentFields & 1) == 1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            // Written as tag 10, then the nested message's size as its getSerializedSize reports
            // it, then its bytes.
            if (hasSettings()) {
                output.writeMessage(1, this.settings);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int getSerializedSize() {
            // -1 means not yet computed; later calls return the cached total, which stays right
            // only while the fields no longer change.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (hasSettings()) {
                // Counts the tag, the length varint and the nested bytes, so a 5-byte settings
                // message gives 1 + 1 + 5 = 7.
                size += CodedOutputStream.computeMessageSize(1, this.settings);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static ServerResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ServerResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ServerResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Answers the protobuf runtime's requests for this type; cases that break out of the
         * switch return DEFAULT_INSTANCE at the end.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ServerResponse();
                // Non-null means initialized; the nested settings are not checked.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    ServerResponse other = (ServerResponse) obj2;
                    // visitMessage picks the nested value: for a merge it combines the two
                    // messages when both are non-null and otherwise keeps the non-null one. The
                    // bit is or-ed only for a merge.
                    this.settings = visitor.visitMessage(this.settings, other.settings);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.presentFields |= other.presentFields;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    // Passed to the nested readMessage so the settings are parsed with the same
                    // registry.
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) obj2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.presentFields |= 1;
                                // If field 1 comes twice, the later message replaces the earlier
                                // one, since the new value is assigned, not merged in.
                                this.settings = input.readMessage(SettingsProto.SettingsUpdate.parser(), registry);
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
                    // Double-checked locking: the parser is built once under the class lock; later
                    // callers read the volatile field without locking.
                    if (PARSER == null) {
                        synchronized (ServerResponse.class) {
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
         * Keeps its own copy of the reply in instance; copyOnWrite runs before each change so the
         * shared default and replies already built stay as they were.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ServerResponse, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Stores the given message as it is and marks it present; a later call replaces it.
             */
            public final Builder setSettings(SettingsProto.SettingsUpdate value) {
                copyOnWrite();
                instance.presentFields |= 1;
                instance.settings = value;
                return this;
            }
        }
    }

    /** Asks the ad server for the SDK's settings: app_descriptor (1). */
    public static final class UpdateRequest extends GeneratedMessageLite<UpdateRequest, UpdateRequest.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<UpdateRequest> PARSER;
        private static final UpdateRequest DEFAULT_INSTANCE = new UpdateRequest();
        /**
         * Bit 1 marks the descriptor as present; hasAppDescriptor reads it.
         */
        private int presentFields;
        /**
         * Null until set or parsed; read by the encoding only when bit 1 is set.
         */
        public AppDescriptors.AppDescriptor appDescriptor;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private UpdateRequest() {}

        public final boolean hasAppDescriptor() {
            return (this.presentFields & 1) == 1;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            // Tag 10, the descriptor's encoded size, then its bytes. Those carry only the
            // descriptor fields whose own bits are set, so an empty descriptor still gives 2 bytes
            // here.
            if (hasAppDescriptor()) {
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
            if (hasAppDescriptor()) {
                size += CodedOutputStream.computeMessageSize(1, this.appDescriptor);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static UpdateRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UpdateRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new UpdateRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    UpdateRequest other = (UpdateRequest) obj2;
                    // Same rule as in the reply: the visitor decides the nested descriptor, and
                    // bits are or-ed only for a merge.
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
                                // Read with AppDescriptor's own parser, so the descriptor's fields
                                // get their bits just as in a direct parse; a second field 1
                                // replaces the first.
                                this.appDescriptor = input.readMessage(AppDescriptors.AppDescriptor.parser(), registry);
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (IOException e) {
                            // Any IOException, parse errors included, leaves as a RuntimeException
                            // around an InvalidProtocolBufferException with the half-read request
                            // attached.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (UpdateRequest.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<UpdateRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * No null check: the value is stored as given and bit 1 set.
             */
            public final Builder setAppDescriptor(AppDescriptors.AppDescriptor value) {
                copyOnWrite();
                instance.presentFields |= 1;
                instance.appDescriptor = value;
                return this;
            }
        }
    }

    /**
     * A conversion the app reports to the SDK server: when (1), its name (2), and that it is a
     * conversion (3).
     */
    public static final class ConversionEvent extends GeneratedMessageLite<ConversionEvent, ConversionEvent.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<ConversionEvent> PARSER;
        private static final ConversionEvent DEFAULT_INSTANCE = new ConversionEvent();
        /**
         * Bit 1 timestamp, bit 2 name, bit 4 conversion; here each test is written out inline.
         */
        private int presentFields;
        public long timestamp;
        public String name = "";
        public boolean conversion;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ConversionEvent() {}

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            // Fields go out in number order: tag 8 and the time as a varint, tag 18 with length
            // and text, tag 24 and the flag.
            if ((this.presentFields & 1) == 1) {
                output.writeInt64(1, this.timestamp);
            }
            if ((this.presentFields & 2) == 2) {
                output.writeString(2, this.name);
            }
            if ((this.presentFields & 4) == 4) {
                // Bit 4 decides, not the value; the builder only ever stores true here.
                output.writeBool(3, this.conversion);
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
            // Matches writeTo test for test. A timestamp of 1000 takes 1 tag byte plus a 2-byte
            // varint, a name "a" takes tag, length and letter, and the flag takes tag and value: 3
            // + 3 + 2 = 8 bytes.
            if ((this.presentFields & 1) == 1) {
                size += CodedOutputStream.computeInt64Size(1, this.timestamp);
            }
            if ((this.presentFields & 2) == 2) {
                size += CodedOutputStream.computeStringSize(2, this.name);
            }
            if ((this.presentFields & 4) == 4) {
                size += CodedOutputStream.computeBoolSize(3, this.conversion);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static ConversionEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The builder starts from the shared empty event and copies it before the first change.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ConversionEvent();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    ConversionEvent other = (ConversionEvent) obj2;
                    // Each field goes to the visitor with both has-bits and both values; bits are
                    // or-ed only for a merge, so a field set on either side stays marked.
                    this.timestamp = visitor.visitLong((this.presentFields & 1) == 1, this.timestamp, (other.presentFields & 1) == 1, other.timestamp);
                    this.name = visitor.visitString((this.presentFields & 2) == 2, this.name, (other.presentFields & 2) == 2, other.name);
                    this.conversion = visitor.visitBoolean((this.presentFields & 4) == 4, this.conversion, (other.presentFields & 4) == 4, other.conversion);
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
                            // 8 is field 1 as a varint, 18 field 2 length-delimited and 24 field 3
                            // as a varint; 0 ends the input, and other tags are kept as unknown
                            // fields.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.presentFields |= 1;
                                this.timestamp = input.readInt64();
                            } else if (tag == 18) {
                                this.presentFields |= 2;
                                this.name = input.readString();
                            } else if (tag == 24) {
                                this.presentFields |= 4;
                                this.conversion = input.readBool();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (IOException e) {
                            // Parse errors, InvalidProtocolBufferException included, leave wrapped
                            // in a RuntimeException with the half-read event attached.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    // Built once under the class lock; the volatile field lets later callers skip
                    // the lock.
                    if (PARSER == null) {
                        synchronized (ConversionEvent.class) {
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
         * Copy-on-write builder: each setter copies the message before its first change and marks
         * the field's bit.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ConversionEvent, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * Any long is accepted and written as given; a negative one takes ten bytes as an
             * int64 varint.
             */
            public final Builder setTimestamp(long value) {
                copyOnWrite();
                instance.presentFields |= 1;
                instance.timestamp = value;
                return this;
            }

            /**
             * Rejects null before copyOnWrite, so a failed call changes nothing; an empty name
             * still sets bit 2 and is written.
             */
            public final Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.presentFields |= 2;
                instance.name = value;
                return this;
            }

            /**
             * The only builder method that sets the flag, and it always sets it to true.
             */
            public final Builder markConversion() {
                copyOnWrite();
                instance.presentFields |= 4;
                instance.conversion = true;
                return this;
            }
        }
    }
}
