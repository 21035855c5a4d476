/*
 * Fetches an XML feed from the ping server, turns its info elements into UpdateInfo entries and
 * writes its keyvalue elements into the default preferences. UpdateCheckRunner calls fetchInfo off
 * the main thread and reads results from this object's volatile fields. shouldCheck throttles
 * checks using the success and failure timestamps the runner stores. A static ReentrantLock guards
 * the listener list and writes to the checking flag.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks for updates of the app.
 */
public class UpdateChecker {
  /**
   * One entry per info element; the int fields stay 0 when their attributes are absent.
   */
  static final class UpdateInfo {
    String packageName;
    int minVersion;
    String text;
    String updateUrl;
    int notificationId;
    int updateId;
    String notificationTitle;
    String positiveButton;
    String negativeButton;
  }

  /**
   * Reads only element attributes in startElement; element text is ignored.
   */
  private static final class XmlHandler extends DefaultHandler {
    List<UpdateInfo> infos = new ArrayList<>();

    Map<String, String> keyValues = new HashMap<>();

    @Override public final void startElement(String uri, String localName, String name,
        Attributes attributes) throws SAXException {
      if (localName.equals("info")) {
        String attrValue = attributes.getValue("package");
        UpdateInfo info = new UpdateInfo();
        info.packageName = attrValue;
        // currentVersion is required: if absent, parseInt(null) throws NumberFormatException, and
        // fetchInfo's catch turns the whole fetch into a failure.
        info.minVersion = Integer.parseInt(attributes.getValue("currentVersion"));
        info.text = attributes.getValue("text");
        info.updateUrl = attributes.getValue("update");
        attrValue = attributes.getValue("notificationId");
        // Example: no notificationId attribute gives 0, while notificationId="5" gives 5.
        info.notificationId = attrValue == null ? 0 : Integer.parseInt(attrValue);
        attrValue = attributes.getValue("updateId");
        info.updateId = attrValue != null ? Integer.parseInt(attrValue) : 0;
        info.notificationTitle = attributes.getValue("notificationTitle");
        info.positiveButton = attributes.getValue("positiveButton");
        info.negativeButton = attributes.getValue("negativeButton");
        infos.add(info);
      }
      if (localName.equals("keyvalue")) {
        String key = attributes.getValue("key");
        String value = attributes.getValue("value");
        // A repeated key keeps the value of its last occurrence.
        keyValues.put(key, value);
      }
    }
  }

  private static final String TAG = "av";
  /**
   * Held while listeners run and while checking is written; being reentrant, a listener on the
   * same thread may call addListener or removeListener without blocking.
   */
  static final ReentrantLock lock = new ReentrantLock();
  private static final List<Runnable> listeners = new ArrayList<>();

  public static void addListener(Runnable listener) {
    try {
      lock.lock();
      // Adding a listener that is already present, by equals, does nothing.
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    } finally {
      lock.unlock();
    }
  }

  public static void removeListener(Runnable listener) {
    try {
      lock.lock();
      listeners.remove(listener);
    } finally {
      lock.unlock();
    }
  }

