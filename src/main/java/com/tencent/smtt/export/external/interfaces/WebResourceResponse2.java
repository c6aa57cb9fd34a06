package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;
import java.util.Map;

/**
 * A plain holder: setters store references as given, without validating or copying headers or
 * stream.
 */
public class WebResourceResponse2 {
	
	private String mimeType;
	private String encoding;
	/**
	 * Stays 0 and reasonPhrase stays null until setStatusAndReason runs. The three-argument
	 * constructor never sets them.
	 */
	private int statusCode;
	private String reasonPhrase;
	private Map<String, String> responseHeaders;
	private InputStream data;

	// Constructors
	public WebResourceResponse2() {
	}

	/**
	 * Constructs a resource response with the given MIME type, encoding and
	 * data.
	 */
	public WebResourceResponse2(final String mimeType, final String encoding,
			final InputStream data) {
		this.mimeType = mimeType;
		this.encoding = encoding;
		// Goes through setData, so a subclass override of setData also runs here, before that
		// subclass's own fields are initialized.
		setData(data);
	}
	
	/**
	 * Constructs a resource response with the given MIME type, encoding,
	 * status code, reason phrase, headers and data.
	 */
	public WebResourceResponse2(final String mimeType,
								final String encoding,
								final int statusCode,
								final String reasonPhrase,
								final Map<String, String> responseHeaders,
								final InputStream data) {
		// Reuses the three-argument constructor for MIME type, encoding and data, then adds
		// status, reason and headers.
		this(mimeType, encoding, data);
		setStatusAndReason(statusCode, reasonPhrase);
		setResponseHeaders(responseHeaders);
	}

	// Setter/Getter methods
	/**
	 * Sets the resource response's MIME type, for example "text/html"
	 */
	public void setMimeType(final String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Gets the resource response's MIME type. e.g "text/html" returns String
	 * the resource response's MIME type
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Sets the resource response's encoding, for example "UTF-8". This can be
	 * NULL.
	 */
	public void setEncoding(final String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Gets the resource response's encoding.
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Sets the status code and reason phrase for a response.
	 */
	public void setStatusAndReason(int statusCode, String reasonPhrase) {
		// Status and reason are always set together, since neither has a setter of its own.
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
	}

	/**
	 * Gets the status code for a response.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Gets the reason phrase for a response.
	 */
	public String getReasonPhrase() {
		return reasonPhrase;
	}

	/**
	 * Sets the headers for a response.
	 */
	public void setResponseHeaders(final Map<String, String> responseHeaders) {
		// Keeps the caller's map itself, so later changes to that map show through
		// getResponseHeaders.
		this.responseHeaders = responseHeaders;
	}

	/**
	 * Gets the headers for a response.
	 */
	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * Sets the input stream containing the resource response's data.
	 */
	public void setData(final InputStream data) {
		// The stream is stored as is. Every getData call returns this same object, so bytes read
		// by one caller are gone for the next.
		this.data = data;
	}

	/**
	 * Gets the input stream containing the resource response's data.
	 */
	public InputStream getData() {
		return data;
	}
}
