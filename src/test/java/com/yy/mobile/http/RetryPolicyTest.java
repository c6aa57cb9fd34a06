/*
 * Checks the retry budget of the retry policies. A retry within the budget is counted and
 * lengthens the timeout. A retry past the budget, or of an error the policy does not retry,
 * rethrows the very error it was given.
 */
package com.yy.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RetryPolicyTest {

    @Test
    public void oneRetryAllowedThenTheErrorEndsTheRequest() throws RequestError {
        RetryPolicy policy = new DefaultRetryPolicy(1000, 1, 1f);
        policy.retry(null, new TimeoutError());
        assertEquals(1, policy.getCurrentRetryCount());
        // With the constructor values 1000, 1 and 1f, one retry is expected to raise the timeout
        // from 1000 to 2000.
        assertEquals(2000, policy.getCurrentTimeout());
        TimeoutError last = new TimeoutError();
        try {
            policy.retry(null, last);
            fail("the budget of one retry is spent");
        } catch (RequestError e) {
            assertSame(last, e);
        }
    }

    @Test
    public void timeoutPolicyGivesUpAtOnceOnOtherErrors() {
        RetryPolicy policy = new TimeoutRetryPolicy(1000, 2, 1f);
        ServerError error = new ServerError("500");
        try {
            policy.retry(null, error);
            fail("only timeouts are retried");
        } catch (RequestError e) {
            assertSame(error, e);
        }
        // The refused ServerError left the count at 0, so a refusal uses none of the budget.
        assertEquals(0, policy.getCurrentRetryCount());
    }
}
