package com.sytanix.gj.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric cannot launch the child activities of a LocalActivityManager (ActivityThread's
 * startActivityNow needs the system's context and package service). This shadow builds each child
 * with Robolectric instead, created and started as a device's LocalActivityManager leaves it, with
 * the host as its parent, and hands over its window, whose view the host shows.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, Activity> children = new HashMap<>();
    @RealObject
    private LocalActivityManager manager;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
        Shadows.shadowOf(controller.get()).setParent(ReflectionHelpers.getField(manager, "mParent"));
        Activity child = controller.create().start().postCreate(null).get();
        children.put(id, child);
        return child.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return children.get(id);
    }
}
