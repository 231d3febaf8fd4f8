/**
 * Stand-in for the voice SDK's engine. There is no microphone or speaker: a recording is PCM
 * silence (8 kHz mono 16-bit) as long as the recording lasted, so the mic level is 0, and playback
 * ends at once (code 21). The file service is local: upload keeps a copy in the app's files dir
 * (gcloudvoice/ID) under a new id, download copies it back. Results are queued and delivered to
 * the notify by Poll(), as the real engine's are. Error codes: 1 not recording, 2 file missing or
 * unreadable (returned, and reported through Poll for upload, download and play).
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GCloudVoiceEngine {
    private static final String TAG = "GCloudVoiceEngine";
    private static final int ERR_NOT_RECORDING = 1;
    private static final int ERR_FILE = 2;
    private static final int PLAY_DONE = 21;
    private static GCloudVoiceEngine instance;
    private final Queue<Runnable> results = new ConcurrentLinkedQueue<>();
    private IGCloudVoiceNotify notifier;
    private Context context;
    private int speakerVolume;
    private String recordingPath;
    private long recordingStart;

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null) {
            instance = new GCloudVoiceEngine();
        }
        return instance;
    }

    public int init(Context context, Activity activity) {
        this.context = context;
        return 0;
    }

    public int SetAppInfo(String appID, String appKey, String openID) {
        Log.i(TAG, "SetAppInfo appID=" + appID + " openID=" + openID);
        return 0;
    }

    public int SetServerInfo(String url) {
        Log.i(TAG, "SetServerInfo " + url);
        return 0;
    }

    public int Init() {
        Log.i(TAG, "Init");
        return 0;
    }

    public int ApplyMessageKey(int msTimeout) {
        results.add(() -> notifier.OnApplyMessageKey(0));
        return 0;
    }

    public int SetMode(int mode) {
        Log.i(TAG, "SetMode " + mode);
        return 0;
    }

    public int SetSpeakerVolume(int vol) {
        speakerVolume = vol;
        return 0;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        notifier = notify;
        return 0;
    }

    /** Delivers every queued result to the notify, in order. */
    public int Poll() {
        Runnable result;
        while ((result = results.poll()) != null) {
            result.run();
        }
        return 0;
    }

    public int GetMicLevel() {
        return 0;
    }

    public int GetSpeakerLevel() {
        return speakerVolume;
    }

    public int StartRecording(String filePath) {
        recordingPath = filePath;
        recordingStart = SystemClock.elapsedRealtime();
        return 0;
    }

    /** Writes the recording (at least 100 ms; 16 bytes a millisecond) to the recording path. */
    public int StopRecording() {
        if (recordingPath == null) {
            return ERR_NOT_RECORDING;
        }
        long ms = Math.max(SystemClock.elapsedRealtime() - recordingStart, 100);
        File file = new File(recordingPath);
        recordingPath = null;
        try {
            Files.write(file.toPath(), new byte[(int) ms * 16]);
        } catch (IOException e) {
            e.printStackTrace();
            return ERR_FILE;
        }
        return 0;
    }

    public int UploadRecordedFile(final String filePath, int msTimeout) {
        try {
            byte[] data = Files.readAllBytes(new File(filePath).toPath());
            final String fileID = UUID.nameUUIDFromBytes(data).toString().replace("-", "")
                    + Long.toHexString(System.currentTimeMillis());
            Files.write(new File(store(), fileID).toPath(), data);
            results.add(() -> notifier.OnUploadFile(0, filePath, fileID));
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            results.add(() -> notifier.OnUploadFile(ERR_FILE, filePath, ""));
            return ERR_FILE;
        }
    }

    public int DownloadRecordedFile(final String fileID, final String downloadFilePath, int msTimeout) {
        try {
            Files.copy(new File(store(), fileID).toPath(), new File(downloadFilePath).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            results.add(() -> notifier.OnDownloadFile(0, downloadFilePath, fileID));
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            results.add(() -> notifier.OnDownloadFile(ERR_FILE, downloadFilePath, fileID));
            return ERR_FILE;
        }
    }

    public int PlayRecordedFile(final String downloadFilePath) {
        final int code = new File(downloadFilePath).isFile() ? PLAY_DONE : ERR_FILE;
        results.add(() -> notifier.OnPlayRecordedFile(code, downloadFilePath));
        return code == PLAY_DONE ? 0 : ERR_FILE;
    }

    public int StopPlayFile() {
        return 0;
    }

    private File store() {
        File dir = new File(context.getFilesDir(), "gcloudvoice");
        dir.mkdirs();
        return dir;
    }
}
