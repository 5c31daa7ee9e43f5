/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common, which no registry serves: called
 * members only. What the host hands a plug-in of the old embedding when it registers it.
 */
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

public interface PluginRegistry {

    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();

        Registrar addActivityResultListener(ActivityResultListener listener);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
