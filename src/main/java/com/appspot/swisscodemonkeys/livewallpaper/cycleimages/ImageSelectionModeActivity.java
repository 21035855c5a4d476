/*
 * Lets the user pick which images the wallpaper cycles through, with one radio button per
 * CycleImagesHelper.Mode. onCreate wires the widgets, checks the button for the saved mode and
 * requests storage permission if it is missing. Checking a non-custom button saves that mode at
 * once. Tapping the custom button opens ImageSelectionActivity, and custom mode is saved only when
 * the picker returns RESULT_OK; any other result re-checks the last saved button.
 * selectedModeButtonId tracks that last saved button. Refresh rescans the default folder and the
 * camera folder behind a modal progress dialog.
 */
package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.common.AppCompatBaseActivity;
import app.common.DialogUtils;
import app.common.UiThread;

import com.appspot.swisscodemonkeys.opengllib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import adview.AdTracker;

/**
 * Activity for selecting which mode to use to cycle images.
 */
public class ImageSelectionModeActivity extends AppCompatBaseActivity {

  private static final String logTag = ImageSelectionModeActivity.class.getSimpleName();
  private static final int storagePermissionRequestCode = UiThread.nextResponseCode();
  /**
   * Matched in onActivityResult to recognise the picker's result.
   */
  private static final int selectImagesRequestCode = UiThread.nextRequestCode();

  RadioGroup modeRadioGroup;
  private RadioButton defaultFolderButton;
  private RadioButton cameraFolderButton;
  private RadioButton defaultAndCameraFolderButton;
  private RadioButton allImagesButton;
  private RadioButton customImagesButton;
  private Button refreshButton;
  ProgressDialog scanProgressDialog;

  /**
   * The button for the last saved mode, restored when the picker is cancelled.
   */
  int selectedModeButtonId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AdTracker.trackActivity(this);

    setContentView(R.layout.image_selection_mode_activity);

    modeRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
    defaultFolderButton = (RadioButton) findViewById(R.id.default_folder);
    cameraFolderButton = (RadioButton) findViewById(R.id.camera_folder);
    defaultAndCameraFolderButton = (RadioButton) findViewById(R.id.default_and_camera_folder);
    allImagesButton = (RadioButton) findViewById(R.id.all_images);
    customImagesButton = (RadioButton) findViewById(R.id.custom_images);
    refreshButton = (Button) findViewById(R.id.refresh);

    CharSequence applicationName = getPackageManager().getApplicationLabel(getApplicationInfo());
    // The application label is passed into both folder strings.
    defaultFolderButton.setText(getString(R.string.default_folder, applicationName));
    defaultAndCameraFolderButton.setText(getString(R.string.default_and_camera_folder, applicationName));

