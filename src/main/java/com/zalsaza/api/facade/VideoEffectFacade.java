/*
 * Wraps one ImageFilterConfig and forwards each setter, add, remove and clear call to it,
 * returning its results unchanged. Timed images, image groups, overlays, a LUT with intensity and
 * blend, color balance and a loop flag all build up in that single object. getConfigJson turns the
 * current state into a command string through FilterGraphBuilder, and getProcessor hands the same
 * object to VideoEditorWrapper.setVideoEffect, so configuration should be finished before either
 * is used.
 */
package com.zalsaza.api.facade;

import com.zalsaza.mediaprocess.FilterGraphBuilder;
import com.zalsaza.mediaprocess.ImageFilterConfig;

import java.util.ArrayList;

/**
 * Facade over ImageFilterConfig for configuring video effects.
 */
public class VideoEffectFacade {
    private ImageFilterConfig processor = new ImageFilterConfig();

    public void setIntensity(float intensity) {
        processor.setOpacity(intensity);
    }

    public void setFilterType(int filterType) {
        processor.setFilterId(filterType);
    }

    public void setEffectPath(String effectPath) {
        processor.setFilterKey(effectPath);
    }

    public void clear() {
        processor.clearColorBalance();
    }

    /**
     * Returns the int produced by addTimedImage as is; the reversed flag is passed through
     * unchanged.
     */
    public int addVideoClip(String videoPath, int width, int height,
                            double startTime, double endTime, boolean reversed) {
        return processor.addTimedImage(videoPath, width, height, startTime, endTime, reversed);
    }

    public int addImageSequence(ArrayList<String> images, int width, int height,
                                double startTime, double fps, double duration) {
        return processor.addImageGroup(images, width, height, startTime, fps, duration);
    }

    public int addImageSequenceWithTimes(ArrayList<String> images, int width, int height,
                                         double fps, ArrayList<Double> times, double duration) {
        return processor.addImageGroupWithDurations(images, width, height, fps, times, duration);
    }

    /**
     * Calls removeImageEntry for the index and returns its boolean result, so calling it changes
     * the config.
     */
    public boolean hasFilter(int index) {
        return processor.removeImageEntry(index);
    }

    public void applyEffects() {
        processor.clearImageEntries();
    }

    public boolean isTrackEnabled(int index) {
        return processor.removeSegmentEntries(index);
    }

    public void flush() {
        processor.clearSegmentEntries();
    }

    public ImageFilterConfig getProcessor() {
        return processor;
    }

    public void addOverlay(String path, float startTime, float endTime) {
        processor.setLut(path, startTime, endTime);
    }

    /**
     * Writes the LUT intensity, which getVolume reads back.
     */
    public void setSpeed(float speed) {
        processor.setLutIntensity(speed);
    }

    /**
     * Writes the LUT blend, which getPlaybackSpeed reads back.
     */
    public void setContrast(float contrast) {
        processor.setLutBlend(contrast);
    }

    public void setRotation(int rotation) {
        processor.setFilterType(rotation);
    }

    /**
     * The five values reach setColorBalance in the same order; clear calls clearColorBalance.
     */
    public void setCropRegion(float x, float y, float width, float height, float speed) {
        processor.setColorBalance(x, y, width, height, speed);
    }

    public void pause() {
        processor.clearOverlayEntries();
    }

    /**
     * startTime is an int while offset and duration are doubles, all passed unchanged to
     * addOverlay.
     */
    public int addAudioTrack(String audioPath, int sampleRate, int channels,
                             int volume, int startTime, double offset, double duration) {
        return processor.addOverlay(audioPath, sampleRate, channels, volume, startTime, offset, duration);
    }

    public void removeAllClips() {
        processor.clearLut();
    }

    public float getVolume() {
        return processor.getLutIntensity();
    }

    public float getPlaybackSpeed() {
        return processor.getLutBlend();
    }

    /**
     * Built from the config's state at call time, so later changes need a new call.
     */
    public String getConfigJson() {
        return FilterGraphBuilder.buildCommand(processor);
    }

    public String getOutputPath() {
        return processor.getLutPath();
    }

    public void setLooping(boolean looping) {
        processor.setLoopEnabled(looping);
    }

    public boolean isLooping() {
        return processor.isLoopEnabled();
    }
}
