/*
 * STAND-IN: the ad server of the ad SDK (appbrain.internal), which can't be had here. Its part of
 * LocalServer: the RPC actions "ev" (app events, kept), "cv" (conversion events, kept), "up" (the SDK's remote settings, from
 * stubs/data/adsettings.properties) and "ba" (a banner's apps: no fill, request kept), and the offer-wall page (stubs/data/offerwall.html), served
 * to a well-formed signed request.
 */
package stubs;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import android.util.Base64;

import app.common.IoUtils;

import scm.proto.PromotedAppsProto;
import scm.proto.SdkProto;
import scm.proto.SettingsProto;
import scm.rpc.IntegrityRpcSigner;
import scm.rpc.proto.RpcWrapperProto;

public final class AdServer {
  /** App events received. */
  public final List<PromotedAppsProto.AppEvent> appEvents = new CopyOnWriteArrayList<>();
  /** Offer-wall requests received. */
  public final List<PromotedAppsProto.OfferWallEvent> offerWallRequests =
      new CopyOnWriteArrayList<>();

  /** The names of the conversion events received. */
  public final List<String> conversions = new CopyOnWriteArrayList<>();
  /** Banner requests received. */
  public final List<PromotedAppsProto.OfferWallEvent> bannerRequests =
      new CopyOnWriteArrayList<>();

  void addTo(HttpServer server) {
    server.createContext("/api/pb", exchange -> LocalServer.rpc(exchange, (action, payload) -> {
      if (action.equals("ev")) {
        appEvents.add(PromotedAppsProto.AppEvent.parser().parseFrom(payload));
        return SdkProto.ServerResponse.getDefaultInstance().toByteArray();
      }
      if (action.equals("ba")) {
        bannerRequests.add((PromotedAppsProto.OfferWallEvent) PromotedAppsProto.OfferWallEvent
            .getDefaultInstance().getParserForType().parseFrom(payload));
        return PromotedAppsProto.PromotedAppsResponse.newBuilder().build().toByteArray();
      }
      if (action.equals("cv")) {
        conversions.add(SdkProto.ConversionEvent.parseFrom(payload).name);
        return SdkProto.ServerResponse.getDefaultInstance().toByteArray();
      }
      if (action.equals("up")) {
        return SdkProto.ServerResponse.newBuilder().setSettings(settings()).build().toByteArray();
      }
      throw new LocalServer.UserError("Unknown action " + action);
    }));
    server.createContext("/offerwall/", exchange -> {
      String query = exchange.getRequestURI().getRawQuery();
      try {
        offerWallRequests.add(decodeRequest(query.substring(query.indexOf("data=") + 5)));
        LocalServer.send(exchange, 200,
            Files.readAllBytes(new File(LocalServer.DATA, "offerwall.html").toPath()));
      } catch (IOException | RuntimeException e) {
        LocalServer.send(exchange, 400, new byte[0]);
      }
    });
  }

  /** Lines "lookup.KEY=VALUE" go to the string lookup, "setting.KEY=VALUE" to the SDK settings. */
  private static SettingsProto.SettingsUpdate settings() throws IOException {
    Properties properties = new Properties();
    try (InputStream in = new FileInputStream(new File(LocalServer.DATA, "adsettings.properties"))) {
      properties.load(in);
    }
    SettingsProto.SettingsUpdate.Builder update =
        SettingsProto.SettingsUpdate.newBuilder().setMarkUpdated(true);
    for (String name : properties.stringPropertyNames()) {
      SettingsProto.SettingItem item = SettingsProto.SettingItem.newBuilder()
          .setKey(name.substring(name.indexOf('.') + 1))
          .setValue(properties.getProperty(name)).build();
      if (name.startsWith("lookup.")) {
        update.addLookup(item);
      } else {
        update.addSettings(item);
      }
    }
    return update.build();
  }

  /** The page's "data" parameter: a signed request, gzipped and URL-safe Base64. */
  private static PromotedAppsProto.OfferWallEvent decodeRequest(String data) throws IOException {
    byte[] zipped = Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    RpcWrapperProto.SignRequest request = RpcWrapperProto.SignRequest.parseFrom(
        IoUtils.readBytes(new GZIPInputStream(new ByteArrayInputStream(zipped))));
    new IntegrityRpcSigner().verify(request);
    try {
      return (PromotedAppsProto.OfferWallEvent) PromotedAppsProto.OfferWallEvent
          .getDefaultInstance().getParserForType().parseFrom(request.signature_);
    } catch (InvalidProtocolBufferException e) {
      throw new IOException(e);
    }
  }
}
