/*
 * Builds timed overlay quads from two kinds of source. A track shows a list of images one after
 * another for given durations and repeats the list until the track's duration ends. A single image
 * moves at a constant pixel speed between a start time and an end time. init loads every image as
 * a GL texture and expands the sources into MappingItems, and getResultsAt then gives the texture
 * id and vertex coordinates of each item visible at a given time. Sources must be added before
 * init, since items are built only there; destroy deletes the loaded textures and nulls every
 * list.
 */
package com.zalsaza.mediaprocess.gpufilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;

import java.util.ArrayList;

public class MappingController {
    private final String tag = "MappingParamCtrl";

    private ArrayList<TrackSource> tracks = new ArrayList<>();
    private ArrayList<ImageSource> images = new ArrayList<>();
    private ArrayList<MappingItem> items = new ArrayList<>();
    private ArrayList<MappingResult> results = new ArrayList<>();
    private ArrayList<TextureInfo> loadedTextures = new ArrayList<>();
    // 输出尺寸
    private int outputWidth;
    private int outputHeight;

    /**
     * textureId stays -1 when the image file could not be decoded, and width and height are then
     * left at 0.
     */
    private class TextureInfo {
        public int width;
        public int height;
        public int textureId =-1;
    }

    private class MappingItem{
        public int width;
        public int height;
        public double startTime;
        public double endTime;
        public float startX;
        public float startY;
        public float speedX;
        public float speedY;
        public int textureId;
        /**
         * Moves the start position by the elapsed time times the speed, then maps pixels to
         * normalized device coordinates with 2*x/size-1. For example, with outputWidth 100, x 25
         * and width 50, left is -0.5 and right is 0.5. y is the bottom edge, so positions count up
         * from the bottom of the output. The vertices come in top-left, top-right, bottom-left,
         * bottom-right order.
         */
        public float[] getVertexCoords(float curTime) {
            float x = startX + (curTime - (float)startTime) * speedX;
            float y = startY + (curTime - (float)startTime) * speedY;
            float left = 2.0f * x / outputWidth - 1.0f;
            float right = 2.0f * (x + width) / outputWidth - 1.0f;
            float top = 2.0f * (y + height) / outputHeight - 1.0f;
            float bottom = 2.0f * y / outputHeight - 1.0f;
            return new float[] {left, top, right, top, left, bottom, right, bottom};
        }

    }

    /**
     * One visible item for a frame: its texture id and eight floats of quad coordinates.
     */
    public class MappingResult {
        public int textureId = -1;
        public float [] coords = new float[8];
    }

    /**
     * Positions are in output pixels. durations gives the display time of each path by index and
     * must hold at least as many entries as paths; duration is the total length of the track.
     */
    public static class TrackSource {
        public double startTime;
        public ArrayList<String> paths;
        public ArrayList<Double> durations;
        public double duration;
        public int startX;
        public int startY;
        public boolean looping = true;
        public ArrayList<TextureInfo> textures;
    }

    /**
     * speedX and speedY are in pixels per time unit, in the same unit as startTime and the
     * timestamp passed to getResultsAt.
     */
    public static class ImageSource {
        public double startTime;
        public double endTime;
        public String path;
        public int startX;
        public int startY;
        public int speedX;
        public int speedY;
        public TextureInfo texture;
    }

    public void addTrack(TrackSource track) {
        if(null != tracks) {
            tracks.add(track);
        }
    }

    public void addImage(ImageSource image) {
        if(null != images) {
            images.add(image);
        }
    }

    /**
     * Clears only the sources. Items already built by init stay in use, and their textures can
     * then be deleted only through loadedTextures.
     */
    public void clearSources() {
        if(null != tracks) {
            tracks.clear();
        }
        if(null != images) {
            images.clear();
        }
    }

    private ArrayList<TextureInfo> loadTextures(ArrayList<String> paths) {
        ArrayList<TextureInfo> textureInfos = new ArrayList<>();
        for(int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            TextureInfo textureInfo = loadTexture(path);
            textureInfos.add(textureInfo);
        }
        return textureInfos;
    }

