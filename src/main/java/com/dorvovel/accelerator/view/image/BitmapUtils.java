/*
 * Builds share images. composeBitmap copies an asset into the cache directory, decodes it, and
 * draws a QR bitmap and one line of text onto a mutable copy. saveBitmap writes a bitmap as JPEG
 * to one fixed file and returns its path. Every stream goes through the null-tolerant close
 * helper, so a failure part way leaves none open.
 */
package com.dorvovel.accelerator.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorvovel.accelerator.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 分享图片：assets 图片、保存、合成二维码与角色名
 */
public class BitmapUtils {

    /** 把 assets 中的文件复制到缓存目录 */
    public static File copyAssetToFile(Context context, String asset) {
        // The copy is named after the asset and is overwritten on each call.
        File file = new File(context.getCacheDir(), asset);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(asset);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // A failed copy is only logged; the File is still returned, possibly missing or partly
            // written, so callers must check what they read from it.
            Logger.logException(e);
        } finally {
            // Either stream may still be null if opening failed, which close allows.
            close(in);
            close(out);
        }
        return file;
    }

    /** 保存为 JPEG（外部文件目录），返回绝对路径；失败为 null */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // One fixed file name, so each save replaces the previous share image.
        File file = new File(context.getExternalFilesDir(null), "share_image.jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG has no alpha channel, so transparent areas are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        } finally {
            close(out);
        }
    }

    /** asset 图片上画二维码和文字（文字基线在 textY）；图片读不出时为 null */
    public static Bitmap composeBitmap(Context context, String asset, Bitmap qrBitmap, int qrX, int qrY,
                                       String text, int textX, int textY, int color) {
        // decodeFile returns null for a missing or unreadable file, which also covers a failed
        // asset copy.
        Bitmap base = BitmapFactory.decodeFile(copyAssetToFile(context, asset).getAbsolutePath());
        if (base == null) {
            return null;
        }
        // A Canvas needs a mutable bitmap, and decoded ones are generally immutable, hence the
        // ARGB_8888 copy.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The QR code's top-left corner goes at (qrX, qrY) in image pixels, with no scaling.
        canvas.drawBitmap(qrBitmap, qrX, qrY, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // 28 pixels, not scaled for screen density.
        paint.setTextSize(28);
        canvas.drawText(text, textX, textY, paint);
        return result;
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (Exception ignored) {
        }
    }
}
