/*
 * Asks for runtime permissions on behalf of an activity. When all are already held, the listener
 * is called at once. Otherwise a UI-less framework fragment is added, asks for them in its
 * onCreate, gets the answer itself, removes itself and then calls the listener. Each request adds
 * its own fragment under the same tag.
 */
package com.apps.voicechat.client.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions. The answer comes back to a headless fragment that this manager adds
 * to the activity, so the activity needn't forward onRequestPermissionsResult.
 */
public class PermisstionManager {
    public interface PermissionListener {
        void onPermissionResult(boolean granted, boolean onceNeverAsk);
    }

    public static final String FRAGMENT_TAG = "PermisstionManager";
    private static final PermisstionManager instance = new PermisstionManager();

    public static PermisstionManager getInstance() {
        return instance;
    }

    /**
     * An empty permissions array counts as granted and gets an immediate (true, false).
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionResult(true, false);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        // commitAllowingStateLoss lets the fragment be added even after the activity saved its
        // state, where commit would throw.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        private String[] permissions;
        private PermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is fixed; one fragment handles only its own request.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // An empty results array, as when the request is interrupted, counts as not granted.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // Only the first permission is checked. After a denial, no rationale means the system
            // will not show the prompt again. For example, denying with "don't ask again" gives
            // (false, true).
            boolean neverAsk = !granted && !shouldShowRequestPermissionRationale(permissions[0]);
            // The fragment is removed before the callback, so the listener can start a new request
            // at once.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            listener.onPermissionResult(granted, neverAsk);
        }
    }
}
