/*
 * Callback contract for reporting record and play status, volume changes, and HTTP upload and
 * download results with a request id and code.
 */
package joy.audio;

public interface ProcessResultNotify {
	public void RecordStatusNotify(boolean recOK, String reason);
	public void PlayStatusNotfiy(boolean playOK, String reason);
	public void VolumneChangeNotify(int value);
	public void HttpUploadResult(String questID, int retCode, String responseData);
	public void HttpDownloadResult(String questID, int retCode, String responseData);
}
