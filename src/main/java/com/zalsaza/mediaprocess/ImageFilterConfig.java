/*
 * Holds the settings for an image filter job: a color-balance filter string, LUT parameters, an
 * opacity, a filter id or key, and three kinds of image overlays. Each add method records a
 * MappingController source (TrackSource or ImageSource) in one list and a matching entry in
 * imageEntries or segmentEntries. The entry is tagged with an id from the shared counter nextId,
 * and the remove and clear methods find entries by that id or by their exact class. Add, remove
 * and clear are synchronized on the instance, while the getters and the LUT, loop and opacity
 * setters are not.
 */
package com.zalsaza.mediaprocess;

import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.api.facade.MediaFileInfoReader;
import com.zalsaza.api.facade.MediaInfo;
import com.zalsaza.gpufilter.LibGpuFilter;
import com.zalsaza.mediaprocess.gpufilter.MappingController.ImageSource;
import com.zalsaza.mediaprocess.gpufilter.MappingController.TrackSource;
import com.zalsaza.utils.FileUtils;

import java.util.ArrayList;

public class ImageFilterConfig implements FilterBuilder
{
    public static final String TAG                 = ImageFilterConfig.class.getSimpleName();
    public static final float  DEFAULT_RATIO       = 2.0f;
    public static final String NULL_STRING         = "null";
    /**
     * Holds plain ImageEntry items from addTimedImage and PositionedImageEntry items from
     * addOverlay; removal tells them apart by exact class, not by instanceof.
     */
    public ArrayList<ImageEntry>          imageEntries   = new ArrayList<>();
    /**
     * One entry per image of each group added by addImageGroupWithDurations; all entries of one
     * group share that group's id.
     */
    public ArrayList<SegmentedImageEntry> segmentEntries = new ArrayList<>();
    /**
     * Stays -1 until setFilterType is called.
     */
    public int                            filterType     = -1;
    /**
     * Shared id counter: addTimedImage and addOverlay use one id per entry, only on success, while
     * a whole image group uses a single id.
     */
    private int                           nextId         = 0;

    public String colorBalanceFilter = "";
    public String lutPath            = "";
    public float  lutIntensity       = 1.0f;
    public float  lutBlend           = 0.0f;
    private boolean loopEnabled = false;
    private ArrayList<TrackSource>  imageGroups = new ArrayList<TrackSource>();
    private ArrayList<TrackSource> timedImageGroups = new ArrayList<TrackSource>();
    private ArrayList<ImageSource> overlayParams = new ArrayList<ImageSource>();
    private float opacity = 0f;
    private boolean opacitySet = false;
    /**
     * filterId and filterKey exclude each other: setting one resets the other to 0 or null.
     */
    private int filterId = 0;
    private String filterKey = null;
    private LibGpuFilter gpuFilter;

    public void setOpacity(float value) {
        // Only values above about 0.000001 and at most 1.0 are accepted. Any other value clears
        // the flag but keeps the old value, so after setOpacity(0.5) and then setOpacity(0),
        // getOpacity returns 0.5 and isOpacitySet returns false.
        if (value >= 0.000001f && value <= 1.0f) {
            opacity = value;
            opacitySet = true;
        } else {
            opacitySet = false;
        }
    }

    public float getOpacity() {return opacity;}

    public boolean isOpacitySet() {return opacitySet;}

    public void setFilterId(int id) {
        filterId = id;
        filterKey = null;
    }

    public void setFilterKey(String key) {
        filterKey = key;
        filterId = 0;
    }

    public String getFilterName() {
        // A nonzero id wins and is looked up in FilterNameTable.idToName; otherwise the key is
        // returned, or null when neither was set.
        if (filterId != 0) return FilterNameTable.idToName.get(filterId);
        if (filterKey != null) return filterKey;
        return null;
    }

    /**
     * These getters return the live lists, so a caller that changes them also changes this config.
     */
    public ArrayList<TrackSource> getImageGroups() {return imageGroups;}
    public ArrayList<TrackSource> getTimedImageGroups() {return timedImageGroups;}
    public ArrayList<ImageSource> getOverlayParams() {return overlayParams;}

    public void setColorBalance(float redMidTone, float greenMidTone, float blueMidTone, float brightness, float saturation)
    {
        // Parameters are written in the order red, blue, green, so (0.1, 0.2, 0.3, 0, 1) gives
        // "colorbalance=rm=0.1:bm=0.3:gm=0.2,eq=brightness=0.0:saturation=1.0".
        colorBalanceFilter = "colorbalance=rm=" + redMidTone + ":bm=" + blueMidTone + ":gm=" + greenMidTone + ",eq=brightness=" + brightness + ":saturation=" + saturation;
    }

