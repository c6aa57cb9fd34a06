package com.zalsaza.api.facade;

import com.zalsaza.mediaprocess.SubtitleProcessor;

import java.util.List;

/**
 * Facade class for subtitle processing functionality.
 * Provides a simplified interface to the SubtitleProcessor.
 */
public class SubtitleFacade {
    /**
     * One processor per facade. Both constructors and all setters configure this same instance.
     */
    SubtitleProcessor processor = new SubtitleProcessor();

    public void setSubtitles(List<SubtitleProcessor.TextElement> elements, String outputPath) {
        processor.setTextElements(elements, outputPath);
    }

    public void setStickers(List<SubtitleProcessor.StickerElement> stickers) {
        processor.setStickers(stickers);
    }

    public void setCanvasSize(int width, int height) {
        processor.setCanvasSize(width, height);
    }

    public void setListener(MediaListener listener) {
        processor.setMediaListener(listener);
    }

    public void startRender() {
        processor.startRender();
    }

    public void cancel() {
        processor.cancel();
    }

    /**
     * Sets the output path for the processed video.
     */
    public void setOutputPath(String output) {
        processor.setOutputPath(output);
    }

    /**
     * Constructor with all parameters for immediate configuration.
     */
    public SubtitleFacade(List<SubtitleProcessor.TextElement> textElements,
                         List<SubtitleProcessor.StickerElement> stickers, MediaListener callback,
                         int width, int height, String output) {
        // The output path is handed over together with the text elements, just as setSubtitles
        // does.
        processor.setTextElements(textElements, output);
        processor.setStickers(stickers);
        processor.setCanvasSize(width, height);
        // The callback is set last, after the elements, stickers and canvas size.
        processor.setMediaListener(callback);
    }

    /**
     * Initiates the subtitle rendering process.
     */
    public void render() {
        processor.render();
    }

    /**
     * Leaves the processor unconfigured. Call the setters before starting either render method.
     */
    public SubtitleFacade() {
    }
}
