/*
 * Checks that a ReadOnlySparseArray over a SparseArray refuses setValueAt with
 * UnsupportedOperationException. It runs under Robolectric so that android.util.SparseArray works
 * off a device.
 */
package com.yy.mobile.model.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadOnlySparseArrayTest {

    @Test
    public void setValueAtIsRefusedAndLeavesTheArrayUnchanged() {
        SparseArray<String> original = new SparseArray<String>();
        original.put(1, "a");
        ReadOnlySparseArray<String> view = new ReadOnlySparseArray<String>(original);
        try {
            view.setValueAt(0, "b");
            fail("setValueAt changed a read-only view");
        } catch (UnsupportedOperationException expected) {
        }
        // Index 0 holds key 1, so a write that got through would show up here as "b".
        assertEquals("a", original.get(1));
    }
}
