/*
 * Builds the user system by loading org.cocos2dx.lua.SdkUserSystem by reflection and casting it to
 * UserSystemBase. Any failure, such as a missing class or a failed cast, is printed and returns
 * null.
 */
package com.lormetra.monopoly;

public class UserSystemFactory implements UserSystemConfig {
    public static final String USERSYSTEM_IMPLEMENT_CLASS_NAME = "org.cocos2dx.lua.SdkUserSystem";

    public static UserSystemBase create() {
        UserSystemBase usResult = null;
        try {
            usResult = (UserSystemBase) Class.forName(USERSYSTEM_IMPLEMENT_CLASS_NAME).newInstance();
        } catch (Exception exceptionInfo) {
            exceptionInfo.printStackTrace();
        }
        return usResult;
    }
}
