// Stand-in for the norletix media SDK (com.norletix.video): one encoded video frame handed to the
// channel session (MediaVideoImp.pushEncodedVideoData), released once the session has taken it.
package com.norletix.video;

public class FrameNode {

    public byte[] data;
    public int length;
    /** Presentation time in ms. */
    public long pts;
    public boolean keyFrame;

    public FrameNode(byte[] data, int length, long pts, boolean keyFrame) {
        this.data = data;
        this.length = length;
        this.pts = pts;
        this.keyFrame = keyFrame;
    }

    /** Drops the frame's buffer; the node is not used after this. */
    public void release() {
        data = null;
        length = 0;
    }
}
