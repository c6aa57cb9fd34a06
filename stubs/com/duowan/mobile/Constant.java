// Stand-in for the maker's media SDK (com.duowan.mobile): its media constants.
package com.duowan.mobile;

public class Constant {

    public enum CameraType {
        FACING_FRONT, FACING_BACK
    }

    public enum RotationAngle {
        ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
    }

    /** The corner a video watermark is placed from. */
    public enum WaterMarkOrigin {
        LeftTop, RightTop, LeftBottom, RightBottom
    }

    /** How a video fills its view. */
    public enum ScaleMode {
        AspectFit, AspectFill, FillParent
    }
}