    // A click listener rather than a check listener, so tapping custom reopens the picker even
    // when it is already checked.
    customImagesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) { // Start image selection activity
        Intent intent = new Intent(ImageSelectionModeActivity.this, ImageSelectionActivity.class);
        startActivityForResult(intent, selectImagesRequestCode);
      }
    });

    // Registered before the saved button is checked below, so that initial check also passes
    // through saveSelectedMode and re-saves the same non-custom mode.
    modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        ImageSelectionModeActivity.this.saveSelectedMode(checkedId);
      }
    });

    refreshButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final ImageSelectionModeActivity activity = ImageSelectionModeActivity.this;
        CycleImagesHelper helper = CycleImagesHelper.getInstance(activity.getApplicationContext());
        Runnable onScanFinishedCallback = new Runnable() {
          @Override
          public void run() {
            DialogUtils.dismissSafely(scanProgressDialog);
          }
        };
        // With no default folder nothing is scanned and no dialog is shown; otherwise the callback
        // dismisses the dialog when scanning ends.
        if (helper.defaultFolder != null) {
          scanProgressDialog.show();
          helper.scanFolders(
              new ArrayList<File>(Arrays.asList(
                  new File(Environment.getExternalStorageDirectory(), helper.defaultFolder),
                  CycleImagesHelper.getDcimDirectory())),
              onScanFinishedCallback);
        }
      }
    });

    // Not cancelable, so the dialog blocks input until the scan callback dismisses it.
    scanProgressDialog = new ProgressDialog(this);
    scanProgressDialog.setCancelable(false);
    scanProgressDialog.setMessage("Scanning files...");

    int selectedId;
    CycleImagesHelper.Mode savedMode = CycleImagesHelper.getInstance(this).getSavedMode();

    switch (savedMode) {
      case MODE_DEFAULT_FOLDER:
        selectedId = R.id.default_folder;
        break;
      case MODE_CAMERA_FOLDER:
        selectedId = R.id.camera_folder;
        break;
      case MODE_DEFAULT_AND_CAMERA_FOLDER:
        selectedId = R.id.default_and_camera_folder;
        break;
      case MODE_ALL_IMAGES:
        selectedId = R.id.all_images;
        break;
      case MODE_CUSTOM_IMAGES:
        selectedId = R.id.custom_images;
        break;
      default:
        // Any mode without a button here makes onCreate fail.
        throw new IllegalArgumentException("No radio button for mode: " + savedMode);
    }
    RadioButton button = (RadioButton) findViewById(selectedId);
    button.setChecked(true);
    selectedModeButtonId = selectedId;

    if (!CycleImagesHelper.getInstance(this).hasStoragePermission()) {
      ActivityCompat.requestPermissions(this, new String[] {READ_EXTERNAL_STORAGE}, storagePermissionRequestCode);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the first result is checked, and denial closes the screen. An empty result array leaves
    // the screen open.
    if ((requestCode == storagePermissionRequestCode) && (grantResults.length > 0)) {
      if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
        Toast.makeText(this, "Options unavailable without storage permission", Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any non-OK result restores the last saved button, whatever the request code. The check
    // listener then re-saves that mode if it is not custom.
    if (resultCode != RESULT_OK) {
      // If the user aborted selection, reset selection to the last selected option.
      RadioButton lastSelectedButton = (RadioButton) findViewById(selectedModeButtonId);
      lastSelectedButton.setChecked(true);
      return;
    }

    if (requestCode == selectImagesRequestCode) {
      String selection = data.getStringExtra("scm.ImageSelectionActivity.SELECTED_IMAGES");
      CycleImagesHelper helper = CycleImagesHelper.getInstance(this);
      // The picker's selection string is stored as given, together with custom mode.
      helper.saveSettings(CycleImagesHelper.Mode.MODE_CUSTOM_IMAGES, selection);
      // The custom button now counts as the last saved choice.
      selectedModeButtonId = modeRadioGroup.getCheckedRadioButtonId();
    }
  }

  @Override
  public void onBackPressed() {
    // Reports the mode name that is stored when leaving the screen.
    AdTracker.trackEvent("lwp_source", "save", CycleImagesHelper.getInstance(this).getSavedMode().name(), 1L);
    super.onBackPressed();
  }

  void saveSelectedMode(int buttonId) {
    CycleImagesHelper.Mode mode;
    // Maps the group's currently checked id to a mode; any other id, such as -1 when nothing is
    // checked, throws.
    int checkedId = modeRadioGroup.getCheckedRadioButtonId();
    if (checkedId == R.id.default_folder) {
      mode = CycleImagesHelper.Mode.MODE_DEFAULT_FOLDER;
    }
    else if (checkedId == R.id.camera_folder) {
      mode = CycleImagesHelper.Mode.MODE_CAMERA_FOLDER;
    }
    else if (checkedId == R.id.default_and_camera_folder) {
      mode = CycleImagesHelper.Mode.MODE_DEFAULT_AND_CAMERA_FOLDER;
    }
    else if (checkedId == R.id.all_images) {
      mode = CycleImagesHelper.Mode.MODE_ALL_IMAGES;
    }
    else if (checkedId == R.id.custom_images) {
      mode = CycleImagesHelper.Mode.MODE_CUSTOM_IMAGES;
    }
    else {
      throw new IllegalStateException("bad mode");
    }
    // Custom mode is not saved here; it waits for the picker result. Other modes are saved with an
    // empty selection.
    if (mode != CycleImagesHelper.Mode.MODE_CUSTOM_IMAGES) {
      CycleImagesHelper helper = CycleImagesHelper.getInstance(this);
      helper.saveSettings(mode, "");
      selectedModeButtonId = modeRadioGroup.getCheckedRadioButtonId();
    }
  }
}
