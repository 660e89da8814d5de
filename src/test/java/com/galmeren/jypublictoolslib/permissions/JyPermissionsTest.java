/*
 * Requests runtime permission groups through JyPermissions on a Robolectric activity and records
 * how OnPermission is called. A request that still needs answers goes through a fragment tagged
 * "JyPermissions". When the answer arrives, the fragment reports granted and denied lists through
 * hasPermission and noPermission and then removes itself. A request whose permissions are all
 * granted already is answered at once, with no fragment.
 */
package com.galmeren.jypublictoolslib.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The answer to a runtime request reaches OnPermission as granted/denied lists. */
@RunWith(RobolectricTestRunner.class)
public class JyPermissionsTest {

    /**
     * Each callback is added here as one line, so the order and the contents of the calls can be
     * checked with a single string.
     */
    private final List<String> answers = new ArrayList<>();

    private final OnPermission call = new OnPermission() {
        @Override
        public void hasPermission(List<String> granted, boolean isAll) {
            // isAll tells whether every requested permission was granted.
            answers.add("has " + granted + " " + isAll);
        }

        @Override
        public void noPermission(List<String> denied, boolean never) {
            answers.add("no " + denied);
        }
    };

    @Test
    public void partlyGrantedAnswerGoesToBothCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The phone-state group expands to READ_PHONE_STATE, and the storage group expands to
        // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE. This makes the write permission the
        // third name, at index 2, in the request intent.
        JyPermissions.with(activity).permission(Permission.Group.PHONE_STATE, Permission.Group.STORAGE).request(call);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getNextStartedActivityForResult()
                .intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[2]);
        // No callback runs until the request is answered.
        assertEquals(0, answers.size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Fragment f = activity.getFragmentManager().findFragmentByTag("JyPermissions");
        // Empty arrays are passed and the result still lists the right permissions, so the
        // fragment reads the current grant state instead of the arrays.
        f.onRequestPermissionsResult(0, new String[0], new int[0]);
        // A partial grant calls both callbacks: hasPermission gets the granted list with isAll
        // false, then noPermission gets the two storage permissions.
        assertEquals("[has [android.permission.READ_PHONE_STATE] false, no [android.permission.READ_EXTERNAL_STORAGE, "
                + "android.permission.WRITE_EXTERNAL_STORAGE]]", answers.toString());
        // The fragment's removal is a pending transaction, so it has to be executed before the
        // lookup can come back null.
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag("JyPermissions"));
    }

    @Test
    public void alreadyGrantedAnswersAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.STORAGE);
        JyPermissions.with(activity).permission(Permission.Group.STORAGE).request(call);
        // When everything is already granted, hasPermission is called synchronously with isAll
        // true.
        assertEquals("[has [android.permission.READ_EXTERNAL_STORAGE, android.permission.WRITE_EXTERNAL_STORAGE] true]",
                answers.toString());
        assertNull(activity.getFragmentManager().findFragmentByTag("JyPermissions"));
    }
}
