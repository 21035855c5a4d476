/*
 * STAND-IN: Facebook's Graph API and photo hosting, for the Facebook SDK stand-in (com.facebook).
 * Answers the picker's requests from a folder of images: its subfolders are the user's albums
 * (id and name = the folder's name), the images directly in it the photos of the user. Lists are
 * paged by "limit" (default 25) and the "after" cursor; a page with more after it has paging.next.
 * The photos themselves are served under /fbcdn/.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GraphServer implements HttpHandler {
  private final LocalServer local;

  GraphServer(LocalServer local) {
    this.local = local;
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    File folder = local.facebookFolder;
    if (path.startsWith("/fbcdn/")) {
      File file = new File(folder, path.substring(7));
      if (path.contains("..") || !file.isFile()) {
        LocalServer.send(exchange, 404, new byte[0]);
      } else {
        LocalServer.send(exchange, 200, Files.readAllBytes(file.toPath()));
      }
      return;
    }
    Map<String, String> params = new HashMap<>();
    String query = exchange.getRequestURI().getRawQuery();
    for (String pair : query == null ? new String[0] : query.split("&")) {
      String[] kv = pair.split("=", 2);
      params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
    }
    // /graph[/v2.4]/<object>/<edge>
    String[] parts = path.replaceFirst("^/graph(/v[0-9.]+)?/", "").split("/");
    try {
      JSONObject answer;
      // Only the presence of access_token is checked, so any value, even an empty one, is accepted
      // in this stub, unlike the Graph API, which rejects invalid or expired tokens.
      if (!params.containsKey("access_token")) {
        answer = error("An active access token must be used to query information about the current user.", "OAuthException", 2500);
      } else if (parts.length != 2 || !folder.isDirectory() || (!parts[0].equals("me") && !new File(folder, parts[0]).isDirectory())) {
        answer = error("Unsupported get request. Object with ID '" + parts[0] + "' does not exist, cannot be loaded due to missing permissions, or does not support this operation.", "GraphMethodException", 100);
      } else if (parts[0].equals("me") && parts[1].equals("albums")) {
        JSONArray albums = new JSONArray();
        for (File album : list(folder, true)) {
          List<File> photos = list(album, false);
          JSONObject item = new JSONObject().put("id", album.getName()).put("name", album.getName())
              .put("count", photos.size()).put("type", "normal");
          if (!photos.isEmpty()) {
            String id = album.getName() + "/" + photos.get(0).getName();
            item.put("cover_photo", new JSONObject().put("id", id).put("link", photoUrl(id)).put("picture", photoUrl(id)));
          }
          albums.put(item);
        }
        answer = page(albums, params, local.url + path);
      } else if (parts[1].equals("photos")) {
        File album = parts[0].equals("me") ? folder : new File(folder, parts[0]);
        String prefix = parts[0].equals("me") ? "" : parts[0] + "/";
        JSONArray photos = new JSONArray();
        for (File photo : list(album, false)) {
          String url = photoUrl(prefix + photo.getName());
          photos.put(new JSONObject().put("id", prefix + photo.getName()).put("picture", url)
              .put("images", new JSONArray().put(new JSONObject().put("source", url))));
        }
        answer = page(photos, params, local.url + path);
      } else {
        answer = error("Unknown path components: /" + parts[1], "OAuthException", 2500);
      }
      LocalServer.send(exchange, answer.has("error") ? 400 : 200, answer.toString().getBytes("UTF-8"));
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }

  private String photoUrl(String id) {
    return local.url + "/fbcdn/" + id;
  }

  /** The subfolders, or the image files, of a folder, by name. */
  private static List<File> list(File folder, boolean folders) {
    File[] files = folder.listFiles();
    List<File> list = new ArrayList<>();
    for (File file : files == null ? new File[0] : files) {
      if (folders ? file.isDirectory() : file.getName().matches("(?i).*\\.(png|jpe?g)")) {
        list.add(file);
      }
    }
    list.sort(null);
    return list;
  }

  /** One page of the list: "limit" items from the "after" cursor (an index), with paging. */
  private static JSONObject page(JSONArray all, Map<String, String> params, String url) throws JSONException {
    // The after cursor here is a plain item index parsed as an integer, unlike the Graph API's
    // opaque cursor strings, so a non-numeric cursor throws NumberFormatException.
    int from = params.containsKey("after") ? Integer.parseInt(params.get("after")) : 0;
    int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 25;
    int to = Math.min(all.length(), from + limit);
    JSONArray data = new JSONArray();
    for (int i = from; i < to; i++) {
      data.put(all.get(i));
    }
    JSONObject answer = new JSONObject().put("data", data);
    if (to > from) {
      JSONObject paging = new JSONObject().put("cursors", new JSONObject().put("before", "" + from).put("after", "" + to));
      if (to < all.length()) {
        // This next link carries only limit and after, not the access token, so requesting it gets
        // the access-token error, whereas the Graph API's next links include the token.
        paging.put("next", url + "?limit=" + limit + "&after=" + to);
      }
      answer.put("paging", paging);
    }
    return answer;
  }

  private static JSONObject error(String message, String type, int code) throws JSONException {
    return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type).put("code", code));
  }
}
