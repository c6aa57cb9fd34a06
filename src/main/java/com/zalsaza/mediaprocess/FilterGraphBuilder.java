/*
 * Assembles an ffmpeg filter graph string from an ImageFilterConfig, chaining an optional effect,
 * an optional colour filter, image watermarks and then time-segmented overlays. Each append helper
 * links onto the chain through the static outputIndex: the first stage to run reads [in] and
 * writes [out1], and each later stage reads [outN] and writes [outN+1]. buildCommand resets that
 * shared counter, builds the graph, then strips the final output label.
 */
package com.zalsaza.mediaprocess;

import android.text.TextUtils;

import com.zalsaza.utils.YYLog;

import java.util.ArrayList;

public class FilterGraphBuilder implements FilterBuilder {
    public static final String TAG = FilterGraphBuilder.class.getSimpleName();
    private static final String INPUT_LABEL = "[in]";
    /**
     * Number of the newest [outN] label; the helpers advance it whenever they chain from an
     * earlier output.
     */
    private static int outputIndex = 1;

    public static String buildCommand(ImageFilterConfig config) {
        outputIndex = 1;
        String cmd = buildFilterGraph(config);
        if (cmd == null)
            return null;

        // Cuts the last "[outN];" and everything after it, so the final stage's output is left
        // unlabeled; "[in]mopi[out1];" becomes "[in]mopi".
        int index = cmd.lastIndexOf("[out" + outputIndex + "];");
        if (-1 != index) {
            cmd = cmd.substring(0, index);
        }

        if (YYLog.isDebuggable()) {
            // Long graphs are logged in 3000-character pieces tagged with their start offset; a
            // 7000-character graph logs pieces at 0, 3000 and 6000.
            int maxLen = 3000;
            if (cmd.length() > maxLen) {
                for (int i = 0; i < cmd.length(); i += maxLen) {
                    if (i + maxLen < cmd.length()) YYLog.debug(TAG, "ffplay cmd" + i + ":" + cmd.substring(i, i + maxLen));
                    else
                        YYLog.debug(TAG, "ffplay cmd" + i + ":" + cmd.substring(i, cmd.length()));
                }
            } else {
                YYLog.debug(TAG, "ffplay cmd:" + cmd);
            }
        }

        return cmd;
    }

    /**
     * The fixed append order decides which stage reads [in] and the order in which filters apply.
     */
    private static String buildFilterGraph(ImageFilterConfig imageInfo) {
        StringBuilder sbFilterGraph = new StringBuilder();

        //build segment
        int segmentEntryCounts = imageInfo.segmentEntries.size();
        //build effect filters
        appendEffect(sbFilterGraph, imageInfo);
        //build color balance and eq filters
        appendFilter(sbFilterGraph, imageInfo.colorBalanceFilter);

        int imageEntryCounts = imageInfo.imageEntries.size();
        for (int i = 0; i < imageEntryCounts; i++) {
            Object entry = imageInfo.imageEntries.get(i);
            // Entries are matched by exact class, so subclasses are skipped. A SegmentedImageEntry
            // here adds nothing, because segmented overlays come only from segmentEntries.
            if (entry.getClass().equals(ImageFilterConfig.ImageEntry.class)) {
                appendStaticWatermark(sbFilterGraph, ((ImageFilterConfig.ImageEntry)entry));
            } else if (entry.getClass().equals(ImageFilterConfig.PositionedImageEntry.class)) {
                appendDynamicWatermark(sbFilterGraph, ((ImageFilterConfig.PositionedImageEntry)entry));
            } else if (entry.getClass().equals(ImageFilterConfig.SegmentedImageEntry.class)) {
            }
        }

        for (int i = 0; i < segmentEntryCounts; i++) {
            ImageFilterConfig.SegmentedImageEntry entry = imageInfo.segmentEntries.get(i);
            //build Overlay
            appendOverlay(sbFilterGraph, entry.path, entry.originX, entry.originY, entry.timeRanges);
        }

        return sbFilterGraph.toString();
    }

