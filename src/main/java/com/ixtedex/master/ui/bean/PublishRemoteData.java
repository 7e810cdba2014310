/*
 * Response body for one feed page: the list of posts plus an offset string that FindFragment sends
 * with its next request.
 */
package com.ixtedex.master.ui.bean;

import com.ixtedex.master.networkLemon.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class PublishRemoteData extends LemonRemoteData implements Serializable {
    public static final long serialVersionUID = 1355276210972514750L;
    public PublishData data;

    @Override
    public boolean dataIsValid() {
        // An empty feeds list counts as invalid, so FindFragment keeps its previous offset and
        // adds nothing for such a page.
        return super.dataIsValid() && data != null && data.feeds != null && data.feeds.size() > 0;
    }

    public class PublishData implements Serializable {
        public String offset;
        public List<PublishItem> feeds;
    }
}
