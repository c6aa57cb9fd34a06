/*
 * Checks TimeLimitedStrategy's delay for commands that share one id. Thirty-one commands with id
 * 56002 are inserted, and the main looper's clock moves 10 ms after each insert. Each command's
 * trigger action only records the delay the strategy hands it, so the list index is the command's
 * insert order.
 */
package com.garvato.core.db;

import android.app.Application;
import android.os.Looper;

import com.garvato.core.CoreError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Commands with one id, 10 ms apart: those within the limit of a 2 s window are sent at once, the
 * one over it waits until the window ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeLimitedStrategyTest {

    @Test
    public void commandOverTheLimitWaitsForTheWindowEnd() {
        final List<Long> delays = new ArrayList<Long>();
        TimeLimitedStrategy strategy = new TimeLimitedStrategy();
        // i runs from 0 to 30, which makes 31 commands; the first is inserted at 0 ms and the last
        // at 300 ms.
        for (int i = 0; i <= 30; i++) {
            DbQueryCommand command = new DbQueryCommand() {
                @Override
                public int getUniqueId() {
                    return 56002;
                }

                @Override
                public TimeLimitedStrategy getQueryStrategy() {
                    return null;
                }

                @Override
                public void execute() {
                }

                @Override
                public void onSucceed(Object object) {
                }

                @Override
                public void onFail(CoreError error) {
                }
            };
            command.setAction(new DbQueryCommand.TriggerAction() {
                @Override
                public void perform(DbQueryCommand queryCommand, long delay) {
                    delays.add(delay);
                }
            });
            strategy.insertCommand(command);
            // Advances the looper clock, and runs any tasks that fall due, so inserts are 10 ms
            // apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(0L, (long) delays.get(1));
        // Indices 1 and 29 are still within the limit and get no delay.
        assertEquals(0L, (long) delays.get(29));
        // the 31st, 300 ms into the window
        assertEquals(1700L, (long) delays.get(30));
    }
}
