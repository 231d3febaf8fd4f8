/*
 * Exercises the voice bridge against a local server inside Robolectric: recording, upload,
 * download, playback, refused arguments and a Lua callback. setUp starts the server, launches the
 * app, initialises voice with the test URL and idles the main looper so that work posted by init
 * has run. Results are read from the calls Cocos2dxLuaJavaBridge records. AppRun.lua gives the
 * last payload sent under a name, and count() counts entries with a prefix, so a test can compare
 * counts before and after.
 */
package com.lormetra.monopoly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvalin.monopoly.AppRun;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JoyManagerTest {
    private static final String URL = "http://127.0.0.1:18080/voice";
    private static final String ROLE = "{\"userid\":\"u1\",\"roleid\":\"r1\",\"rolename\":\"Bob\",\"rolelevel\":3,"
            + "\"serverid\":\"s1\",\"zonename\":\"z1\",\"zoneid\":1}";
    private LocalServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        dir = AppRun.launch().get().getFilesDir();
        JoyManager.initVoice(URL, URL, "1.0", "c6kw");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void voiceReachesLua() throws Exception {
        String rec = new File(dir, "rec.pcm").getPath();
        // The recorded calls live in a static list, so a baseline is taken rather than assuming
        // zero.
        int records = count("nativeRecordStatusNotify ");
        JoyManager.startRecord(rec);
        JoyManager.cancelRecord();
        JoyManager.startRecord(rec);
        JoyManager.stopRecord();
        // Both the cancelled and the stopped recording notify, so two new entries are expected,
        // and the last one reports success.
        assertTrue(AppRun.runUntil(() -> count("nativeRecordStatusNotify ") == records + 2));
        assertEquals("{\"recOK\":true,\"reason\":\"OK\"}", AppRun.lua("nativeRecordStatusNotify"));
        // The stopped recording must have written audio to the file.
        assertTrue(new File(rec).length() > 0);

        assertTrue(JoyManager.uploadVoiceFile(rec, URL, ROLE));
        assertTrue(AppRun.runUntil(() -> AppRun.lua("nativeUploadStatusNotify") != null));
        JSONObject up = new JSONObject(AppRun.lua("nativeUploadStatusNotify"));
        assertEquals(200, up.getInt("retCode"));
        assertEquals("uploadOk", up.getString("responseData"));
        // The id the upload reports is the one the download asks for.
        String fileId = up.getString("questID");

        String out = new File(dir, "out.pcm").getPath();
        // A URL with a trailing newline is still accepted, while an argument made only of newlines
        // is refused in voiceRefusesEmptyArguments.
        assertTrue(JoyManager.downloadVoiceFile(out, fileId, URL + "\n", ROLE));
        assertTrue(AppRun.runUntil(() -> AppRun.lua("nativeDownloadStatusNotify") != null));
        assertEquals("{\"questID\":\"" + fileId + "\",\"retCode\":200,\"responseData\":\"downloadOk\"}",
                AppRun.lua("nativeDownloadStatusNotify"));
        // The downloaded file must match the recording byte for byte, which shows the audio made
        // the round trip through the server unchanged.
        assertArrayEquals(Files.readAllBytes(new File(rec).toPath()), Files.readAllBytes(new File(out).toPath()));

        JoyManager.startPlay(out);
        assertTrue(AppRun.runUntil(() -> AppRun.lua("nativePlayStatusNotify") != null));
        // Playback that runs to the end reports the reason "end".
        assertEquals("{\"playOK\":true,\"reason\":\"end\"}", AppRun.lua("nativePlayStatusNotify"));
        JoyManager.stopPlay();
        // stopPlay is confirmed by the audio engine's log line, which carries result 0.
        assertTrue(AppRun.runUntil(() -> ShadowLog.getLogsForTag("JoyAudioLib").stream()
                .anyMatch(l -> l.msg.equals("StopPlayFile with0"))));
        assertEquals(0, JoyManager.GetMicLevel());
        assertEquals(150, JoyManager.GetSpeakerLevel());
    }

    @Test
    public void voiceRefusesEmptyArguments() throws Exception {
        File rec = new File(dir, "refused.pcm");
        // 1600 zero bytes make a real file, so each refusal below comes from the argument under
        // test and not from a missing file.
        Files.write(rec.toPath(), new byte[1600]);
        String path = rec.getPath();
        int uploads = count("nativeUploadStatusNotify ");
        int downloads = count("nativeDownloadStatusNotify ");
        int plays = count("nativePlayStatusNotify ");
        assertFalse(JoyManager.uploadVoiceFile("", URL, ROLE));
        assertFalse(JoyManager.uploadVoiceFile(path, "", ROLE));
        // A role with an empty rolename is refused, and so is a role that carries only userid.
        assertFalse(JoyManager.uploadVoiceFile(path, URL, ROLE.replace("Bob", "")));
        assertFalse(JoyManager.uploadVoiceFile(path, URL, "{\"userid\":\"u1\"}"));
        assertFalse(JoyManager.downloadVoiceFile("", "id1", URL, ROLE));
        assertFalse(JoyManager.downloadVoiceFile(path, "", URL, ROLE));
        assertFalse(JoyManager.downloadVoiceFile(path, "id1", "\n\n", ROLE));
        assertFalse(JoyManager.downloadVoiceFile(path, "id1", URL, ROLE.replace("u1", "")));
        // The engine answers in order, so once a later play has come back nothing earlier is pending.
        JoyManager.startPlay(path);
        assertTrue(AppRun.runUntil(() -> count("nativePlayStatusNotify ") == plays + 1));
        assertEquals(uploads, count("nativeUploadStatusNotify "));
        assertEquals(downloads, count("nativeDownloadStatusNotify "));
    }

    @Test
    public void luaCallbackGetsOkAndIsReleased() {
        JoyManager.testLuaCallback(41, "{\"id\":1,\"val\":\"ping\"}");
        // Waits for the release, which comes after the ok answer.
        assertTrue(AppRun.runUntil(() -> Cocos2dxLuaJavaBridge.calls.contains("release #41")));
        int call = Cocos2dxLuaJavaBridge.calls.indexOf("#41 ok");
        // The callback id is released right after its single ok answer.
        assertEquals("release #41", Cocos2dxLuaJavaBridge.calls.get(call + 1));
        assertEquals("TapTap", JoyManager.getProvider());
    }

    private static int count(String prefix) {
        // Locks the list while streaming it, so entries added by other threads cannot interleave
        // with the count.
        synchronized (Cocos2dxLuaJavaBridge.calls) {
            return (int) Cocos2dxLuaJavaBridge.calls.stream().filter(c -> c.startsWith(prefix)).count();
        }
    }
}
