/*
 * RPC client for update requests: fetchUpdate sends an UpdateRequest under action "up" and parses
 * the reply as a ServerResponse. Request wrapping goes through createRequest, whose builder puts
 * the app descriptor into the update request builder. A single instance is created lazily under
 * the class lock.
 */
package appbrain.internal;

import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

import scm.UserReadableException;
import scm.proto.AppDescriptors;
import scm.proto.SdkProto;
import scm.rpc.RpcClient;
import scm.rpc.proto.RpcWrapperProto;

/**
 * A class to perform update requests to the server.
 */
public final class UpdateRpcClient extends RpcClient {
  private static UpdateRpcClient instance;

  @Override
  protected final RpcWrapperProto.SignRequest.Builder createRequest(GeneratedMessageLite request, String action) {
    return requestBuilder.buildRequest(request, action);
  }
  
  /**
   * The cast expects every builder passed here to be an UpdateRequest builder; any other type
   * throws ClassCastException.
   */
  private final RpcRequestBuilder requestBuilder =
      new RpcRequestBuilder() {
        @Override
        public final void fillRequest(com.google.protobuf.MessageLite.Builder appBuilderObj,
            AppDescriptors.AppDescriptor appDescriptor) {
          ((SdkProto.UpdateRequest.Builder) appBuilderObj).setAppDescriptor(appDescriptor);
        }
      };

  UpdateRpcClient() {
    super(ServerUrls.sdkConfig);
  }

  public static synchronized UpdateRpcClient getInstance() {
    if (instance == null) {
      instance = new UpdateRpcClient();
    }
    return instance;
  }

  final SdkProto.ServerResponse fetchUpdate(SdkProto.UpdateRequest request)
      throws IOException, UserReadableException {
    byte[] responseBytes = sendRequest(request, "up");
    // A null response body yields null instead of a parsed message.
    return responseBytes == null ? null : SdkProto.ServerResponse.parseFrom(responseBytes);
  }
}
