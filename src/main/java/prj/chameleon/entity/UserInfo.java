package prj.chameleon.entity;

/**
 * The channel user: filled by the channel sign-in, marked logged in once the game's login server
 * has confirmed it.
 */
public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;
    /**
     * Starts false and changes only through setIsLogined. SingleSDK sets it true in onLoginRsp and
     * false in logout.
     */
    private boolean isLogined;

    public boolean isLogined() {
        return isLogined;
    }

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }

    @Override
    public String toString() {
        // Prints every field, sessionID included.
        return "UserInfo{uid=" + uid + ", name=" + name + ", sessionID=" + sessionID + ", isLogined=" + isLogined + "}";
    }
}
