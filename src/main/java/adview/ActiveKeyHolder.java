package adview;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the currently active key as a global singleton.
 */
public final class ActiveKeyHolder {
   /**
    * Created eagerly, so getInstance never returns null.
    */
   private static final ActiveKeyHolder instance = new ActiveKeyHolder();

   AtomicReference<Set<String>> activeKey = new AtomicReference<Set<String>>();

   private ActiveKeyHolder() {}

   public static ActiveKeyHolder getInstance() {
      return instance;
   }

   /** Set the active key. */
   public final void setActiveKey(String key) {
      // The whole set is replaced in one step with a one-element set, so readers see either the
      // old key or the new one.
      activeKey.set(Collections.singleton(key));
   }
}
