/*
 * STAND-IN: the online gallery's search server. Part of LocalServer: it answers the gallery's
 * "search" RPC from the few images listed in stubs/data/gallery/items.tsv, by category or by a
 * query on their titles and creators, a page at a time, and the images are served as files.
 */
package stubs;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class GalleryServer {
  static final int PAGE_SIZE = 6;
  private final String url;
  private final List<String[]> items = new ArrayList<>();

  GalleryServer(String url) throws IOException {
    this.url = url;
    for (String line : Files.readAllLines(new File(LocalServer.DATA, "gallery/items.tsv").toPath(), StandardCharsets.UTF_8)) {
      if (!line.startsWith("#") && !line.trim().isEmpty()) {
        items.add(line.split("\t"));
      }
    }
  }

  /**
   * The request (GalleryProto.ItemInfo) names the category in field 1 or the query in field 2, and
   * echoes the previous page's summary in field 4, whose count (field 1) is where to go on.
   */
  byte[] search(String action, byte[] payload) throws IOException, LocalServer.UserError {
    String category = null;
    String query = null;
    int offset = 0;
    CodedInputStream in = CodedInputStream.newInstance(payload);
    for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
      switch (tag >>> 3) {
        case 1: category = in.readString(); break;
        case 2: query = in.readString(); break;
        case 4: offset = readCount(in.readBytes()); break;
        default: in.skipField(tag);
      }
    }
    List<String[]> matches = new ArrayList<>();
    for (String[] item : items) {
      if (query != null ? contains(item[2], query) || contains(item[3], query) || contains(item[1], query)
          : category.endsWith("_POPULAR") || category.equals(item[1])) {
        matches.add(item);
      }
    }
    if (query == null && matches.isEmpty()) {
      throw new LocalServer.UserError("The category " + category + " is not available.");
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(bytes);
    int end = Math.min(matches.size(), offset + PAGE_SIZE);
    for (String[] item : matches.subList(Math.min(offset, end), end)) {
      out.writeBytes(1, galleryItem(item));
    }
    // The summary: how far the pages went (1), of how many (2), and whether more follow (3).
    ByteArrayOutputStream summary = new ByteArrayOutputStream();
    CodedOutputStream summaryOut = CodedOutputStream.newInstance(summary);
    summaryOut.writeInt32(1, end);
    summaryOut.writeInt32(2, matches.size());
    summaryOut.writeBool(3, end < matches.size());
    summaryOut.flush();
    out.writeBytes(4, ByteString.copyFrom(summary.toByteArray()));
    out.flush();
    return bytes.toByteArray();
  }

  private ByteString galleryItem(String[] item) throws IOException {
    String image = url + "/gallery/" + item[5];
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(bytes);
    out.writeString(1, item[0]);
    out.writeString(2, item[2]);
    out.writeString(3, item[3]);
    out.writeString(4, image);
    out.writeString(6, image);
    out.writeString(7, url + "/gallery/owners/" + item[3].replace(' ', '_'));
    out.writeString(9, image);
    out.writeString(10, item[0]);
    out.writeEnum(11, Integer.parseInt(item[4]));
    out.flush();
    return ByteString.copyFrom(bytes.toByteArray());
  }

  private static int readCount(ByteString summary) throws IOException {
    CodedInputStream in = summary.newCodedInput();
    for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
      if (tag >>> 3 == 1) {
        return in.readInt32();
      }
      in.skipField(tag);
    }
    return 0;
  }

  private static boolean contains(String text, String query) {
    return text.toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US));
  }
}
