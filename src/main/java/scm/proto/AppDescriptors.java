/*
 * Defines the app descriptor as a protobuf-lite message with its own encoding and parsing. Builder
 * setters copy the message, store a value and set that field's bit in presentFields. writeTo,
 * getSerializedSize and the parse loop in dynamicMethod all go by those bits, so a field is
 * written only when its bit is set, even at its default value. Parsing marks each known field it
 * meets and keeps other tags as unknown fields, which are written back after the known ones.
 */
package scm.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class AppDescriptors {

    /**
     * Describes the calling app in the ad-SDK and stats requests: package (1), version code (2) and
     * the session figures (3 session start, 4 session total, 5 total time, all in ms).
     */
    public static final class AppDescriptor extends GeneratedMessageLite<AppDescriptor, AppDescriptor.AppDescriptorBuilder> implements AppDescriptorOrBuilder {
        /**
         * Built on the first GET_PARSER request; volatile so that the double-checked locking there
         * hands other threads a fully built parser.
         */
        private static volatile Parser<AppDescriptor> PARSER;
        private static final AppDescriptor DEFAULT_INSTANCE = new AppDescriptor();
        /**
         * One bit per field: 1 package name, 2 version code, 4 session start, 8 session total, 16
         * total time. The bit, not a non-default value, decides whether a field is written.
         */
        private int presentFields;
        public String packageName_ = "";
        public int versionCode_;
        public long sessionStart_;
        public long sessionTotal_;
        public long totalTime_;

        static {
            // Frozen at class load, so no builder or parser can change the value they all start
            // from.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private AppDescriptor() {}

        private boolean has(int bit) {
            return (this.presentFields & bit) == bit;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            // Fields go out in field-number order. From field 3 on, the bit and the field number
            // differ, so bit 4 writes sessionStart_ as field 3.
            if (has(1)) {
                output.writeString(1, this.packageName_);
            }
            if (has(2)) {
                output.writeInt32(2, this.versionCode_);
            }
            if (has(4)) {
                output.writeInt64(3, this.sessionStart_);
            }
            if (has(8)) {
                output.writeInt64(4, this.sessionTotal_);
            }
            if (has(16)) {
                output.writeInt64(5, this.totalTime_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public final int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the first call; after that the cached size is
            // returned, which stays right only while the fields no longer change.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Each test matches one in writeTo, so the size reported equals the bytes written. For
            // example, packageName_ "ab" alone gives 1 tag byte, 1 length byte and 2 bytes of
            // text: 4. A versionCode_ of 300 adds 1 tag byte and a 2-byte varint: 3 more.
            if (has(1)) {
                size += CodedOutputStream.computeStringSize(1, this.packageName_);
            }
            if (has(2)) {
                size += CodedOutputStream.computeInt32Size(2, this.versionCode_);
            }
            if (has(4)) {
                size += CodedOutputStream.computeInt64Size(3, this.sessionStart_);
            }
            if (has(8)) {
                size += CodedOutputStream.computeInt64Size(4, this.sessionTotal_);
            }
            if (has(16)) {
                size += CodedOutputStream.computeInt64Size(5, this.totalTime_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public static AppDescriptor parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AppDescriptorBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static AppDescriptor getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<AppDescriptor> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppDescriptor();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new AppDescriptorBuilder();
                // Combines this message with another field by field through the visitor, handing
                // it both has-bits and both values. Only for a merge are the bits or-ed, so a
                // field set on either side stays marked afterwards.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                    AppDescriptor other = (AppDescriptor) obj2;
                    this.packageName_ = visitor.visitString(has(1), this.packageName_, other.has(1), other.packageName_);
                    this.versionCode_ = visitor.visitInt(has(2), this.versionCode_, other.has(2), other.versionCode_);
                    this.sessionStart_ = visitor.visitLong(has(4), this.sessionStart_, other.has(4), other.sessionStart_);
                    this.sessionTotal_ = visitor.visitLong(has(8), this.sessionTotal_, other.has(8), other.sessionTotal_);
                    this.totalTime_ = visitor.visitLong(has(16), this.totalTime_, other.has(16), other.totalTime_);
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
                            // length-delimited (the string), 16, 24, 32 and 40 are fields 2 to 5
                            // as varints, and 0 means the input has ended.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.presentFields |= 1;
                                this.packageName_ = input.readString();
                            } else if (tag == 16) {
                                this.presentFields |= 2;
                                this.versionCode_ = input.readInt32();
                            } else if (tag == 24) {
                                this.presentFields |= 4;
                                this.sessionStart_ = input.readInt64();
                            } else if (tag == 32) {
                                this.presentFields |= 8;
                                this.sessionTotal_ = input.readInt64();
                            } else if (tag == 40) {
                                this.presentFields |= 16;
                                this.totalTime_ = input.readInt64();
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.setUnfinishedMessage(this);
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
                            wrapped.setUnfinishedMessage(this);
                            throw new RuntimeException(wrapped);
                        }
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                // Double-checked locking: the parser is built once under the class lock, and later
                // callers read the volatile field without locking.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (AppDescriptor.class) {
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
         * Holds its own copy of the message in instance; each setter calls copyOnWrite first, so
         * the shared default and messages already built stay unchanged.
         */
        public static final class AppDescriptorBuilder extends GeneratedMessageLite.Builder<AppDescriptor, AppDescriptorBuilder> implements AppDescriptorOrBuilder {
            private AppDescriptorBuilder() {
                super(AppDescriptor.DEFAULT_INSTANCE);
            }

            /**
             * The null check comes before copyOnWrite, so a rejected call leaves the builder
             * untouched; an empty string is accepted and still sets bit 1.
             */
            public final AppDescriptorBuilder setPackageName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.presentFields |= 1;
                instance.packageName_ = value;
                return this;
            }

            public final AppDescriptorBuilder setVersionCode(int value) {
                copyOnWrite();
                instance.presentFields |= 2;
                instance.versionCode_ = value;
                return this;
            }

            /**
             * The time fields are int64 varints: a small value takes few bytes, while a negative
             * one takes ten.
             */
            public final AppDescriptorBuilder setSessionStart(long value) {
                copyOnWrite();
                instance.presentFields |= 4;
                instance.sessionStart_ = value;
                return this;
            }

            public final AppDescriptorBuilder setSessionTotal(long value) {
                copyOnWrite();
                instance.presentFields |= 8;
                instance.sessionTotal_ = value;
                return this;
            }

            public final AppDescriptorBuilder setTotalTime(long value) {
                copyOnWrite();
                instance.presentFields |= 16;
                instance.totalTime_ = value;
                return this;
            }
        }
    }

    public interface AppDescriptorOrBuilder extends MessageLiteOrBuilder {
    }
}
