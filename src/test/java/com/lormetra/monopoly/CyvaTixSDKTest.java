/*
 * Drives the facade SDK singleton in a Robolectric app with a local server running, and checks
 * what it reports. The listener stored in the object a.a() returns is swapped for a proxy that
 * records each callback and forwards it. The test then calls the login, account, share, gift code,
 * anti-addiction, main-thread, lifecycle and order methods in turn. It checks the order of
 * callbacks heard, two log lines under the ChannelSDK tag, and the query string built for an
 * order. The server is stopped in finally, so a failing assertion does not leave it running.
 */
package com.lormetra.monopoly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.cyvatix.mergeSdk.CyvaTixListener;
import com.cyvatix.mergeSdk.CyvaTixSDK;
import com.cyvatix.mergeSdk.merge.a.a;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.ShareParams;
import com.selvalin.monopoly.AppRun;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CyvaTixSDKTest {

    @Test
    public void facadeCallsAnswerThroughProgramListener() throws Exception {
        LocalServer server = AppRun.startServer();
        try {
            Activity activity = AppRun.launch().get();
            // Watch what reaches the listener C6kwChannelApi registered at init; it still gets every call.
            Field field = a.class.getDeclaredField("listener");
            // The field is not public, so it must be opened before it can be read and replaced.
            field.setAccessible(true);
            CyvaTixListener program = (CyvaTixListener) field.get(a.a());
            // Synchronized so that callbacks arriving on threads other than the test's can be
            // added without losing entries.
            List<String> heard = Collections.synchronizedList(new ArrayList<>());
            field.set(a.a(), Proxy.newProxyInstance(CyvaTixListener.class.getClassLoader(),
                    new Class<?>[]{CyvaTixListener.class}, (proxy, method, args) -> {
                        // Two-argument callbacks are recorded with both arguments, e.g.
                        // onResult(80, "no share channel") becomes "onResult 80 no share channel";
                        // all others are recorded by name only.
                        heard.add(method.getName() + (args != null && args.length == 2 ? " " + args[0] + " " + args[1] : ""));
                        // Forwarding keeps the original listener's behaviour, so the program still
                        // acts on every callback while it is watched.
                        return method.invoke(program, args);
                    }));

            CyvaTixSDK sdk = CyvaTixSDK.getInstance();
            sdk.wdLogin("tok-77");
            sdk.wdSwitchAcc();
            sdk.wdShare(new ShareParams());
            sdk.wdPostGiftCode("GIFT9");
            sdk.wdQueryAntiAddiction();
            boolean[] onMain = new boolean[1];
            // The flag is set only if the runnable runs on the main looper; it is read after
            // runUntil has let that looper run.
            sdk.wdRunOnMainThread(() -> onMain[0] = Looper.myLooper() == Looper.getMainLooper());
            sdk.wdonCreate(activity);
            sdk.wdonStart(activity);
            sdk.wdonRestart(activity);
            sdk.wdonResume(activity);
            sdk.wdonPause(activity);
            sdk.wdonStop(activity);
            sdk.wdonDestroy(activity);
            sdk.wdonNewIntent(new Intent());
            sdk.wdonActivityResult(1, 0, null);
            sdk.wdonRequestPermissionsResult(1, new String[0], new int[0]);
            sdk.wdonConfigurationChanged(new Configuration());
            sdk.wdonSaveInstanceState(new Bundle());
            assertTrue(AppRun.runUntil(() -> onMain[0]));
            // wdSwitchAcc yields onLogout followed by a fresh onLoginResult; the lifecycle,
            // intent, result and configuration calls add nothing, so exactly six entries are
            // expected.
            assertEquals(Arrays.asList("onLoginResult", "onLogout", "onLoginResult", "onResult 80 no share channel",
                    "onResult 92 GIFT9", "onResult 91 anti-addiction unverified"), heard);
            // The logged session id is the token joined to "#2.0", Base64-encoded URL-safe with no
            // line breaks.
            String session = Base64.encodeToString("tok-77#2.0".getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
            assertTrue(ShadowLog.getLogsForTag("ChannelSDK").stream()
                    .anyMatch(l -> l.msg.startsWith("6kwjuhe userInfo:") && l.msg.contains("sessionID=" + session + ",")));
            assertTrue(ShadowLog.getLogsForTag("ChannelSDK").stream()
                    .anyMatch(l -> l.msg.equals("6kwjuhe share fail msg : no share channel")));

            PayParams order = new PayParams();
            order.setOrderID("o-1");
            order.setProductID("gold60");
            order.setPrice(600);
            order.setRoleID("r1");
            String query = sdk.wdGetOrder(order);
            // wdGetOrder returns the fields as a query string that starts with orderID and then
            // productID; price and roleID must appear as whole key=value pairs between ampersands.
            assertTrue(query, query.startsWith("orderID=o-1&productID=gold60&"));
            assertTrue(query, query.contains("&price=600&") && query.contains("&roleID=r1&"));
        } finally {
            server.stop();
        }
    }
}
