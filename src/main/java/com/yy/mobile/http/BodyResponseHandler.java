package com.yy.mobile.http;

/**
 * Turns the answer of a request into its result: here the body as text.
 */
public class BodyResponseHandler {

    public Object handleResponse(NetworkResponse response, BaseRequest<?> request) throws RequestError {
        return BodyParser.parse(response, request.getResponseEncoding(), request);
    }
}
