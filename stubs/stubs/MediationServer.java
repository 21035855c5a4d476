/*
 * STAND-IN: the ad SDK's mediation server, which can't be had here. Its part of LocalServer, the
 * RPC actions on /api/mediation: "conf" answers with the waterfall that
 * stubs/data/mediation/waterfalls.json lists for the ad id asked about (an empty config for any
 * other id), and "stat" takes the mediated ads' events, kept.
 */
package stubs;

import com.appbrain.AdId;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpServer;
import com.zalnonex.mediation.proto.MediationSdkProto;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.proto.PromotedAppsProto;

public final class MediationServer {
  /** The events of mediated ads received, in order. */
  public final List<MediationSdkProto.MediatedAdEvent> events = new CopyOnWriteArrayList<>();

  void addTo(HttpServer server) {
    server.createContext("/api/mediation", exchange -> LocalServer.rpc(exchange, (action, payload) -> {
      if (action.equals("conf")) {
        return waterfall(MediationSdkProto.ConfigRequest.parseFrom(payload).adId).toByteArray();
      }
      if (action.equals("stat")) {
        events.addAll(MediationSdkProto.EventsRequest.parseFrom(payload).eventList);
        return new byte[0];
      }
      throw new LocalServer.UserError("Unknown action " + action);
    }));
  }

  /**
   * Each entry, keyed by ad id ("interstitial/10"), gives how long the config is valid and its
   * networks in turn: the network, its weight and the parameters its adapter gets.
   */
  private static MediationSdkProto.MediationConfig waterfall(PromotedAppsProto.AdId asked)
      throws IOException {
    MediationSdkProto.MediationConfig.Builder config =
        MediationSdkProto.MediationConfig.newBuilder();
    try {
      JSONObject waterfalls = new JSONObject(new String(Files.readAllBytes(
          new File(LocalServer.DATA, "mediation/waterfalls.json").toPath()), "UTF-8"));
      for (Iterator<String> keys = waterfalls.keys(); keys.hasNext(); ) {
        String key = keys.next();
        AdId adId = AdId.parse(key);
        PromotedAppsProto.AdId proto = PromotedAppsProto.AdId.newBuilder()
            .setType(adId.interstitial ? PromotedAppsProto.AdId.AdIdType.INTERSTITIAL
                : PromotedAppsProto.AdId.AdIdType.BANNER)
            .setId(adId.id).build();
        if (asked == null || !proto.toByteString().equals(asked.toByteString())) {
          continue;
        }
        JSONObject waterfall = waterfalls.getJSONObject(key);
        config.setConfigId(ByteString.copyFromUtf8(key))
            .setValiditySeconds(waterfall.getInt("validity"));
        JSONArray networks = waterfall.getJSONArray("networks");
        for (int i = 0; i < networks.length(); i++) {
          JSONObject network = networks.getJSONObject(i);
          String name = network.getString("network");
          config.addNetwork(MediationSdkProto.NetworkConfig.newBuilder()
              .setNetwork(MediationSdkProto.AdNetwork.valueOf(name))
              .setNetworkId(ByteString.copyFromUtf8(name))
              .setNetworkName(name)
              .setUrl(network.getJSONObject("params").toString())
              .build());
          config.addWeight((float) network.getDouble("weight"));
        }
      }
    } catch (JSONException e) {
      throw new IOException(e);
    }
    return config.build();
  }
}
