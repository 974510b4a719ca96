package com.iqiyi.qis.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Canvas drawing helpers.
 */
public class DrawUtil {

    /**
     * Draws the bitmap with its horizontal centre at x and its top at y.
     */
    public static void drawBmpInCenterX(Canvas canvas, Bitmap bmp, int x, int y, Paint paint) {
        canvas.drawBitmap(bmp, x - bmp.getWidth() / 2f, y, paint);
    }
}
