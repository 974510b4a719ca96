/*
 * Decodes images from bytes, Base64 text or files with downsampling, renders views into bitmaps,
 * scales and copies bitmaps, and saves them as JPEG files. decodeSampledBitmapFromByteArray and
 * resizeBmp use two passes. A bounds-only decode fills outWidth and outHeight, a sample-size
 * calculator picks inSampleSize, and a second decode builds the smaller bitmap. getViewBitmap pads
 * a view to at least screen height and stamps a watermark scaled by resizeBmpMutable. Both
 * saveBitmap overloads write quality-100 JPEG; the callback overload calls beginSave, then
 * saveFailure or saveSuccess.
 */
package com.iqiyi.qis.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.interfaces.ISaveFile;
import com.iqiyi.qis.log.LogMgr;
import com.rendalio.lib.util.res.ResLoader;
import com.rendalio.lib.utils.UiUtil;
import com.rendalio.lib.utils.autoFit.FitDpUtil;
import fingerprint.support.JsonIoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();
    /**
     * Watermark width and height, in dp, converted with dpToPx before drawing.
     */
    private static final int KWaterMarkWidthDp = 117;
    private static final int KWaterMarkHeightDp = 73;
    /**
     * Distance in dp from the bitmap bottom to the watermark position.
     */
    private static final int KWaterMarkMarginBottomDp = 100;

    /**
     * byte[]转成bitmap
     */
    public static Bitmap byte2Bitmap(byte[] b) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fixed 1/8 sampling: a 4000x3000 image decodes to 500x375, which is 1/64 of the pixels.
        options.inSampleSize = 8;
        ByteArrayInputStream isBm = new ByteArrayInputStream(b);
        // get() is called at once, so the caller receives an ordinary strong reference, or null if
        // decoding failed.
        bitmap = new SoftReference<>(BitmapFactory.decodeStream(isBm, null, options)).get();
        try {
            isBm.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * 内存拷贝，将base64的图片还原为Bitmap
     */
    public static Bitmap string2Bitmap(String string) {
        Bitmap bitmap = null;
        InputStream isBm = null;
        try {
            // Any Base64 or decode failure is caught and logged, leaving the result null.
            byte[] b = Base64.decode(string, 2);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            isBm = new ByteArrayInputStream(b);
            bitmap = new SoftReference<>(BitmapFactory.decodeStream(isBm, null, options)).get();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isBm != null) {
                try {
                    isBm.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    /**
     * 通过byte[]获取bitmap
     *
     * @param reqWidth  to resize the bitmap
     * @param reqHeight to resize the bitmap
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight in options.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The second decode reuses the same options, now with the computed inSampleSize.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);

    }

    /**
     * 获得合适的inSampleSize
     *
     * @param reqWidth  to resize the bitmap
     * @param reqHeight to resize the bitmap
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int originalHeight = options.outHeight;//原来的高
        final int originalWidth = options.outWidth;//原来的宽
        int inSampleSize = 1;

        // Example: 4000x3000 with a request of 1000x1000 gives round(3.0)=3 for height and
        // round(4.0)=4 for width, so 3 is used. When one side is far below its request, its ratio
        // can round to 0, which BitmapFactory treats as 1.
        if (originalHeight > reqHeight || originalWidth > reqWidth) {
            final int halfHeight = Math.round((float) originalHeight / reqHeight);
            final int halfWidth = Math.round((float) originalWidth / reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;//取小的那个
        }
        return inSampleSize;
    }

    /**
     * 将一个view转为bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Size comes from the view's current layout. An unmeasured view has 0 width or height, and
        // createBitmap throws for that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        UiUtil.setCanvasAntialias(canvas);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 将一个view转为bitmap,带了一些必要的高度
     */
    public static Bitmap getViewBitmap(View view) {
        int width = view.getWidth();
        // Minimum height is the screen height minus the status bar minus 50dp, so a shorter view
        // is padded below its content.
        int phoneHeight = QISApp.getScreenParams().mHeight - UiUtil.getStatusBarHeight(QISApp.ct())
                - dpToPx(50);
        int height = view.getHeight() >= phoneHeight ? view.getHeight() : phoneHeight;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int paddingColor = ResLoader.getColor(R.color.app_bg);
        // Filled before the view draws, so the padding area shows the app background color instead
        // of staying transparent.
        canvas.drawColor(paddingColor);
        view.draw(canvas);

        // 水印
        final Bitmap logoBitmap = ResLoader.getBitmap(R.mipmap.logo_watermark);
        final Bitmap realBitmap = resizeBmpMutable(logoBitmap, dpToPx(KWaterMarkWidthDp), dpToPx(KWaterMarkHeightDp));
        final int x = width / 2;
        // x is the horizontal center handed to DrawUtil.drawBmpInCenterX, and y lies 100dp above
        // the bottom of the possibly padded bitmap.
        final int y = height - dpToPx(KWaterMarkMarginBottomDp);
        DrawUtil.drawBmpInCenterX(canvas, realBitmap, x, y, null);
        // Both watermark bitmaps are recycled after drawing, so only the returned bitmap stays
        // usable.
        logoBitmap.recycle();
        realBitmap.recycle();
        return bitmap;
    }

    /**
     * 获取整个listview截屏
     */
    public static Bitmap getListViewBitmap(ListView listView) {
        int h = 0;
        Bitmap bitmap;
        // 获取listView实际高度
        for (int i = 0; i < listView.getChildCount(); i++) {
            h += listView.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(listView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        listView.draw(canvas);
        return bitmap;
    }

    /**
     * Converts a dp amount to pixels with FitDpUtil and the application context.
     */
    private static int dpToPx(float originPx) {
        return FitDpUtil.dpToPx(originPx, QISApp.ct());
    }

    /**
     * 放大可修改的bmp
     */
    public static Bitmap resizeBmpMutable(Bitmap bmp, float realWidth, float realHeight) {
        //计算压缩的比率
        final int bmpWidth = bmp.getWidth();
        final int bmpHeight = bmp.getHeight();
        // Width and height scale separately, so the aspect ratio is not kept. A 200x100 bitmap
        // into 100x100 gives scaleW 0.5 and scaleH 1.0.
        float scaleW = realWidth / bmpWidth;
        float scaleH = realHeight / bmpHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleW, scaleH);
        // The target size is truncated to whole pixels by the int casts.
        Bitmap realBitmap = Bitmap.createBitmap((int) realWidth, (int) realHeight, Bitmap.Config.ARGB_8888);
        createCanvas(realBitmap).drawBitmap(bmp, matrix, null);
        return realBitmap;
    }

    public static Canvas createCanvas(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        // 优化画笔,抗锯齿
        UiUtil.setCanvasAntialias(canvas);
        return canvas;
    }

    /**
     * 复制一份bitmap
     */
    public static Bitmap duplicateBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            // Always asks for a mutable ARGB_8888 copy, whatever the source config is.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

    }

    public static void saveBitmap(Bitmap bitmap, File bmpFile) {
        FileOutputStream fos = null;
        try {
            // Failures, including an unwritable file, are only logged and nothing is returned.
            // closeQuietly in finally covers the case where an exception skipped close().
            fos = new FileOutputStream(bmpFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        } finally {
            JsonIoUtils.closeQuietly(fos);
        }
    }

    public static void saveBitmap(Bitmap bitmap, File bmpFile, ISaveFile callback) {
        callback.beginSave();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(bmpFile);
            // A false result from compress becomes an exception, so it takes the same failure path
            // as I/O errors.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("Bitmap compress returned false");
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            LogMgr.d(TAG, e);
            callback.saveFailure();
            // Returning here skips saveSuccess; the finally block still closes the stream first.
            return;
        } finally {
            JsonIoUtils.closeQuietly(fos);
        }
        callback.saveSuccess();
    }

    /**
     * 缩放bitmap，宽大于高时旋转90度
     */
    public static Bitmap resizeBmp(String path, float reqWidth, float reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass. If the file cannot be decoded, outWidth and outHeight are -1, so no
        // rotation happens below and null is returned.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calcInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Landscape sources are rotated 90 degrees, so a 4000x3000 file comes back as a portrait
        // bitmap.
        if (options.outWidth > options.outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    public static int calcInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
        final int originHeight = options.outHeight;
        final int originWidth = options.outWidth;
        int inSampleSize = 1;
        // Doubles until both sampled sides fit, so the result is always a power of two. Example:
        // 4000x3000 against 1080x1920 tries 1 (4000>1080), then 2 (2000>1080), then 4 (1000 and
        // 750 both fit), and returns 4.
        while (originWidth / inSampleSize > reqWidth || originHeight / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
