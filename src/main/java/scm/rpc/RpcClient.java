package scm.rpc;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.io.IOException;

import app.common.RequestSender;
import app.common.ServerConfig;
import scm.UserReadableException;
import scm.rpc.proto.RpcWrapperProto;

/**
 * Calls an action on a server: the request goes out in a signed SignRequest, and the reply comes
 * back in one. A reply with a label carries an error message for the user instead of a payload.
 */
public class RpcClient {
  private final RequestSender sender;
  private final SignerWrapper signer = new SignerWrapper(new IntegrityRpcSigner());

  public RpcClient(ServerConfig config) {
    this.sender = new RequestSender(config);
  }

  /** Wraps the request's bytes, tagged with the action. */
  protected RpcWrapperProto.SignRequest.Builder createRequest(GeneratedMessageLite request, String action) {
    RpcWrapperProto.SignRequest.Builder builder = RpcWrapperProto.SignRequest.newBuilder();
    builder.setSignature(request.toByteString());
    builder.setKeyName(action);
    return builder;
  }

  /** Returns the reply's payload, or null when the server sends none. */
  protected byte[] sendRequest(GeneratedMessageLite request, String action)
      throws IOException, UserReadableException {
    byte[] body = signer.sign(createRequest(request, action)).build().toByteArray();
    byte[] replyBytes = sender.post(action, body);
    if (replyBytes == null) {
      return null;
    }
    RpcWrapperProto.SignRequest reply = RpcWrapperProto.SignRequest.parseFrom(replyBytes);
    if (!reply.getLabel().isEmpty()) {
      throw new UserReadableException(reply.getLabel());
    }
    try {
      signer.integritySigner.verify(reply);
    } catch (SecurityException e) {
      throw new IOException(e);
    }
    return reply.signature_.toByteArray();
  }

  /** Returns the parsed reply, or the default instance when the server sends none. */
  @SuppressWarnings("unchecked")
  public <T extends MessageLite> T call(GeneratedMessageLite request, String action, T defaultInstance)
      throws IOException, UserReadableException {
    byte[] bytes = sendRequest(request, action);
    return bytes == null ? defaultInstance : (T) defaultInstance.getParserForType().parseFrom(bytes);
  }
}
