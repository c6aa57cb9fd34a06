// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.httpservice): http clients (Apache HttpClient).
package com.melvirex.duowan.mobile.httpservice;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

import java.io.IOException;

public class YyHttpClientFactory {

    public static class YyHttpClient extends DefaultHttpClient {

        YyHttpClient(HttpParams params) {
            super(params);
        }

        public HttpResponse executeRequest(HttpUriRequest request) throws IOException {
            return execute(request);
        }
    }

    public static YyHttpClient createClient(HttpParams params) {
        return new YyHttpClient(params);
    }
}
