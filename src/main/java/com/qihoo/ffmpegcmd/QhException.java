/*
 * Checked exception that carries an integer error code and, optionally, a message; both
 * constructors set the code.
 */
package com.qihoo.ffmpegcmd;

public class QhException extends Exception {
	public int mErrorCode = 0;

	public int getErrorCode() {
		return mErrorCode;
	}

	public QhException(int errorCode) {
		super();
		mErrorCode = errorCode;
	}

	public QhException(int errorCode, String detailMessage) {
		super(detailMessage);
		mErrorCode = errorCode;
	}

}
