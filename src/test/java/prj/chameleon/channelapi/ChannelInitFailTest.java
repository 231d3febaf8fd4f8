/*
 * Drives the app's SDK start-up into two init failures and checks what the user and the log see.
 * With an empty APP_KEY the launch must toast "init fail" and log retCode 8. After that, login,
 * logout, purchase and extra call 1001 must each throw JunhaiRuntimeException. A second activity
 * is then set up while the local server announces a newer version, and the test waits for retCode
 * 4 and the same toast.
 */
package prj.chameleon.channelapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lormetra.monopoly.UserSystemManager;
import com.selvalin.monopoly.AppRun;
import com.selvalin.monopoly.MainActivity;
import com.selvalin.sdk.common.util.SdkInfo;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import prj.chameleon.exception.JunhaiRuntimeException;

/** Init failures ("init fail") and the channel calls made while the SDK is not initialised. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInitFailTest {

    @Test
    public void initFailsAndCallsBeforeInitThrow() throws Exception {
        // Stopped in finally, so a failed check does not leave the server running.
        LocalServer server = AppRun.startServer();
        try {
            // the settings as the program loads them, with an empty APP_KEY before the launch reads them
            SdkInfo.getInstance().init(RuntimeEnvironment.getApplication());
            SdkInfo.getInstance().getConfig().put("APP_KEY", "");
            AppRun.launch();
            assertEquals("init fail", ShadowToast.getTextOfLatestToast());
            // The empty key is expected to end as retCode 8 in the JUNHAI_YOUYUN_TEST log.
            assertTrue(AppRun.logged("JUNHAI_YOUYUN_TEST", "init retCode:8"));
            assertThrows(JunhaiRuntimeException.class, () -> UserSystemManager.login("{\"singleIp\":\"\"}"));
            assertThrows(JunhaiRuntimeException.class, UserSystemManager::logout);
            assertThrows(JunhaiRuntimeException.class, () -> UserSystemManager.purchase("{\"roleinfo\":{\"userid\":\"u\","
                    + "\"roleid\":\"r\",\"rolename\":\"n\",\"rolelevel\":1,\"serverid\":\"s\",\"zonename\":\"z\",\"zoneid\":1},"
                    + "\"iteminfo\":{\"productid\":\"p\",\"productname\":\"n\",\"description\":\"d\",\"orderid\":\"o\","
                    + "\"amount\":1,\"gold\":100,\"notifyurl\":\"u\"}}"));
            assertThrows(JunhaiRuntimeException.class, () -> UserSystemManager.extraAPI(1001, "{\"serverid\":\"s\","
                    + "\"servername\":\"n\",\"roleid\":\"r\",\"rolename\":\"n\",\"rolelevel\":1,\"guildname\":\"g\","
                    + "\"viplevel\":0,\"gold\":0,\"servertime\":1}"));
            // the update server asks for a newer version (permissions already granted: init starts at once)
            server.latestVersion = "1.0.1";
            // Clearing the first toast means the check below passes only if the second launch
            // toasts again.
            ShadowToast.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            // retCode 4 arrives asynchronously after the update check, so the test polls for it
            // instead of asserting at once.
            assertTrue(AppRun.runUntil(() -> AppRun.logged("JUNHAI_YOUYUN_TEST", "init retCode:4")));
            assertEquals("init fail", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
