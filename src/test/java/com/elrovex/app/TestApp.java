/*
 * Runs the settings redirect and clears EventBus's default instance before App.onCreate, so each
 * test's app starts from the same state.
 */
package com.elrovex.app;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric's test application (it takes Test + the manifest's application class): points the
 * settings at the stand-in servers before the app starts, and lets each test's app install its
 * own default EventBus, as each process does.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        AppTest.standIns();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Nulling the static field lets the next EventBus.getDefault() build a new bus, so
            // subscribers registered by an earlier test's app are not kept.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
