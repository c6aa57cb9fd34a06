// Stand-in for the zalsaza media SDK (com.zalsaza.mediaprocess): renders subtitle texts and
// stickers onto a transparent canvas of the video's size and saves it as a PNG overlay.
package com.zalsaza.mediaprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zalsaza.api.facade.MediaListener;
import com.zalsaza.utils.ExecutorUtils;
import com.zalsaza.utils.YYLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SubtitleProcessor {
    private static final String TAG = "SubtitleProcessor";

    /** A text drawn with its baseline starting at (x, y). */
    public static class TextElement {
        public String text;
        public float x;
        public float y;
        public float textSize = 32f;
        public int color = 0xFFFFFFFF;
    }

    /** An image file drawn into the rectangle at (x, y) of width x height. */
    public static class StickerElement {
        public String path;
        public int x;
        public int y;
        public int width;
        public int height;
    }

    private final List<TextElement> textElements = new ArrayList<TextElement>();
    private final List<StickerElement> stickers = new ArrayList<StickerElement>();
    private int canvasWidth;
    private int canvasHeight;
    private String outputPath;
    private MediaListener listener;
    private volatile boolean cancelled;

    public void setTextElements(List<TextElement> elements, String outputPath) {
        textElements.clear();
        if (elements != null) {
            textElements.addAll(elements);
        }
        this.outputPath = outputPath;
    }

    public void setStickers(List<StickerElement> list) {
        stickers.clear();
        if (list != null) {
            stickers.addAll(list);
        }
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Renders on a background thread. */
    public void startRender() {
        cancelled = false;
        ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
            @Override
            public void run() {
                render();
            }
        });
    }

    /** Renders on the calling thread; the listener hears finish or the error. */
    public void render() {
        if (canvasWidth <= 0 || canvasHeight <= 0 || outputPath == null) {
            fail("invalid canvas size or output path");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int total = textElements.size() + stickers.size();
        int done = 0;
        for (StickerElement sticker : stickers) {
            if (cancelled) {
                bitmap.recycle();
                return;
            }
            Bitmap image = BitmapFactory.decodeFile(sticker.path);
            if (image != null) {
                canvas.drawBitmap(image, null, new Rect(sticker.x, sticker.y, sticker.x + sticker.width,
                        sticker.y + sticker.height), paint);
                image.recycle();
            } else {
                YYLog.error(TAG, "sticker not readable: " + sticker.path);
            }
            progress(++done, total);
        }
        for (TextElement element : textElements) {
            if (cancelled) {
                bitmap.recycle();
                return;
            }
            if (element.text != null) {
                paint.setTextSize(element.textSize);
                paint.setColor(element.color);
                canvas.drawText(element.text, element.x, element.y, paint);
            }
            progress(++done, total);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outputPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (listener != null) {
                listener.onFinish();
            }
        } catch (IOException e) {
            fail("write " + outputPath + " failed: " + e.getMessage());
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void progress(int done, int total) {
        if (listener != null && total > 0) {
            listener.onProgress(done / (float) total);
        }
    }

    private void fail(String message) {
        YYLog.error(TAG, message);
        if (listener != null) {
            listener.onError(message);
        }
    }
}
