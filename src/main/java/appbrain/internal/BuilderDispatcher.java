/*
 * Fills the app descriptor into an outgoing request builder, choosing the setter by the builder's
 * runtime type. Three builder types are accepted: promoted apps requests, app events and offer
 * wall events.
 */
package appbrain.internal;

import scm.proto.AppDescriptors;
import scm.proto.PromotedAppsProto;

/**
 * A request builder that dispatches on the different builder classes used by
 * the promoted apps client.
 */
public final class BuilderDispatcher extends RpcRequestBuilder {
  @Override
  public final void fillRequest(com.google.protobuf.MessageLite.Builder builderObj, AppDescriptors.AppDescriptor appDescriptor) {
    if (builderObj instanceof PromotedAppsProto.PromotedAppsRequest.PromotedAppsRequestBuilder) {
      ((PromotedAppsProto.PromotedAppsRequest.PromotedAppsRequestBuilder) builderObj).setAppDescriptor(appDescriptor);
    } else if (builderObj instanceof PromotedAppsProto.AppEvent.AppEventBuilder) {
      ((PromotedAppsProto.AppEvent.AppEventBuilder) builderObj).setAppDescriptor(appDescriptor);
    } else if (builderObj instanceof PromotedAppsProto.OfferWallEvent.OfferWallEventBuilder) {
      ((PromotedAppsProto.OfferWallEvent.OfferWallEventBuilder) builderObj).setAppDescriptor(appDescriptor);
    } else {
      // Any other builder ends here, including null, which fails every instanceof test.
      throw new IllegalArgumentException("Unknown builder type.");
    }
  }
}
