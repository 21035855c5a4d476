/*
 * Turns a protobuf request into a SignRequest. The request is taken as a builder, a subclass fills
 * in client info from an app descriptor, and the rebuilt bytes plus a key name form the
 * SignRequest.
 */
package appbrain.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import scm.proto.AppDescriptors;
import scm.rpc.proto.RpcWrapperProto;

public abstract class RpcRequestBuilder {
  final DeviceInfoProvider deviceInfo = DeviceInfoProvider.getInstance();

  final public RpcWrapperProto.SignRequest.Builder buildRequest(GeneratedMessageLite request, String key) {
    // Passes the app descriptor built with false; buildRequestWithInfo lets callers pick another.
    return buildRequestWithInfo(request, key, deviceInfo.getAppDescriptor(false));
  }

  final RpcWrapperProto.SignRequest.Builder buildRequestWithInfo(GeneratedMessageLite request, String key, AppDescriptors.AppDescriptor device) {
    com.google.protobuf.MessageLite.Builder builder = request.toBuilder();
    fillRequest(builder, device);
    RpcWrapperProto.SignRequest.Builder signingRequest = RpcWrapperProto.SignRequest.newBuilder();
    // The filled request is serialized into the signature field, with the key name set alongside
    // it.
    signingRequest.setSignature(builder.build().toByteString());
    signingRequest.setKeyName(key);
    return signingRequest;
  }

  public abstract void fillRequest(com.google.protobuf.MessageLite.Builder request, AppDescriptors.AppDescriptor appDescriptor);
}
