/*
 * Turns incoming string messages into conversion events and queues them for EventSender, with one
 * lazily created shared instance handling all messages. Nothing is queued when PackageNames
 * reports disabled or the remote "convoff" setting is nonzero.
 */
package appbrain.internal;

import com.appbrain.StringListener;

import scm.proto.SdkProto;

public final class EventLogger implements StringListener {
  private static EventLogger instance;
  
  private EventLogger() {
  }
  
  public static synchronized EventLogger getInstance() {
    if (instance == null) {
      instance = new EventLogger();
    }
    return instance;
  }

  @Override
  public final void onMessage(String message) {
    if (!PackageNames.getInstance().isEnabled()) {
      return;
    }
    ((RemoteSettings.Holder) null).ensureLoaded();
    if (RemoteSettings.getInt("convoff", 0) != 0) {
      // Logging events disabled
      return;
    }
    // Names are cut to 20 characters, so a 25-character message keeps only its first 20.
    String name = message.length() > 20 ? message.substring(0, 20) : message;
    SdkProto.ConversionEvent event = (SdkProto.ConversionEvent) SdkProto.ConversionEvent.newBuilder()
        .setTimestamp(System.currentTimeMillis())
        .setName(name)
        .markConversion().build();
    EventSender sender = EventSender.getInstance();
    sender.queue.post(new EventSendTask(sender, event));
  }
}
