package appbrain.internal;

import java.io.IOException;

import scm.UserReadableException;
import scm.proto.SdkProto;

/**
 * Sends one conversion event with the action "cv"; an event the server doesn't take is dropped.
 */
final class EventSendTask implements Runnable {
  private final EventSender sender;
  private final SdkProto.ConversionEvent event;

  EventSendTask(EventSender sender, SdkProto.ConversionEvent event) {
    this.sender = sender;
    this.event = event;
  }

  @Override
  public void run() {
    try {
      sender.client.call(event, "cv", SdkProto.ServerResponse.getDefaultInstance());
    } catch (IOException | UserReadableException e) {
      // Dropped
    }
  }
}
