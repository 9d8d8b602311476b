/*
 * Turns a URL into a 180×180 QR code bitmap: ZXing encodes it into a BitMatrix, each cell is
 * copied into an ARGB pixel array, black where set and white elsewhere, and the array becomes the
 * Bitmap.
 */
package com.dorvovel.accelerator.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrCodeUtils {
    private static final int SIZE = 180;

    /** url 的二维码，白底黑码；生成失败为 null */
    public static Bitmap createQrCode(String url) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Row-major index y * SIZE + x, so x 3, y 2 lands at 363; BitMatrix.get takes
                    // x first.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            Logger.logException(e);
            return null;
        }
    }
}
