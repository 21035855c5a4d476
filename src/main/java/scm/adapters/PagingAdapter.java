package scm.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import app.common.SCMAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import scm.UserReadableException;
import scm.common.R;

/**
 * Paging adapter
 *
 * Pages are loaded in the background; while a page is loading or after loading
 * failed, the last item of the list is a footer showing the loading progress
 * or a retry button.
 *
 * @param <T> type of the item in the list
 */
public abstract class PagingAdapter<T>
    extends BaseAdapter {

    private final Activity activity;
    private final ScrollableModel<T> model;
    private boolean loading = false;
    private final static int STATE_NO_ITEMS = 0;
    private final static int STATE_MORE_ITEMS = 1;
    private final static int STATE_FAILED = 2;
    private final static int STATE_LOADING = 3;

    // state of the footer item
    private int state;

    protected ErrorListener errorListener;

    private SCMAsyncTask<String, Void, PageResult<T>> loadTask;

    private volatile Exception lastError;

    private int viewTypeCount;

    /**
     * Subclasses can replace the loading footer layout.
     */
    protected int loadingLayoutRes = R.layout.loading;

    public PagingAdapter(Activity activity, ScrollableModel<T> model) {
        this.activity = activity;
        this.model = model;
        // View types: 0 loading footer, 1 retry footer, 2 real item.
        this.viewTypeCount = 3;
        // A model that already has items and more pages starts in the "more" state.
        this.state = model.hasMore ? STATE_MORE_ITEMS : STATE_NO_ITEMS;
    }

    public interface ErrorListener {
        void onLoadError(Activity activity);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < model.size()) { // real item
            return 2;
        } else if (state == STATE_LOADING) { // loading
            return 0;
        } else { // failure
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    // Last item in the list is a "footer" item, draws either
    // loading progress footer or a retry button footer.
    // As real items, returns the real size of the model's data.
    @Override
    public int getCount() {
        // The footer row exists only while loading or after a failure.
        return model.size() + ((state == STATE_FAILED || state == STATE_LOADING) ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (position < model.size()) {
            return model.get(position);
        } else {
            return state == STATE_LOADING ? "loading in progress" : "retry";
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < model.size()) {
            // Shifted by 3 so item ids never collide with footer ids 1 and 2. Position 0 gets id
            // 3.
            return position + 3;
        } else {
            return state == STATE_LOADING ? 1 : 2;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < model.size();
    }

    @Override
    // Draws the last loading/retry item itself,
    // delegates real views to subclasses:
    //  subclass implements createItemView() to create blank row views
    //  and bindItemView(view, item, position) to bind the data.
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);

        // Footer views are built fresh and returned right away. Item views are created once, then
        // rebound on every call.
        if (view == null) {
            if (type >= 2) {
                view = createItemView(activity);
            } else if (type == 0) {
                return activity.getLayoutInflater().inflate(loadingLayoutRes, null);
            } else if (type == 1) {
                return createErrorView(activity);
            }
        }

        if (type >= 2) {
            T item = model.get(position);
            bindItemView(view, item, position);
        }

        return view;
    }

    public final void loadNextPage() {
        if (state != STATE_LOADING && state != STATE_MORE_ITEMS) {
            loading = true;
            state = STATE_LOADING;
            notifyDataSetChanged();

            loadTask = new SCMAsyncTask<String, Void, PageResult<T>>() {

                @Override
                protected void onPreExecute() {
                    onLoadStarted();
                }

                @Override
                protected PageResult<T> doInBackground2(String[] params) {
                    return loadPage();
                }

                @Override
                protected void onPostExecute(PageResult<T> pageResult) {
                    // After reset() cancels the task, a late result is dropped so it can't refill
                    // the cleared model.
                    if (!cancelled.get()) { // ignore if cancelled
                        if (pageResult != null) { // success
                            // The model is updated before the state, since the state depends on
                            // the new hasMore.
                            model.hasMore = pageResult.hasMore;
                            model.nextToken = pageResult.nextToken;
                            model.items.addAll(pageResult.items);
                            state = model.hasMore ? STATE_MORE_ITEMS : STATE_NO_ITEMS;
                        } else { // failed to load
                            state = STATE_FAILED;
                            if (errorListener != null) {
                                errorListener.onLoadError(activity);
                            }
                        }
                        // Must come after the state change, because getCount() and the footer type
                        // read state.
                        notifyDataSetChanged();
                        onPageLoaded();
                    }
                }

                private PageResult<T> loadPage() {
                    try {
                        PageResult<T> pageResult = fetchPage();
                        // Any exception from fetchPage becomes a null result, which means failure.
                        // lastError is volatile because it is written on the background thread.
                        lastError = null;
                        return pageResult;
                    } catch (Exception err) {
                        err.printStackTrace();
                        lastError = err;
                        return null;
                    }
                }
            }.execute(model.nextToken);
        }
    }

    public final void reset() {
        // The pending load is cancelled before the model is cleared.
        if (loadTask != null && !loadTask.cancelled.get()) {
            loadTask.cancel(true);
            loadTask = null;
        }
        state = STATE_NO_ITEMS;
        model.nextToken = null;
        model.items.clear();
        notifyDataSetChanged();
    }

    // scroll listener delegate that automatically loads more items
    public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last visible row reaches the end of the list. In the failed state it
            // does nothing, so loading resumes only through the retry button.
            if (loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (state != STATE_FAILED)
                    loadNextPage();
            }
        }
    };

    // creates the error footer with a retry button
    protected View createErrorView(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.loading_error, null);

        Button retryButton = (Button) view.findViewById(R.id.retry_button);
        // Retry restarts loading through the same path, switching the footer back to loading.
        retryButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                loadNextPage();
            }
        });

        return view;
    }

    // -----------------------
    // SUBCLASS HOOKS
    // -----------------------

    protected void onLoadStarted() {
    }

    protected void onPageLoaded() {
    }

    /**
     * Runs on the background task. Any thrown exception marks the page as failed and shows the
     * retry footer.
     */
    protected abstract PageResult<T> fetchPage() throws IOException, UserReadableException;

    // subclass should create a stub view for each row
    // will be invoked automatically by this getView()
    // while populating visible part of the list
    protected abstract View createItemView(Activity activity);

    protected abstract void bindItemView(View view, T item, int position);

    public static final class PageResult<T> {
        public boolean hasMore = false;
        public String nextToken;
        public List<T> items = new ArrayList<T>();
    }
}
