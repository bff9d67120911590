package com.elrovex.app;

/**
 * Robolectric's test application (it takes Test + the manifest's application class): points the
 * settings at the stand-in servers before the app starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        AppTest.standIns();
        super.onCreate();
    }
}
