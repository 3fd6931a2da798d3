/*
 * Runs when the app process starts. It hands the Application to NSDK after super.onCreate, before
 * any activity's lifecycle calls reach the channel.
 */
package com.beltador.androidplugin;

import android.app.Application;

import com.beltador.sdk.NSDK;

/**
 * The app's Application: loads the channel named by CHANNEL_PLUGIN before any activity starts.
 */
public class PluginApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        NSDK.getIntance().onApplicationCreate(this);
    }
}
