/*
 * Static factories for text and file request bodies and the multipart form parts built from them.
 */
package com.yy.common.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 辅助创建 RequestBody 与 MultipartBody.Part
 */
public class RequestBodies {
	public static RequestBody textBody(String text) {
		// Sent with the text/plain media type.
		return RequestBody.create(MediaType.parse("text/plain"), text);
	}

	public static MultipartBody.Part createTextPart(String name, String text) {
		// A null file name makes this a plain form field rather than a file part.
		return MultipartBody.Part.createFormData(name, null, textBody(text));
	}

	public static RequestBody fileBody(File file, String mediaType) {
		return RequestBody.create(MediaType.parse(mediaType), file);
	}

	public static MultipartBody.Part createFilePart(String name, String path,
	                                                String mediaType) {
		// The part's file name defaults to the last path component, so "/sdcard/a/b.jpg" is sent
		// as "b.jpg".
		return createFilePart(name, path, new File(path).getName(), mediaType);
	}

	public static MultipartBody.Part createFilePart(String name, String path,
	                                                String fileName, String mediaType) {
		return MultipartBody.Part.createFormData(name, fileName,
				fileBody(new File(path), mediaType));
	}
}
