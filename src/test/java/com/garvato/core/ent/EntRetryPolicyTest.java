/*
 * Checks the retry rules on timeouts. The default policy survives the first timeout, after which
 * its current timeout reads 7500, and on the second timeout it rethrows that very error object.
 * The no-retry policy rethrows the first timeout it gets.
 */
package com.garvato.core.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EntRetryPolicyTest {

    @Test
    public void defaultPolicyResendsOnceWithGrownTimeoutThenGivesUp() throws EntError {
        DefaultEntRetryPolicy policy = new DefaultEntRetryPolicy();
        policy.retry(new EntTimeoutError());
        assertEquals(7500, policy.getCurrentTimeout());
        EntTimeoutError last = new EntTimeoutError();
        try {
            // Passing the same error back lets assertSame prove that the policy rethrows what it
            // was given rather than a new error.
            policy.retry(last);
            fail("second timeout must end the request");
        } catch (EntError e) {
            assertSame(last, e);
        }
    }

    @Test
    public void noRetryPolicyEndsTheRequestOnTheFirstTimeout() {
        EntNoRetryPolicy policy = new EntNoRetryPolicy();
        EntTimeoutError timeout = new EntTimeoutError();
        try {
            policy.retry(timeout);
            fail("no resend allowed");
        } catch (EntError e) {
            assertSame(timeout, e);
        }
    }
}
