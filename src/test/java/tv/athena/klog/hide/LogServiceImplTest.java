/*
 * Sets a klog service's single-file limit to 150 and logs one message that is short in characters
 * but long in bytes. A single file ending in ".bak" afterwards shows that the limit is counted in
 * bytes. The message has 63 characters, and at 3 UTF-8 bytes each it comes to 189 bytes, past 150.
 */
package tv.athena.klog.hide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import tv.athena.klog.api.KLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogServiceImplTest {

    @Test
    public void fileRollsOnceItsBytesPassTheLimit() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "klog");
        LogServiceImpl service = new LogServiceImpl();
        // Setting logcat to false keeps output to the file alone, and apply() is called before any
        // log call.
        service.config().processTag("chat").logPath(dir.getPath()).logcat(false).singleLogMaxSize(150).apply();

        // under 150 characters, but over 150 bytes in UTF-8
        KLog.INSTANCE.i("Chat", "陪玩订单已确认，陪玩订单已确认，陪玩订单已确认，陪玩订单已确认，陪玩订单已确认，陪玩订单已确认，陪玩订单已确认，陪玩订单已确认");
        // Waits up to 2000 ms for the log to reach disk, so the file list is read after the write.
        service.flushBlocking(2000);

        File[] files = service.fileLogList();
        assertEquals(1, files.length);
        // The only file has been rolled to ".bak", because its size went past the limit.
        assertTrue(files[0].getName().endsWith(".bak"));
    }
}
