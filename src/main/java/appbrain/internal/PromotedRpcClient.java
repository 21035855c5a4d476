package appbrain.internal;

import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;

import scm.UserReadableException;
import scm.proto.PromotedAppsProto;
import scm.proto.SdkProto;
import scm.rpc.RpcClient;
import scm.rpc.proto.RpcWrapperProto;

/**
 * A class to perform requests to the server.
 */
public final class PromotedRpcClient extends RpcClient {
  private static PromotedRpcClient instance;

  /**
   * A RPC builder that dispatches the different request types.
   */
  private final RpcRequestBuilder dispatcher = new BuilderDispatcher();

  @Override
  protected final RpcWrapperProto.SignRequest.Builder createRequest(GeneratedMessageLite request, String action) {
    // BuilderDispatcher only accepts PromotedAppsRequest, AppEvent and OfferWallEvent builders.
    // Any other request type fails here.
    return dispatcher.buildRequest(request, action);
  }

  /**
   * Private constructor, so the only instance comes from getInstance.
   */
  private PromotedRpcClient() {
    super(ServerUrls.adPbConfig);
  }

  public static synchronized PromotedRpcClient getInstance() {
    if (instance == null) {
      instance = new PromotedRpcClient();
    }
    return instance;
  }

  /**
   * Sent with action "ev". Returns null when the server sends no response data.
   */
  public final SdkProto.ServerResponse logEvent(PromotedAppsProto.AppEvent event)
      throws IOException, UserReadableException {
    return this.<SdkProto.ServerResponse>request(event, "ev",
        SdkProto.ServerResponse.parser());
  }

  public final PromotedAppsProto.PromotedAppsResponse fetchBanner(PromotedAppsProto.OfferWallEvent offerWallEvent)
      throws IOException, UserReadableException {
    // Sent with action "ba". Returns null when the server sends no response data.
    return request(offerWallEvent, "ba", PromotedAppsProto.PromotedAppsResponse.parser());
  }

  /**
   * Sends a request to the server and parses the response.
   *
   * @param request the request message to send.
   * @param action the action to perform on the server.
   * @param parser a parser to use to parse the response.
   * @return the parsed response, or null if no response data was received.
   */
  final <T> T request(GeneratedMessageLite request, String action, com.google.protobuf.Parser<T> parser)
      throws IOException, UserReadableException {
    byte[] responseBytes = sendRequest(request, action);
    // Null bytes short-circuit to null, so the parser is never called on missing data.
    return responseBytes == null ? null : parser.parseFrom(responseBytes);
  }
}
