package com.appspot.swisscodemonkeys.image;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for reusable lists of references to objects.
 *
 * @param <T> The referenced type.
 */
public abstract class ReusablePool<T> {

    /**
     * Soft references let the collector reclaim pooled objects under memory pressure; cleared
     * entries are dropped on the next scan.
     */
    private final List<SoftReference<T>> items = new ArrayList();

    /**
     * Recycles an object. Does not recycle objects that are not usable, or objects that
     * are already managed by the pool.
     *
     * @return true if the item has been freed from the pool. false if it is already in the
     * pool. This can indicate that the item was already freed through a different reference.
     */
    public final boolean recycle(T item) {
        // Unusable items are not pooled but still report true, so callers treat them as freed.
        if (!isUsable(item))
            return true;
        // The scan also prunes cleared and unusable entries. Duplicates are found by identity, not
        // equals.
        Iterator<SoftReference<T>> iterator = items.iterator();
        while (iterator.hasNext()) {
            SoftReference<T> currentRef = iterator.next();
            T current = currentRef.get();
            if (current == null || !isUsable(current)) {
                iterator.remove();
            } else if (current == item) {
                return false;
            }
        }
        // Capped at 40 entries: when full, all entries are dropped without dispose before the new
        // one is added.
        if (items.size() >= 40) {
            items.clear();
        }
        items.add(new SoftReference(item));
        return true;
    }

    /**
     * Obtains an item that has been previously recycled, or null if no matching item could be
     * found.
     */
    public final T acquire(int param1, int param2, int param3) {
        // Returns the first match in insertion order and removes it, so each pooled item goes to
        // one caller only.
        Iterator<SoftReference<T>> iterator = items.iterator();
        while (iterator.hasNext()) {
            SoftReference<T> currentRef = iterator.next();
            T current = currentRef.get();
            if (current == null || !isUsable(current)) {
                iterator.remove();
            } else if (matchesSpec(current, param1, param2, param3)) {
                iterator.remove();
                return current;
            }
        }
        return null;
    }

    /**
     * Returns the size of the pool.
     */
    public final int size() {
        return items.size();
    }

    /**
     * Clears the pool and disposes all items in it.
     */
    public final void clear() {
        // dispose runs only on items still reachable.
        Iterator<SoftReference<T>> iterator = items.iterator();
        while (iterator.hasNext()) {
            T object = iterator.next().get();
            if (object != null)
                dispose(object);
        }
        items.clear();
    }

    /**
     * Disposes an item that is being freed from the pool because it is no longer usable.
     */
    public void dispose(T item) {
        // Do nothing
    }

    /**
     * Checks if the given parameters match the given item.
     */
    public boolean matchesSpec(T object, int param1, int param2, int param3) {
        // Default matching treats only the first parameter as a size. With the default matchesSize
        // nothing ever matches, so subclasses override one of the two.
        return matchesSize(object, param1);
    }

    /**
     * Checks if the given parameter matches the size of the given object.
     */
    public boolean matchesSize(T object, int param) {
        return false;
    }

    /**
     * Returns true if the object can be recycled.
     */
    public boolean isUsable(T object) {
        return true;
    }

}
