/*
 * Reads the action set ID and secret key from the app's manifest metadata when the process starts
 * and passes them to GDTAction.init, so tracking is set up before any activity is created.
 */
package com.cyvatix.mergeSdk;

import android.app.Application;

import com.cyvatix.mergeSdk.merge.SDKTools;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.qq.gdt.action.GDTAction;

public class CyvaTixApplication extends Application {

    private String gdtActionSetId = "";
    private String gdtSecretKey = "";

    @Override
    public void onCreate() {
        super.onCreate();
        gdtActionSetId = SDKTools.getMetaData(this, "GDTActionSetId");
        gdtSecretKey = SDKTools.getMetaData(this, "GDTSecretKey");
        // Only the set ID is logged; the secret key is passed on without being written to the log.
        LogUtil.d("gdtActionSetId:" + gdtActionSetId);
        GDTAction.init(this, gdtActionSetId, gdtSecretKey);
    }


}
