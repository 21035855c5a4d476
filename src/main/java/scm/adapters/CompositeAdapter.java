/*
 * Presents several child list adapters, plus single views wrapped as one-item adapters, as one
 * flat list for an AdapterView. Each position-based call walks the children in insertion order and
 * subtracts each child's count until the position falls inside one, then delegates with that local
 * index. One shared observer is registered on every child and forwards its change and invalidation
 * events to this adapter's own observers. The first call to getViewTypeCount sets a lock, and any
 * later insert throws.
 */
package scm.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Adapter that is a composition of other adapters and single views.
 * - the view types of each delegating adapter are offset so that they don't overlap,
 *   one extra view type is reserved per delegating adapter.
 * - once getViewTypeCount() has been called, no more adapters or views can be added.
 * - isEmpty returns true when all the delegating adapters are empty.
 */
public final class CompositeAdapter
    extends BaseAdapter {

    /**
     * Insertion order is list order: earlier adapters own the lower positions.
     */
    protected List<ListAdapter> adapters = new ArrayList<ListAdapter>();

    /**
     * One instance is registered on every child, so a change in any child re-notifies whoever
     * observes this composite.
     */
    protected DataSetObserver observer = new DataSetObserver() {
	@Override
	public final void onChanged() {
	    notifyDataSetChanged();
	}

	@Override
	public final void onInvalidated() {
	    notifyDataSetInvalidated();
	}
    };

    public final void addAdapter(ListAdapter adapter) {
	insertAdapter(adapters.size(), adapter);
    }

    /**
     * Set by getViewTypeCount and never cleared, because the type count an AdapterView reads must
     * not change later.
     */
    private boolean locked = false;

    private void insertAdapter(int pos, ListAdapter adapter) {
	if (locked) {
	    throw new IllegalStateException("Adapter unmodifiable, is it being changed after added to AdapterView already?");
	}

	adapters.add(pos, adapter);
	// Registering before the notify means later changes in this child also reach this adapter's
	// observers.
	adapter.registerDataSetObserver(observer);
	notifyDataSetChanged();
    }

    /**
     * Wraps the view in a one-item adapter, so it occupies exactly one position and keeps
     * BaseAdapter's single view type.
     */
    public final void addView(View view) {
        final List<View> list = new ArrayList<View>();
        final Set<View> list2 = Collections.singleton(view);
        list.addAll(list2);
        insertAdapter(adapters.size(), new BaseAdapter() {
            @Override
            public final int getCount() {
                return list.size(); }
            @Override
            public final Object getItem(int i) {
                return i; }
            @Override
            public long getItemId(int i) {
                return i; }
            @Override
            public View getView(int i, View v, ViewGroup viewGroup) {
                // Always returns the same View instance and ignores the recycled view it is given.
                return list.get(i); }
            @Override
            public boolean isEnabled(int pos) {
                // The wrapped view is never clickable or selectable as a list item.
                return false; }
        });
    }

    @Override
    public final boolean areAllItemsEnabled() {
	// False because views added through addView report their single row as disabled.
	return false;
    }

    @Override
    public final boolean isEmpty() {
	for (ListAdapter adapter : adapters) {
	    if (!adapter.isEmpty()) {
		return false;
	    }
	}
	return true;
    }

    @Override
    public final boolean isEnabled(int position) {
	int adSize;
	// Example: with children of 3 and 2 items, position 4 skips the first (4 - 3 = 1) and asks the
	// second about its index 1.
	for (ListAdapter adapter : adapters) {
	    adSize = adapter.getCount();
	    if (position < adSize) {
		return adapter.isEnabled(position);
	    } else {
		position -= adSize;
	    }
	}
	return false;
    }

    @Override
    public final void notifyDataSetChanged() {
	super.notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetInvalidated() {
	super.notifyDataSetInvalidated();
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
	super.registerDataSetObserver(observer);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
	super.unregisterDataSetObserver(observer);
    }

    @Override
    public final int getCount() {
	int count = 0;
	for (ListAdapter adapter : adapters) {
	    count += adapter.getCount();
	}
	return count;
    }

    @Override
    public final Object getItem(int position) {
        int adSize;
        for (Adapter adapter : adapters) {
            adSize = adapter.getCount();
            if (position < adSize) {
                return adapter.getItem(position);
            } else {
                position -= adSize;
            }
	}
	// Reached only when the position is at or past the total count; getItemId and getView then
	// give 0 and null.
	return null;
    }

    @Override
    public final long getItemId(int position) {
        int adSize;
        for (Adapter adapter : adapters) {
            adSize = adapter.getCount();
            if (position < adSize) {
                return adapter.getItemId(position);
            } else {
                position -= adSize;
            }
	}
	return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int adSize;
	for (Adapter adapter : adapters) {
            adSize = adapter.getCount();
            if (position < adSize) {
		return adapter.getView(position, convertView, parent);
            } else {
                position -= adSize;
            }
	}
	return null;
    }

    @Override
    public final int getItemViewType(int position) {
        // Sum of the type slots, each child's count plus one, used by the children walked past so
        // far.
        int typesOffset = 0;

        int adSize;
        for (Adapter adapter : adapters) {
            adSize = adapter.getCount();
            if (position < adSize) {
                int adTypeCount = adapter.getItemViewType(position);
                if (adTypeCount == Adapter.IGNORE_ITEM_VIEW_TYPE) {
                    return adTypeCount; // propagate
                }
                // Example: child A has 3 items and 2 types, child B has 1 type; position 3 leaves
                // A with offset 3, so B's type 0 becomes 3, inside the 5 slots getViewTypeCount
                // reports.
                return adTypeCount + typesOffset;
            } else {
                position -= adSize;
                typesOffset += adapter.getViewTypeCount() + 1; // + 1 reserved per adapter
            }
        }
        return typesOffset;
    }

    @Override
    public final int getViewTypeCount() {
        // Locks the composite before summing, so the number returned stays valid for the
        // AdapterView.
        locked = true;
        int count = 0;
	for (ListAdapter adapter : adapters) {
	    count += adapter.getViewTypeCount() + 1; // + 1 reserved per adapter
	}
	return count;
    }
}
