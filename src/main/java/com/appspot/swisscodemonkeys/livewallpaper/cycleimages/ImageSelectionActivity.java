/*
 * Grid screen for choosing images to cycle, backed by a cursor loader over MediaStore images. The
 * loader id doubles as the filter: 1 for all images, 2 for the default folder, 3 for the camera
 * folder, and the toggle button cycles between them. Selected file paths live in the adapter's
 * selectedPaths set, seeded from saved preferences and changed by item taps and the select-all
 * button. Saving returns the paths joined with ';' as a result extra and finishes, but only when
 * at least one image is selected.
 */
package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import app.common.AppCompatBaseActivity;

import com.appspot.swisscodemonkeys.opengllib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImageSelectionActivity extends AppCompatBaseActivity implements LoaderManager.LoaderCallbacks {
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = "ImageSelectionActivity";
    /**
     * Holds both the current cursor and the selection set that every handler below reads and
     * changes.
     */
    CycleImagesCursorAdapter adapter;
    private GridView gridView;
    private View toggleView;
    private View saveView;
    private Button selectAllButton;
    /** Loader id: 1 all images, 2 default folder, 3 camera folder. */
    private int selectionMode = 1;

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The raw LoaderCallbacks interface hands the result over as Object; it is the cursor
        // built in onCreateLoader.
        Cursor data = (Cursor) o;
        adapter.swapCursor(data);
        updateSelectAllLabel();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor so the adapter no longer uses rows from a reset loader.
        adapter.swapCursor(null);
        updateSelectAllLabel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selection_activity);
        gridView = (GridView) findViewById(R.id.list);
        toggleView = findViewById(R.id.toggle);
        saveView = findViewById(R.id.save);
        selectAllButton = (Button) findViewById(R.id.select_all);

        // The current mode value is the loader id, so onCreateLoader can pick the matching filter
        // from it.
        getSupportLoaderManager().initLoader(selectionMode, null, this);

        adapter = new CycleImagesCursorAdapter(this);
        CycleImagesHelper cycleImagesHelper = CycleImagesHelper.getInstance(this);
        Set<String> selectedPaths = cycleImagesHelper.getSelectedPaths();
        // Restores the previously saved selection before the grid is attached, so saved images
        // appear selected.
        applySelection(selectedPaths);
        gridView.setAdapter(adapter);

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 1 → 2 → 3 → 1: all images, default folder, camera folder.
                if (selectionMode == 1) {
                    selectionMode = 2;
                } else if (selectionMode == 2) {
                    selectionMode = 3;
                } else if (selectionMode == 3) {
                    selectionMode = 1;
                }
                // Changing the filter clears any selection.
                applySelection(null);
                // initLoader creates a loader only for an id not seen before; revisiting an id
                // reuses that loader and its existing data.
                getSupportLoaderManager().initLoader(selectionMode, null, ImageSelectionActivity.this);
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is refused with a toast when nothing is selected.
                Set<String> allSelectedImages = Collections.unmodifiableSet(adapter.selectedPaths);
                if (allSelectedImages.size() > 0) {
                    // Order follows HashSet iteration, so the joined string's path order is not
                    // the order of selection.
                    ArrayList<String> selectedImagePathsList = new ArrayList<String>(Collections.unmodifiableSet(adapter.selectedPaths));
                    Intent result = new Intent();
                    result.putExtra("scm.ImageSelectionActivity.SELECTED_IMAGES",
                            CycleImagesHelper.joinPaths(selectedImagePathsList));
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select at least one image", Toast.LENGTH_LONG).show();
                }
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAll();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CycleImagesHelper cycleImagesHelper = CycleImagesHelper.getInstance(getApplicationContext());
                // The grid row id is the MediaStore _id, resolved to a file path with a separate
                // query for each tap.
                String imagePathById = cycleImagesHelper.getImagePathById(id);
                if (imagePathById != null) {
                    CycleImagesCursorAdapter adapter = ImageSelectionActivity.this.adapter;
                    boolean selected;
                    if (adapter.selectedPaths.contains(imagePathById)) {
                        selected = false;
                        adapter.selectedPaths.remove(imagePathById);
                    } else {
                        selected = true;
                        adapter.selectedPaths.add(imagePathById);
                    }
                    // Only the tapped cell's overlay is updated here, avoiding a full adapter
                    // refresh for one change.
                    CycleImagesCursorAdapter.ViewHolder viewHolder = (CycleImagesCursorAdapter.ViewHolder) view.getTag();
                    viewHolder.overlay.setVisibility(selected ? View.VISIBLE : View.GONE);
                    updateSelectAllLabel();
                } else {
                    Toast.makeText(getApplicationContext(), "An error occurred", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    protected final void toggleAll() {
        Set<String> selectedPaths = Collections.unmodifiableSet(adapter.selectedPaths);
        // Compares counts only: when the number of selected paths equals the row count, everything
        // is cleared.
        if (selectedPaths.size() == adapter.getCount()) {
            applySelection(null);
        } else {
            HashSet<String> newSelectedPaths = new HashSet<String>(adapter.getCount());
            int imagePathCol = 1;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Column 1 is _data, following the projection order in onCreateLoader; getItem
                // returns the cursor positioned at row i.
                newSelectedPaths.add(((Cursor) adapter.getItem(i)).getString(imagePathCol));
            }
            applySelection(newSelectedPaths);
        }
    }

    /**
     * Replaces rather than merges; passing null just clears the selection. The grid is then
     * redrawn and the button label refreshed.
     */
    protected final void applySelection(Set<String> selectedPaths) {
        adapter.selectedPaths.clear();
        if (selectedPaths != null) {
            adapter.selectedPaths.addAll(selectedPaths);
        }
        adapter.notifyDataSetChanged();
        updateSelectAllLabel();
    }

    final void updateSelectAllLabel() {
        // With no rows and no selection, 0 equals 0, so the button offers "select none".
        boolean allSelected = Collections.unmodifiableSet(adapter.selectedPaths).size() == adapter.getCount();
        selectAllButton.setText(getString(allSelected ? R.string.select_none : R.string.select_all));
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, Bundle args) {
        CycleImagesHelper.SelectionBuilder builder;
        // Ids other than 2 and 3, including the initial 1, fall through to all images.
        if (id == 3) {
            builder = CycleImagesHelper.getInstance(this).buildSelection(CycleImagesHelper.Mode.MODE_CAMERA_FOLDER);
        } else if (id == 2) {
            builder = CycleImagesHelper.getInstance(this).buildSelection(CycleImagesHelper.Mode.MODE_DEFAULT_FOLDER);
        } else {
            builder = CycleImagesHelper.getInstance(this).buildSelection(CycleImagesHelper.Mode.MODE_ALL_IMAGES);
        }
        // _id first for the cursor adapter's row ids, _data second because toggleAll reads the
        // path at index 1.
        String[] projection = {"_id", "_data"};
        return new CursorLoader(
                this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                builder.selection.toString(),
                builder.getSelectionArgs(),
                null
        );
    }
}
