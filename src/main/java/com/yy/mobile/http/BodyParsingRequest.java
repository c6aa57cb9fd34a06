package com.yy.mobile.http;

/**
 * <b>{@link BaseRequest} with Body parsing</b>
 */
public class BodyParsingRequest<T> extends BaseRequest {

	/**
	 * @param method
	 *            Request method
	 * @param url
	 *            URL of the request to make
	 * @param listener
	 *            Listener to receive the response
	 * @param errorListener
	 *            Error listener
	 */
	public BodyParsingRequest(RequestMethod method, String url,
			ResponseListener<T> listener, ResponseErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// Set after super, so this handler replaces any the base constructor assigned.
		responseHandler = new BodyResponseHandler();
	}

	@Override
	public void parseNetworkResponse(NetworkResponse response) {
		HttpLogger.logTrace(getClass().getName() + " parse network response");
	    // The parsed body is cast to T unchecked, so a type mismatch shows up only where the
	    // listener uses it. The result is always a success carrying the response status code.
	    result = ResponseResult.success(
	              response.statusCode,
	              (T) BodyParser.parse(response, responseEncoding, this));
	}

}
