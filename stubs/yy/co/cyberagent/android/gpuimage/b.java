// Stand-in for the GPUImage library as the media SDK ships it (yy.co.cyberagent.android.gpuimage,
// obfuscated): b is its GPUImageFilter, the filter the native channel session draws the camera
// through (ChannelSession.setGPUImageFilter). The drawing is the native session's.
package yy.co.cyberagent.android.gpuimage;

public class b {
}
