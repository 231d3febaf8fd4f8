/*
 * Wraps a voice engine behind static methods for recording, playing, uploading and downloading
 * voice files, and passes the engine's results to a single ProcessResultNotify. init must run
 * first. It creates the engine once, registers the Notify listener and starts a timer whose
 * messages make the handler call engine.Poll, which is how the Notify callbacks get delivered.
 * initRecord then sets the path that startRecord records to. Upload and download return as soon as
 * the request is made; their outcome reaches the notifier later through OnUploadFile and
 * OnDownloadFile, which read the local file and pass its text on.
 */
package joy.audio;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceUtil {

    /**
     * Stays null until the first init call, so any method here that uses it throws
     * NullPointerException if called before init.
     */
    private static GCloudVoiceEngine engine = null;
    private static String TAG="JoyAudioLib";
    /**
     * These player fields are overwritten by each uploadVoiceFile or downloadVoiceFile call whose
     * arguments pass the null-and-empty check.
     */
    public static String strAccount="";
    public static String strPlayerServer="";
    public static String strCharacterName="";
    public static int      nPlayerLevel = -1;
    public static String strUploadUrl="";
    public static String strDownloadUrl="";
    public static String strGameVersion="";
    public static String strChannel="";
    protected static Activity mActivity;
    private static  String appID = "YOUR_GCLOUD_APP_ID";
    private static  String appKey = "YOUR_GCLOUD_APP_KEY";
    /**
     * Computed once when the class loads, so the ID comes from the time in milliseconds at that
     * moment.
     */
    private static  String openID = Long.toString(System.currentTimeMillis());
    private static  String udpPath = "udp://cn.voice.gcloudcs.com:10001";
    
    /**
     * Set by init and called from the record, upload, download and play paths; those paths throw
     * NullPointerException if init has not run.
     */
    private static ProcessResultNotify callbackNotifier=null;

    private static Thread voiceThread ;
    public static final int EVENT_PLAY_OVER   = 0x00000100;
    public static final int EVENT_PLAY_ERROR  = 0x00000101;
    public static final int EVENT_PLAY_INTERRUP = 0x00000102;
    /**
     * Guards init so that the engine setup and the polling timer happen only once per process.
     */
    private static boolean _bEngineInit = false;
    /**
     * Holds the file ID from the most recent OnUploadFile callback.
     */
    private static String _fileID = null;
    /**
     * Set by initRecord and used by startRecord as the recording target; it stays null until
     * initRecord runs.
     */
    private static String _recordingPath = null;
    private static String _downloadPath = null;
    private static int volumeValue = 0;
    
    /**
     * Reads the level straight from the engine and logs it, so it needs init to have run.
     */
    public static int GetMicLevel()
    {
    	int nLevel=engine.GetMicLevel();
        Log.i(TAG, "GetMicLevel:" +nLevel);
    	return nLevel; 
    }
    
    public static int GetSpeakerLevel()
    {
    	int nLevel=engine.GetSpeakerLevel();
        Log.i(TAG, "GetSpeakerLevel:" +nLevel);
    	return nLevel; 
    }
    
    /**
     * Reports through RecordStatusNotify the same way stopRecord does. An engine result of zero
     * counts as success, and any other value is appended to the message, so a result of 5 gives
     * "record error5".
     */
    public static void cancelRecord()
    {
		int nResult = engine.StopRecording();
        Log.i(TAG, "cancelRecord with" + nResult);
        if (nResult == 0) {
            callbackNotifier.RecordStatusNotify(true, "OK");
            Log.i(TAG, "record end");
        }
        else {
            callbackNotifier.RecordStatusNotify(false, "record error" + nResult);
            Log.e(TAG, "record error");
        }
    }
    /**
     * Returns false if any string argument is null or empty; nLevel is not checked. Otherwise it
     * saves the player fields, asks the engine to download fileId into fullPath with a timeout
     * argument of 5000, and returns true whatever the engine returns. The file's contents reach
     * the notifier later, through OnDownloadFile, once Poll delivers that callback.
     */
    public static boolean downloadVoiceFile(String fullPath,String fileId, String recorderUrl,String account, String gameServerName,String playName, int nLevel)
    {
         if (fullPath == null || fileId == null || recorderUrl == null || account == null ||
     			gameServerName == null || playName == null ||
     			fullPath.length() == 0 || fileId.length() == 0 || recorderUrl.length() == 0 || account.length() == 0 ||
     			gameServerName.length() == 0 || playName.length() == 0) {
     		return false;
     	}
     	strAccount = account;
     	strPlayerServer = gameServerName;
     	strCharacterName = playName;
     	nPlayerLevel = nLevel;
     	JSONObject jsonReserve = new JSONObject();
     	try {
 			jsonReserve.put("28", strAccount);
 			jsonReserve.put("29", strPlayerServer);
 			jsonReserve.put("30", strCharacterName);
 			jsonReserve.put("31", nPlayerLevel+"");
 			jsonReserve.put("96", recorderUrl);
 		} catch (JSONException e) {
 			e.printStackTrace();
 			return false;
 		}
     	Log.i(TAG, "DownloadRecordedFile param"+recorderUrl+","+fullPath+","+fileId);
		// nResult is only logged and has no effect on the return value.
		int nResult = engine.DownloadRecordedFile(fileId, fullPath, 5000);
        Log.i(TAG, "DownloadRecordedFile with" + nResult+" and fid ");
    	return true;
    }

    /**
     * Reads the file in 1024-byte chunks until read returns -1, so it collects the whole file no
     * matter its size. Any IOException, including FileNotFoundException for a missing file, lands
     * in the catch. The code after it closes whatever was opened and returns null.
     */
    public static byte[] getBytesFromFile(File f) {
        FileInputStream stream = null;
        ByteArrayOutputStream out = null;
        try {
            stream = new FileInputStream(f);
            out = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            while ((n = stream.read(b)) != -1)
                out.write(b, 0, n);
            stream.close();
            out.close();
            // Calling toByteArray after close still works, because closing a ByteArrayOutputStream
            // has no effect on its contents.
            return  out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (stream != null)
                stream.close();
            if (out != null)
                out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null or empty path, a missing file, or a read error. The buffer is sized
     * from file.length() cast to int. A single read call fills it, so the bytes actually read may
     * be fewer than the buffer length. The stream is closed once read.
     */
    public static byte[] getPCMData(String fullPath){
        if( fullPath==null || fullPath.equals("") ){
            return null;
        }

        File file=new File(fullPath);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        int i = (int) file.length();
        byte[] buffer = new byte[i];
        try {
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return buffer;
    }
    
    /**
     * Listener that init registers with the engine; its methods run only when the handler calls
     * engine.Poll. Upload, download and playback results go on to callbackNotifier, and the other
     * callbacks only log.
     */
    static class Notify implements IGCloudVoiceNotify {
        public final String tag = "GCloudVoiceNotify";

        @Override
        public void OnJoinRoom(int code, String roomName, int memberID)
        {
            Log.i(TAG, "OnJoinRoom CallBack" + " code=" + code +
                    " roomname:"+roomName+" memberID:"+memberID);
        }

        @Override
        public void OnQuitRoom(int code, String roomName)
        {
            Log.i(TAG, "OnQuitRoom CallBack"+" code=" + code +
                    " roomname:" + roomName);
        }

        @Override
        public void OnMemberVoice(int[] members, int count)
        {
            Log.i(tag, "OnMemberVoice CallBack count:" + count);

            String strBack = "OnMemberVoice Callback ";


            // members is read as id/state pairs, so it must hold at least 2*count values; with a
            // count of 2 it reads members[0] through members[3].
            for(int i=0; i<count;i++)
            {
                strBack = strBack + " memberid:"+members[2*i];
                strBack = strBack + " state:"+members[2*i+1];
            }
        }
        @Override
        public void OnStatusUpdate(int status, String roomName, int memberID)
        {
            Log.i(TAG, "OnStatusUpdate CallBack"+" code=" + status +
                    " roomname:" + roomName+" memberID:"+memberID);

        }

        @Override
        public void OnUploadFile(int code, String filePath, String fileID)
        {
            Log.i(TAG, "OnUploadFile CallBack" + " code=" + code + " filePath:" + filePath + " fileID:" + fileID);
            _fileID = fileID;
            int nMsg = -1;
            String content;
            try {
            	// If the file cannot be read, getBytesFromFile returns null, new String throws
            	// NullPointerException, and the catch reports -1 with "file open error". A
            	// readable file reports 200 with its contents decoded as UTF-8. The engine's code
            	// argument does not change this status.
            	content = new String(getBytesFromFile(new File(filePath)),"UTF-8");
            	nMsg = 200;
            }
            catch(Exception e){
            	e.printStackTrace();
            	content = "file open error";
            }
            
            callbackNotifier.HttpUploadResult(fileID,nMsg,content);

        }

        @Override
        public void OnApplyMessageKey(int code)
        {
            Log.i(TAG, "OnApplyMessageKey CallBack" + " code=" + code);
        }

        @Override
        public void OnDownloadFile(int code, String filePath, String fileID)
        {
            Log.i(TAG, "OnDownloadFile CallBack" + " code=" + code + " filePath:" + filePath + " fileID:" + fileID);
            int nMsg = -1;
            String content;
            try {
            	// Uses the same status rule as OnUploadFile: 200 with the downloaded file's UTF-8
            	// text, or -1 with "file open error" when the file cannot be read.
            	content = new String(getBytesFromFile(new File(filePath)),"UTF-8");
            	nMsg = 200;
            }
            catch(Exception e){
            	e.printStackTrace();
            	content = "file open error";
            }

            
            callbackNotifier.HttpDownloadResult(fileID,nMsg,content);
        }

        @Override
        public void OnSpeechToText(int code, String filePath, String fileID)
        {
            Log.i(TAG, "OnSpeechToText CallBack"  + " code=" + code + " fileID:" + filePath + " result:" + fileID);

        }

        @Override
        public void OnStreamSpeechToText(int code, int serial, String result)
        {
            Log.i(TAG, "OnStreamSpeechToText CallBack "+ " result:" + result);
        }


        @Override
        public void OnPlayRecordedFile(int code, String filePath)
        {
            Log.i(TAG, "OnPlayRecordedFile CallBack" + " code=" + code + " filePath:" + filePath);
            // Only code 21 is reported as a normal end of playback; every other code is passed on
            // as an error.
            if( code == 21 ){
                Log.i(TAG, "播放结束");
                callbackNotifier.PlayStatusNotfiy(true,"end");
            }
            else{
                Log.e(TAG, "播放错误");
                callbackNotifier.PlayStatusNotfiy(false,"error");
            }
        };

        @Override
        public void OnRecording( char[] samples, int nLength )
        {
            Log.i(TAG, "OnRecording CallBack "  + " nDataLength:" + nLength);
        }
    }
    
    /**
     * Sets up the voice engine and the polling timer. Only the first call does this, because
     * _bEngineInit guards it. Later calls only replace callbackNotifier and mActivity. The
     * uploadUrl, downloadUrl, gameVersion and channel arguments are not read here.
     */
    public static void init(ProcessResultNotify notifier,Activity activity,String uploadUrl,String downloadUrl,String gameVersion,String channel)
    {
        callbackNotifier = notifier;
        mActivity = activity;
        if (_bEngineInit == false) {
        	_bEngineInit = true;
        	engine = GCloudVoiceEngine.getInstance();
            // App info and server info are set before Init, and the message key, mode and speaker
            // volume are applied after it.
            engine.SetAppInfo(appID, appKey, openID);
            engine.SetServerInfo(udpPath);
            engine.Init();
            engine.ApplyMessageKey(10000);
            engine.SetMode(1);
            engine.SetSpeakerVolume(150);
            Notify notify = new Notify();
            // The listener is registered before the timer starts, so the first Poll already has
            // somewhere to deliver callbacks.
            engine.SetNotify(notify);
            // Every 500 ms ask the handler to poll the engine so its callbacks fire
            TimerTask task = new TimerTask() {

                @Override
                public void run()
                {
                    // This runs on the timer's own thread. Posting a message moves the Poll call
                    // onto the handler's thread instead.
                    Message message = new Message();
                    message.what = 1;
                   handler.sendMessage(message);
                }
            };

            // Passing true makes the timer thread a daemon, so it does not keep the process alive.
            // The first run comes after 500 ms and later runs follow every 500 ms.
            Timer timer = new Timer(true);
            timer.schedule(task, 500, 500);
        }
    }

    /**
     * Needs init to have set mActivity first, otherwise getFilesDir throws NullPointerException.
     * It only stores paths and always returns true; nothing is created on disk here.
     */
    public static boolean initRecord(String fullPath)
    {
    	 
        File downloadFile = new File(mActivity.getFilesDir(),"download.dat");
        _recordingPath = fullPath;
        _downloadPath = downloadFile.getAbsolutePath();
       
        Log.i(TAG, "initRecord fullpath: " + _recordingPath+","+_downloadPath);
        return true;
    }

    /**
     * soundData is a file path, not audio bytes. The file is read in full only to check that it
     * can be opened and is not empty, and then the engine plays it by path.
     */
    public static void startPlay(String soundData)
    {
        byte[] data = getPCMData(soundData);
        if( data==null ){
            Log.e(TAG,"读取文件失败"+soundData);
            return;
        }
        if( data.length==0 ){
            Log.e(TAG,"音频文件长度为0"+soundData);
            return;
        }
        
		
    	int nResult = engine.PlayRecordedFile(soundData);
        Log.i(TAG, "PlayRecordedFile with" + nResult+","+soundData);
    }

    public static void startRecord()
    {
    	 // Records to the path stored by initRecord. nResult is only logged; the end of recording
    	 // is reported by stopRecord or cancelRecord, not here.
    	 int nResult =  engine.StartRecording(_recordingPath);
         Log.i(TAG, "StartRecording with" + nResult+","+_recordingPath);
    }
    public static void stopPlay()
    {
        int nResult = engine.StopPlayFile();
        Log.i(TAG, "StopPlayFile with" + nResult);
    }
    public static void stopRecord()
    {
		int nResult = engine.StopRecording();
        Log.i(TAG, "StopRecording with" + nResult);
        if (nResult == 0) {
            callbackNotifier.RecordStatusNotify(true, "OK");
            Log.i(TAG, "record end");
        }
        else {
            callbackNotifier.RecordStatusNotify(false, "record error" + nResult);
            Log.e(TAG, "record error");
        }
    }
    /**
     * Uses the same null-and-empty check as downloadVoiceFile but logs failures under the tag
     * "AudioLib" instead of TAG. It returns true once the upload is requested, whatever the engine
     * returns; the file ID and status arrive later through OnUploadFile.
     */
    public static boolean uploadVoiceFile(String recorderFile,String recorderUrl, String account, String gameServerName,String playName, int nLevel)
    {
    	if (recorderFile == null || recorderUrl == null || account == null ||
    			gameServerName == null || playName == null ||
    			recorderFile.length() == 0 || recorderUrl.length() == 0 || account.length() == 0 ||
    			gameServerName.length() == 0 || playName.length() == 0) {
    		Log.e("AudioLib", "uploadVoiceFile 参数有问题");
    		return false;
    	}
    	strAccount = account;
    	strPlayerServer = gameServerName;
    	strCharacterName = playName;
    	nPlayerLevel = nLevel;
    	JSONObject jsonReserve = new JSONObject();
    	try {
			jsonReserve.put("28", strAccount);
			jsonReserve.put("29", strPlayerServer);
			jsonReserve.put("30", strCharacterName);
			jsonReserve.put("31", nPlayerLevel+"");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
         int nResult = engine.UploadRecordedFile(recorderFile, 10000);
         Log.i(TAG, "UploadRecordedFile with" + nResult);
    	return true;
    }

    /**
     * Created when the class loads. A message with what equal to 1, sent by the timer, triggers
     * engine.Poll, and any other value is ignored.
     */
    final static Handler handler=new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case 1:
                    engine.Poll();
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };
}
