/*
 * setImage center-crops the source bitmap to the item layout's image size, and setEffects supplies
 * the effect list; both drop queued work and refresh the list. getView binds a new or recycled
 * row, returns its old preview to the BitmapPool and queues a PendingEffect. startNextTask pops
 * the newest queued entry whose holder still shows that position and renders it on the serial
 * executor; onPostExecute then installs or frees the result and starts the next one. currentTask
 * marks the one live render, runningTasks counts every started render, and retiredImages holds
 * back replaced crops until that count reaches zero.
 */
package com.appspot.swisscodemonkeys.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.SCMAsyncTask;

import com.appspot.swisscodemonkeys.image.BitmapPool;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects.ImageEffect;
import com.appspot.swisscodemonkeys.libfx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that renders each effect onto a scaled copy of the image, one background task at a
 * time, starting with the most recently requested view.
 */
public class EffectsAdapter extends BaseAdapter {

    /**
     * Resource ids of the item layout and its three child views; the public constructor uses these
     * defaults, and setImage reads the image view's layout size from the same layout.
     */
    public static final class ViewIds {
        public int layoutId = R.layout.effects_gallery_item;
        public int imageViewId = R.id.imageView;
        public int titleViewId = R.id.titleView;
        public int overlayViewId = R.id.overlayView;

    }

    /**
     * Source of the drawable put on a row's overlay view each time the row is bound, when one is
     * configured.
     */
    public interface DrawableProvider {
        Drawable getDrawable();
    }

    private static final String TAG = "a";

    private final ViewIds viewIds;
    private final Context context;
    private List<ImageEffect> effects;
    /**
     * image is the caller's source bitmap; scaledImage is the pooled center-cropped copy that
     * every render reads, and the adapter reports no rows while it is null.
     */
    private Bitmap image, scaledImage;
    private DrawableProvider placeholderProvider;
    /**
     * Render requests in the order getView made them; startNextTask takes from the end, so the
     * most recent request runs first.
     */
    private final List<PendingEffect> pendingEffects = new ArrayList<PendingEffect>();
    /**
     * The single render whose result will be shown; null means none is live, and clearPending sets
     * it to null to disown an in-flight task without stopping it.
     */
    private SCMAsyncTask<Void, Void, Bitmap> currentTask;
    /** Renders started and not yet finished, including replaced ones. */
    private int runningTasks;
    /** Scaled copies replaced while renders were running; freed once none are running. */
    private final List<Bitmap> retiredImages = new ArrayList<Bitmap>();

    public EffectsAdapter(Context context) {
        this(context, new ViewIds());
    }

    private EffectsAdapter(Context context, ViewIds viewIds) {
        this.context = context;
        this.viewIds = viewIds;
    }

    @Override
    public int getCount() {
        // Zero until both an effect list and a scaled image exist, so getView is never asked for a
        // row it cannot render.
        return (effects == null || scaledImage == null) ? 0 : effects.size();
    }

    @Override
    public Object getItem(int position) {
        return getEffect(position);
    }

    public final ImageEffect getEffect(int position) {
        return effects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows inflate the layout and cache their child views in a ViewHolder stored as the
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            View view = LayoutInflater.from(context).inflate(viewIds.layoutId, null);
            holder = new ViewHolder();
            holder.view = view;
            holder.titleView = (TextView) view.findViewById(viewIds.titleViewId);
            holder.imageView = (ImageView) view.findViewById(viewIds.imageViewId);
            holder.overlayView = (ImageView) view.findViewById(viewIds.overlayViewId);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recording the position lets queued and running renders detect a rebind: a holder bound
        // to 3 and then reused for 10 makes an entry queued for 3 stale.
        holder.position = position;

        ImageEffect effect = effects.get(position);
        holder.titleView.setText(ImageEffects.localizedName(context, effect.getName()));
        if (placeholderProvider != null) {
            holder.overlayView.setImageDrawable(placeholderProvider.getDrawable());
        }

        // The old preview came from an earlier render, so it goes back to the pool before the row
        // is cleared.
        Drawable drawable = holder.imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapPool.getInstance().free(((BitmapDrawable) drawable).getBitmap());
        }

        holder.imageView.setImageBitmap(null);
        // A request is queued on every bind; entries left for a row that has since moved to
        // another position are dropped in startNextTask.
        pendingEffects.add(new PendingEffect(effect, scaledImage, holder, position));
        startNextTask();

