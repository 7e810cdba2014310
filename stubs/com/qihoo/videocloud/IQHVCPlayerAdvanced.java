// Stand-in for the cloud video player SDK's full player interface (a closed native SDK, not served): the
// player calls the app makes through this type; QHVCPlayer implements it.
package com.qihoo.videocloud;

import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.IOException;
import java.util.Map;

public interface IQHVCPlayerAdvanced extends IQHVCPlayer {

    void setDataSource(int type, String url, String channel) throws IOException;

    void setDataSource(int type, String url, String channel, Map<String, Object> options) throws IOException;

    void setDisplay(QHVCTextureView view);

    void prepareAsync();

    void seekTo(int millis);

    void seekTo(long millis, boolean accurate);

    void setOnPreparedListener(OnPreparedListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnProgressChangeListener(onProgressChangeListener l);
}
