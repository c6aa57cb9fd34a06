// Stand-in for the Small plugin manager (com.yy.small.pluginmanager.http): the http client the
// host gives Small for its plugin-list requests.
package com.yy.small.pluginmanager.http;

import java.util.Map;

public class SmallHttp {

    public interface ResponseCallback {
        void onSuccess(String data);

        void onFailure(int code, String message);
    }

    public interface HttpRequester {
        void request(String url, Map<String, String> header, ResponseCallback callback);
    }
}
