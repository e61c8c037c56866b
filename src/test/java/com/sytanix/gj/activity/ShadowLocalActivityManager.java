package com.sytanix.gj.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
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
 * the host as its parent, and hands over its window, whose view the host shows. The host's resume and
 * pause reach the last child started, the one a single-mode manager resumes; its destroy ends them all.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
    private ActivityController<? extends Activity> last;
    private boolean resumed;
    @RealObject
    private LocalActivityManager manager;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
        Shadows.shadowOf(controller.get()).setParent(ReflectionHelpers.getField(manager, "mParent"));
        Activity child = controller.create().start().postCreate(null).get();
        children.put(id, controller);
        last = controller;
        return child.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = children.get(id);
        return child == null ? null : child.get();
    }

    @Implementation
    protected void dispatchResume() {
        if (last != null && !resumed) {
            last.resume();
            resumed = true;
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (resumed) {
            last.pause();
            resumed = false;
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        dispatchPause(finishing);
        children.values().forEach(child -> child.stop().destroy());
        children.clear();
        last = null;
    }
}
