package abb.com.basemodule;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 单个运行时权限的检查与申请
 */
public class PermissionUtil {

    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }

    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * 已有权限时直接回调，否则发起申请，结果在 onRequestPermissionsResult 中处理
     */
    public static void checkAndRequestPermission(Activity activity, String permission, int requestCode,
                                                 PermissionRequestSuccessCallBack callBack) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.onHasPermission();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * 申请结果：同意、拒绝、拒绝且不再询问
     */
    public static void onRequestPermissionResult(Activity activity, String permission, int[] grantResults,
                                                 PermissionCheckCallBack callBack) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callBack.onHasPermission();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callBack.onUserHasAlreadyTurnedDown(permission);
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
        }
    }
}
