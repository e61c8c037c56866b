package com.sytanix.gj.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric cannot launch the child activities of a LocalActivityManager (ActivityThread's
 * startActivityNow needs the system's context and package service). This shadow builds each child
 * with Robolectric instead, created and started as a device's LocalActivityManager leaves it, and
 * hands over its window, whose view the host shows.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, Activity> children = new HashMap<>();

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity child = Robolectric.buildActivity(screen, intent).create().start().postCreate(null).get();
        children.put(id, child);
        return child.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return children.get(id);
    }
}
