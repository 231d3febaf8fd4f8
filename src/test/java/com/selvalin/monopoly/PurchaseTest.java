/*
 * Each test starts the LocalServer and launches MainActivity, keeping the activity for direct
 * channel calls. A purchase goes through UserSystemManager.purchase with the roleinfo and iteminfo
 * JSON built by order(): first an /order/create request reaches the server, then a pay line is
 * logged under MergeSDK, and the outcome is logged under the game tag with a code such as 11 or
 * 12. Role data is uploaded through extraAPI with the role() JSON and checked in the submitted
 * list. Logging in first, as the purchase and stored-role tests do, waits until sdkLoginSuccess
 * reaches Lua.
 */
package com.selvalin.monopoly;

import static com.selvalin.monopoly.AppRun.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.cyvatix.mergeSdk.merge.a.a;
import com.junhai.sdk.analysis.JHAnalysisCenter;
import com.lormetra.monopoly.UserSystemManager;
import com.selvalin.sdk.common.util.SdkInfo;

import java.util.List;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.entity.UserUploadParam;

/** Jobs 7 (purchase) and 8 (role data), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final String GAME = "JUNHAI_YOUYUN_TEST";
    private LocalServer server;
    /**
     * Kept so uploadUserData can be called with the launched activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        activity = AppRun.launch().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void purchases() throws Exception {
        login();
        UserSystemManager.purchase(order("o1").toString());
        // The latest dialog must be a showing ProgressDialog, opened by the purchase before any
        // result arrives.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertTrue(AppRun.runUntil(() -> logged(GAME, "sdk返回支付失败11")));
        // The dialog is dismissed once the failure result is in.
        assertFalse(dialog.isShowing());
        String request = orders().get(0);
        // money=600 matches the 600 gold of the order built below, and the user id field is
        // present.
        assertTrue(request.contains("order_id=o1") && request.contains("money=600") && request.contains("user_id="));
        // The order number joins gameId 100, channel 6kw and the order id o1 with underscores,
        // giving 100_6kw_o1, the same ids login reports.
        String notifyUrl = SdkInfo.getInstance().getConfig().getString("server_url") + "/pay/notify/6kw?order_sn=100_6kw_o1";
        // The pay line lists orderID first and payNotifyUrl later, each field joined by &.
        assertTrue(logged("MergeSDK", "pay unpaid orderID=100_6kw_o1&"));
        assertTrue(logged("MergeSDK", "&payNotifyUrl=" + notifyUrl));
        a.setPaid(true);
        UserSystemManager.purchase(order("o2").toString());
        assertTrue(AppRun.runUntil(() -> logged(GAME, "sdk返回支付成功")));
        assertTrue(logged("MergeSDK", "pay paid orderID=100_6kw_o2&"));
    }

    @Test
    public void purchaseFailures() throws Exception {
        login();
        // a missing key: no purchase starts; an empty order id: the order server refuses (ret 0) -> 11
        JSONObject noGold = order("o3");
        // Dropping gold from iteminfo makes the params check fail, so only the params line is
        // logged.
        noGold.getJSONObject("iteminfo").remove("gold");
        UserSystemManager.purchase(noGold.toString());
        assertTrue(logged("UserSystemManager", "purchase params: "));
        UserSystemManager.purchase(order("").toString());
        assertTrue(AppRun.runUntil(() -> logged(GAME, "sdk返回支付失败11")));
        // Only the empty-id order reached the server; the order without gold never sent a request.
        assertEquals(1, orders().size());
        // An empty order id is still sent, as "order_id=&".
        assertTrue(orders().get(0).contains("order_id=&"));
        assertFalse(logged("MergeSDK", "pay "));
        // the SDK's cancel (60) -> 12, after a purchase has reached it
        UserSystemManager.purchase(order("o4").toString());
        // The cancel is reported only after the pay line, so the listener's result answers a
        // purchase already in progress.
        assertTrue(AppRun.runUntil(() -> logged("MergeSDK", "pay unpaid")));
        AppRun.sdkListener().onResult(60, "pay cancel");
        assertTrue(AppRun.runUntil(() -> logged(GAME, "sdk返回支付失败12")));
        // the order server out of reach -> 11
        server.stop();
        // One failure-11 line already exists from the empty order, so the wait looks for one more.
        long failures = failures11();
        UserSystemManager.purchase(order("o6").toString());
        assertTrue(AppRun.runUntil(() -> failures11() == failures + 1));
        assertTrue(logged("ChannelSDK", "ChannelAPI buy fail, network error"));
    }

    @Test
    public void uploadsRoleData() throws Exception {
        // Four calls, types 1001 to 1004, give five submissions because one of them submits two
        // data types.
        for (int type = 1001; type <= 1004; type++) {
            UserSystemManager.extraAPI(type, role().toString());
        }
        // entering the game is submitted as data type 3, then 1
        assertEquals(List.of("dataType=2 roleID=r1", "dataType=3 roleID=r1", "dataType=1 roleID=r1",
                "dataType=4 roleID=r1", "dataType=null roleID=r1"), a.a().submitted);
    }

    @Test
    public void storedRoleIsUsedLater() throws Exception {
        login();
        // Type 1003 stores the role used by later purchases and the logout event.
        UserSystemManager.extraAPI(1003, role().toString());
        // a buy-item upload (action type 4) is ignored and does not replace the stored role
        UserUploadParam buyItem = new UserUploadParam();
        buyItem.setActionType(4);
        buyItem.setRoleId("other");
        int before = a.a().submitted.size();
        ChannelInterface.uploadUserData(activity, buyItem);
        // The submitted list did not grow, so the buy-item upload was dropped.
        assertEquals(before, a.a().submitted.size());
        UserSystemManager.purchase(order("o5").toString());
        assertTrue(AppRun.runUntil(() -> logged("MergeSDK", "pay unpaid")));
        // The pay line carries the stored role: servername, roleid, rolename, rolelevel 7 and
        // viplevel 2 as vip.
        assertTrue(logged("MergeSDK", "&serverName=Server 1&roleID=r1&roleName=Hero&roleLevel=7&vip=2&"));
        // The event count before logout, so get(events) below is the first event logout adds.
        int events = JHAnalysisCenter.events.size();
        UserSystemManager.logout();
        assertTrue(AppRun.runUntil(() -> JHAnalysisCenter.events.size() > events));
        String event = JHAnalysisCenter.events.get(events);
        // The logout event names r1 and not other, showing the stored role was kept.
        assertTrue(event.startsWith("logout ") && event.contains("r1") && !event.contains("other"));
    }

    private static void login() throws Exception {
        UserSystemManager.login(new JSONObject().put("singleIp", SdkInfo.getInstance().getConfig().getString("server_url")).toString());
        assertTrue(AppRun.runUntil(() -> AppRun.lua("sdkLoginSuccess") != null));
    }

    /**
     * Builds a purchase request for role r1 in zone 1 buying product p1 for 600 gold; only the
     * order id varies.
     */
    private static JSONObject order(String orderId) throws Exception {
        return new JSONObject()
                .put("roleinfo", new JSONObject().put("userid", "u").put("roleid", "r1").put("rolename", "Hero")
                        .put("rolelevel", 7).put("serverid", "s1").put("zonename", "Zone").put("zoneid", 1))
                .put("iteminfo", new JSONObject().put("productid", "p1").put("productname", "Gems")
                        .put("description", "60 gems").put("orderid", orderId).put("amount", 1).put("gold", 600)
                        .put("notifyurl", "http://game.example/notify"));
    }

    /**
     * Role r1 of level 7 on server s1 named Server 1, with VIP level 2 and times in seconds.
     */
    private static JSONObject role() throws Exception {
        return new JSONObject().put("serverid", "s1").put("servername", "Server 1").put("roleid", "r1")
                .put("rolename", "Hero").put("rolelevel", 7).put("guildname", "Guild").put("viplevel", 2)
                .put("gold", 100).put("servertime", 1700000100L).put("createroletime", 1700000000L)
                .put("updatetime", 1700000050L);
    }

    private List<String> orders() {
        // Every order request the server recorded, in arrival order.
        return server.received.stream().filter(r -> r.startsWith("/order/create ")).toList();
    }

    private static long failures11() {
        // Counts the game's failure lines with code 11 so far.
        return ShadowLog.getLogsForTag(GAME).stream().filter(item -> item.msg.equals("sdk返回支付失败11")).count();
    }
}
