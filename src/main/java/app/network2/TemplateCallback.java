package app.network2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback of the template/material requests: hands on the body text of a successful
 * response, or the HTTP code (-1 for a network error) and message. A caller that starts a newer
 * request marks the older callback abandoned and checks isAbandon() when its result arrives.
 */
public abstract class TemplateCallback implements Callback {

    public Call call;
    public volatile boolean abandoned;

    public abstract void onResponse(String body);

    public abstract void onFailure(int code, String message);

    public void setCall(Call call) {
        this.call = call;
    }

    public void abandon() {
        abandoned = true;
    }

    public boolean isAbandon() {
        return abandoned;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure(-1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        try {
            if (response.isSuccessful()) {
                String text;
                try {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    onFailure(-1, e.getMessage());
                    return;
                }
                onResponse(text);
            } else {
                onFailure(response.code(), response.message());
            }
        } finally {
            response.close();
        }
    }
}
