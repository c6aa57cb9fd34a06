/*
 * Tests ProgressRequestBody and HttpManager.postBody. The first test writes the same wrapped body
 * into two fresh buffers and expects the full content in each, so every writeTo call must write to
 * the sink it receives. The second test posts to a loopback port with no server and expects
 * exactly one call to the failure callback.
 */
package com.yy.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProgressRequestBodyTest {

    @Test
    public void aSecondWriteGoesToTheSinkItIsGiven() throws Exception {
        // The listener is left empty because only the written bytes are checked here, not
        // progress.
        RequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("text/plain"), "hello"),
                new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long totalBytes) {
                    }
                });
        Buffer first = new Buffer();
        Buffer second = new Buffer();
        body.writeTo(first);
        // If the wrapper kept writing to the first sink, second would stay empty and its check
        // below would fail.
        body.writeTo(second);

        assertEquals("hello", first.readUtf8());
        assertEquals("hello", second.readUtf8());
    }

    @Test
    public void aPostBodyThatCannotReachItsServerIsReportedToTheFailureCallback() throws Exception {
        // Binds an ephemeral loopback port and closes it at once, so nothing is left listening
        // there when the post is made.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        final List<String> failures = new ArrayList<>();
        // The success callback fails the test outright; the failure callback appends each error
        // message to the list.
        HttpManager.getInstance().postBody("http://127.0.0.1:" + port + "/report",
                RequestBody.create(MediaType.parse("text/plain"), "hello"),
                result -> fail("no server answered"), failures::add);

        // Checked as soon as postBody returns, with no wait, and exactly one failure must be
        // recorded.
        assertEquals(1, failures.size());
    }
}
