/*
 * Stores the parsed answer as a success ResponseResult holding the status code and the object
 * built by responseHandler. By default that handler decodes the body with BodyParser, using
 * responseEncoding as the fallback charset. Subclasses replace responseHandler to get another
 * result type. getResult is null until parseNetworkResponse has run.
 */
package com.yy.mobile.http;

/**
 * A request whose answer goes through its responseHandler (the body as text by default).
 */
public class BaseRequest<T> extends Request<T> {
    public static final String DEFAULT_ENCODING = "UTF-8";

    protected BodyResponseHandler responseHandler = new BodyResponseHandler();
    protected ResponseResult<T> result;
    protected String responseEncoding = DEFAULT_ENCODING;

    public BaseRequest(RequestMethod method, String url, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public String getResponseEncoding() {
        return responseEncoding;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void parseNetworkResponse(NetworkResponse response) throws RequestError {
        result = ResponseResult.success(response.statusCode, (T) responseHandler.handleResponse(response, this));
    }

    @Override
    public ResponseResult<T> getResult() {
        return result;
    }
}
