/*
 * Post-processes a directory of numbered image frames with ffmpeg in up to three passes: a color
 * or beauty filter over the whole sequence, moving word images, and animated image segments. The
 * setters store the settings and set has* flags. process needs setPatterns first. It scans the
 * input directory for the frame count and total duration, then runs the enabled passes in that
 * order and stops at the first failure. The two overlay passes turn each frame index into a time,
 * pick the images visible at that time and rewrite that output frame in place with one ffmpeg run
 * per frame.
 */
package com.zalsaza.mediaprocess;

import com.zalsaza.gpufilter.LibGpuFilter;
import com.zalsaza.mediarecord.MediaBase;
import com.zalsaza.utils.YYLog;

import java.io.File;
import java.util.ArrayList;

public class ImageSequenceFilter extends MediaBase {
    /**
     * The text before the first "%" in each pattern is taken as that pattern's directory by
     * scanFrames.
     */
    private String inputPattern;
    private String outputPattern;
    private int frameCount;
    private ArrayList<String> inputFrames;
    private ArrayList<String> outputFrames;

    /**
     * Length of the sequence in seconds, frameCount / frameRate; -1 until scanFrames runs.
     */
    private double totalDuration;
    private int frameRate;
    /**
     * Only setPatterns sets this to true; process refuses to run while it is false.
     */
    private boolean paramsValid;

    public static final int FILTER_NONE = 0;
    public static final int FILTER_PRESET_1 = 1;
    public static final int FILTER_PRESET_2 = 2;
    public static final int FILTER_PRESET_3 = 3;
    public static final int FILTER_PRESET_4 = 4;
    public static final int FILTER_PRESET_5 = 5;
    public static final int FILTER_BEAUTY = 6;
    /**
     * The literal text "null" is put into the beauty chain when no level or filter name is set.
     */
    public static final String NULL_VALUE = "null";
    private int presetId;
    private boolean hasPreset;

    private LibGpuFilter gpuFilter;
    private ArrayList<ImageSegment> segments;
    private boolean hasSegments;

    private ArrayList<WordOverlay> wordOverlays;
    private boolean hasWordOverlays;

    private float beautyLevel;
    private boolean hasBeautyLevel;

    private int filterTypeId;
    private String filterName;

    /**
     * One animated image placed at posX/posY from startTime for duration seconds; frameDurations
     * gives how long each entry of framePaths is shown, in the same order.
     */
    public static class ImageSegment {
        private ArrayList<String> framePaths; ///< 动画帧路径
        private ArrayList<Double> frameDurations;
        private int posX, posY;
        private double startTime; ///< 起始时间(s)
        private double duration; ///< 持续时间(s)

        public ImageSegment() {
        }

        public ImageSegment(ArrayList<String> paths, int x, int y, double t, double dt, ArrayList<Double> durations) {
            framePaths = paths;
            posX = x;
            posY = y;
            startTime = t;
            duration = dt;
            frameDurations = durations;
        }

        public ArrayList<String> getFramePaths() {
            return framePaths;
        }

        public int getPosX() {
            return posX;
        }

        public int getPosY() {
            return posY;
        }

        public double getStartTime() {
            return startTime;
        }

        public double getDuration() {
            return duration;
        }

        public ArrayList<Double> getFrameDurations() {
            return frameDurations;
        }
    }

    /**
     * An image that moves in a straight line from originX/originY at speedX/speedY pixels per
     * second while startTime <= t < endTime.
     */
    public static class WordOverlay {
        public String imagePath; ///< 文件路径
        public int originX; ///< 起始位置
        public int originY; ///< 起始位置
        public int speedX; ///< x方向速度（像素/s）
        public int speedY; ///< y方向速度（像素/s）
        public double startTime; ///< 起始时间（s）
        public double endTime; ///< 结束时间（s）
    }

    /**
     * One segment laid out in time: startTimes, endTimes and paths hold one entry per shown frame,
     * in display order.
     */
    protected class TimelineEntry {
        int posX, posY;
        ArrayList<Double> startTimes;
        ArrayList<Double> endTimes;
        ArrayList<String> paths;
    }

    protected class OverlayEntry {
        public String imagePath; ///< 图片路径
        public int posX, posY; ///< 图片位置
    }

    public ImageSequenceFilter() {
        reset();
    }

