package appbrain.internal;

import app.common.SerialTaskQueue;

import scm.rpc.RpcClient;

/**
 * Sends the app's conversion events to the SDK server, one after another in the background.
 */
final class EventSender {
  private static EventSender instance;

  final SerialTaskQueue queue = new SerialTaskQueue();
  final RpcClient client = new RpcClient(ServerUrls.sdkConfig);

  private EventSender() {
  }

  static synchronized EventSender getInstance() {
    if (instance == null) {
      instance = new EventSender();
    }
    return instance;
  }
}
