// Flutter stand-in (no registry serves Flutter's engine): the host activity and the engine's listener lists.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import java.util.List;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Flutter's binding is an interface that can also remove listeners; here each add goes into the
 * engine's own lists for good.
 */
public class ActivityPluginBinding {
    private final Activity activity;
    private final List<PluginRegistry.ActivityResultListener> activityResultListeners;
    private final List<PluginRegistry.RequestPermissionsResultListener> permissionsResultListeners;

    public ActivityPluginBinding(Activity activity,
                                 List<PluginRegistry.ActivityResultListener> activityResultListeners,
                                 List<PluginRegistry.RequestPermissionsResultListener> permissionsResultListeners) {
        this.activity = activity;
        this.activityResultListeners = activityResultListeners;
        this.permissionsResultListeners = permissionsResultListeners;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        permissionsResultListeners.add(listener);
    }
}
