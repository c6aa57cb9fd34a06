/*
 * Builds a filter chain from an ImageFilterConfig. In order, it appends a beauty filter, a color
 * table filter and a single overlay filter, each only when the config calls for it. Timed image
 * groups, overlay params and image groups are all registered on one MappingController, which is
 * owned by one MappingsFilter. The isBackgroundMusic flag affects only the timed image groups.
 */
package com.zalsaza.mediaprocess.gpufilter;

import com.zalsaza.mediaprocess.ImageFilterConfig;
import com.zalsaza.utils.YYLog;

public class PlayerGpuFilterUtils {
    private static final String  logTag = "PlayerGpuFilterUtils";

    static public void applyFilters(FilterGroup filterGroup, ImageFilterConfig vc,boolean isBackgroundMusic) {
        // A null group or config adds nothing.
        if (filterGroup == null || vc == null) {
            return;
        }
        addBeautyFilter(vc, filterGroup);
        addColorTableFilter(vc, filterGroup);
        addOverlayFilters(vc, filterGroup, isBackgroundMusic);
    }

    static private void addOverlayFilters(ImageFilterConfig vc, FilterGroup filterGroup,boolean isBackgroundMusic) {
        MappingsFilter overlays = null;
        MappingController overlayChain = null;
        // The controller and filter are created only when at least one of the three lists is
        // non-empty.
        if ((vc.getOverlayParams() != null && vc.getOverlayParams().size() != 0) ||
                ( vc.getTimedImageGroups() != null && vc.getTimedImageGroups().size() != 0) ||
                ( vc.getImageGroups() != null && vc.getImageGroups().size() != 0)) {
            overlayChain = new MappingController();
            overlays = new MappingsFilter(overlayChain);
        }

        for (int i = 0; i < vc.getTimedImageGroups().size(); ++i) {
            MappingController.TrackSource param = vc.getTimedImageGroups().get(i);
            // When isBackgroundMusic is true, non-looping timed groups are skipped and logged;
            // looping groups are always added, for example looping=true with
            // isBackgroundMusic=true is still added.
            if(!param.looping && true == isBackgroundMusic)
            {
                YYLog.info(logTag, "img not process this water gifImgPaths=" + param.paths);
                continue;
            }

            overlayChain.addTrack(param);
            YYLog.info(logTag, "water gifImgPaths=" + param.paths + " overlayX" + param.startX + " overlayY=" + param.startY + " startTime=" + param.startTime + " totalTime="+param.duration + " intervalTimes="+param.durations);
        }

        for (int i = 0; i < vc.getOverlayParams().size(); ++i) {
            MappingController.ImageSource param = vc.getOverlayParams().get(i);
            // Each overlay param becomes one image source on the same controller.
            overlayChain.addImage(param);
            YYLog.info(logTag, "word imagePath=" + param.path + " originalX" + param.startX + " speedX="+param.speedX+ " originalY=" + param.startY + " speedY=" + param.speedY + " startTime=" + param.startTime + " endTime="+param.endTime);
        }

        for (int i = 0; i < vc.getImageGroups().size(); ++i) {
            MappingController.TrackSource param = vc.getImageGroups().get(i);
            // Image groups are added with no looping or background-music check.
            overlayChain.addTrack(param);
            YYLog.info(logTag, "gif gifImgPaths=" + param.paths + " overlayX" + param.startX + " overlayY=" + param.startY + " startTime=" + param.startTime + " totalTime="+param.duration + " intervalTimes="+param.durations);
        }

        // The filter is added only after every source is registered on its controller.
        if (overlays != null) {
            filterGroup.addFilter(overlays);
        }
    }

    static private void addBeautyFilter(ImageFilterConfig vc, FilterGroup filterGroup) {
        // A beauty filter is added only if opacity was explicitly set, and the opacity value
        // becomes its beauty strength.
        if (vc.isOpacitySet()) {
            OFBeautyFaceFilter beautyFilter = new OFBeautyFaceFilter();
            beautyFilter.setBeautyParam(vc.getOpacity());
            filterGroup.addFilter(beautyFilter);
            YYLog.info(logTag, "addBeautyFaceFilter videoFilter.getBeautyParam()="+vc.getOpacity());
        }
    }

    static private void addColorTableFilter(ImageFilterConfig vc, FilterGroup filterGroup) {
        String filterName = vc.getFilterName();
        // The filter name is used as the lookup table file path; null means no color table filter
        // is added.
        if (filterName != null) {
            OFColorTableFilter colorFilter = new OFColorTableFilter();
            colorFilter.setColorTablePath(filterName);
            filterGroup.addFilter(colorFilter);
            YYLog.info(logTag, "addColorTableFilter filePath="+filterName);
        }
    }

}
