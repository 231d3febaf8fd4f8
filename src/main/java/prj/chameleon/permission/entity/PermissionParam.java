package prj.chameleon.permission.entity;

/**
 * One permission to request, with the text explaining why it is needed.
 */
public class PermissionParam {
    /**
     * The Android permission name, passed to checkSelfPermission and requestPermissions.
     */
    private String permission;
    private String deniedText;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDeniedText() {
        return deniedText;
    }

    public void setDeniedText(String deniedText) {
        this.deniedText = deniedText;
    }
}
