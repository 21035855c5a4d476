package scm.rpc.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.j;
import com.google.protobuf.k;
import com.google.protobuf.p;
import com.google.protobuf.r;
import com.google.protobuf.s;

public final class RpcWrapperProto {

  public static interface SignRequestOrBuilder extends p {
  }

  public static final class SignRequest extends com.google.protobuf.GeneratedMessageLite<
      SignRequest, SignRequest.Builder> implements SignRequestOrBuilder {
    private SignRequest() {
      keyName_ = "";
      signature_ = com.google.protobuf.ByteString.a;
      digest_ = com.google.protobuf.ByteString.a;
      signType_ = 1;
      keyId_ = "";
      requestId_ = "";
      userId_ = "";
      clientName_ = "";
      hostName_ = "";
      region_ = "";
      label_ = "";
      ids_ = j.d();
      chunks_ = s.d();
    }
    private int bitField0_;
    private int keyVersion_;
    private java.lang.String keyName_;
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
    public k.d ids_;
    public k.e<com.google.protobuf.ByteString> chunks_;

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

    public final SignType getSignType() {
      SignType result = SignType.forNumber(signType_);
      return result == null ? SignType.INTEGRITY_ONLY : result;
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


    public final int getIdsCount() {
      return ids_.size();
    }


    public final int getChunksCount() {
      return chunks_.size();
    }

    @Override
    public final void a(CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.a(1, requestId_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.a(2, userId_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.a(3, clientName_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        output.a(4, hostName_);
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        output.a(5, region_);
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        output.b(6, port_);
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        output.a(7, label_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.a(9, keyName_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.a(10, signature_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.a(11, nonce_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.b(12, signType_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.a(13, compressed_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.a(14, keyId_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.a(15, encrypted_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.a(16, digest_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.a(17, async_);
      }
      for (int i = 0; i < ids_.size(); i++) {
        output.b(19, ids_.b(i));
      }
      for (int i = 0; i < chunks_.size(); i++) {
        output.a(20, chunks_.get(i));
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.b(21, keyVersion_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.b(22, deadline_);
      }
      k_3.a(output);
    }

    @Override
    public final int b() {
      int size = l;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
          .b(1, requestId_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += CodedOutputStream
          .b(2, userId_);
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += CodedOutputStream
          .b(3, clientName_);
      }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
        size += CodedOutputStream
          .b(4, hostName_);
      }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
        size += CodedOutputStream
          .b(5, region_);
      }
      if (((bitField0_ & 0x00010000) == 0x00010000)) {
        size += CodedOutputStream
          .d(6, port_);
      }
      if (((bitField0_ & 0x00020000) == 0x00020000)) {
        size += CodedOutputStream
          .b(7, label_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .b(9, keyName_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .b(10, signature_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .c(11, nonce_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .e(12, signType_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .h(13);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .b(14, keyId_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
          .h(15);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .b(16, digest_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
          .h(17);
      }
      {
        int dataSize = 0;
        for (int i = 0; i < ids_.size(); i++) {
          dataSize += CodedOutputStream
            .j(ids_.b(i));
        }
        size += dataSize;
        size += 2 * ids_.size();
      }
      {
        int dataSize = 0;
        for (int i = 0; i < chunks_.size(); i++) {
          dataSize += CodedOutputStream
            .a(chunks_.get(i));
        }
        size += dataSize;
        size += 2 * chunks_.size();
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .d(21, keyVersion_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .e(22);
      }
      size += k_3.d();
      l = size;
      return size;
    }

    public static SignRequest parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.a(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.n();
    }
    @Override
    protected final Object a(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new SignRequest();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          ids_.b();
          chunks_.b();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          GeneratedMessageLite.h visitor = 
              (GeneratedMessageLite.h) arg0;
          SignRequest other = (SignRequest) arg1;
          keyVersion_ = visitor.a(
              hasKeyVersion(), keyVersion_,
              other.hasKeyVersion(), other.keyVersion_);
          keyName_ = visitor.a(
              hasKeyName(), keyName_,
              other.hasKeyName(), other.keyName_);
          signature_ = visitor.a(
              hasSignature(), signature_,
              other.hasSignature(), other.signature_);
          digest_ = visitor.a(
              hasDigest(), digest_,
              other.hasDigest(), other.digest_);
          nonce_ = visitor.a(
              hasNonce(), nonce_,
              other.hasNonce(), other.nonce_);
          signType_ = visitor.a(
              hasSignType(), signType_,
              other.hasSignType(), other.signType_);
          deadline_ = visitor.a(
              hasDeadline(), deadline_,
              other.hasDeadline(), other.deadline_);
          compressed_ = visitor.a(
              hasCompressed(), compressed_,
              other.hasCompressed(), other.compressed_);
          keyId_ = visitor.a(
              hasKeyId(), keyId_,
              other.hasKeyId(), other.keyId_);
          encrypted_ = visitor.a(
              hasEncrypted(), encrypted_,
              other.hasEncrypted(), other.encrypted_);
          async_ = visitor.a(
              hasAsync(), async_,
              other.hasAsync(), other.async_);
          requestId_ = visitor.a(
              hasRequestId(), requestId_,
              other.hasRequestId(), other.requestId_);
          userId_ = visitor.a(
              hasUserId(), userId_,
              other.hasUserId(), other.userId_);
          clientName_ = visitor.a(
              hasClientName(), clientName_,
              other.hasClientName(), other.clientName_);
          hostName_ = visitor.a(
              hasHostName(), hostName_,
              other.hasHostName(), other.hostName_);
          region_ = visitor.a(
              hasRegion(), region_,
              other.hasRegion(), other.region_);
          port_ = visitor.a(
              hasPort(), port_,
              other.hasPort(), other.port_);
          label_ = visitor.a(
              hasLabel(), label_,
              other.hasLabel(), other.label_);
          ids_= visitor.a(
              ids_, other.ids_);
          chunks_= visitor.a(
              chunks_, other.chunks_);
          if (visitor == GeneratedMessageLite.g.a) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.e input = 
              (com.google.protobuf.e) arg0;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.a();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 74: {
                  java.lang.String s = input.i();
                  bitField0_ |= 0x00000002;
                  keyName_ = s;
                  break;
                }
                case 82: {
                  bitField0_ |= 0x00000004;
                  signature_ = input.j();
                  break;
                }
                case 88: {
                  bitField0_ |= 0x00000010;
                  nonce_ = input.d();
                  break;
                }
                case 96: {
                  int rawValue = input.k();
                  SignType value = SignType.forNumber(rawValue);
                  if (value == null) {
                    super.a(12, rawValue);
                  } else {
                    bitField0_ |= 0x00000020;
                    signType_ = rawValue;
                  }
                  break;
                }
                case 104: {
                  bitField0_ |= 0x00000080;
                  compressed_ = input.h();
                  break;
                }
                case 114: {
                  java.lang.String s = input.i();
                  bitField0_ |= 0x00000100;
                  keyId_ = s;
                  break;
                }
                case 120: {
                  bitField0_ |= 0x00000200;
                  encrypted_ = input.h();
                  break;
                }
                case 130: {
                  bitField0_ |= 0x00000008;
                  digest_ = input.j();
                  break;
                }
                case 136: {
                  bitField0_ |= 0x00000400;
                  async_ = input.h();
                  break;
                }
                case 152: {
                  if (!ids_.a()) {
                    ids_ = 
                        GeneratedMessageLite.a(ids_);
                  }
                  ids_.d(input.e());
                  break;
                }
                case 154: {
                  int length = input.b(input.l());
                  if (!ids_.a() && input.n() > 0) {
                    ids_ = GeneratedMessageLite
                        .a(ids_);
                  }
                  while (input.n() > 0) {
                    ids_.d(input.e());
                  }
                  input.c(length);
                  break;
                }
                case 162: {
                  if (!chunks_.a()) {
                    chunks_ = 
                        GeneratedMessageLite.a(chunks_);
                  }
                  chunks_.add(input.j());
                  break;
                }
                case 168: {
                  bitField0_ |= 0x00000001;
                  keyVersion_ = input.e();
                  break;
                }
                case 177: {
                  bitField0_ |= 0x00000040;
                  deadline_ = input.f();
                  break;
                }
                case 10: {
                  java.lang.String s = input.i();
                  bitField0_ |= 0x00000800;
                  requestId_ = s;
                  break;
                }
                case 18: {
                  java.lang.String s = input.i();
                  bitField0_ |= 0x00001000;
                  userId_ = s;
                  break;
                }
                case 26: {
                  java.lang.String s = input.i();
                  bitField0_ |= 0x00002000;
                  clientName_ = s;
                  break;
                }
                case 34: {
                  java.lang.String s = input.i();
                  bitField0_ |= 0x00004000;
                  hostName_ = s;
                  break;
                }
                case 42: {
                  java.lang.String s = input.i();
                  bitField0_ |= 0x00008000;
                  region_ = s;
                  break;
                }
                case 48: {
                  bitField0_ |= 0x00010000;
                  port_ = input.e();
                  break;
                }
                case 58: {
                  java.lang.String s = input.i();
                  bitField0_ |= 0x00020000;
                  label_ = s;
                  break;
                }
                default: {
                  if (!a(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              e.a = this;
              throw new RuntimeException(e);
            } catch (java.io.IOException e) {
              InvalidProtocolBufferException newException =
                  new InvalidProtocolBufferException(
                      e.getMessage());
              newException.a = 
                  this;
              throw new RuntimeException(newException);
            }
          }
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (SignRequest.class) {
              if (PARSER == null) {
                PARSER = new GeneratedMessageLite.b<>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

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

    private void setNonce(long value) {
      bitField0_ |= 0x00000010;
      nonce_ = value;
    }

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

    private void clearSignType() {
      bitField0_ &= ~0x00000020;
      signType_ = 1;
    }

    private void setPort(int value) {
      bitField0_ |= 0x00010000;
      port_ = value;
    }

    private void addId(int value) {
      if (!ids_.a()) {
        ids_ = GeneratedMessageLite.a(ids_);
      }
      ids_.d(value);
    }

    private void addChunk(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (!chunks_.a()) {
        chunks_ = GeneratedMessageLite.a(chunks_);
      }
      chunks_.add(value);
    }

    private static volatile r<SignRequest> PARSER;

    private static final SignRequest DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new SignRequest();
      DEFAULT_INSTANCE.l();
    }

    public static final class Builder extends
        GeneratedMessageLite.a<
          SignRequest, Builder> implements
        SignRequestOrBuilder {
      // Construct using RpcWrapperProto.SignRequest.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public final Builder setDefaultKeyVersion() {
        e();
        ((SignRequest) a_4).bitField0_ |= 0x00000001;
        ((SignRequest) a_4).keyVersion_ = 2;
        return this;
      }

      public final Builder setKeyName(
          java.lang.String value) {
        e();
        ((SignRequest) a_4).setKeyName(value);
        return this;
      }

      public final Builder setSignature(com.google.protobuf.ByteString value) {
        e();
        ((SignRequest) a_4).setSignature(value);
        return this;
      }

      public final boolean hasNonce() {
        return ((SignRequest) a_4).hasNonce();
      }

      public final Builder setNonce(long value) {
        e();
        ((SignRequest) a_4).setNonce(value);
        return this;
      }

      public final Builder clearNonce() {
        e();
        ((SignRequest) a_4).clearNonce();
        return this;
      }

      public final boolean hasSignType() {
        return ((SignRequest) a_4).hasSignType();
      }

      public final Builder setSignType(SignType value) {
        e();
        ((SignRequest) a_4).setSignType(value);
        return this;
      }

      public final Builder clearSignType() {
        e();
        ((SignRequest) a_4).clearSignType();
        return this;
      }

      public final Builder setPort(int value) {
        e();
        ((SignRequest) a_4).setPort(value);
        return this;
      }

      public final Builder addId(int value) {
        e();
        ((SignRequest) a_4).addId(value);
        return this;
      }

      public final Builder addChunk(com.google.protobuf.ByteString value) {
        e();
        ((SignRequest) a_4).addChunk(value);
        return this;
      }
    }
  }


  public enum SignType
      implements k.a {
    INTEGRITY_ONLY(1),
    ;

    final int number;

    public static SignType forNumber(int value) {
      switch (value) {
        case 1: return INTEGRITY_ONLY;
        default: return null;
      }
    }

    private static final k.b<
        SignType> INTERNAL_VALUE_MAP =
          new k.b<SignType>() {
          };

    private SignType(int value) {
      this.number = value;
    }
  }
}
