/*
 * Application subclass that creates the shared AppComponent once in onCreate and hands it out
 * through getAppComponent.
 */
package com.app.best.app;

import android.app.Application;

import com.app.best.utility.PrefsManager;

/**
 * The application: builds the one AppComponent that the screens inject themselves through.
 */
public class MyApplication extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        new PrefsManager(this);
        // Built after PrefsManager is constructed; screens reach it by casting getApplication().
        appComponent = new AppComponent();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
