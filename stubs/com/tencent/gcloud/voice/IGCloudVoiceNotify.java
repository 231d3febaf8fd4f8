/** Stand-in for the voice SDK's notify interface: the engine's results, delivered by Poll(). */
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnJoinRoom(int code, String roomName, int memberID);

    void OnQuitRoom(int code, String roomName);

    void OnMemberVoice(int[] members, int count);

    void OnStatusUpdate(int status, String roomName, int memberID);

    void OnUploadFile(int code, String filePath, String fileID);

    void OnApplyMessageKey(int code);

    void OnDownloadFile(int code, String filePath, String fileID);

    void OnSpeechToText(int code, String fileID, String result);

    void OnStreamSpeechToText(int code, int serial, String result);

    void OnPlayRecordedFile(int code, String filePath);

    void OnRecording(char[] samples, int nLength);
}
