package com.yy.peiwan.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import com.garvato.core.gamevoice.ChannelRoleUtil;

/**
 * The badge of a channel role in the member lists: the first character of the role's title
 * (ChannelRoleUtil) on a colour of the role; blue for men, pink for others where the role has no
 * colour of its own (members and guests). Made once per role, gender and size.
 */
public class RoleIconHelper {
    private static final int SMALL_SIZE = 32;
    private static final int LARGE_SIZE = 48;
    private static final SparseArray<Bitmap> CACHE = new SparseArray<>();

    /**
     * large: the badge for the user's own card instead of a list row.
     */
    public static synchronized Bitmap getRoleIcon(int role, boolean male, boolean large) {
        int key = role * 4 + (male ? 2 : 0) + (large ? 1 : 0);
        Bitmap icon = CACHE.get(key);
        if (icon == null) {
            icon = draw(role, male, large ? LARGE_SIZE : SMALL_SIZE);
            CACHE.put(key, icon);
        }
        return icon;
    }

    private static Bitmap draw(int role, boolean male, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colorOf(role, male));
        float radius = size / 4f;
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = ChannelRoleUtil.getRoleName(role).substring(0, 1);
        float y = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, size / 2f, y, paint);
        return bitmap;
    }

    private static int colorOf(int role, boolean male) {
        switch (role) {
            case 255:
                return Color.rgb(0xF5, 0x4B, 0x4B);
            case 230:
            case 200:
                return Color.rgb(0xFF, 0x9C, 0x1B);
            case 175:
            case 150:
                return Color.rgb(0x3D, 0xB8, 0x5C);
            case 400:
                return Color.rgb(0x33, 0x33, 0x33);
            default:
                return male ? Color.rgb(0x35, 0x9C, 0xF0) : Color.rgb(0xFF, 0x6E, 0xA5);
        }
    }
}
