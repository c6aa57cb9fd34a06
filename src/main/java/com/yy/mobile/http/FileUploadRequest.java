/*
 * Uploads a file as a POST body through FileUploadEntity, which reads the file from startOffset
 * for contentLength bytes and carries the set content type and charset. getPostEntity hands that
 * entity to the HttpEntity path, while getRequestBody writes it into memory and wraps the bytes as
 * an OkHttp RequestBody. The setters adjust offset, length, type and charset before either body is
 * built, and any failure while building is logged and yields null.
 */
package com.yy.mobile.http;

import com.yy.mobile.http.form.FileUploadEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;

public class FileUploadRequest<T> extends PostRequest {
	
	private static final String TAG = "FileUploadRequest";
	
	/** default content type */
	public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
	
	/** default charset */
	public static final String DEFAULT_CHARSET = "utf-8";

	/** the upload file content size */
	protected long contentLength ;
	
	/** the start offset in the upload file */
	protected long startOffset;
	
	/** the type of post content */
	protected String contentType = DEFAULT_CONTENT_TYPE;
	
	/** the charset of post content */
	protected String charset = DEFAULT_CHARSET;
	
	/** the file to be uploaded */
	protected File uploadFile;
	
	public FileUploadRequest(String url, RequestParam method, ResponseListener<T> listener, ResponseErrorListener errorListener, RequestHandle requestHandle, File uploadFile){
		super(url, method, listener, errorListener,requestHandle);
		this.uploadFile = uploadFile;
		// Without a file, contentLength stays 0 and setContentLength has no file length to fall
		// back to.
		if (uploadFile != null)
			contentLength = uploadFile.length();
	}

	public FileUploadRequest(String url, RequestParam method, ResponseListener<T> listener, ResponseErrorListener errorListener, File uploadFile){
		this(url, method, listener, errorListener,null,uploadFile);
	}

	@SuppressWarnings("resource")
	@Override
	public HttpEntity getPostEntity() {
		FileUploadEntity filePost = null;
		try{
			// On success the entity is returned here; if an exception is thrown, the method falls
			// through to return null.
			filePost = new FileUploadEntity(new FileInputStream(uploadFile), this, uploadFile, startOffset, contentLength);
			filePost.setContentType(contentType);
			filePost.setContentEncoding(charset);
			return filePost;
		}catch(Exception e){
			HttpLogger.logException(e, "FilePostRequest getPostEntity error.");
		}finally{
			if(filePost != null){
				try {
					filePost.consumeContent();
				} catch (IOException e) {
					HttpLogger.logException(e, "FilePostRequest consumeContent error.");
				}
			}
		}
		return null;
	}

	@SuppressWarnings("resource")
	@Override
	public RequestBody getRequestBody() {
		FileUploadEntity filePost = null;
		try{
			filePost = new FileUploadEntity(new FileInputStream(uploadFile), this, uploadFile, startOffset, contentLength);
			filePost.setContentType(contentType);
			filePost.setContentEncoding(charset);
		}catch(Exception e){
			HttpLogger.logException(e, "FilePostRequest getPostEntity error.");
		}finally{
			if(filePost != null){
				try {
					filePost.consumeContent();
				} catch (IOException e) {
					HttpLogger.logException(e, "FilePostRequest consumeContent error.");
				}
			}
		}
		// Entity creation failed, so there is nothing to write.
		if (filePost == null) {
			return null;
		}
		RequestBody fileRequestBody = null;
		// The whole upload is buffered in memory, with an initial capacity equal to the entity
		// length cast to int.
		ByteArrayOutputStream  outStream = new ByteArrayOutputStream((int) filePost.getContentLength());
		try{
			filePost.writeTo(outStream);
			// A non-empty Content-Type header overrides the contentType field, and the override
			// stays in place for later calls.
			if (getHeaders().get("Content-Type") != null && !"".equals(getHeaders().get("Content-Type").toString())) {
				contentType = getHeaders().get("Content-Type").toString();
			}
			// With the defaults, the media type string is "application/octet-stream;
			// charset=utf-8". An exception here is logged and leaves the method returning null.
			fileRequestBody = RequestBody.create (MediaType.parse(contentType + "; charset=" + charset), outStream.toByteArray());
		}catch (Exception e) {
			HttpLogger.logWarning(TAG,e);
		}finally{
			try{
				outStream.close();
			}catch(Exception e1){
				HttpLogger.logWarning(TAG,e1);
			}
		}
		return fileRequestBody;
	}

	public void setContentType(String contentType){
		this.contentType = contentType;
	}

	public void setCharset(String charset){
		this.charset = charset;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	/**
	 * Call setStartOffset first, because the clamp reads the current offset. For example, offset
	 * 100 and length 50 give 100, while offset 0 and length 0 fall back to the file length.
	 */
	public void setContentLength(long contentLength) {
		if (contentLength < startOffset)
			contentLength = startOffset;
		this.contentLength = contentLength;
		if (this.contentLength == 0 && uploadFile != null)
			this.contentLength = uploadFile.length();
	}

}
