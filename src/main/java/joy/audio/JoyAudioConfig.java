/*
 * Names the native audio operations. Their ordinals serve as Message codes, so the order of the
 * constants matters.
 */
package joy.audio;

public interface JoyAudioConfig
{
	public enum JoyAudioNativeInterface
	{
		kJoyAudioNativeInit,
		kJoyAudioNativeStartRecord,
		kJoyAudioNativeStopRecord,
		kJoyAudioNativeCancelRecord,
		kJoyAudioNativeStartPlay,
		kJoyAudioNativeStopPlay,
	}
}
