package com.yy.common.http;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProgressRequestBodyTest {

    @Test
    public void aSecondWriteGoesToTheSinkItIsGiven() throws Exception {
        RequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("text/plain"), "hello"),
                new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long totalBytes) {
                    }
                });
        Buffer first = new Buffer();
        Buffer second = new Buffer();
        body.writeTo(first);
        body.writeTo(second);

        assertEquals("hello", first.readUtf8());
        assertEquals("hello", second.readUtf8());
    }
}
