package scm.rpc;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import scm.rpc.proto.RpcWrapperProto;

/**
 * Signs RPC messages with a simple scheme:
 * 1. Hash the message bytes
 * 2. Construct a long from the first eight bytes of the hash and use it as the signature
 * 
 * This scheme provides integrity.
 */
public final class IntegrityRpcSigner extends RpcSigner {
  public IntegrityRpcSigner() {
    super(RpcWrapperProto.SignType.INTEGRITY_ONLY);
  }

  @Override
  protected final long computeSignature(byte[] requestBytes) {
    byte[][] fields = { requestBytes };
    MessageDigest md = RpcSigner.newDigest();
    for (int i = 0; i < fields.length; ++ i)
      md.update(fields[i]);
    byte[] dig = md.digest();
    return ByteBuffer.wrap(dig).getLong();
  }
}
