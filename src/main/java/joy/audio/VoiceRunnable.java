/*
 * Plays a byte array as 8 kHz mono 16-bit PCM through a streaming AudioTrack on whatever thread
 * runs it. The data is written in chunks of the minimum buffer size, and over, interrupt or error
 * events go to the Handler through dispatchMessage, which runs synchronously on this thread.
 */
package joy.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

public class VoiceRunnable implements Runnable{

    byte data[];
    Handler mHandler;

    public VoiceRunnable(byte[] voicedata , Handler handler){
    	data = voicedata;
    	mHandler = handler;
    }

	public void run(){
		int frequency = 8000;
		int channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
		int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

		int bufsize = AudioTrack.getMinBufferSize(frequency,
				channelConfiguration, audioEncoding);
		AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				frequency, channelConfiguration, audioEncoding, bufsize,
				AudioTrack.MODE_STREAM);
		audioTrack.play();
		int i = 0;
		while(true){
			try {
				// The sleep is the loop's only source of InterruptedException, which lets an
				// interrupt end playback between chunks.
				Thread.sleep(0);
				// With a bufsize of 640 and 1500 bytes of data, the writes cover 0–640, then
				// 640–1280, then 220 bytes, and i=3 stops the loop. Empty data stops at once and
				// reports play over.
				if( i*bufsize >= data.length )
				{
					break;
				}
				// the last chunk may be shorter than the buffer
				audioTrack.write(data, i*bufsize, Math.min(bufsize, data.length - i*bufsize));
			} catch(InterruptedException e) {
				Message threadResult = new Message();
				threadResult.what = VoiceUtil.EVENT_PLAY_INTERRUP;
				mHandler.dispatchMessage(threadResult);
				audioTrack.release();
				return;
			} catch (Exception e) {
				Message threadResult = new Message();
				threadResult.what = VoiceUtil.EVENT_PLAY_ERROR;
				mHandler.dispatchMessage(threadResult);
				e.printStackTrace();
			}
			i++;
		}
		audioTrack.release();
		Message threadResult = new Message();
		threadResult.what = VoiceUtil.EVENT_PLAY_OVER;
		mHandler.dispatchMessage(threadResult);
	}
}
