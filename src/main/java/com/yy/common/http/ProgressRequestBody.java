/*
 * Wraps another RequestBody so that upload progress is reported while it is written. Type and
 * length come from the wrapped body; writeTo routes its bytes through a counting sink, and each
 * counted chunk posts the bytes written so far and the total to the listener on the Android main
 * thread.
 */
package com.yy.common.http;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
	private final RequestBody body;
	private final UploadProgressListener listener;
	private BufferedSink sink;
	public ProgressRequestBody(RequestBody body, UploadProgressListener listener) {
		this.body = body;
		this.listener = listener;
	}

	@Override
	public MediaType contentType() {
		return body.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return body.contentLength();
	}

	@Override
	public void writeTo(@NonNull BufferedSink sink) throws IOException {
		// The wrapping sink is made on each writeTo around the sink it is given. The flush pushes
		// buffered bytes out before writeTo returns.
		//包装完成的BufferedSink
		this.sink = Okio.buffer(wrapWithProgress(sink));
		//写入
		body.writeTo(this.sink);
		//刷新缓冲
		this.sink.flush();
	}

	/**
	 * The counters live in the anonymous sink made on each writeTo, so a repeated write reports
	 * from zero again.
	 */
	private Sink wrapWithProgress(Sink sink) {
		// 代理sink类
		return new ForwardingSink(sink) {

			// 当前写入字节数
			long byteWritten = 0L;
			// 总得字节数
			long contentLength = 0L;

			@Override
			public void write(@NonNull Buffer source, long byteCount) throws IOException {
				// byteCount是本次调用写入的字节数
				super.write(source, byteCount);
				// Running total across chunks: writes of 8192 and then 4096 bytes report 8192 and
				// then 12288.
				byteWritten += byteCount;
				// contentLength() here is ProgressRequestBody's method, since ForwardingSink has
				// none, and the field caches it; an unknown length of -1 is cached and not asked
				// again, while a length of 0 is asked again on every chunk.
				if (contentLength == 0L) {
					// 获得所有的字节数
					contentLength = contentLength();
				}
				// Delivery is posted to the main thread, so write does not wait for the listener.
				Observable
						.just(byteWritten)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Long>() {
							@Override
							public void accept(@NonNull Long aLong) throws Exception {
								notifyProgress(aLong);
							}

							public void notifyProgress(@NonNull Long aLong) {
								listener.onProgress(byteWritten, contentLength);
							}
						});
			}
		};
	}
}
