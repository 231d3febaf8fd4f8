package prj.chameleon.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;

/**
 * Asks the player for permissions and reports the answer to an Action: 0 all granted, 1 all
 * denied, 2 mixed.
 */
public class PermissionUtil {
    /**
     * Tags this class's request, so results for other requests of the same activity are ignored.
     */
    private static final int REQUEST_CODE = 0x5eed;
    /**
     * Only one request is held at a time. A new request before the answer replaces both fields.
     */
    private static List<PermissionParam> pendingParams;
    private static Action pendingAction;

    /**
     * Reports 0 at once when every permission is already granted; otherwise requests them all and
     * reports when the answer reaches onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, List<PermissionParam> params, Action action) {
        String[] permissions = new String[params.size()];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = params.get(i).getPermission();
            // &= checks every entry. A single ungranted permission sends the whole list to the
            // request.
            allGranted &= activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            // An empty list also lands here and reports 0 with two empty lists.
            action.onAction(0, new ArrayList<>(params), new ArrayList<PermissionParam>());
            return;
        }
        pendingParams = params;
        pendingAction = action;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * The player's answer to the request made by requestPermissions; other request codes are not
     * ours and are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingAction == null) {
            return;
        }
        List<PermissionParam> granted = new ArrayList<>();
        List<PermissionParam> denied = new ArrayList<>();
        for (int i = 0; i < pendingParams.size(); i++) {
            // A missing result entry counts as denied, e.g. a cancelled request with empty
            // grantResults.
            boolean isGranted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (isGranted ? granted : denied).add(pendingParams.get(i));
        }
        // Cleared before the callback, so onAction may start a new request without it being wiped.
        Action action = pendingAction;
        pendingAction = null;
        pendingParams = null;
        // No denials gives 0, no grants gives 1, anything else gives 2.
        action.onAction(denied.isEmpty() ? 0 : granted.isEmpty() ? 1 : 2, granted, denied);
    }
}
