package scm.rpc;

import scm.rpc.proto.RpcWrapperProto;

/**
 * A wrapper class that holds signing and signature verification code.
 * Signing handlers must implement SigningHandler.
 * 
 */
public final class SignerWrapper {
  /**
   * Interface for signature and verification code.
   *
   */
  public interface SigningHandler {
    void verify (RpcWrapperProto.SignRequest request) throws SecurityException;
    RpcWrapperProto.SignRequest.Builder sign (final RpcWrapperProto.SignRequest.Builder request);
  }
  
  /**
   * Body of signature and verification code.
   */
  private final SigningHandler signer;
  /**
   * Default jdk hash-based signature handler, signs and verifies messages with
   * the first 64 bits of the requested hash.
   */
  final SigningHandler integritySigner;
  
  /**
   * Constructor that initializes the default integrity signer along with the user-defined one.
   * @param ss Signing handler custom code.
   */
  public SignerWrapper(SigningHandler ss) {
    this.signer = ss;
    this.integritySigner = new IntegrityRpcSigner();
  }
  
  public final RpcWrapperProto.SignRequest.Builder sign(final RpcWrapperProto.SignRequest.Builder request) {
    return this.signer.sign(request);
  }
  
  @Override
  public final String toString() {
    return this.signer.getClass().getName();
  }
}
