/*
 * STAND-IN: the app's servers (stats tracker, update check, crash reports, gallery, files), which can't be
 * had here. A small loopback HTTP server that speaks the app's RPC envelope (a signed SignRequest
 * each way, see scm.rpc.RpcClient), decodes and keeps what it is sent, and answers from the files
 * in stubs/data. Started by the run command and by the tests that need it; start(context) points
 * the app's server settings at it.
 */
package stubs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.common.AppBrainPrefs;
import app.common.AppContext;
import app.common.IoUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalnonex.stats.proto.StatsProto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import scm.rpc.IntegrityRpcSigner;
import scm.rpc.proto.RpcWrapperProto;

public final class LocalServer {
  /** The files the server answers from. */
  public static final File DATA = new File("stubs/data");

  /** A stats event received: its kind and payload. */
  public static final class StatsEvent {
    public final StatsProto.StatsType kind;
    public final ByteString payload;

    StatsEvent(StatsProto.StatsType kind, ByteString payload) {
      this.kind = kind;
      this.payload = payload;
    }
  }

  /** Stats events received, decoded. */
  public final List<StatsEvent> statsEvents = new CopyOnWriteArrayList<>();
  /** Crash reports received, decoded. */
  public final List<String> traces = new CopyOnWriteArrayList<>();
  /** Paths of the GET requests served, in order. */
  public final List<String> fetched = new CopyOnWriteArrayList<>();
  /** The ad server's part. */
  public final AdServer ad = new AdServer();
  /** The ad mediation server's part. */
  public final MediationServer mediation = new MediationServer();
  /** The folder of images the Facebook Graph stand-in answers from (see GraphServer). */
  public volatile File facebookFolder = new File(DATA, "facebook");

  private final HttpServer server;
  public final String url;

  private LocalServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    url = "http://localhost:" + server.getAddress().getPort();
    server.createContext("/api/stats", exchange -> rpc(exchange, (action, payload) -> {
      // A Report holds Stats in field 1, Stats its events in 17, each event its payload in 4
      // and kind in 5.
      CodedInputStream report = CodedInputStream.newInstance(payload);
      CodedInputStream stats = CodedInputStream.newInstance(new byte[0]);
      for (int tag = report.readTag(); tag != 0; tag = report.readTag()) {
        if (tag >>> 3 == 1) {
          stats = report.readBytes().newCodedInput();
        } else {
          report.skipField(tag);
        }
      }
      for (int tag = stats.readTag(); tag != 0; tag = stats.readTag()) {
        if (tag >>> 3 != 17) {
          stats.skipField(tag);
          continue;
        }
        CodedInputStream event = stats.readBytes().newCodedInput();
        StatsProto.StatsType kind = null;
        ByteString eventPayload = ByteString.EMPTY;
        for (int field = event.readTag(); field != 0; field = event.readTag()) {
          if (field >>> 3 == 4) {
            eventPayload = event.readBytes();
          } else if (field >>> 3 == 5) {
            kind = StatsProto.StatsType.forNumber(event.readEnum());
          } else {
            event.skipField(field);
          }
        }
        statsEvents.add(new StatsEvent(kind, eventPayload));
      }
      return StatsProto.Empty.getDefaultInstance().toByteArray();
    }));
    GalleryServer gallery = new GalleryServer(url);
    server.createContext("/api/gallery", exchange -> rpc(exchange, gallery::search));
    server.createContext("/trace.xml", exchange -> {
      byte[] body = IoUtils.readBytes(exchange.getRequestBody());
      StringBuilder trace = new StringBuilder();
      for (byte b : body) {
        trace.append((char) ((b ^ 0xFF) & 0xFF));
      }
      traces.add(trace.toString());
      send(exchange, 200, "Ok".getBytes("UTF-8"));
    });
    ad.addTo(server);
    mediation.addTo(server);
    server.createContext("/graph", new GraphServer(this));
    server.createContext("/fbcdn", new GraphServer(this));
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      fetched.add(path);
      // The update check asks for /<app>.xml; every app gets the same answer.
      File file = path.endsWith(".xml") ? new File(DATA, "update.xml") : new File(DATA, path.substring(1));
      if (path.contains("..") || !file.isFile()) {
        send(exchange, 404, new byte[0]);
      } else {
        send(exchange, 200, Files.readAllBytes(file.toPath()));
      }
    });
    server.start();
  }

  /**
   * Starts a server and points the app's server settings at it. The host device does it before
   * the app starts (TestPaintApplication), as a phone finds its servers there.
   */
  public static LocalServer start(Context context) throws IOException {
    LocalServer local = new LocalServer();
    // Before the process's first start the app's settings files are not open yet.
    SharedPreferences servers = AppContext.getOrDefault(null) == null
        ? context.getSharedPreferences("ab_servers", Context.MODE_PRIVATE)
        : AppBrainPrefs.getInstance().serverPrefs.get();
    servers.edit()
        .putString("pingserver", local.url)
        .putString("fontserver", local.url)
        .putString("pserver", local.url)
        .putString("adserver", local.url)
        .putString("owserver", local.url)
        .putString("medserver", local.url)
        .commit();
    // Into the given context's settings and the app's own (AppContext), which are the same but
    // where a host makes a new Application for a process that already ran.
    for (Context target : new Context[] {context, AppContext.getOrDefault(null)}) {
      if (target == null) {
        continue;
      }
      PreferenceManager.getDefaultSharedPreferences(target).edit()
          .putString("server_tracker", local.url + "/api/stats?action=")
          .putString("server_gallery", local.url + "/api/gallery?action=")
          .putString("facebook_graph", local.url + "/graph")
          .putString("server_promo_assets", local.url + "/promo/")
          .commit();
    }
    return local;
  }

  public void stop() {
    server.stop(0);
  }

  /** Handles one RPC action: gets the request's payload, returns the reply's. */
  interface Action {
    byte[] handle(String action, byte[] payload) throws IOException, UserError;
  }

  /** Thrown by an action to answer with a message for the user. */
  static final class UserError extends Exception {
    UserError(String message) {
      super(message);
    }
  }

  static void rpc(HttpExchange exchange, Action action) throws IOException {
    try {
      RpcWrapperProto.SignRequest request =
          RpcWrapperProto.SignRequest.parseFrom(IoUtils.readBytes(exchange.getRequestBody()));
      new IntegrityRpcSigner().verify(request);
      String query = exchange.getRequestURI().getQuery();
      String name = query != null && query.startsWith("action=") ? query.substring(7) : "";
      byte[] reply = action.handle(name, request.signature_.toByteArray());
      RpcWrapperProto.SignRequest.Builder envelope = RpcWrapperProto.SignRequest.newBuilder();
      envelope.setSignature(ByteString.copyFrom(reply));
      send(exchange, 200, new IntegrityRpcSigner().sign(envelope).build().toByteArray());
    } catch (UserError e) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      CodedOutputStream out = CodedOutputStream.newInstance(bytes);
      out.writeString(7, e.getMessage());
      out.flush();
      send(exchange, 200, bytes.toByteArray());
    } catch (InvalidProtocolBufferException | SecurityException e) {
      send(exchange, 400, new byte[0]);
    } catch (RuntimeException e) {
      e.printStackTrace();
      send(exchange, 500, new byte[0]);
    }
  }

  static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }
}
