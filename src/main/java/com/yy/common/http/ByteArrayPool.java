/*
 * Recycles byte arrays within a total byte budget, keeping each returned array in two lists: one
 * sorted by length to find the smallest fit, and one in return order to evict the oldest.
 * getBuffer may hand back an array longer than the size asked for, so callers must track the
 * length they need.
 */
package com.yy.common.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
	protected static final Comparator<byte[]> BY_SIZE = new Comparator<byte[]>() {
		
		@Override
		public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
	};

	private List<byte[]> mBuffersByLastUse = new LinkedList<byte[]>();
	private List<byte[]> mBuffersBySize = new ArrayList<byte[]>(64);

	private int mCurrentSize = 0;

	private final int mSizeLimit;

	public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }
	
	/**
	 * The list is sorted ascending, so the first match is the smallest array of at least size; if
	 * none fits, a new array is made and not counted.
	 */
	public synchronized byte[] getBuffer(int size) {
		for (int i = 0; i < mBuffersBySize.size(); i++) {
			byte[] buf = mBuffersBySize.get(i);
			if (buf.length >= size) {
				mCurrentSize -= buf.length;
				mBuffersBySize.remove(i);
				mBuffersByLastUse.remove(buf);
				return buf;
			}
		}
		return new byte[size];
	}
	
	public synchronized void returnBuffer(byte[] buf) {
		// Arrays longer than the whole budget are never pooled.
		if (buf == null || buf.length > mSizeLimit) {
			return;
		}
		mBuffersByLastUse.add(buf);
		// binarySearch gives the insert point that keeps mBuffersBySize sorted; with equal lengths
		// it inserts at the found index.
		int pos = Collections.binarySearch(mBuffersBySize, buf, BY_SIZE);
		if (pos < 0) {
			pos = -pos - 1;
		}
		mBuffersBySize.add(pos, buf);
		mCurrentSize += buf.length;
		trimToSize();
	}
	
	private synchronized void trimToSize() {
        // Evicts in return order: with a limit of 4096 holding a 3000-byte array, returning 2000
        // bytes makes 5000, so the 3000-byte array goes and 2000 remain.
        while (mCurrentSize > mSizeLimit) {
            byte[] buf = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(buf);
            mCurrentSize -= buf.length;
        }
    }
	
}