    /**
     * 重置参数
     */
    public void reset() {
        inputPattern = null;
        outputPattern = null;
        inputFrames=null;
        inputFrames=null;
        frameRate = -1;
        frameCount = -1;
        totalDuration = -1;
        paramsValid = false;
        presetId = -1;
        hasPreset = false;
        segments = null;
        hasSegments = false;
        wordOverlays = null;
        hasWordOverlays = false;
        beautyLevel = 0;
        hasBeautyLevel = false;
        filterTypeId = FILTER_NONE;
        filterName = null;
    }

    public void setPresetId(int presetId) {
        // FILTER_NONE only clears the flag. Any other id is stored without a range check, and an
        // id that buildFilterCommand does not list gives an empty filter chain.
        if (FILTER_NONE == presetId) {
            hasPreset = false;
        } else {
            this.presetId = presetId;
            hasPreset = true;
        }
    }

    public void setPatterns(final String input, final String output, int rateFps) {
        // On bad input only the flag is cleared; the earlier patterns and rate stay in the fields.
        if ((input == null) || (output == null) || (rateFps <= 0)) {
            paramsValid = false;
            return;
        }

        inputPattern = input;
        outputPattern = output;
        frameRate = rateFps;
        paramsValid = true;
    }

    public void setSegments(ArrayList<ImageSegment> imageSegments) {
        // A null or empty list only clears the flag, so an earlier list is kept but not used.
        if (null == imageSegments || true == imageSegments.isEmpty()) {
            hasSegments = false;
        } else {
            segments = imageSegments;
            hasSegments = true;
        }
    }

    public void setWordOverlays(ArrayList<WordOverlay> wordOverlays) {
        if (null == wordOverlays || true == wordOverlays.isEmpty()) {
            hasWordOverlays = false;
        } else {
            this.wordOverlays = wordOverlays;
            hasWordOverlays = true;
        }
    }

    public void setBeautyLevel(float level) {
        // Only levels in (0.000001, 1] are accepted; 0.5 is stored, while 0 or 1.5 leave the chain
        // with "null" as its level.
        if (level < 0.000001f || level > 1.0f) {
            hasBeautyLevel = false;
        } else {
            beautyLevel = level;
            hasBeautyLevel = true;
        }
    }

    /**
     * Each preset chain runs colorbalance and then eq. buildFilterCommand maps FILTER_PRESET_1 to
     * the neutral chain and FILTER_PRESET_n to PRESET_(n-1)_CHAIN.
     */
    private final String PRESET_NEUTRAL_CHAIN = "colorbalance=rm=0:bm=0:gm=0,eq=brightness=0:saturation=0";
    private final String PRESET_1_CHAIN = "colorbalance=rm=0.28:bm=-0.34:gm=-0.07,eq=brightness=0:saturation=0.35";
    private final String PRESET_2_CHAIN = "colorbalance=rm=0:bm=0.59:gm=-0.06,eq=brightness=0:saturation=0.37";
    private final String PRESET_3_CHAIN = "colorbalance=rm=0.15:bm=0:gm=0,eq=brightness=0.24:saturation=0.24";
    private final String PRESET_4_CHAIN = "colorbalance=rm=0.36:bm=0:gm=0,eq=brightness=0.2:saturation=0.58";
    private final String BEAUTY_CHAIN = "gpubeauty=name='BeautyFace'";

    public void setFilterTypeId(int id) {
        // The type id and the name exclude each other: setting one clears the other.
        filterTypeId = id;
        filterName = null;
    }

    public void setFilterName(String filter) {
        filterName = filter;
        filterTypeId = FILTER_NONE;
    }

    /**
     * A non-zero type id wins and is looked up in FilterNameTable.filterNames; otherwise the
     * explicit name is used, and the result is null when neither is set.
     */
    private String resolveFilterName() {
        String strFilter = null;
        if (filterTypeId != FILTER_NONE) {
            strFilter = FilterNameTable.filterNames.get(filterTypeId);
        } else if (filterName != null) {
            strFilter = filterName;
        } else {
            strFilter = null;
        }
        return strFilter;
    }

    public boolean process() {
        boolean success = false;
        if (!paramsValid) {
            YYLog.e(LOG_TAG, "public params is error");
        } else {
            // Must run before any pass, since the passes need frameCount, totalDuration and
            // outputFrames.
            scanFrames();

            // A pass that is not enabled counts as success, so the chain goes on to the next one.
            success = hasPreset ? executeCmd(buildFilterCommand())	: true;
            if (!success) {
                YYLog.e(LOG_TAG, "filter cmd is error");
            } else {
                success = hasWordOverlays ? executeWordCommands() : true;
                if (!success) {
                    YYLog.e(LOG_TAG, "word cmd is error");
                } else {
                    success = hasSegments ? executeSegmentCommands() : true;
                    if (!success) {
                        YYLog.e(LOG_TAG, "gif cmd is error");
                    }
                }
            }
        }
        return success;
    }

