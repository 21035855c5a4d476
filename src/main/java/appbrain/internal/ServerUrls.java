/*
 * Builds every server configuration once, when the class is first loaded, from ServerConfig
 * builders that each start from a comma-separated default host list. Derived configurations start
 * from an already built one through toBuilder and override only fallbackUrl and fallbackKey, so
 * they keep its hosts, HTTPS flag and port.
 */
package appbrain.internal;

import app.common.ServerConfig;

/**
 * Server configurations.
 */
public final class ServerUrls {
  /** The SDK server. */
  static final ServerConfig sdkConfig;

  /** The ad server. */
  static final ServerConfig adServerConfig;
  /**
   * Same hosts, HTTPS flag and port as adServerConfig, plus the protobuf API path.
   */
  static final ServerConfig adPbConfig;
  /** For requests to the offer wall frontend. */
  private static final ServerConfig offerWallBase;
  /** The offer wall path. */
  public static final ServerConfig offerWallConfig;
  /** The no-google-play path on the offer wall frontend. */
  static final ServerConfig noGooglePlayConfig;

  /** For the mediation server. */
  static final ServerConfig mediationConfig;

  static {
    // This builder and the mediation builder do not set useHttps, unlike the ad server and offer
    // wall builders.
    ServerConfig.Builder sdkBuilder =
        ServerConfig.builder("http://sdk.sdkvendor.example,http://sdk-b.adhost.example");
    sdkBuilder.urlsKey = "pserver";
    sdkBuilder.fallbackUrl = "/api/pb?action=";
    sdkBuilder.fallbackKey = "ppath";
    sdkBuilder.port = 8086;
    sdkConfig = sdkBuilder.build();

    ServerConfig.Builder adServerBuilder =
        ServerConfig.builder("https://ads-a.adhost.example,https://ads-b.adhost.example");
    adServerBuilder.urlsKey = "adserver";
    adServerBuilder.useHttps = true;
    adServerBuilder.port = 8092;
    adServerConfig = adServerBuilder.build();

    // Starts from the built adServerConfig, so any change to its hosts or port also carries over
    // to adPbConfig.
    ServerConfig.Builder adPbBuilder = adServerConfig.toBuilder();
    adPbBuilder.fallbackUrl = "/api/pb?action=";
    adPbBuilder.fallbackKey = "ppath";
    adPbConfig = adPbBuilder.build();

    ServerConfig.Builder offerWallBaseBuilder =
        ServerConfig.builder("https://ads-a.adhost.example");
    offerWallBaseBuilder.urlsKey = "owserver";
    offerWallBaseBuilder.useHttps = true;
    offerWallBaseBuilder.port = 8092;
    offerWallBase = offerWallBaseBuilder.build();

    // offerWallConfig and noGooglePlayConfig both start from offerWallBase and differ only in
    // fallbackUrl and fallbackKey.
    ServerConfig.Builder offerWallBuilder = offerWallBase.toBuilder();
    offerWallBuilder.fallbackUrl = "/offerwall/";
    offerWallBuilder.fallbackKey = "offer_url";
    offerWallConfig = offerWallBuilder.build();

    ServerConfig.Builder noGooglePlayBuilder = offerWallBase.toBuilder();
    noGooglePlayBuilder.fallbackUrl = "/no-google-play";
    noGooglePlayBuilder.fallbackKey = "noplaypath";
    noGooglePlayConfig = noGooglePlayBuilder.build();

    ServerConfig.Builder mediationBuilder =
        ServerConfig.builder("http://mediation1.adhost.example");
    mediationBuilder.urlsKey = "medserver";
    // Unlike the other configurations that set a fallbackUrl, this one sets no fallbackKey.
    mediationBuilder.fallbackUrl = "/api/mediation?action=";
    mediationBuilder.port = 8113;
    mediationConfig = mediationBuilder.build();
  }
}
