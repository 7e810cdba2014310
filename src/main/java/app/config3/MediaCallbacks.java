/*
 * Holds a listener interface receiving a loaded MediaBean list or an error signal.
 */
package app.config3;

import com.media.editor.scan.MediaBean;

import java.util.List;

/**
 * 媒体数据的回调
 **/
public class MediaCallbacks {

  public interface MediaListener {
    void onMediaLoaded(List<MediaBean> list);

    void onError();
  }
}
