// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.httpservice): a request whose body is not kept,
// only its status.
package com.melvirex.duowan.mobile.httpservice;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpOtherTask extends HttpTaskBase {
    private final YyHttpRequestWrapper.OtherResult result = new YyHttpRequestWrapper.OtherResult();

    @Override
    protected void execute() {
        YyHttpClientFactory.YyHttpClient client = null;
        try {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
            client = YyHttpClientFactory.createClient(params);
            HttpResponse response = client.executeRequest(new HttpGet(getUrl()));
            result.statusCode = response.getStatusLine().getStatusCode();
            if (response.getEntity() != null) {
                EntityUtils.consume(response.getEntity());
            }
            result.result = isHttpSuccess(result.statusCode) ? HttpResultBase.Result.Success
                    : HttpResultBase.Result.Fail_Server;
        } catch (Exception e) {
            result.result = HttpResultBase.Result.Fail_Exception;
            result.exception = e;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    @Override
    public HttpResultBase getResult() {
        return result;
    }
}
