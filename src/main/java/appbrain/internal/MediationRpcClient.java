/*
 * Sends mediation requests to the mediation config server through a lazily created singleton. Each
 * outgoing request is copied and stamped with client info by the RpcRequestBuilder. It is then
 * wrapped in a SignRequest whose key name ("conf" or "stat") selects the call, and the response
 * bytes are parsed as a MediationConfig.
 */
package appbrain.internal;

import com.zalnonex.mediation.proto.MediationSdkProto;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

import scm.UserReadableException;
import scm.proto.AppDescriptors;
import scm.rpc.RpcClient;
import scm.rpc.proto.RpcWrapperProto;

public final class MediationRpcClient extends RpcClient {
  private static MediationRpcClient instance;
  /**
   * Only ConfigRequest and EventsRequest builders get client info; any other builder passes
   * through unchanged.
   */
  private final RpcRequestBuilder rpcBuilder = new RpcRequestBuilder() {
    @Override
    public void fillRequest(com.google.protobuf.MessageLite.Builder request, AppDescriptors.AppDescriptor appDescriptor) {
      if (request instanceof MediationSdkProto.ConfigRequest.Builder) {
        ((MediationSdkProto.ConfigRequest.Builder) request).setClientInfo(
            MediationSdkProto.ClientInfo.newBuilder().setAppDescriptor(appDescriptor));
      } else if (request instanceof MediationSdkProto.EventsRequest.Builder) {
          ((MediationSdkProto.EventsRequest.Builder) request).setClientInfo(
                  MediationSdkProto.ClientInfo.newBuilder().setAppDescriptor(appDescriptor));
      }
    }
  };

  private MediationRpcClient() {
    super(ServerUrls.mediationConfig);
  }

  /**
   * Synchronized so that concurrent first calls create a single instance.
   */
  public static synchronized MediationRpcClient getInstance() {
    if (instance == null) {
      instance = new MediationRpcClient();
    }
    return instance;
  }

  @Override
  protected RpcWrapperProto.SignRequest.Builder createRequest(GeneratedMessageLite request, String key) {
    // Uses the app descriptor built with false; the offer wall passes the variant built with true.
    return rpcBuilder.buildRequest(request, key);
  }


  public MediationSdkProto.MediationConfig fetchConfig(MediationSdkProto.ConfigRequest request) throws IOException,
      UserReadableException {
    byte[] response = sendRequest(request, "conf");
    // A null response gives null instead of a parse, and malformed bytes raise an IOException from
    // parseFrom.
    return response == null ? null : MediationSdkProto.MediationConfig.parseFrom(response);
  }

  public MediationSdkProto.MediationConfig fetchStat(MediationSdkProto.EventsRequest request) throws IOException,
          UserReadableException {
    byte[] response = sendRequest(request, "stat");
    // The events call is also parsed as a MediationConfig.
    return response == null ? null : MediationSdkProto.MediationConfig.parseFrom(response);
  }

}
