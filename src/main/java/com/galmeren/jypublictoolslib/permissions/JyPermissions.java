package com.galmeren.jypublictoolslib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request: JyPermissions.with(activity).permission(groups...).request(call).
 * The request is made by a headless fragment (tag {@link #FRAGMENT_TAG}) added to the activity; its
 * onRequestPermissionsResult reads the permissions' current state and answers the OnPermission.
 */
public class JyPermissions {

    private static final String FRAGMENT_TAG = "JyPermissions";

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private JyPermissions(Activity activity) {
        this.activity = activity;
    }

    public static JyPermissions with(Activity activity) {
        return new JyPermissions(activity);
    }

    public JyPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            for (String p : group) {
                if (!permissions.contains(p)) {
                    permissions.add(p);
                }
            }
        }
        return this;
    }

    public void request(OnPermission call) {
        if (isHasPermission(activity, permissions.toArray(new String[0]))) {
            call.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions.toArray(new String[0]));
        fragment.setArguments(args);
        fragment.call = call;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions when created; the answer goes to the OnPermission and the fragment
     * removes itself.
     */
    public static class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 1024;

        OnPermission call;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (call == null) {
                // Re-created by the system without its caller: nobody waits for an answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(getArguments().getStringArray("permissions"), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            OnPermission answer = call;
            call = null;
            if (answer == null) {
                return;
            }
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : getArguments().getStringArray("permissions")) {
                if (isGranted(activity, p)) {
                    granted.add(p);
                } else {
                    denied.add(p);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                answer.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                boolean never = false;
                for (String p : denied) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !activity.shouldShowRequestPermissionRationale(p)) {
                        never = true;
                    }
                }
                answer.noPermission(denied, never);
            }
        }
    }
}
