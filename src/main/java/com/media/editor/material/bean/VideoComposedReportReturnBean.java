/*
 * Response data extending NetworkStub: h5_url, an is_pop int flag and primaryId.
 */
package com.media.editor.material.bean;

import app.network2.NetworkStub;

public class VideoComposedReportReturnBean extends NetworkStub {
    public String h5_url;
    public int is_pop;

    public String primaryId;
}
