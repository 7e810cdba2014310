/*
 * Defines a log tag and a recordPlay method taking type, api and qid strings.
 */
package app.editor.helper;

public class PlayCountRecorder {
    public static final String TAG = "PlayCountRecordHelper";

    public void recordPlay(String type, String api, String qid){
    }
}
