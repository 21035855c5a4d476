package application;

import android.app.Application;

import app.common.AppInitializer;

/**
 * The app's base Application: sets up the app-wide services when the process starts.
 */
public class ImageLoaderBase extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize(this);
    }
}
