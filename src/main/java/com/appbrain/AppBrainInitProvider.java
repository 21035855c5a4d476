/*
 * Runs PackageNames initialization when Android creates the provider, which happens at process
 * start before Application.onCreate. Every data operation is a no-op that returns null or zero.
 */
package com.appbrain;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import appbrain.internal.PackageNames;

/** This class exists to call {@code PackageNames.initialize}. */
public class AppBrainInitProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    Context context = getContext();
    // With no context, initialization is skipped.
    if (context != null) {
      PackageNames.getInstance().initialize(context, false);
    }
    // Returning false reports that the provider did not load; it serves no data.
    return false;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

}
