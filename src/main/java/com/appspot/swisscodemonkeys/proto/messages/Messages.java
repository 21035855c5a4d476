/*
 * Defines Setting, a protobuf-lite message holding an optional string key and an optional bytes
 * value. A bit mask records which fields are set, and writeTo and getSerializedSize emit only
 * those fields. GeneratedMessageLite drives parsing, merging, building and freezing by calling
 * dynamicMethod with an operation code. Builders copy on write and change fields through the
 * message's private setters.
 */
package com.appspot.swisscodemonkeys.proto.messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class Messages {

    /**
     * The shared DEFAULT_INSTANCE is the prototype that parsing and builders start from.
     */
    public static final class Setting extends GeneratedMessageLite<Setting, Setting.Builder> implements SettingOrBuilder {
        /**
         * Created lazily in GET_PARSER with double-checked locking; volatile makes the published
         * parser visible to other threads.
         */
        private static volatile Parser<Setting> PARSER;
        private static final Setting DEFAULT_INSTANCE = new Setting();
        /**
         * Bit 1 marks key as set and bit 2 marks value, so 3 means both; unset fields keep the
         * defaults below and are not serialized.
         */
        private int presentFields;
        public String key = "";
        public ByteString value = ByteString.EMPTY;

        static {
            // Freezing the default instance means builders copy it before their first write
            // instead of changing it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Setting() {}

        private boolean hasKey() {
            return (this.presentFields & 1) == 1;
        }

        public final boolean hasValue() {
            return (this.presentFields & 2) == 2;
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if ((this.presentFields & 1) == 1) {
                codedOutputStream.writeString(1, this.key);
            }
            if ((this.presentFields & 2) == 2) {
                codedOutputStream.writeBytes(2, this.value);
            }
            // Unknown fields kept from parsing are written back, so a parse and re-serialize round
            // trip does not lose them.
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public final int getSerializedSize() {
            // -1 means the size is not yet computed; it is cached because a built message does not
            // change.
            int i = this.memoizedSerializedSize;
            if (i != -1) {
                return i;
            }
            // Example: a key of "ab" alone gives 1 tag byte + 1 length byte + 2 data bytes = 4.
            int b = (this.presentFields & 1) == 1 ? CodedOutputStream.computeStringSize(1, this.key) + 0 : 0;
            if ((this.presentFields & 2) == 2) {
                b += CodedOutputStream.computeBytesSize(2, this.value);
            }
            int d = this.unknownFields.getSerializedSize() + b;
            this.memoizedSerializedSize = d;
            return d;
        }

        public static Setting parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Setting();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Merges or compares field by field: the visitor decides whether the other
                // message's value replaces this one, and only a merge combines the presence bits.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    Setting setting = (Setting) obj2;
                    this.key = visitor.visitString(hasKey(), this.key, setting.hasKey(), setting.key);
                    this.value = visitor.visitByteString(hasValue(), this.value, setting.hasValue(), setting.value);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.presentFields = setting.presentFields | this.presentFields;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) obj;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is (field << 3) | wire type, so 10 is field 1
                            // length-delimited, 18 is field 2 length-delimited, and 0 marks the
                            // end of input.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                String s = input.readString();
                                this.presentFields = 1 | this.presentFields;
                                this.key = s;
                            } else if (tag == 18) {
                                this.presentFields |= 2;
                                this.value = input.readBytes();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            // Plain I/O failures are first converted to the protocol buffer
                            // exception type, so callers see a single kind of error.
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
                    if (PARSER == null) {
                        synchronized (Setting.class) {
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

        public static Setting getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void setKey(String key) {
            // Null is rejected, so a field marked as set always holds a real value.
            if (key == null) {
                throw new NullPointerException();
            }
            this.presentFields |= 1;
            this.key = key;
        }

        private void setValue(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.presentFields |= 2;
            this.value = value;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Setting, Builder> implements SettingOrBuilder {
            private Builder() {
                super(Setting.DEFAULT_INSTANCE);
            }

            /**
             * copyOnWrite gives the builder its own instance before the first change, leaving
             * DEFAULT_INSTANCE and already built messages untouched.
             */
            public final Builder setKey(String key) {
                copyOnWrite();
                instance.setKey(key);
                return this;
            }

            public final Builder setValue(ByteString value) {
                copyOnWrite();
                instance.setValue(value);
                return this;
            }
        }
    }

    /**
     * Marker interface shared by the message and its builder; it adds no accessors.
     */
    public interface SettingOrBuilder extends MessageLiteOrBuilder {
    }
}
