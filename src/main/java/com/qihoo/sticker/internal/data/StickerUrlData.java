/*
 * Carries one sticker's id together with a small path, a big zip URL and a big path as plain
 * public strings. It has no validation or derived state: the setters and the four-argument
 * constructor store whatever they receive, including null.
 */
package com.qihoo.sticker.internal.data;

import java.io.Serializable;

public class StickerUrlData implements Serializable {

  public String mStickerId;
  public String mSmallPath;
  public String mBigZipUrl;
  public String mBigPath;

  public StickerUrlData() {
  }

  public String getBigPath() {
    return mBigPath;
  }

  public String getBigZipUrl() {
    return mBigZipUrl;
  }

  public String getSmallPath() {
    return mSmallPath;
  }

  public String getStickerId() {
    return mStickerId;
  }

  public void setBigPath(String bigPath) {
    this.mBigPath = bigPath;
  }

  public void setBigZipUrl(String bigZipUrl) {
    this.mBigZipUrl = bigZipUrl;
  }

  public void setSmallPath(String smallPath) {
    this.mSmallPath = smallPath;
  }

  public void setStickerId(String stickerId) {
    this.mStickerId = stickerId;
  }

  @Override
  public String toString() {
    // Each field is wrapped in single quotes, so a null field prints as 'null'.
    return "StickerUrlData{" +
        "mStickerId='" + mStickerId + '\'' +
        ", mSmallPath='" + mSmallPath + '\'' +
        ", mBigZipUrl='" + mBigZipUrl + '\'' +
        ", mBigPath='" + mBigPath + '\'' +
        '}';
  }

  public StickerUrlData(String stickerId, String smallPath, String bigZipUrl, String bigPath) {
    this.mStickerId = stickerId;
    this.mSmallPath = smallPath;
    this.mBigZipUrl = bigZipUrl;
    this.mBigPath = bigPath;
  }
}
