/*
 * Wraps AppOpsManager calls behind SDK_INT tests, so each framework call is reached only on a
 * platform level that has it. checkPermissionOp checks an op for both the calling process and a
 * given uid on Android 10 and later. On earlier levels it falls back to checkOp, which notes a
 * proxy op from Android 6 on. Below Android 6, both methods give MODE_IGNORED.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

public abstract class AppOpsCompat {

    /**
     * From Q on, the Binder calling uid is checked first with packageName, and any mode other than
     * MODE_ALLOWED is returned at once. Only then is uid checked under this context's own op
     * package name. Before Q the uid argument is ignored.
     */
    public static int checkPermissionOp(Context context, int uid, String op, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppOpsManager appOpsManager = Api29Helper.getAppOpsManager(context);
            int mode = Api29Helper.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), packageName);
            if (mode != AppOpsManager.MODE_ALLOWED) return mode;
            return Api29Helper.checkOpNoThrow(appOpsManager, op, uid, Api29Helper.getOpPackageName(context));
        } else {
            return checkOp(context, op, packageName);
        }
    }

    public static int checkOp(Context context, String op, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOpsManager = Api23Helper.getSystemService(context, AppOpsManager.class);
            // Uses the NoThrow variant, so a refusal comes back as a mode and not as an exception.
            return Api23Helper.noteProxyOpNoThrow(appOpsManager, op, packageName);
        }
        return AppOpsManager.MODE_IGNORED;
    }

    /**
     * Gives null below API 23; permissionToOp also gives null for a permission that has no op.
     */
    public static String toOpName(String op) { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Api23Helper.permissionToOp(op) : null; }

    abstract static class Api23Helper {
        static <T> T getSystemService(Context context, Class<T> serviceClass) { return context.getSystemService(serviceClass); }

        static int noteProxyOp(AppOpsManager manager, String op, String opPackageName) { return manager.noteProxyOp(op, opPackageName); }

        static int noteProxyOpNoThrow(AppOpsManager manager, String op, String proxiedPackageName) { return manager.noteProxyOpNoThrow(op, proxiedPackageName); }

        static String permissionToOp(String permission) { return AppOpsManager.permissionToOp(permission); }
    }

    abstract static class Api29Helper {
        static int checkOpNoThrow(AppOpsManager appOpsManager, String op, int uid, String packageName) {
            // A missing manager yields MODE_IGNORED instead of throwing.
            if (appOpsManager == null) return AppOpsManager.MODE_IGNORED;
            return appOpsManager.checkOpNoThrow(op, uid, packageName);
        }

        static String getOpPackageName(Context context) { return context.getOpPackageName(); }

        static AppOpsManager getAppOpsManager(Context context) { return context.getSystemService(AppOpsManager.class); }
    }

}
