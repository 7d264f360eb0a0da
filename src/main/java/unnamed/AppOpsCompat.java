package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

public abstract class AppOpsCompat {

    /**
     * From API 29 the op is checked first for the calling uid with packageName. Any non-zero mode
     * is returned at once; only a zero result goes on to check uid against this context's own op
     * package.
     */
    public static int checkPermissionOp(Context context, int uid, String toOpName, String packageName) {
        if (Build.VERSION.SDK_INT >= 29) {
            AppOpsManager appOpsManager = Api29Helper.getAppOpsManager(context);
            int opCode = Api29Helper.checkOpNoThrow(appOpsManager, toOpName, Binder.getCallingUid(), packageName);
            if (opCode != 0) return opCode;
            return Api29Helper.checkOpNoThrow(appOpsManager, toOpName, uid, Api29Helper.getOpPackageName(context));
        } else {
            return checkOp(context, toOpName, packageName);
        }
    }

    /**
     * Below API 23 the system is not asked, and MODE_IGNORED is reported.
     */
    public static int checkOp(Context context, String toOpName, String packageName) {
        if (Build.VERSION.SDK_INT >= 23) {
            AppOpsManager appOpsManager = Api23Helper.getSystemService(context, AppOpsManager.class);
            return Api23Helper.noteProxyOpNoThrow(appOpsManager, toOpName, packageName);
        }
        return AppOpsManager.MODE_IGNORED;
    }

    /**
     * Null below API 23, so callers must handle a missing op name.
     */
    public static String toOpName(String op) { return Build.VERSION.SDK_INT >= 23 ? Api23Helper.permissionToOp(op) : null; }

    abstract static class Api23Helper {
        static <T> T getSystemService(Context context, Class<T> serviceClass) { return context.getSystemService(serviceClass); }

        static int noteProxyOp(AppOpsManager manager, String op, String opPackageName) { return manager.noteProxyOp(op, opPackageName); }

        static int noteProxyOpNoThrow(AppOpsManager manager, String op, String mode) { return manager.noteProxyOpNoThrow(op, mode); }

        static String permissionToOp(String permission) { return AppOpsManager.permissionToOp(permission); }
    }

    abstract static class Api29Helper {
        static int checkOpNoThrow(AppOpsManager appOpsManager, String toOpName, int uid, String attributionTag) {
            // A missing manager yields mode 1 instead of throwing.
            if (appOpsManager == null) return 1;
            return appOpsManager.checkOpNoThrow(toOpName, uid, attributionTag);
        }

        static String getOpPackageName(Context context) { return context.getOpPackageName(); }

        static AppOpsManager getAppOpsManager(Context context) { return context.getSystemService(AppOpsManager.class); }
    }

}
