/*
 * Checks CheckedPermission through GameActivity. On a fresh start the storage permission is
 * requested, only the answer with the matching code starts the game, and a permission already
 * granted means no request. Game starts are counted from the activity's log lines, so the test
 * depends on their exact text.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PermissionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /** What the platform itself knows of the permission, which Robolectric's PackageManager lacks. */
    @Before
    public void storageIsDangerous() {
        PermissionInfo info = new PermissionInfo();
        info.name = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        // Without this entry, isDangerous fails its lookup, treats the permission as not
        // dangerous, and no request is made.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
    }

    private static long initGameCalls(boolean start) {
        // Counts log lines whose text is exactly "initGame >>>" followed by true or false.
        return ShadowLog.getLogsForTag("GameActivity").stream().filter(log -> log.msg.equals("initGame >>>" + start)).count();
    }

    @Test
    public void freshStartAsksAndTheAnswerStartsTheGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Storage is the only permission known here as dangerous, so it alone is requested.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A code one off is ignored, so the game does not start.
        activity.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions, new int[]{0});
        assertEquals(0, initGameCalls(true));
        // The matching code starts it once; the grant value is not read.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(1, initGameCalls(true));
    }

    @Test
    public void grantedBeforeStartAsksNothing() {
        // Granted before the activity is built, so the constructor finds nothing missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