    private final String LOG_TAG = "ImageFilter";

    /**
     * 生成逐帧合成所需时间轴
     */
    private ArrayList<TimelineEntry> buildTimeline() {
        final int imageCount = segments.size();
        ArrayList<TimelineEntry> timeline = new ArrayList<TimelineEntry>();
        for (int i = 0; i < imageCount; ++i) {
            ImageSegment seg = segments.get(i);
            TimelineEntry entry = new TimelineEntry();
            entry.startTimes = new ArrayList<Double>();
            entry.endTimes = new ArrayList<Double>();
            entry.paths = new ArrayList<String>();
            entry.posX = seg.posX;
            entry.posY = seg.posY;

            double start = seg.getStartTime();
            double end = start + seg.getDuration();
            ArrayList<String> frames = seg.getFramePaths();
            double t = seg.getStartTime();

            int index = 0;
            boolean isLooping = true;
            final int frameCount = frames.size();
            while (isLooping) {
                for (int j = 0; j < frameCount; ++j) {
                    t += seg.getFrameDurations().get(j);
                    // While both limits are ahead, keep going; past a limit, t is cut to
                    // totalDuration if the segment outlasts the sequence, otherwise to the segment
                    // end.
                    if (t < end && t < totalDuration) {
                        // 全部帧显示完成前
                        isLooping = true;
                    } else if (end > totalDuration) {
                        // 显示时间超过整体时间，抛弃尾帧
                        isLooping = false;
                        t = totalDuration;
                    } else {
                        // 最后一帧
                        isLooping = false;
                        t = end;
                    }
                    // The start is worked out from the cut t, so the last interval keeps its full
                    // frame duration.
                    entry.startTimes.add(t - seg.getFrameDurations().get(j));
                    entry.endTimes.add(t);
                    entry.paths.add(frames.get(index));
                    // The index wraps modulo the frame count, so the animation loops.
                    index = (index + 1) % frameCount;

                    if (!isLooping) {
                        // 已到达覆盖边界，跳出
                        break;
                    }
                }
            }
            timeline.add(entry);
        }
        return timeline;
    }