    public synchronized void setFilterType(int type)
    {
        filterType = type;
        // Only type 0 creates a LibGpuFilter, replacing any earlier one; other types leave
        // gpuFilter as it was.
        if (filterType == 0){
            gpuFilter = new LibGpuFilter();
        }
    }

    public void setLut(String lutName, float intensity, float blend)
    {
        lutPath = lutName;
        lutIntensity = intensity;
        lutBlend = blend;
    }

    public void clearLut()
    {
        // lutPath starts as an empty string but becomes null here, so readers of getLutPath must
        // handle both.
        lutPath = null;
        lutIntensity = 1.0f;
        lutBlend = 0.0f;
    }

    public void clearColorBalance()
    {
        colorBalanceFilter = "";
    }

    public String getLutPath()
    {
        return lutPath;
    }

    public void setLutPath(String path)
    {
        lutPath = path;
    }

    public float getLutIntensity()
    {
        return lutIntensity;
    }

    public void setLutIntensity(float intensity)
    {
        lutIntensity = intensity;
    }

    public float getLutBlend()
    {
        return lutBlend;
    }

    public void setLutBlend(float blend)
    {
        lutBlend = blend;
    }

    public void setLoopEnabled(boolean enabled)
    {
        loopEnabled = enabled;
    }

    public boolean isLoopEnabled()
    {
        return loopEnabled;
    }

