/*
 * Serializable state of a paged list: the loaded items, the token for asking for the next page,
 * and whether more pages remain.
 */
package scm.adapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScrollableModel<T>
	implements Serializable {

    private static final long serialVersionUID = 1L;
    
    final List<T> items = new ArrayList<T>();

    String nextToken = null;

    boolean hasMore = false;

    public final int size() {
        return items.size();
    }

    public final T get(int position) {
        return items.get(position);
    }
}
