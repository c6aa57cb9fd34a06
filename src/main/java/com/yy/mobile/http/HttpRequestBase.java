/*
 * A POST request that first lets a ServerValidator judge the raw answer: a rejected answer fails
 * as a ServerError, and an accepted one is parsed by PostRequest. A null validator accepts every
 * answer.
 */
package com.yy.mobile.http;

/**
 * Base of the checked requests: the validator must accept the answer before it is parsed.
 */
public class HttpRequestBase<T> extends PostRequest<T> {
    private final ServerValidator validator;

    public interface ServerValidator {
        boolean isRightServer(ResponseData response);
    }

    public HttpRequestBase(String url, RequestParams params, ResponseListener<T> listener, ResponseErrorListener errorListener, ServerValidator validator) {
        // The plain params are wrapped in a RequestParam, the form that PostRequest reads them
        // from.
        super(url, new RequestParam(params), listener, errorListener);
        this.validator = validator;
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) throws RequestError {
        if (validator != null && !validator.isRightServer(response)) {
            throw new ServerError(response);
        }
        super.parseNetworkResponse(response);
    }
}
