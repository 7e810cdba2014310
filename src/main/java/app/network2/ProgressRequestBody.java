package app.network2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    public final RequestBody body;
    public final FileTransfer.TransferListener listener;
    /**
     * Wrapped anew around the sink of each writeTo, so a body written again (a retry or a
     * redirect) goes to that call's sink and counts its progress from zero.
     */
    public BufferedSink bufferedSink;


    public ProgressRequestBody(RequestBody body, FileTransfer.TransferListener listener) {
        this.body = body;
        this.listener = listener;
    }


    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Wrapping the sink lets every chunk the body writes pass through the counting sink.
        //包装
        bufferedSink = Okio.buffer(wrapSink(sink));
        //写入
        body.writeTo(bufferedSink);
//必须调用flush，否则可能有部分数据未写入
        bufferedSink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Progress is counted only after the bytes have been passed downstream.
                super.write(source, byteCount);

                // Zero means not yet fetched; the length is cached on the first write. A body
                // reporting 0 is re-queried on every write. A length of -1 (unknown) means done is
                // never reported true.
                if (contentLength == 0) {
//获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }

//增加当前写入的字节数
                bytesWritten += byteCount;
//回调
                listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
    }
}