    /**
     * Walks each track's images in order and cuts the last item at the track end. For example,
     * start 0, duration 2.5 and two paths with durations 1 and 1 give image 0 over [0,1], image 1
     * over [1,2] and image 0 over [2,2.5]. A track with no paths adds no items.
     */
    private void buildTrackItems() {
        for(int i = 0; i < tracks.size(); i++) {
            TrackSource ts = tracks.get(i);
            double endTime = ts.startTime + ts.duration;
            int count = ts.paths.size();
            double startTime = ts.startTime;
            // The while loop restarts the path list until the running time reaches the track end.
            boolean loop = count > 0;
            ts.textures = loadTextures(ts.paths);
            while(loop) {
                for (int j = 0; j < count; j++) {
                    double itemStart = startTime;
                    startTime += ts.durations.get(j);
                    if(startTime >= endTime) {
                        startTime = endTime;
                        loop = false;
                    }
                    MappingItem ti = new MappingItem();
                    ti.width = ts.textures.get(j).width;
                    ti.height = ts.textures.get(j).height;
                    ti.textureId = ts.textures.get(j).textureId;
                    ti.startTime = itemStart;
                    ti.endTime = startTime;
                    ti.startX = ts.startX;
                    ti.startY = ts.startY;
                    ti.speedX = 0.0f;
                    ti.speedY = 0.0f;
                    items.add(ti);
                    if(!loop) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * A failed decode returns a TextureInfo with id -1 that is not recorded in loadedTextures;
     * each successful load is recorded so that destroy can delete it.
     */
    private TextureInfo loadTexture(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        TextureInfo info = new  TextureInfo();
        if(null == bitmap) {
            return info;
        }
        info.width = bitmap.getWidth();
        info.height = bitmap.getHeight();
        info.textureId = OpenGlUtils.loadTexture(bitmap, -1, true);
        loadedTextures.add(info);
        return info;
    }

    private void buildImageItems() {
        for(int i = 0; i < images.size(); i++) {
            ImageSource is = images.get(i);
            is.texture = loadTexture(is.path);
            MappingItem ti = new MappingItem();
            ti.width = is.texture.width;
            ti.height = is.texture.height;
            ti.textureId = is.texture.textureId;
            ti.startTime = is.startTime;
            ti.endTime = is.endTime;
            ti.startX = is.startX;
            ti.startY = is.startY;
            ti.speedX = is.speedX;
            ti.speedY = is.speedY;
            items.add(ti);
        }
    }

    /**
     * Must be called after all sources are added. Items are never cleared here, so a second call
     * would append another copy of every item and load the textures again.
     */
    public void init(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        buildTrackItems();
        buildImageItems();
        YYLog.info(tag, "init mOutputWidth=" + this.outputWidth + " outputHeight=" + outputHeight);
    }

    /**
     * The textures held by tracks and images are the same objects stored in loadedTextures, so
     * setting their ids to -1 here makes the loadedTextures loop skip them rather than delete them
     * twice. Every list is null after this call, so the controller cannot be used again.
     */
    public void destroy() {
        if(null != tracks) {
            for(int i = 0; i < tracks.size(); i++) {
                ArrayList<TextureInfo> textures = tracks.get(i).textures;
                if(null == textures) {
                    continue;
                }
                for(int j = 0; j < textures.size(); j++) {
                    int textureId = textures.get(j).textureId;
                    if(textureId != -1) {
                        OpenGlUtils.deleteTexture(textureId);
                        textures.get(j).textureId = -1;
                    }
                }
            }
            tracks.clear();
            tracks = null;
        }
        if(null != images) {
            for(int i = 0; i < images.size(); i++) {
                if(null == images.get(i).texture) {
                    continue;
                }
                int textureId = images.get(i).texture.textureId;
                if(textureId != -1) {
                    OpenGlUtils.deleteTexture(textureId);
                    images.get(i).texture.textureId = -1;
                }
            }
            images.clear();
            images = null;
        }
        if(null != loadedTextures) {
            for(int i = 0; i < loadedTextures.size(); i++) {
                int textureId = loadedTextures.get(i).textureId;
                if(textureId != -1) {
                    OpenGlUtils.deleteTexture(textureId);
                    loadedTextures.get(i).textureId = -1;
                }
            }
            loadedTextures.clear();
            loadedTextures = null;
        }
        if(null != items) {
            items.clear();
            items = null;
        }
        if(null != results) {
            results.clear();
            results = null;
        }

        YYLog.info(tag, "destroy");
    }

    // 每一帧渲染调用一次获取当前帧的映射信息
    public ArrayList<MappingResult> getResultsAt(float timestamp) {
        // The same results list is reused, so the list returned by one call is overwritten by the
        // next call.
        results.clear();
        for(int i = 0; i < items.size(); i++) {
            MappingItem ti = items.get(i);
            // Both bounds are inclusive, so at a shared boundary, such as time 1 in the track
            // example, both adjacent items are returned.
            if(timestamp >= ti.startTime && timestamp <= ti.endTime) {
                MappingResult result = new MappingResult();
                result.textureId = ti.textureId;
                result.coords = ti.getVertexCoords(timestamp);
                results.add(result);
            }
        }
        return results;
    }
}
