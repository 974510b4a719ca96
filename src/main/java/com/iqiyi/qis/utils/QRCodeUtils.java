/*
 * Renders text as a QR code bitmap, can overlay a centred logo, and writes the result as a JPEG
 * file. createQRImage encodes the text into a BitMatrix, copies the matrix into a row-major ARGB
 * pixel array, and builds a Bitmap from it. When an icon is given, it hands that Bitmap to
 * addLogo. A null result from addLogo, an encoding or IO error, or a failed compress all lead to a
 * false return, so true means the file was written.
 */
package com.iqiyi.qis.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 生成二维的二维码图片工具类
 */
public class QRCodeUtils {

    /**
     * @Description : 创建QR图片
     * @param text : 二维码图片的内容值
     * @param saveImageFile : 保存二维码图片的文件路径
     */
    public static boolean createQRImage(String text, int mWidth, int mHeight, Bitmap icon, String saveImageFile){
        try {
            // Empty or null content is rejected before any encoding work is done.
            if(text == null || "".equals(text)){
                return false;
            }

            // 生成二维矩阵,编码时指定大小
            Map<EncodeHintType,Object> hint = new HashMap<>();
            // 设置编码字符集，utf-8，防止中文乱码
            hint.put(EncodeHintType.CHARACTER_SET,"utf-8");
            // H为容错等级，在二维码中心加入指定的图片时，应提高容错等级，防止扫描不到的问题（最高H,最低L）
            hint.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 生成二维码
            QRCodeWriter writer = new QRCodeWriter();
            // The requested width and height are passed to the encoder, and the pixel loop below
            // reads exactly mWidth by mHeight cells from the matrix.
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, mWidth, mHeight,hint);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[mWidth * mHeight];
            for (int y = 0; y < mHeight; y++) {
                for (int x = 0; x < mWidth; x++) {
                    if (matrix.get(x, y)) {
                        // The pixel index is y * mWidth + x. With width 200, the module at x=3,
                        // y=2 lands at index 403. Set modules become opaque black, and all others
                        // become opaque white.
                        pixels[y * mWidth + x] = 0xff000000;
                    }else{
                        pixels[y * mWidth + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);

            // addLogo returns a new bitmap, or null when drawing fails. A null result skips the
            // file write below, and the method then returns false.
            if (icon != null){
                bitmap = addLogo(bitmap, icon);
            }

            // 以JPEG格式压缩保存到文件
            if(bitmap != null){
                // try-with-resources closes the stream whether compress succeeds or not. A false
                // from compress falls through to the final return false.
                try (FileOutputStream out = new FileOutputStream(saveImageFile)) {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        return true;
                    }
                }
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap sourceBmp, Bitmap logo) {
        // The null and zero-size guards separate two cases. A missing or empty logo gives back the
        // untouched QR bitmap, while an unusable source gives null.
        if (sourceBmp == null) {
            return null;
        }

        if (logo == null) {
            return sourceBmp;
        }

        //获取图片的宽高
        int srcWidth = sourceBmp.getWidth();
        int srcHeight = sourceBmp.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return sourceBmp;
        }

        //logo大小为二维码整体大小的1/5
        float composeSrc = 1.0f * srcWidth / 5;
        float composeScale = composeSrc / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(sourceBmp, 0, 0, null);
            // Scaling about the centre keeps the centre fixed. In the 500/200 example, the logo's
            // top-left at (150,150) maps to 250 + (150 - 250) * 0.5 = 200, so the logo covers 200
            // to 300, centred.
            canvas.scale(composeScale, composeScale, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure discards the bitmap, which makes createQRImage report failure.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}
