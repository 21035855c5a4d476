/*
 * Keeps the app-wide font catalog and turns font entries into Typefaces. Construction lists five
 * built-in faces and then the entries parsed from the fonts.dat asset. init then downloads each
 * listed font into a cache folder, one after another. loadTypeface checks the in-memory caches
 * first and then the cached file, downloading it if needed, and reports the result through a
 * callback. Failures reach that callback as null.
 */
package com.zalnonex.image.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import app.common.Callback;
import app.common.IoUtils;
import app.common.PackageNames;
import app.common.Preconditions;
import app.common.ResourceLoader;
import app.common.ServerConfig;

import com.zalnonex.image.proto.ImageProto.Font;
import com.zalnonex.image.proto.ImageProto.FontCategory;
import com.zalnonex.image.proto.ImageProto.FontList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontDownloader {
  private static final String TAG = "a";

  private static FontDownloader instance;

  /**
   * The server that fonts.dat's relative paths point into; the server setting "fontserver"
   * overrides its address.
   */
  private static final ServerConfig fontServer;

  static {
    ServerConfig.Builder builder = ServerConfig.builder("https://fonts.example");
    builder.urlsKey = "fontserver";
    fontServer = builder.build();
  }

  /**
   * Builds the singleton on the first call only and starts the background chain at index 0; later
   * calls do nothing.
   */
  public static void init(Context context) {
    if (instance == null) {
      instance = new FontDownloader(context);
      instance.loadFont(0);
    }
  }

  /**
   * Returns the instance made by init, which is null if init has not run.
   */
  public static FontDownloader getInstance() {
    Preconditions.checkWarn(instance != null, "Call FontDownloader.init() in Application.onCreate()");
    return instance;
  }

  /**
   * Weak references to typefaces built from downloaded files, so unused ones can be collected and
   * rebuilt from disk later.
   */
  private final Map<String, WeakReference<Typeface>> typefaceRefCache = new HashMap<>();
  /**
   * Strong references, written only by addFont, so it holds just the built-in faces.
   */
  private final Map<String, Typeface> typefaceCache = new HashMap<>();
  final Handler handler = new Handler();
  /**
   * Built-ins first, then the fonts.dat entries; this is the order the picker shows.
   */
  final List<Font> fontList;
  private final File fontsDir;
  /**
   * Only the fonts.dat entries; loadFont walks this list by index.
   */
  private final List<Font> fonts;
  private final ResourceLoader downloader = new ResourceLoader();

  private FontDownloader(Context context) {
    List<Font> list = new ArrayList<>();
    // Built-in entries carry a name and category but no path; they resolve only through
    // typefaceCache.
    addFont("Sans-serif", Typeface.SANS_SERIF, false, FontCategory.SANS_SERIF, list);
    addFont("Sans-serif bold", Typeface.SANS_SERIF, true, FontCategory.SANS_SERIF, list);
    addFont("Serif", Typeface.SERIF, false, FontCategory.SERIF, list);
    addFont("Serif bold", Typeface.SERIF, true, FontCategory.SERIF, list);
    addFont("Monospace", Typeface.MONOSPACE, false, FontCategory.MONOSPACE, list);

    FontList fontListFull;
    try {
      // A missing or unreadable fonts.dat makes construction fail with a RuntimeException.
      fontListFull = FontList.parseFrom(context.getResources().getAssets().open("fonts.dat"));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    fonts = fontListFull.fonts;
    list.addAll(fonts);
    fontList = Collections.unmodifiableList(list);

    // The external cache is null when external storage is unavailable, so the internal cache is
    // the fallback.
    File cacheDir = context.getExternalCacheDir();
    if (cacheDir == null) {
      cacheDir = context.getCacheDir();
    }
    fontsDir = new File(cacheDir, "fonts");
    // A failed mkdirs does not stop construction; writes into fontsDir would later fail, and
    // writeBytes then returns false.
    if (!fontsDir.isDirectory()) {
      if (!fontsDir.mkdirs()) {
        new StringBuilder("Couldn't create directory: ").append(fontsDir);
      }
    }
  }

  private void addFont(String name, Typeface tf, boolean bold, FontCategory category, List<Font> list) {
    if (bold) {
      tf = Typeface.create(tf, Typeface.BOLD);
    }
    typefaceCache.put(name, tf);
    list.add(Font.newBuilder().setName(name).setCategory(category).build());
  }

  /**
   * Downloads fonts[index], then posts index + 1 to the handler, so downloads run one at a time
   * until index reaches fonts.size(). Because downloadFont also calls back on failure, one bad
   * font does not stop the chain. Posting also keeps a run of already cached files, whose
   * callbacks come back at once, from recursing.
   */
  private void loadFont(final int index) {
    if (index >= fonts.size()) {
      return;
    }
    downloadFont(fonts.get(index), new Callback<File>() {
      @Override
      public void onResult(File result) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            loadFont(index + 1);
          }
        });
      }
    });
  }

  /**
   * The file name is the URL-encoded font name, so "Open Sans" becomes "Open+Sans.ttf"; an
   * MD5-based name is the fallback if UTF-8 is unsupported.
   */
  private void downloadFont(final Font font, final Callback<File> callback) {
    String filename;
    try {
      filename = URLEncoder.encode(font.name, "UTF-8") + ".ttf";
    } catch (UnsupportedEncodingException e) {
      filename = "font-" + PackageNames.md5Hash(font.name) + ".ttf";
    }
    final File file = new File(fontsDir, filename);
    // A zero-length file counts as absent and is fetched again.
    if (file.isFile() && file.length() > 0) {
      // reuse a non-empty cached file
      callback.onResult(file);
      return;
    }

    // The trailing slash makes URI.resolve append font.path under the server address instead of
    // replacing its last segment.
    downloader.fetch(URI.create(fontServer + "/").resolve(font.path).toString(), new Callback<ResourceLoader.FetchResult>() {
      @Override
      public void onResult(ResourceLoader.FetchResult result) {
        if (result.data != null) {
          if (writeBytes(result.data, file)) {
            callback.onResult(file);
          } else {
            callback.onResult(null);
          }
        } else {
          // A failed fetch calls back with null too, or the font chain would stop here.
          callback.onResult(null);
        }
      }
    });
  }

  /**
   * Returns false after deleting the file on an IOException, so a partly written file is never
   * taken as a cached font.
   */
  private static boolean writeBytes(byte[] data, File file) {
    BufferedOutputStream os = null;
    try {
      os = new BufferedOutputStream(new FileOutputStream(file));
      os.write(data);
      os.flush();
    } catch (IOException e) {
      IoUtils.closeQuietly(os);
      file.delete();
      return false;
    } finally {
      IoUtils.closeQuietly(os);
    }
    return true;
  }

  /**
   * A null or nameless font yields Typeface.DEFAULT. The callback may run before this method
   * returns or later, and it gets null when the download or parsing fails.
   */
  public final void loadTypeface(final Font font, final Callback<Typeface> callback) {
    if (font == null || !font.hasName()) {
      callback.onResult(Typeface.DEFAULT);
      return;
    }

    // first, try caches to see if we have it already
    Typeface typeface = typefaceCache.get(font.name);
    if (typeface != null) {
      callback.onResult(typeface);
      return;
    }
    WeakReference<Typeface> weakRef = typefaceRefCache.get(font.name);
    if (weakRef != null) {
      typeface = weakRef.get();
      if (typeface != null) {
        callback.onResult(typeface);
        return;
      }
    }

    downloadFont(font, new Callback<File>() {
      @Override
      public void onResult(File file) {
        if (file == null) {
          callback.onResult(null);
          return;
        }

        Typeface tf;
        try {
          // A corrupt or non-font file makes createFromFile throw; that is reported and passed on
          // as a null typeface.
          tf = Typeface.createFromFile(file);
        } catch (RuntimeException e) {
          Preconditions.report(e);
          callback.onResult(null);
          return;
        }
        typefaceRefCache.put(font.name, new WeakReference<>(tf));
        callback.onResult(tf);
      }
    });
  }
}
