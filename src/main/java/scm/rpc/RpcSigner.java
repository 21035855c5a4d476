package scm.rpc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import scm.rpc.proto.RpcWrapperProto;

/**
 * Signs a request by storing a signature of its payload in the nonce, and checks the signature of
 * a reply the same way.
 */
public abstract class RpcSigner implements SignerWrapper.SigningHandler {
  private final RpcWrapperProto.SignType signType;

  protected RpcSigner(RpcWrapperProto.SignType signType) {
    this.signType = signType;
  }

  /** Returns the signature of the payload bytes. */
  protected abstract long computeSignature(byte[] requestBytes);

  static MessageDigest newDigest() {
    try {
      return MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public final RpcWrapperProto.SignRequest.Builder sign(RpcWrapperProto.SignRequest.Builder request) {
    request.setSignType(signType);
    request.setDefaultKeyVersion();
    request.setNonce(computeSignature(request.build().signature_.toByteArray()));
    return request;
  }

  @Override
  public final void verify(RpcWrapperProto.SignRequest request) throws SecurityException {
    if (!request.hasNonce() || request.nonce_ != computeSignature(request.signature_.toByteArray())) {
      throw new SecurityException("Bad signature");
    }
  }
}
