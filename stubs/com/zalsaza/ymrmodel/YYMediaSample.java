// Stand-in for the zalsaza media SDK (com.zalsaza.ymrmodel): one video frame as it goes down the
// preprocess and encode chain (a GL texture plus its sizes and times).
package com.zalsaza.ymrmodel;

public class YYMediaSample {
    public int mWidth;
    public int mHeight;
    public int mEncodeWidth;
    public int mEncodeHeight;
    public int mClipWidth;
    public int mClipHeight;
    public int mTextureId = -1;
    public int mTextureTaget;
    public int mFrameBufferId = -1;
    /** 4x4 texture transform. */
    public float[] mTransform = new float[16];
    public long mAndoridPtsNanos;
    public boolean mCameraCapture;
    public boolean mDeliverToEncoder = true;
}