    //Static Picture watermark
    private static void appendStaticWatermark(StringBuilder sbFilterGraph, ImageFilterConfig.ImageEntry entry) {
        sbFilterGraph.append("movie=" + escapeFilterPath(entry.path) + " [watermark];");

        // If no stage has read [in] yet, this overlay takes [in] without advancing the counter;
        // otherwise it reads [outN], advances, and writes [outN+1].
        if (-1 == sbFilterGraph.indexOf(INPUT_LABEL) && !(sbFilterGraph.equals(""))) {
            sbFilterGraph.append(INPUT_LABEL);
        } else {
            sbFilterGraph.append("[out" + outputIndex + "]");
            outputIndex++;
        }

        // Shown only while t is between startTime and endTime; the commas inside between() are
        // backslash-escaped so the graph parser does not split there.
        sbFilterGraph.append("[watermark] overlay=" + entry.originX + ":" + entry.originY + ":enable=between(t\\," + entry.startTime + "\\," + entry.endTime + ")");
        sbFilterGraph.append("[out" + outputIndex + "];");
    }

    //Quote a path as an option value, then escape it for the filter graph level
    private static String escapeFilterPath(String path) {
        // Wraps the path in single quotes and turns each embedded quote into '\'' (close, escaped
        // quote, reopen).
        String quoted = "'" + path.replace("'", "'\\''") + "'";
        StringBuilder sb = new StringBuilder();
        for (char c : quoted.toCharArray()) {
            // Then backslash-escapes backslashes, quotes, brackets, commas and semicolons for the
            // graph level; "x[1].png" becomes \'x\[1\].png\'.
            if ("\\'[],;".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    //DynamicWatermark
    private static void appendDynamicWatermark(StringBuilder sbFilterGraph, ImageFilterConfig.PositionedImageEntry dynamicInfo) {
        sbFilterGraph.append("movie=" + escapeFilterPath(dynamicInfo.path) + " [watermark];");

        if (-1 == sbFilterGraph.indexOf(INPUT_LABEL) && !(sbFilterGraph.equals(""))) {
            sbFilterGraph.append(INPUT_LABEL);
        } else {
            sbFilterGraph.append("[out" + outputIndex + "]");
            outputIndex++;
        }

        // From startTime on, x and y move linearly from the origin by offsetX and offsetY per
        // second, and they are NAN before it. With startTime 2, offsetX 10 and originX 50, x is 80
        // at t = 5.
        sbFilterGraph.append("[watermark] overlay=" + "x='if(gte(t," + dynamicInfo.startTime + "),((t-" + dynamicInfo.startTime + ")*" + dynamicInfo.offsetX + ")+" + dynamicInfo.originX + ",NAN)':"
                + "y='if(gte(t," + dynamicInfo.startTime + "),((t-" + dynamicInfo.startTime + ")*" + dynamicInfo.offsetY + ")+" + dynamicInfo.originY + ",NAN)':"
                +"enable=between(t\\," + dynamicInfo.startTime + "\\," + dynamicInfo.endTime + ")");

        sbFilterGraph.append("[out" + outputIndex + "];");
    }


    //SegmentedImage
    private static void appendOverlay(StringBuilder sbFilterGraph, String path, int originX, int originY, ArrayList<ImageFilterConfig.TimeRange> timeRanges) {
        // Without time ranges no overlay is added and outputIndex is unchanged.
        if (timeRanges == null || timeRanges.size() == 0) {
            return;
        }

        StringBuilder timeBuilder = new StringBuilder();
        int rangeLength = timeRanges.size();
        // The ranges are summed into one enable expression that is nonzero while t is in any
        // range. Ranges 1-3 and 5-6 give ":enable=between(t\,1\,3)+between(t\,5\,6)".
        for (int i = 0; i < rangeLength; i++) {
            if (i == 0) {
                timeBuilder.append(":enable=between(t\\," + timeRanges.get(i).startTime + "\\," + timeRanges.get(i).endTime + ")");
            } else {
                timeBuilder.append("+between(t\\," + timeRanges.get(i).startTime + "\\," + timeRanges.get(i).endTime + ")");
            }
        }

        if (-1 == sbFilterGraph.indexOf(INPUT_LABEL) && !(sbFilterGraph.equals(""))) {
            sbFilterGraph.append("movie=" + escapeFilterPath(path) + " [watermark];");
            sbFilterGraph.append("[in][watermark] overlay=" + originX + ":" + originY + timeBuilder + "[out" + outputIndex + "];");
        } else {
            sbFilterGraph.append("movie=" + escapeFilterPath(path) + " [watermark];");
            // Writes [outN+1] first and then advances the counter, which gives the same labels as
            // the pre-increment used in appendFilter.
            sbFilterGraph.append("[out" + outputIndex + "]" + "[watermark] overlay=" + originX + ":" + originY + timeBuilder + "[out" + (outputIndex + 1) + "];");
            outputIndex++;
        }
    }

    /**
     * Adds the colour filter text as one chain link; null or empty text adds nothing.
     */
    private static void appendFilter(StringBuilder sbFilterGraph, String filters) {
        if (TextUtils.isEmpty(filters))
            return;

        if (-1 == sbFilterGraph.indexOf(INPUT_LABEL) && !(sbFilterGraph.equals(""))) {
            sbFilterGraph.append(INPUT_LABEL + filters + "[out" + outputIndex + "];");
        } else {
            sbFilterGraph.append("[out" + outputIndex + "]" + filters + "[out" + (++outputIndex) + "];");
        }
    }

    /**
     * build filterseffect ffmpeg command
     */
    private static void appendEffect(StringBuilder sbFilterGraph, ImageFilterConfig config) {
        String effectFilters = "";
        // Maps filterType to filter text; a type with no case leaves the text empty, so no stage
        // is added.
        switch (config.filterType) {
            case 0:
                String name = "BeautyFace";
                // Without an opacity, String.valueOf turns the null Float into "null", as is also
                // done for a missing LUT path. This gives "gpubeauty=name='BeautyFace'@null@null".
                Float opacity = config.isOpacitySet() ? config.getOpacity() : null;

                effectFilters = "gpubeauty=";
                effectFilters += "name='" + name + "'@";
                effectFilters += String.valueOf(opacity);
                effectFilters += "@";

                String lutPath = config.getFilterName();
                effectFilters += lutPath == null ? "null" : lutPath;
                break;
            case 1:
                effectFilters += "colorbalance=rm=0:bm=0:gm=0,eq=brightness=0:saturation=0";
                break;
            case 2:
                effectFilters += "colorbalance=rm=0.28:bm=-0.34:gm=-0.07,eq=brightness=0:saturation=0.35";
                break;
            case 3:
                effectFilters += "filterseffect=mode=3";
                break;
            case 4:
                effectFilters += "filterseffect=mode=4";
                break;
            case 5:
                effectFilters += "filterseffect=mode=5";
                break;
            case 6:
                effectFilters += "filterseffect=mode=6";
                break;
            case 7:
                effectFilters += "filterseffect=mode=7";
                break;
            case 8:
                effectFilters += "filterseffect=mode=8";
                break;
            case 9:
                effectFilters += "filterseffect=mode=9";
                break;
            case 10:
                effectFilters += "colorbalance=rm=0:bm=0.59:gm=-0.06,eq=brightness=0:saturation=0.37";
                break;
            case 11:
                effectFilters += "filterseffect=mode=11";
                break;
            case 12:
                effectFilters += "filterseffect=mode=12";
                break;
            case 13:
                effectFilters += "mopi";
                break;
            case 14:
                effectFilters += "screenfusion=w=200,mopi";
                break;
            case 15:
                effectFilters += "screenfusion=w=150,nlm=d=150";
                break;
            case 16:
                effectFilters += "colorbalance=rm=0.15:bm=0:gm=0,eq=brightness=0.24:saturation=0.24";
                break;
            case 17:
                effectFilters += "colorbalance=rm=0.36:bm=0:gm=0,eq=brightness=0.2:saturation=0.58";
                break;
        }

        if (TextUtils.isEmpty(effectFilters)) {
            return;
        }

        if (-1 == sbFilterGraph.indexOf(INPUT_LABEL) && !(sbFilterGraph.equals(""))) {
            sbFilterGraph.append(INPUT_LABEL + effectFilters + "[out" + outputIndex + "];");
        } else {
            // The pre-increment makes the input [outN] and the output [outN+1] in a single append.
            sbFilterGraph.append("[out" + outputIndex + "]" + effectFilters + "[out" + (++outputIndex) + "];");
        }
    }
}