    /**
     * For each output frame, every segment adds at most one image: the first stored frame whose
     * interval contains t. Frames with no image are skipped. success is combined with &=, so every
     * frame is still tried after a failure, and the result is false if any run failed.
     */
    private boolean executeSegmentCommands() {
        ArrayList<TimelineEntry> timeline = buildTimeline();
        ArrayList<OverlayEntry> entries = new ArrayList<OverlayEntry>();
        boolean success = true;
        for (int i = 0; i < frameCount; ++i) {
            entries.clear();
            // The frame index is turned into seconds; with 50 frames over 2.0 s, frame 10 is t =
            // 0.4.
            double t = i / (double) frameCount * totalDuration;

            int timeCount = timeline.size();
            for (int j = 0; j < timeCount; ++j) {
                TimelineEntry te = timeline.get(j);
                int tc = te.startTimes.size();
                for (int k = 0; k < tc; ++k) {
                    Double startTime = te.startTimes.get(k);
                    Double endTime = te.endTimes.get(k);
                    // The test against the segment's whole span is the same for every k, so a t
                    // outside it leaves the loop at k = 0.
                    if (t >= te.startTimes.get(0).doubleValue() && t < te.endTimes.get(tc - 1).doubleValue()) {
                        // 有图片可以叠加
                        if (t < endTime && t >= startTime) {
                            // 在合理范围内，可以叠加
                            OverlayEntry overlay = new OverlayEntry();
                            overlay.posX = te.posX;
                            overlay.posY = te.posY;
                            overlay.imagePath = te.paths.get(k);
                            entries.add(overlay);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            if (entries.isEmpty()) {
                continue;
            }
            // The frame is both the input and the output, so it is overwritten with the overlays
            // drawn on it.
            success &= executeCmd(buildOverlayCommand(outputFrames.get(i), outputFrames.get(i), entries));
        }
        return success;
    }

    private boolean executeWordCommands() {
        ArrayList<OverlayEntry> entries = new ArrayList<OverlayEntry>();
        boolean success = true;
        for (int i = 0; i < frameCount; ++i) {
            entries.clear();
            double t = i / (double) frameCount;
            t = t * totalDuration;
            int count = wordOverlays.size();
            for (int j = 0; j < count; ++j) {
                WordOverlay overlay = wordOverlays.get(j);
                if (t < overlay.endTime && t >= overlay.startTime) {
                    // 需要合成字幕
                    OverlayEntry entry = new OverlayEntry();
                    entry.imagePath = overlay.imagePath;
                    // The position moves in a straight line and the cast drops the fraction;
                    // origin 100 and speed 40 at 0.5 s after the start give 120.
                    entry.posX = overlay.originX + (int) ((t - overlay.startTime) * overlay.speedX);
                    entry.posY = overlay.originY + (int) ((t - overlay.startTime) * overlay.speedY);
                    entries.add(entry);
                }
            }
            if (entries.isEmpty()) {
                continue;
            }

            success &= executeCmd(buildOverlayCommand(outputFrames.get(i), outputFrames.get(i), entries));
        }
        return success;
    }

    private String buildFilterCommand() {
        String filters = "";
        switch (presetId) {
            case FILTER_PRESET_1: {
                filters = PRESET_NEUTRAL_CHAIN;
                break;
            }
            case FILTER_PRESET_2: {
                filters = PRESET_1_CHAIN;
                break;
            }
            case FILTER_PRESET_3: {
                filters = PRESET_2_CHAIN;
                break;
            }
            case FILTER_PRESET_4: {
                filters = PRESET_3_CHAIN;
                break;
            }
            case FILTER_PRESET_5: {
                filters = PRESET_4_CHAIN;
                break;
            }
            case FILTER_BEAUTY: {
                String beautyLv = hasBeautyLevel ? String.valueOf(beautyLevel) : NULL_VALUE;
                filters = BEAUTY_CHAIN + "@" + beautyLv + "@";
                String filter = resolveFilterName();
                filters += filter != null ? filter : NULL_VALUE;
                gpuFilter = new LibGpuFilter();
                break;
            }
            default:
                break;
        }

        String command = "ffmpeg -y -i \"";
        command += inputPattern;
        command += "\" -filter_complex ";

        String outputName = "\"" + outputPattern + "\"";

        return command + "\"" + filters + "\" " +  outputName;
    }

    /**
     * 扫描帧序列，读取总长
     */
    private void scanFrames() {
        // The first "." anywhere in the pattern marks the start of the extension, so a dot in the
        // directory part would be copied into ext.
        int extPos = inputPattern.indexOf(".");
        String ext = inputPattern.substring(extPos + 1);
        String inputDir = inputPattern.substring(0, inputPattern.indexOf("%"));
        String outputDir = outputPattern.substring(0, outputPattern.indexOf("%"));
        File file = new File(inputDir);
        // File.list returns null when the path is not a readable directory, so the input directory
        // must exist before process.
        String[] files = file.list();

        frameCount = 0;
        inputFrames = new ArrayList<String>();
        outputFrames = new ArrayList<String>();
        // The count is every entry in the directory, whatever its name. The frames are named
        // 1-based without padding; three entries under "/in/%d.png" give /in/1.png to /in/3.png.
        for (int i = 0; i < files.length; ++i, ++frameCount) {
            inputFrames.add(inputDir + (i + 1) + "." + ext);
            outputFrames.add(outputDir + (i + 1) + "." + ext);
        }

        // For example, 50 frames at 25 fps give 2.0 seconds.
        totalDuration = frameCount / (double) frameRate;
    }

    /**
     * Adds one -i per overlay image and one overlay=x:y per entry, joined by commas; two entries
     * at (10,20) and (30,40) give "overlay=10:20,overlay=30:40". Later entries are drawn over
     * earlier ones, and a null or empty list leaves the filter string empty.
     */
    private String buildOverlayCommand(String inputPath, String outputPath, ArrayList<OverlayEntry> entries) {
        String command = "ffmpeg -y -i \"";
        command += inputPath;
        command += "\" ";

        String outputName = "\"" + outputPath + "\"";

        String filter = "";

        if (entries != null && !entries.isEmpty()) {
            for (int i = 0, count = entries.size(); i < count; ++i) {
                OverlayEntry entry = entries.get(i);
                command += "-i \"";
                command += entry.imagePath;
                command += "\" ";

                if (i >= 1) {
                    filter += ",";
                }

                filter += "overlay=";
                filter += entry.posX;
                filter += ":";
                filter += entry.posY;
            }
        }

        command += "-filter_complex ";
        String finalCommand = command + "\"" + filter + "\" " +  outputName;

        return finalCommand;
    }
}
