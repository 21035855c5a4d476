/*
 * Defines the wire format of a signed RPC request as a lite protocol buffer message, SignRequest,
 * together with the SignType enum that names its signing scheme. Each optional scalar field has a
 * value slot plus one bit in bitField0_; only fields whose bit is set are serialized, sized or
 * merged as present. Messages start from an immutable DEFAULT_INSTANCE and are changed through
 * Builder, which copies the instance before any setter runs. Parsing reads tagged fields into the
 * slots, while unrecognised tags and unknown enum numbers go to the unknown-field store and are
 * written back out unchanged.
 */
package scm.rpc.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Internal;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Internal;

/**
 * Outer holder class; it has no state of its own and only groups the message, its Builder and the
 * enum.
 */
public final class RpcWrapperProto {

  public static interface SignRequestOrBuilder extends MessageLiteOrBuilder {
  }

  /**
   * Immutable once built: every mutator is private and is reached only through Builder, which
   * works on a private copy.
   */
  public static final class SignRequest extends com.google.protobuf.GeneratedMessageLite<
      SignRequest, SignRequest.Builder> implements SignRequestOrBuilder {
    /**
     * Sets defaults for a freshly allocated message: empty strings and byte strings, signType 1 so
     * an unset type reads as INTEGRITY_ONLY, and the shared empty lists, which are copied before
     * the first add.
     */
    private SignRequest() {
      keyName_ = "";
      signature_ = com.google.protobuf.ByteString.EMPTY;
      digest_ = com.google.protobuf.ByteString.EMPTY;
      signType_ = 1;
      keyId_ = "";
      requestId_ = "";
      userId_ = "";
      clientName_ = "";
      hostName_ = "";
      region_ = "";
      label_ = "";
      ids_ = emptyIntList();
      chunks_ = emptyProtobufList();
    }
    /**
     * Presence mask, one bit per optional scalar field: 0x1 keyVersion, 0x2 keyName, 0x4
     * signature, 0x8 digest, 0x10 nonce, 0x20 signType, 0x40 deadline, 0x80 compressed, 0x100
     * keyId, 0x200 encrypted, 0x400 async, and 0x800 through 0x20000 for requestId, userId,
     * clientName, hostName, region, port and label.
     */
    private int bitField0_;
    private int keyVersion_;
    private java.lang.String keyName_;
    /**
     * Writing a public slot such as this one directly leaves its presence bit untouched, so
     * writeTo and getSerializedSize only include the value if the bit was set by a setter or by
     * parsing.
     */
    public com.google.protobuf.ByteString signature_;
    private com.google.protobuf.ByteString digest_;
    public long nonce_;
    private int signType_;
    private long deadline_;
    public boolean compressed_;
    public java.lang.String keyId_;
    public boolean encrypted_;
    private boolean async_;
    private java.lang.String requestId_;
    private java.lang.String userId_;
    private java.lang.String clientName_;
    private java.lang.String hostName_;
    private java.lang.String region_;
    private int port_;
    private java.lang.String label_;
    public Internal.IntList ids_;
    public Internal.ProtobufList<com.google.protobuf.ByteString> chunks_;

    /**
     * Each has method tests a single presence bit; a field set to its default value still counts
     * as present once its bit is on.
     */
    private boolean hasKeyVersion() {    
      return ((bitField0_ & 0x00000001) == 0x00000001);    
    }


    private boolean hasKeyName() {    
      return ((bitField0_ & 0x00000002) == 0x00000002);    
    }


    private boolean hasSignature() {    
      return ((bitField0_ & 0x00000004) == 0x00000004);    
    }


    private boolean hasDigest() {    
      return ((bitField0_ & 0x00000008) == 0x00000008);    
    }


    public final boolean hasNonce() {    
      return ((bitField0_ & 0x00000010) == 0x00000010);    
    }


    public final boolean hasSignType() {    
      return ((bitField0_ & 0x00000020) == 0x00000020);    
    }

    /**
     * An unset field still holds the default number 1, and any number that forNumber does not know
     * also maps to INTEGRITY_ONLY, so callers never receive null.
     */
    public final SignType getSignType() {
      SignType result = SignType.forNumber(signType_);
      return result == null ? SignType.INTEGRITY_ONLY : result;
    }

    /**
     * Returns the empty string when no label was set, because the constructor starts label_ as "".
     */
    public final java.lang.String getLabel() {
      return label_;
    }

    private boolean hasDeadline() {    
      return ((bitField0_ & 0x00000040) == 0x00000040);    
    }


    private boolean hasCompressed() {    
      return ((bitField0_ & 0x00000080) == 0x00000080);    
    }


    private boolean hasKeyId() {    
      return ((bitField0_ & 0x00000100) == 0x00000100);    
    }


    private boolean hasEncrypted() {    
      return ((bitField0_ & 0x00000200) == 0x00000200);    
    }


    private boolean hasAsync() {    
      return ((bitField0_ & 0x00000400) == 0x00000400);    
    }


    @Deprecated    
    private boolean hasRequestId() {    
      return ((bitField0_ & 0x00000800) == 0x00000800);    
    }


    @Deprecated    
    private boolean hasUserId() {    
      return ((bitField0_ & 0x00001000) == 0x00001000);    
    }


    @Deprecated    
    private boolean hasClientName() {    
      return ((bitField0_ & 0x00002000) == 0x00002000);    
    }


    @Deprecated    
    private boolean hasHostName() {    
      return ((bitField0_ & 0x00004000) == 0x00004000);    
    }


    @Deprecated    
    private boolean hasRegion() {    
      return ((bitField0_ & 0x00008000) == 0x00008000);    
    }


    private boolean hasPort() {    
      return ((bitField0_ & 0x00010000) == 0x00010000);    
    }


    @Deprecated    
    private boolean hasLabel() {    
      return ((bitField0_ & 0x00020000) == 0x00020000);    
    }


    /**
     * The repeated fields carry no presence bit; the list size alone says whether they hold
     * anything.
     */
    public final int getIdsCount() {
      return ids_.size();
    }


    public final int getChunksCount() {
      return chunks_.size();
    }

    /**
     * Emits the present fields in ascending field-number order (1 to 7, 9 to 17, 19, 20, 21, 22),
     * and the conditions here must match getSerializedSize exactly, or the size given before
     * writing will not match the bytes written.
     */
    @Override
    public final void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeString(1, requestId_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeString(2, userId_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeString(3, clientName_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        output.writeString(4, hostName_);
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        output.writeString(5, region_);
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        output.writeInt32(6, port_);
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        output.writeString(7, label_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeString(9, keyName_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(10, signature_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt64(11, nonce_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeEnum(12, signType_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBool(13, compressed_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeString(14, keyId_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBool(15, encrypted_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(16, digest_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeBool(17, async_);
      }
      // Ids are written unpacked, with one tag per element, even though parsing also accepts the
      // packed form.
      for (int i = 0; i < ids_.size(); i++) {
        output.writeInt32(19, ids_.getInt(i));
      }
      for (int i = 0; i < chunks_.size(); i++) {
        output.writeBytes(20, chunks_.get(i));
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(21, keyVersion_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeFixed64(22, deadline_);
      }
      // Unknown fields go last, so tags this class does not model, including unknown SignType
      // numbers kept during parsing, survive a parse and write round trip.
      unknownFields.writeTo(output);
    }

    /**
     * The result is cached in memoizedSerializedSize, with -1 meaning not yet computed; this is
     * consistent only because a built message is never mutated afterwards.
     */
    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
          .computeStringSize(1, requestId_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += CodedOutputStream
          .computeStringSize(2, userId_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += CodedOutputStream
          .computeStringSize(3, clientName_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += CodedOutputStream
          .computeStringSize(4, hostName_);
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        size += CodedOutputStream
          .computeStringSize(5, region_);
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        size += CodedOutputStream
          .computeInt32Size(6, port_);
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        size += CodedOutputStream
          .computeStringSize(7, label_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeStringSize(9, keyName_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBytesSize(10, signature_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeInt64Size(11, nonce_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeEnumSize(12, signType_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeBoolSize(13, compressed_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .computeStringSize(14, keyId_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
          .computeBoolSize(15, encrypted_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBytesSize(16, digest_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
          .computeBoolSize(17, async_);
      }
      {
        int dataSize = 0;
        for (int i = 0; i < ids_.size(); i++) {
          dataSize += CodedOutputStream
            .computeInt32SizeNoTag(ids_.getInt(i));
        }
        size += dataSize;
        // Field numbers 19 and 20 need two-byte tags: 19 << 3 = 152, which is above 127, so its
        // varint takes two bytes. Three ids therefore add 6 tag bytes on top of their values.
        size += 2 * ids_.size();
      }
      {
        int dataSize = 0;
        for (int i = 0; i < chunks_.size(); i++) {
          dataSize += CodedOutputStream
            .computeBytesSizeNoTag(chunks_.get(i));
        }
        size += dataSize;
        // Each chunk likewise costs a two-byte tag (20 << 3 | 2 = 162); computeBytesSizeNoTag
        // already counts the length prefix.
        size += 2 * chunks_.size();
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt32Size(21, keyVersion_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeFixed64Size(22, deadline_);
      }
      size += unknownFields.getSerializedSize();
      // Stores the size so later calls, such as one made by writeTo's caller, skip the walk.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses a complete byte array against DEFAULT_INSTANCE; malformed input surfaces as
     * InvalidProtocolBufferException from the library.
     */
    public static SignRequest parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Starts a builder from the immutable default instance; the first setter call copies it.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Single dispatch point the protobuf lite runtime calls for allocation, freezing, merging,
     * parsing and parser lookup; an unhandled MethodToInvoke reaches the
     * UnsupportedOperationException at the end.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new SignRequest();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Freezes both repeated lists so that later adds must go through mutableCopy and cannot
        // alter a message already shared.
        case MAKE_IMMUTABLE: {
          ids_.makeImmutable();
          chunks_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Visits each field pair using the presence bits of both messages, so the visitor, for
        // example merge, takes the other message's value only where that message marks the field
        // as present.
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = 
              (GeneratedMessageLite.Visitor) arg0;
          SignRequest other = (SignRequest) arg1;
          keyVersion_ = visitor.visitInt(
              hasKeyVersion(), keyVersion_,
              other.hasKeyVersion(), other.keyVersion_);
          keyName_ = visitor.visitString(
              hasKeyName(), keyName_,
              other.hasKeyName(), other.keyName_);
          signature_ = visitor.visitByteString(
              hasSignature(), signature_,
              other.hasSignature(), other.signature_);
          digest_ = visitor.visitByteString(
              hasDigest(), digest_,
              other.hasDigest(), other.digest_);
          nonce_ = visitor.visitLong(
              hasNonce(), nonce_,
              other.hasNonce(), other.nonce_);
          signType_ = visitor.visitInt(
              hasSignType(), signType_,
              other.hasSignType(), other.signType_);
          deadline_ = visitor.visitLong(
              hasDeadline(), deadline_,
              other.hasDeadline(), other.deadline_);
          compressed_ = visitor.visitBoolean(
              hasCompressed(), compressed_,
              other.hasCompressed(), other.compressed_);
          keyId_ = visitor.visitString(
              hasKeyId(), keyId_,
              other.hasKeyId(), other.keyId_);
          encrypted_ = visitor.visitBoolean(
              hasEncrypted(), encrypted_,
              other.hasEncrypted(), other.encrypted_);
          async_ = visitor.visitBoolean(
              hasAsync(), async_,
              other.hasAsync(), other.async_);
          requestId_ = visitor.visitString(
              hasRequestId(), requestId_,
              other.hasRequestId(), other.requestId_);
          userId_ = visitor.visitString(
              hasUserId(), userId_,
              other.hasUserId(), other.userId_);
          clientName_ = visitor.visitString(
              hasClientName(), clientName_,
              other.hasClientName(), other.clientName_);
          hostName_ = visitor.visitString(
              hasHostName(), hostName_,
              other.hasHostName(), other.hostName_);
          region_ = visitor.visitString(
              hasRegion(), region_,
              other.hasRegion(), other.region_);
          port_ = visitor.visitInt(
              hasPort(), port_,
              other.hasPort(), other.port_);
          label_ = visitor.visitString(
              hasLabel(), label_,
              other.hasLabel(), other.label_);
          // Repeated fields are handed over whole; under merge the visitor combines the two lists.
          ids_= visitor.visitIntList(
              ids_, other.ids_);
          chunks_= visitor.visitList(
              chunks_, other.chunks_);
          // Only a merge unions the presence bits; other visitors leave this message's mask
          // unchanged.
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads tags until end of input (tag 0) or until parseUnknownField reports an end-group
        // tag, setting the presence bit for each field it reads.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = 
              (com.google.protobuf.CodedInputStream) arg0;
          boolean done = false;
          while (!done) {
            try {
              // A tag is (field number << 3) | wire type; for example 74 = 9 << 3 | 2 is keyName
              // as length-delimited, and 88 = 11 << 3 | 0 is nonce as a varint.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 74: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00000002;
                  keyName_ = s;
                  break;
                }
                case 82: {
                  bitField0_ |= 0x00000004;
                  signature_ = input.readBytes();
                  break;
                }
                case 88: {
                  bitField0_ |= 0x00000010;
                  nonce_ = input.readInt64();
                  break;
                }
                // Tag 96 is field 12 as a varint; a number SignType does not know is kept as an
                // unknown varint and does not set the presence bit, so signType_ keeps its
                // previous value.
                case 96: {
                  int rawValue = input.readEnum();
                  SignType value = SignType.forNumber(rawValue);
                  if (value == null) {
                    super.mergeVarintField(12, rawValue);
                  } else {
                    bitField0_ |= 0x00000020;
                    signType_ = rawValue;
                  }
                  break;
                }
                case 104: {
                  bitField0_ |= 0x00000080;
                  compressed_ = input.readBool();
                  break;
                }
                case 114: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00000100;
                  keyId_ = s;
                  break;
                }
                case 120: {
                  bitField0_ |= 0x00000200;
                  encrypted_ = input.readBool();
                  break;
                }
                case 130: {
                  bitField0_ |= 0x00000008;
                  digest_ = input.readBytes();
                  break;
                }
                case 136: {
                  bitField0_ |= 0x00000400;
                  async_ = input.readBool();
                  break;
                }
                // Tag 152 is field 19 as a single unpacked varint; the list is copied first if it
                // is still the frozen shared instance.
                case 152: {
                  if (!ids_.isModifiable()) {
                    ids_ = 
                        GeneratedMessageLite.mutableCopy(ids_);
                  }
                  ids_.addInt(input.readInt32());
                  break;
                }
                // Tag 154 is field 19 in packed form: the length prefix becomes a temporary limit
                // and ints are read until it is used up. An empty packed run skips the copy.
                case 154: {
                  int length = input.pushLimit(input.readRawVarint32());
                  if (!ids_.isModifiable() && input.getBytesUntilLimit() > 0) {
                    ids_ = GeneratedMessageLite
                        .mutableCopy(ids_);
                  }
                  while (input.getBytesUntilLimit() > 0) {
                    ids_.addInt(input.readInt32());
                  }
                  // Restores the outer limit so that reading continues with the remaining fields
                  // of the message.
                  input.popLimit(length);
                  break;
                }
                case 162: {
                  if (!chunks_.isModifiable()) {
                    chunks_ = 
                        GeneratedMessageLite.mutableCopy(chunks_);
                  }
                  chunks_.add(input.readBytes());
                  break;
                }
                // Tag 168 = 21 << 3 | 0, keyVersion read as a varint.
                case 168: {
                  bitField0_ |= 0x00000001;
                  keyVersion_ = input.readInt32();
                  break;
                }
                // Tag 177 = 22 << 3 | 1, where wire type 1 is a fixed 8-byte value, matching
                // writeFixed64 for deadline.
                case 177: {
                  bitField0_ |= 0x00000040;
                  deadline_ = input.readFixed64();
                  break;
                }
                // Tags 10 through 58 are fields 1 to 7, all length-delimited except port (48 = 6
                // << 3 | 0, a varint).
                case 10: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00000800;
                  requestId_ = s;
                  break;
                }
                case 18: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00001000;
                  userId_ = s;
                  break;
                }
                case 26: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00002000;
                  clientName_ = s;
                  break;
                }
                case 34: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00004000;
                  hostName_ = s;
                  break;
                }
                case 42: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00008000;
                  region_ = s;
                  break;
                }
                case 48: {
                  bitField0_ |= 0x00010000;
                  port_ = input.readInt32();
                  break;
                }
                case 58: {
                  java.lang.String s = input.readString();
                  bitField0_ |= 0x00020000;
                  label_ = s;
                  break;
                }
                // Any other tag is stored in unknownFields; a false return ends the loop.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // Attaches the partly filled message to the exception before wrapping it, so a
              // caller that unwraps it can inspect what was read.
              e.setUnfinishedMessage(this);
              throw new RuntimeException(e);
            } catch (java.io.IOException e) {
              // Plain I/O errors are converted to InvalidProtocolBufferException so that callers
              // see one exception type, also carrying the partial message.
              InvalidProtocolBufferException newException =
                  new InvalidProtocolBufferException(
                      e.getMessage());
              newException.setUnfinishedMessage(
                  this);
              throw new RuntimeException(newException);
            }
          }
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Creates the parser lazily with double-checked locking; PARSER is volatile so other
        // threads see the fully built instance.
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (SignRequest.class) {
              if (PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    /**
     * Private setters reject null with NullPointerException before touching the mask, so a failed
     * call leaves the field and its bit unchanged.
     */
    private void setKeyName(java.lang.String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      keyName_ = value;
    }

    private void setSignature(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000004;
      signature_ = value;
    }

    /**
     * Primitive setters need no null check; setting 0 still marks the nonce as present.
     */
    private void setNonce(long value) {
      bitField0_ |= 0x00000010;
      nonce_ = value;
    }

    /**
     * Clearing drops the presence bit and restores the default value, so the field disappears from
     * output.
     */
    private void clearNonce() {
      bitField0_ &= ~0x00000010;
      nonce_ = 0L;
    }

    private void setSignType(SignType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000020;
      signType_ = value.number;
    }

    /**
     * Resets to 1, the same default the constructor uses, so getSignType reports INTEGRITY_ONLY
     * afterwards.
     */
    private void clearSignType() {
      bitField0_ &= ~0x00000020;
      signType_ = 1;
    }

    private void setPort(int value) {
      bitField0_ |= 0x00010000;
      port_ = value;
    }

    /**
     * Copies the list first if it is frozen, because the default and built instances hold
     * immutable lists.
     */
    private void addId(int value) {
      if (!ids_.isModifiable()) {
        ids_ = GeneratedMessageLite.mutableCopy(ids_);
      }
      ids_.addInt(value);
    }

    /**
     * Null chunks are rejected before any copy is made.
     */
    private void addChunk(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (!chunks_.isModifiable()) {
        chunks_ = GeneratedMessageLite.mutableCopy(chunks_);
      }
      chunks_.add(value);
    }

    /**
     * Shared by all threads and set once by GET_PARSER.
     */
    private static volatile Parser<SignRequest> PARSER;

    /**
     * Frozen in the static block, so builders copy it rather than changing the prototype that
     * parsing and newBuilder share.
     */
    private static final SignRequest DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new SignRequest();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Mutable front end: each mutating method calls copyOnWrite before delegating, so a message
     * already returned by build() or shared as the default is never changed.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          SignRequest, Builder> implements
        SignRequestOrBuilder {
      // Construct using RpcWrapperProto.SignRequest.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Marks keyVersion as present with the fixed value 2; there is no setter for any other
       * version.
       */
      public final Builder setDefaultKeyVersion() {
        copyOnWrite();
        ((SignRequest) instance).bitField0_ |= 0x00000001;
        ((SignRequest) instance).keyVersion_ = 2;
        return this;
      }

      public final Builder setKeyName(
          java.lang.String value) {
        // Must come before delegating; without it the setter would write into an instance that may
        // be shared.
        copyOnWrite();
        ((SignRequest) instance).setKeyName(value);
        return this;
      }

      public final Builder setSignature(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((SignRequest) instance).setSignature(value);
        return this;
      }

      /**
       * Read-only queries go straight to the current instance and need no copy.
       */
      public final boolean hasNonce() {
        return ((SignRequest) instance).hasNonce();
      }

      public final Builder setNonce(long value) {
        copyOnWrite();
        ((SignRequest) instance).setNonce(value);
        return this;
      }

      /**
       * Clearing also copies first, since it changes both the value and the mask.
       */
      public final Builder clearNonce() {
        copyOnWrite();
        ((SignRequest) instance).clearNonce();
        return this;
      }

      public final boolean hasSignType() {
        return ((SignRequest) instance).hasSignType();
      }

      /**
       * A null SignType throws NullPointerException from the message setter after the copy has
       * been made.
       */
      public final Builder setSignType(SignType value) {
        copyOnWrite();
        ((SignRequest) instance).setSignType(value);
        return this;
      }

      public final Builder clearSignType() {
        copyOnWrite();
        ((SignRequest) instance).clearSignType();
        return this;
      }

      public final Builder setPort(int value) {
        copyOnWrite();
        ((SignRequest) instance).setPort(value);
        return this;
      }

      /**
       * Appends one id; each id is later written with its own tag.
       */
      public final Builder addId(int value) {
        copyOnWrite();
        ((SignRequest) instance).addId(value);
        return this;
      }

      public final Builder addChunk(com.google.protobuf.ByteString value) {
        copyOnWrite();
        ((SignRequest) instance).addChunk(value);
        return this;
      }
    }
  }


  /**
   * Sign schemes as wire numbers; INTEGRITY_ONLY (1) is both the only constant and the default
   * stored in signType_.
   */
  public enum SignType
      implements Internal.EnumLite {
    INTEGRITY_ONLY(1),
    ;

    final int number;
    /**
     * The number written on the wire as field 12.
     */
    public final int getNumber() { return number; }

    /**
     * Returns null for an unknown number; the parser uses that null to send the raw value to the
     * unknown fields, and getSignType uses it to fall back to INTEGRITY_ONLY.
     */
    public static SignType forNumber(int value) {
      switch (value) {
        case 1: return INTEGRITY_ONLY;
        default: return null;
      }
    }

    /**
     * Lookup adapter for the protobuf runtime that delegates to forNumber, so both paths resolve
     * numbers the same way.
     */
    private static final Internal.EnumLiteMap<
        SignType> INTERNAL_VALUE_MAP =
          new Internal.EnumLiteMap<SignType>() {
              public SignType findValueByNumber(int n) { return SignType.forNumber(n); }
          };

    /**
     * Stores the wire number fixed for each constant.
     */
    private SignType(int value) {
      this.number = value;
    }
  }
}
