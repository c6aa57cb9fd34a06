// Stand-in for the zalsaza media SDK (com.zalsaza.render.filter): the record filter for a filter
// type: the beauty filter for BEAUTYFACE, a pass-through otherwise.
package com.zalsaza.render.filter;

import android.content.Context;

import com.zalsaza.api.common.FilterType;
import com.zalsaza.gpuimage.GPUImageFilter;
import com.zalsaza.gpuimage.GPUImageFilterGroup;
import com.zalsaza.gpuimage.beauty.BeautyFilter;

import java.util.Map;

public class FilterFactory {
    /** params: the filter's settings by name (unused by these filters). */
    public static GPUImageFilter createFilter(Context context, FilterType type, Map<String, String> params) {
        if (type == FilterType.BEAUTYFACE) {
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            group.addFilter(new BeautyFilter(context));
            return group;
        }
        return new GPUImageFilter();
    }
}
