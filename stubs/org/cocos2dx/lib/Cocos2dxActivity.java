/**
 * Stand-in for the game engine's host activity: it creates the GL view, shows it as the content
 * view and runs engine work through it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private boolean mEnableVirtualButton = true;

    /** The GL view of the activity created last. */
    public static Cocos2dxGLSurfaceView getGLSurfaceView() {
        return sContext.mGLSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    public void runOnGLThread(Runnable runnable) {
        mGLSurfaceView.queueEvent(runnable);
    }

    public void setEnableVirtualButton(boolean value) {
        mEnableVirtualButton = value;
    }
}
