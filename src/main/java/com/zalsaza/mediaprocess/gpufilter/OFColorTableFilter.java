/*
 * Applies a color lookup table through the OrangeFilter native API, writing into a texture this
 * filter owns, which then replaces frame.textureId. setColorTablePath only records the requested
 * path. onDraw loads the table into the native filter when the path differs from the one last
 * loaded. A native handle from setFilterHandle is needed before drawing.
 */
package com.zalsaza.mediaprocess.gpufilter;

import android.opengl.GLES20;

import com.orangefilter.OrangeFilterApi;
import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;

public class OFColorTableFilter extends BaseFilter {
    private final String filterName = "OFColorTableFilter";
    /**
     * Holds the filtered output, not the lookup table itself.
     */
    private int lutTexture = -1;

    private int filterHandle = -1;
    /**
     * Both paths start null, so if no path is ever set, applyColorTable never calls the native
     * API.
     */
    private String currentLutPath = null;
    private String targetLutPath = null;

    public OFColorTableFilter() {
        super();
        filterType = GPUFILTER_TYPE.OF_COLORTABLE_FILTER;
    }

    @Override
    public void onInit(int outputWidth, int outputHeight, boolean isExt) {
        super.onInit(outputWidth, outputHeight, false);
        lutTexture = OpenGlUtils.createTexture(GLES20.GL_TEXTURE_2D, this.outputWidth, this.outputHeight);
        YYLog.info(filterName, "init outputWidth=" + outputWidth + " outputHeight=" + outputHeight + " isExtTexture" + isExt);
    }

    public void setFilterHandle(int filterHandle) {
        this.filterHandle = filterHandle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OpenGlUtils.deleteTexture(lutTexture);
        YYLog.info(filterName, "destroy");
    }

    private void applyColorTable() {
        // Compares references, so a different String object with the same characters still reaches
        // setLookupTable.
        if (currentLutPath == targetLutPath)
            return;
        YYLog.info(filterName, "updateParams mCurrentColorTableFilePath=" + currentLutPath + "->mTargetColorTableFilePath=" + targetLutPath);
        currentLutPath = targetLutPath;
       // The path goes to the native call exactly as stored, including null if the caller sets
       // null after a real path.
       OrangeFilterApi.setLookupTable(this.filterHandle, currentLutPath);
    }

    public void setColorTablePath(String colorTablePath) {
        this.targetLutPath = colorTablePath;
        YYLog.info(filterName, "setColorTableFilterType filePath=" + colorTablePath);
    }

    @Override
    public void onDraw(FilterFrame frame) {
        beforeDraw();
        applyColorTable();

        // Reads frame.textureId and fills lutTexture over the full output area.
        OrangeFilterApi.applyLookupTableRGB(this.filterHandle,
                frame.textureId, GLES20.GL_TEXTURE_2D, lutTexture, GLES20.GL_TEXTURE_2D,
                0, 0, outputWidth, outputHeight);
        frame.textureId = lutTexture;
        afterDraw();
    }

}
