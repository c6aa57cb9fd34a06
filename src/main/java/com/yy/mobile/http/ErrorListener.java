package com.yy.mobile.http;

/**
 * Error listener of the HttpClient calls.
 */
public interface ErrorListener extends ResponseErrorListener {
}
