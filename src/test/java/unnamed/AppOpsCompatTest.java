/*
 * Checks AppOpsCompat against Robolectric's shadow AppOpsManager. The mode recorded for this app's
 * uid and package must be what checkOp and checkPermissionOp return, and a permission must map to
 * its op name. The second test rewrites Build.VERSION.SDK_INT to drive the older-API branches. It
 * restores the real level in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppOpsCompatTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String packageName = context.getPackageName();

    /**
     * Records the mode for this process's uid and the app's package, the same pair the checks
     * below query, so each assertion reads back exactly what was set.
     */
    private void setMode(String op, int mode) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(op, Process.myUid(), packageName, mode);
    }

    @Test
    public void answersTheModeTheSystemReports() {
        String op = AppOpsCompat.toOpName(Manifest.permission.CAMERA);
        assertEquals(AppOpsManager.OPSTR_CAMERA, op);
        setMode(op, AppOpsManager.MODE_ALLOWED);
        assertEquals(AppOpsManager.MODE_ALLOWED, AppOpsCompat.checkOp(context, op, packageName));
        assertEquals(AppOpsManager.MODE_ALLOWED, AppOpsCompat.checkPermissionOp(context, Process.myUid(), op, packageName));
        // Switching from ALLOWED to ERRORED and seeing both checks follow shows they read the
        // current mode each time, not a first answer.
        setMode(op, AppOpsManager.MODE_ERRORED);
        assertEquals(AppOpsManager.MODE_ERRORED, AppOpsCompat.checkOp(context, op, packageName));
        assertEquals(AppOpsManager.MODE_ERRORED, AppOpsCompat.checkPermissionOp(context, Process.myUid(), op, packageName));
    }

    @Test
    public void olderApisTakeTheirBranches() {
        int sdk = Build.VERSION.SDK_INT;
        try {
            setMode(AppOpsManager.OPSTR_CAMERA, AppOpsManager.MODE_ERRORED);
            // At level 28 checkPermissionOp still returns the recorded ERRORED mode.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            assertEquals(AppOpsManager.MODE_ERRORED,
                    AppOpsCompat.checkPermissionOp(context, Process.myUid(), AppOpsManager.OPSTR_CAMERA, packageName));
            // At level 22 checkOp answers MODE_IGNORED although ERRORED is recorded, and toOpName
            // gives null, so this branch's answer does not come from the recorded mode.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            assertEquals(AppOpsManager.MODE_IGNORED, AppOpsCompat.checkOp(context, AppOpsManager.OPSTR_CAMERA, packageName));
            assertNull(AppOpsCompat.toOpName(Manifest.permission.CAMERA));
        } finally {
            // SDK_INT is a static field, so without this restore every later test in the same
            // sandbox would see the forced level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
