/*
 * Wraps a response body so every read reports the running byte count to a listener, while length
 * and type are delegated to the wrapped body.
 */
package app.network2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    public ResponseBody responseBody;
    public ResponseProgressListener progressListener;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ResponseProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Wraps once and caches the wrapper, so repeated source() calls share one counter instead
        // of restarting at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream (-1) adds nothing and sets done. A 1000-byte body read as 600,
                // 400, then -1 reports (600,1000,false), (1000,1000,false) and (1000,1000,true).
                bytesRead += read != -1 ? read : 0;
                // contentLength is read from the wrapped body on every callback and may be -1 when
                // the length is unknown.
                progressListener.onProgress(bytesRead, responseBody.contentLength(), read == -1);
                return read;
            }
        };
    }

    public interface ResponseProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

}