    public synchronized int addImageGroup(ArrayList<String> paths, int x, int y, double startTime, double duration, double cycleDuration)
    {
        // Gives every image the same display time, then builds the group with it; null or empty
        // paths return -1.
        if (paths != null && paths.size() > 0) {
            final int size = paths.size();
            ArrayList<Double> durations = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                durations.add(duration);
            }
            return addImageGroupWithDurations(paths, x, y, startTime, durations, cycleDuration);
        }
        return -1;
    }

    public synchronized int addImageGroupWithDurations(ArrayList<String> paths,
            int x, int y, double startTime, ArrayList<Double> durations, double cycleDuration)
    {
        // Both lists must be non-empty, or no source or entry is added.
        if (paths == null || paths.size() <= 0 || durations == null || durations.size() <= 0) {
            return -1;
        }

        TrackSource imageParam = new TrackSource();
        imageParam.paths = paths;
        imageParam.startX = x;
        imageParam.startY = y;
        imageParam.startTime = startTime;
        // The source's duration holds the whole span of the group (cycleDuration), not the time of
        // one image.
        imageParam.duration = cycleDuration;
        imageParam.durations = durations;
        imageGroups.add(imageParam);

        int count = paths.size();
        int countDurations = durations.size();

        // 计算一个循环的时间
        double circleDuration = 0.0;
        for (Double p: durations) {
            circleDuration += p;
        }
        double currentStart = startTime;
        // Only the first min(paths, durations) images get an entry, so i % countDurations is just
        // i here.
        for (int i = 0; i < count && i < countDurations; ++i) {
            ArrayList<TimeRange> ranges = new ArrayList<>();
            double duration = durations.get(i % countDurations);
            // 每个循环中该图片的显示时间段
            for (double currentTime = currentStart; circleDuration > 0 && currentTime < startTime + cycleDuration; currentTime += circleDuration) {
                // The end is pulled back by 0.001, rounded with FileUtils.round(…, 3) and clamped
                // to the group end. With durations 1.0 and 2.0, startTime 0 and cycleDuration 5,
                // the first image gets [0, 0.999] and [3, 3.999]. The second gets [1, 2.999] and
                // [4, 5.0], where 5.0 is clamped from 5.999.
                double timeStamp = FileUtils.round(currentTime + duration - 0.001, 3);
                if (timeStamp > startTime + cycleDuration) {
                    timeStamp = startTime + cycleDuration;
                }
                TimeRange range = new TimeRange();
                range.startTime = FileUtils.round(currentTime, 3);
                range.endTime = timeStamp;
                ranges.add(range);
            }

            SegmentedImageEntry segEntry = new SegmentedImageEntry();
            segEntry.path = paths.get(i);
            segEntry.originX = x;
            segEntry.originY = y;
            segEntry.timeRanges = ranges;
            // Every entry of the group takes the same id, and nextId grows only once after the
            // loop, so removeSegmentEntries drops the whole group.
            segEntry.id = nextId;

            segmentEntries.add(segEntry);
            currentStart += duration;
        }
        return nextId++;
    }

    public synchronized int addTimedImage(String path, int x, int y, double startTime, double endTime, boolean looping)
    {
        // Negative or reversed times are rejected; equal start and end pass as a zero-length
        // range.
        if (startTime < 0 || endTime < 0 || endTime < startTime) {
            Log.e(TAG, "invalid params");
            return -1;
        }

        if (!FileUtils.checkPath(path) || !FileUtils.isFilterImgSupport(path)) {
            Log.e(TAG, "invalid params");
            return -1;
        }

        TrackSource imageParam = new TrackSource();
        imageParam.paths = new ArrayList<>();
        imageParam.paths.add(path);
        imageParam.startX = x;
        imageParam.startY = y;
        imageParam.startTime = startTime;
        imageParam.duration = endTime - startTime;
        imageParam.durations = new ArrayList<>();
        imageParam.durations.add(endTime - startTime);
        imageParam.looping = looping;
        // The source is added before the codec probe and taken off again in the else branch, so
        // timedImageGroups only keeps sources whose image was accepted.
        timedImageGroups.add(imageParam);

        MediaInfo mediaInfo = MediaFileInfoReader.getMediaInfo(path, true);
        // The image is accepted only when probing reports the codec name png, mjpeg, gif or bmp.
        if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.codecName) && (mediaInfo.codecName.equals("png") || mediaInfo.codecName.equals("mjpeg") || mediaInfo.codecName.equals("gif") || mediaInfo.codecName.equals("bmp"))) {
            ImageEntry entry = new ImageEntry();
            entry.originX = x;
            entry.originY = y;
            entry.startTime = startTime;
            entry.endTime = endTime;
            entry.path = path;
            entry.id = nextId++;

            imageEntries.add(entry);
            return entry.id;
        } else {
            timedImageGroups.remove(timedImageGroups.size() - 1);
            Log.e(TAG, "invalid png/jpeg/jpg/bmp file");
            return -1;
        }
    }

    public synchronized int addOverlay(String path, int ox, int oy, int x, int y, double startTime, double endTime)
    {
        if (startTime < 0 || endTime < 0 || endTime < startTime) {
            Log.e(TAG, "invalid params");
            return -1;
        }

        if (!FileUtils.checkPath(path) || !FileUtils.isFilterImgSupport(path)) {
            Log.e(TAG, "invalid params");
            return -1;
        }

        // ox and oy are the start position, while x and y go into speedX and speedY here and into
        // offsetX and offsetY in the entry.
        ImageSource imageSource = new ImageSource();
        imageSource.path = path;
        imageSource.startX = ox;
        imageSource.speedX = x;
        imageSource.startY = oy;
        imageSource.speedY = y;
        imageSource.startTime = startTime;
        imageSource.endTime = endTime;
        overlayParams.add(imageSource);

        MediaInfo mediaInfo = MediaFileInfoReader.getMediaInfo(path, true);
        // bmp is not in this accepted list, unlike in addTimedImage.
        if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.codecName) && (mediaInfo.codecName.equals("png") || mediaInfo.codecName.equals("mjpeg") || mediaInfo.codecName.equals("gif"))) {
            PositionedImageEntry entry = new PositionedImageEntry();
            entry.originX = ox;
            entry.originY = oy;
            entry.startTime = startTime;
            entry.endTime = endTime;
            entry.path = path;
            entry.offsetX = x;
            entry.offsetY = y;
            entry.id = nextId++;

            imageEntries.add(entry);
            return entry.id;
        } else {
            overlayParams.remove(overlayParams.size() - 1);
            Log.e(TAG, "invalid png/jpeg/jpg/bmp file");
            return -1;
        }
    }

    public synchronized boolean removeImageEntry(int id)
    {
        boolean removed = false;
        if (imageEntries != null && imageEntries.size() > 0 && id >= 0) {
            for (int i = imageEntries.size() - 1; i >= 0; i--) {
                Object obj = imageEntries.get(i);
                // Because the class must match exactly, an overlay entry with the same id is never
                // removed here. The matching source in timedImageGroups stays in place.
                if (obj.getClass().equals(ImageEntry.class) && id == ((ImageEntry)obj).id) {
                    imageEntries.remove(obj);
                    removed = true;
                    break;
                }
            }
        }
        return removed;
    }

    public synchronized boolean removeOverlayEntry(int id)
    {
        boolean removed = false;
        if (imageEntries != null && imageEntries.size() > 0 && id >= 0) {
            for (int i = imageEntries.size() - 1; i >= 0; i--) {
                Object obj = imageEntries.get(i);
                // Matches only overlay entries; the matching ImageSource in overlayParams stays in
                // place.
                if (obj.getClass().equals(PositionedImageEntry.class) && id == ((PositionedImageEntry)obj).id) {
                    imageEntries.remove(obj);
                    removed = true;
                    break;
                }
            }
        }
        return removed;
    }

    public synchronized boolean removeSegmentEntries(int id) {
        int count = 0;
        if (segmentEntries != null && segmentEntries.size() > 0 && id >= 0) {
            // Walking backwards lets remove(i) shift only items already checked, so every entry
            // with the id is removed.
            for (int i = segmentEntries.size() - 1; i >= 0; i--) {
                SegmentedImageEntry entry = segmentEntries.get(i);
                if (id == entry.id) {
                    segmentEntries.remove(i);
                    ++count;
                }
            }
        }
        return count > 0;
    }

    public synchronized void clearImageEntries()
    {
        if (imageEntries != null) {
            // Drops only plain image entries and leaves overlays, then empties all timed sources.
            for (int i = imageEntries.size() - 1; i >= 0; i--) {
                Object obj = imageEntries.get(i);
                if (obj.getClass().equals(ImageEntry.class)) {
                    imageEntries.remove(obj);
                }
            }
        }
        if (timedImageGroups != null) timedImageGroups.clear();
    }

    public synchronized void clearOverlayEntries()
    {
        if (imageEntries != null) {
            int count = 0;
            for (int i = imageEntries.size() - 1; i >= 0; i--) {
                Object obj = imageEntries.get(i);
                // Drops only overlay entries and leaves plain images, then empties all overlay
                // sources.
                if (obj.getClass().equals(PositionedImageEntry.class)) {
                    imageEntries.remove(obj);
                    ++count;
                }
            }
        }
        if (overlayParams != null) overlayParams.clear();
    }

    public synchronized void clearSegmentEntries() {
        // Clears the group sources together with their entries, so the two lists stay paired.
        if (segmentEntries != null) segmentEntries.clear();
        if (imageGroups != null) imageGroups.clear();
    }

    public boolean hasGifImage()
    {
        if (imageEntries != null && imageEntries.size() > 0) {
            for (int i = 0, size = imageEntries.size(); i < size; i++) {
                // Checks the file extension, not the probed codec, and looks only at imageEntries;
                // segment entries are not checked.
                if ("gif".equalsIgnoreCase(FileUtils.getPathExtension(imageEntries.get(i).path))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inner, non-static class, so each instance is bound to its enclosing config.
     */
    public class ImageEntry
    {
        int id = 0;
        int sourceId = -1;
        String path = null;
        int originX = 0;
        int originY = 0;
        double startTime = 0.0;
        double endTime = 0.0;

        @Override
        public boolean equals(Object obj) {
            // Compares every field, including id and path; subclasses inherit this and do not
            // compare their own fields. A null argument throws NullPointerException, and an
            // argument that is not an ImageEntry throws ClassCastException.
            ImageEntry entry = (ImageEntry)obj;
            return (entry.sourceId == this.sourceId && entry.originX == this.originX &&
                    entry.originY == this.originY && entry.startTime == this.startTime && entry.endTime == this.endTime &&
                    entry.id == this.id && (entry.path == null? this.path == null : (this.path != null && entry.path.equals(this.path))));
        }
    }

    public class TimeRange {
        /**
         * Seconds, rounded to three decimals when built in addImageGroupWithDurations.
         */
        Double startTime;
        Double endTime;
    }

    public class SegmentedImageEntry extends ImageEntry {
        ArrayList<TimeRange> timeRanges = null;
    }

    public class PositionedImageEntry extends ImageEntry {
        int offsetX = 0;
        int offsetY = 0;
    }

    public boolean isLutNeutral()
    {
        // Neutral only when both are zero; the default intensity of 1.0 means a new config is not
        // neutral.
        return (lutIntensity == 0.0f && lutBlend == 0.0f);
    }

    public int getSegmentCount()
    {
        // Counts image entries, one per image, not image groups.
        return segmentEntries.size();
    }
}