  private static void notifyListeners() {
    try {
      lock.lock();
      // Listeners run on whichever thread called fetchInfo, with the lock held.
      for (Runnable listener : listeners) {
        listener.run();
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Read without the lock in shouldCheck; volatile makes the runner's reset visible there.
   */
  static volatile boolean checking;
  static final ServerConfig config;

  static {
    // The "pingserver" preference can replace this url, and port is used only when BuildInfo
    // supplies a local host.
    ServerConfig.Builder builder = ServerConfig.builder("https://ping.example");
    builder.urlsKey = "pingserver";
    builder.port = 8081;
    config = builder.build();
  }

  final Handler handler = new Handler(Looper.getMainLooper());
  final Context context;

  /**
   * Written by UpdateCheckRunner before it posts to handler, which then reads them on the main
   * thread.
   */
  volatile UpdateInfo info;
  volatile boolean failed;
  volatile boolean updateAvailable;

  public UpdateChecker(final Context context) {
    this.context = context;
  }

  /**
   * @param dstInfos the infos to put the retrieved info into
   * @return true if fetching succeeded, false on any error or timeout
   */
  boolean fetchInfo(List<UpdateInfo> dstInfos) throws FactoryConfigurationError {
    try {
      // Element names are read as local names, which a parser gives only when namespace aware.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      SAXParser parser = factory.newSAXParser();
      XMLReader xmlReader = parser.getXMLReader();
      // Never resolve external entities.
      xmlReader.setEntityResolver(new EntityResolver() {
        @Override public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });
      XmlHandler contentHandler = new XmlHandler();
      xmlReader.setContentHandler(contentHandler);

      AppProperties backend = AppProperties.get();
      String packageName = backend.shortPackageName;
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      // Sends the last shown notification id so the feed request carries it.
      long nid = prefs.getInt("lastNotification", 0);

      StringBuilder sb = new StringBuilder();
      // Parameters are appended as "&key=value" with no URL encoding.
      for (Map.Entry<String, String> param : ParamsBuilder.buildParams().entrySet()) {
        sb.append("&").append(param.getKey()).append("=").append(param.getValue());
      }
      String url = String.format(Locale.US, "%s/%s.xml?silent=1&nid=%d%s", config,
          packageName, nid, sb.toString());
      HttpClient.HttpResponse response = HttpClient.getInstance().request(url, null, false);
      // Any status other than 200 is a failure, and the body is not parsed.
      if (response.statusCode != 200) {
        new StringBuilder("bad response ").append(response.statusCode);
        return false;
      }
      xmlReader.parse(new InputSource(new ByteArrayInputStream(response.body)));
      // Entries are handed over only after the whole document parsed; a parse error adds none.
      dstInfos.addAll(contentHandler.infos);

      SharedPreferences.Editor editor = prefs.edit();
      boolean prefsChanged = false;
      // Every key value is saved as a string preference; only the keys scmpconf and scmset also
      // update GlobalState.value with the current time.
      for (String key : contentHandler.keyValues.keySet()) {
        String value = contentHandler.keyValues.get(key);
        editor.putString(key, value);
        if (key.equals("scmpconf") || key.equals("scmset")) {
          prefsChanged = true;
        }
      }
      editor.apply();
      if (prefsChanged) {
        GlobalState.value = System.currentTimeMillis();
      }
      
      // Listeners run after the new preferences were applied, so they see the fresh values.
      notifyListeners();

      return true;
    } catch (Exception e) {
      // Any exception, including SAX and number format errors, makes the fetch report failure.
      return false;
    }
  }

  /**
   * Example: last success 25 hours ago and last failure 11 minutes ago allows a check; a failure 5
   * minutes ago blocks it. Timestamps default to 0, so the first call allows a check unless one is
   * marked running.
   */
  static boolean shouldCheck(Context context) {
    if (checking) {
      return false;
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    long lastUpdateCheck = prefs.getLong("lastUpdateCheck", 0);
    long lastFailedCheck = prefs.getLong("lastFailedCheck", 0);
    final long currentTime = System.currentTimeMillis();
    final boolean updatedAWhileAgo = lastUpdateCheck < currentTime - DateUtils.DAY_IN_MILLIS;
    final boolean failedAWhileAgo = lastFailedCheck < currentTime - DateUtils.MINUTE_IN_MILLIS * 10;

    return updatedAWhileAgo && failedAWhileAgo;
  }

  public static Intent createIntent(Context context, String updateUrl) {
    if (updateUrl.startsWith("intent://")) {
      // Internal link, not to market but to some class within this app
      String className = updateUrl.substring(9);
      try {
        return new Intent(context, Class.forName(className));
      } catch (ClassNotFoundException e) {
        // Fallback to web url
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.appbrain.com"));
        return intent;
      }
    }

    // Any other url is opened with ACTION_VIEW.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(updateUrl));
    return intent;
  }

  static boolean isDisabled() {
    return false;
  }
}