        return holder.view;
    }

    public final void setImage(Bitmap image) {
        // The same reference changes nothing, so the current crop and queue are kept.
        if (this.image == image) {
            return;
        }
        this.image = image;
        // The previous scaled copy is returned to the pool once no render can be reading it.
        if (scaledImage != null) {
            // Example: with two renders still running, the old copy goes into retiredImages and is
            // freed by the onPostExecute that brings runningTasks to zero.
            if (runningTasks > 0) {
                retiredImages.add(scaledImage);
            } else {
                BitmapPool.getInstance().free(scaledImage);
            }
        }
        if (image == null) {
            scaledImage = null;
        } else {
            // A throwaway inflation of the item layout supplies the target width and height from
            // the image view's layout params.
            View view = LayoutInflater.from(context).inflate(viewIds.layoutId, null);
            View imageView = view.findViewById(viewIds.imageViewId);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            scaledImage = BitmapPool.getInstance().centerCrop(
                    image, layoutParams.width, layoutParams.height);
        }
        // Queued requests refer to the old bitmap or effect list, so they are dropped;
        // notifyDataSetChanged then rebinds the rows, which queues fresh requests.
        clearPending();
        notifyDataSetChanged();
    }

    public final void setEffects(List<ImageEffect> effects) {
        if (this.effects == effects) {
            return;
        }
        this.effects = effects;
        clearPending();
        notifyDataSetChanged();
    }

    private void clearPending() {
        pendingEffects.clear();
        // Dropping the reference lets startNextTask launch at once, while the old task completes
        // in the background and is then ignored.
        currentTask = null;
    }

    private void startNextTask() {
        // Only one render is live at a time; later calls leave their request in the queue.
        if (currentTask != null) {
            return;
        }

        // Skips requests whose view has since been reused for another position.
        PendingEffect pending = null;
        while (pendingEffects.size() > 0) {
            // Removing from the end gives last-in, first-out order.
            PendingEffect candidate = pendingEffects.remove(pendingEffects.size() - 1);
            if (candidate.holder.position == candidate.position) {
                pending = candidate;
                break;
            }
        }
        if (pending == null) {
            return;
        }

        final ImageEffect effect = pending.effect;
        final Bitmap bitmap = pending.bitmap;
        final ViewHolder holder = pending.holder;
        final int position = pending.position;
        // The request's values are copied into finals so the anonymous task captures this request
        // rather than later ones.
        currentTask = new SCMAsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return renderEffect();
            }

            private Bitmap renderEffect() {
                new StringBuilder("Applying effect ").append(effect.getName()).append(" in thread ")
                        .append(Thread.currentThread().getName());
                Bitmap result = null;
                try {
                    result = effect.render(bitmap);
                } catch (OutOfMemoryError e) {
                    result = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // The count drops before the staleness check, so replaced tasks also release
                // retired crops once the last running render ends.
                if (--runningTasks == 0) {
                    for (Bitmap retired : retiredImages) {
                        BitmapPool.getInstance().free(retired);
                    }
                    retiredImages.clear();
                }
                // A task replaced by clearPending stops here and neither touches views nor starts
                // the next task.
                if (this != currentTask) {
                    return;
                }
                if (result == null) {
                    Toast.makeText(context, R.string.out_of_memory_toast, Toast.LENGTH_SHORT)
                            .show();
                }
                // The row may have been rebound during rendering; in that case the result goes
                // back to the pool instead of appearing in the wrong row.
                if (holder.position == position) {
                    Drawable drawable = holder.imageView.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        BitmapPool.getInstance().free(((BitmapDrawable) drawable).getBitmap());
                    }
                    // A null result after running out of memory leaves the row empty.
                    holder.imageView.setImageBitmap(result);
                } else {
                    BitmapPool.getInstance().free(result);
                }
                // This must be cleared before startNextTask, which returns at once while
                // currentTask is set.
                currentTask = null;
                startNextTask();
            }
        };
        // Incremented before launch and matched by the decrement in onPostExecute.
        runningTasks++;
        currentTask.executeOnExecutor(SCMAsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * One render request: the effect, the scaled bitmap current when it was queued, the row's
     * holder and the position the row showed at bind time.
     */
    private static final class PendingEffect {
        final ImageEffect effect;
        final Bitmap bitmap;
        final ViewHolder holder;
        final int position;

        public PendingEffect(
                ImageEffect effect, Bitmap bitmap, ViewHolder holder, int position) {
            this.effect = effect;
            this.bitmap = bitmap;
            this.holder = holder;
            this.position = position;
        }
    }

    /**
     * Cached child views of one row, plus the position it is bound to now, which getView updates
     * on every bind.
     */
    private static final class ViewHolder {
        int position;
        View view;
        TextView titleView;
        ImageView imageView;
        ImageView overlayView;

        private ViewHolder() {}
    }
}
