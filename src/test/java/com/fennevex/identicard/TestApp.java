/*
 * Subclass of App whose onCreate runs the app's own setup first and only then swaps the crash
 * handler and reopens the click guard. Both steps therefore act on the state App.onCreate has just
 * set. Because Robolectric creates a new application for each test, both are redone for every
 * test.
 */
package com.fennevex.identicard;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as the tests run it (robolectric.properties names it): App.onCreate installs ErrorActivity's crash
 * handler, which is kept here for the tests to check and replaced by one that only prints, since the real one
 * ends the process with `kill -9` of a pid that Robolectric fakes. Butter Knife's click guard is opened again
 * too: a test that ends right after a click leaves it shut for the next, as the looper is cleared between tests.
 */
public class TestApp extends App {
    /**
     * Set anew every time an application is created; it stays null until then.
     */
    public static Thread.UncaughtExceptionHandler installed;

    @Override
    public void onCreate() {
        super.onCreate();
        installed = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // The private static field is written by reflection, since Butter Knife offers no public
        // way to reset it.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
