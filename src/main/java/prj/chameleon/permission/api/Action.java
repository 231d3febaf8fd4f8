package prj.chameleon.permission.api;

import java.util.List;

import prj.chameleon.permission.entity.PermissionParam;

/**
 * Answer to a permission request: resultCode 0 all granted, 1 all denied, 2 mixed.
 */
public interface Action {
    /**
     * granted and denied together hold every requested param, each in exactly one list.
     */
    void onAction(int resultCode, List<PermissionParam> granted, List<PermissionParam> denied);
}
