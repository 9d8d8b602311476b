/*
 * Turns a bitmap drawn with a one-pixel marker border into a NinePatchDrawable. computePatches
 * reads opaque black runs along the top row and left column as stretch segments, stripBorder
 * removes the border, and toChunkBuffer packs the segments into the chunk bytes the drawable
 * constructor takes. Segment coordinates are shifted by one so they refer to the stripped image.
 */
package com.dorvovel.accelerator.ThirdPay.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class NinePatchHelper {
    /**
     * Segments are computed before stripping, because the markers exist only in the border pixels.
     */
    public static NinePatchDrawable createDrawable(Resources res, Bitmap bitmap){
        StretchInfo info = computePatches(bitmap);
            return createDrawableFromPatches(res, stripBorder(bitmap),
                    info.horizontalSegments, info.verticalSegments, null);
    }

    public static NinePatchDrawable createDrawableFromPatches(
            Resources res, Bitmap bitmap, List<Segment> hSegments, List<Segment> vSegments, String imageName){

        ByteBuffer buffer = NinePatchHelper.toChunkBuffer(hSegments, vSegments);
        byte[] bytes = buffer.array();

        return new NinePatchDrawable(res, bitmap, bytes, new Rect(), imageName);
    }



    /**
     * Only opaque black counts as a marker and the corner pixels are skipped. Starts are stored as
     * i - 1 and a run ends at the first other pixel, e.g. width 10 with black at x=3..5 gives
     * segment (2,5), covering stripped columns 2 to 4.
     */
    public static StretchInfo computePatches(Bitmap image) {
        int mWidth = image.getWidth();
        int mHeight = image.getHeight();
        int pixel;
        int aboveAlpha;
        int aboveRed;
        int aboveGreen;
        int aboveBlue;
        List<Segment> hSegments = new ArrayList<>();
        int start = -1;
        for (int i = 1; i < mWidth - 1; i++) {
            pixel = image.getPixel(i, 0);
            aboveAlpha = Color.alpha(pixel);
            aboveRed = Color.red(pixel);
            aboveGreen = Color.green(pixel);
            aboveBlue = Color.blue(pixel);

            if (aboveAlpha == 255 && aboveRed == 0 && aboveGreen == 0 && aboveBlue == 0) {
                if (start == -1) {
                    start = i - 1;
                }
            } else {
                if (start != -1) {
                    Segment segment = new Segment();
                    segment.start = start;
                    segment.end = i - 1;
                    hSegments.add(segment);
                    start = -1;
                }
            }
        }
        // A run reaching the last inner pixel is closed at width - 2, which is the stripped
        // image's width.
        if (start != -1) {
            Segment segment = new Segment();
            segment.start = start;
            segment.end = mWidth - 2;
            hSegments.add(segment);
        }

        for (NinePatchHelper.Segment seg : hSegments) {
            System.out.println("(" + seg.start + "," + seg.end + ")");
        }


        List<Segment> vSegments = new ArrayList<>();
        int leftAlpha;
        int leftRed;
        int leftGreen;
        int leftBlue;

        start = -1;
        for (int i = 1; i < mHeight - 1; i++) {
            pixel = image.getPixel(0, i);
            leftAlpha = Color.alpha(pixel);
            leftRed = Color.red(pixel);
            leftGreen = Color.green(pixel);
            leftBlue = Color.blue(pixel);

            if (leftAlpha == 255 && leftRed == 0 && leftGreen == 0 && leftBlue == 0) {
                if (start == -1) {
                    start = i - 1;
                }
            } else {
                if (start != -1) {
                    Segment segment = new Segment();
                    segment.start = start;
                    segment.end = i - 1;
                    vSegments.add(segment);
                    start = -1;
                }
            }
        }
        if (start != -1) {
            Segment segment = new Segment();
            segment.start = start;
            segment.end = mHeight - 2;
            vSegments.add(segment);
        }

        for (NinePatchHelper.Segment seg : vSegments) {
            System.out.println("(" + seg.start + "," + seg.end + ")");
        }

        StretchInfo info = new StretchInfo();
        info.horizontalSegments = hSegments;
        info.verticalSegments = vSegments;
        return info;
    }

    /**
     * Size: 8 bytes per segment, a 32-byte header and 36 bytes for nine trailing ints, e.g. one
     * horizontal and one vertical segment give 16 + 32 + 36 = 84 bytes, written in native byte
     * order.
     */
    private static ByteBuffer toChunkBuffer(List<Segment> hSegments, List<Segment> vSegments) {
        int dataSize = hSegments.size() * 8 + vSegments.size() * 8 + 8 * 4;

        //末尾9个颜色值
        int paddingSize = 9 * 4;
        //计算BUFFER的大小
        int bufferSize = dataSize + paddingSize;
        //创建BUFFER
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        // Each segment adds two ints, and the count is cast to a byte, so it holds only while a
        // list has at most 127 segments.
        buffer.put((byte) (hSegments.size() * 2));
        buffer.put((byte) (vSegments.size() * 2));
        buffer.put((byte) 9);

        // Together with the four header bytes, these seven zero ints make up the 32-byte header
        // counted in dataSize.
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);

        for (NinePatchHelper.Segment seg : hSegments) {
            buffer.putInt(seg.start);
            buffer.putInt(seg.end);
        }
        for (NinePatchHelper.Segment seg : vSegments) {
            buffer.putInt(seg.start);
            buffer.putInt(seg.end);
        }

        // The nine trailing ints match the 9 written into the header and the 9 * 4 bytes reserved
        // in paddingSize.
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);

        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);

        buffer.putInt(1);
        return buffer;
    }

    /**
     * Cuts one pixel from each edge, so the bitmap must be at least 3 by 3 for the cropped size to
     * be positive.
     */
    public static Bitmap stripBorder(Bitmap bitmap) {
        int w = bitmap.getWidth() - 2;
        int h = bitmap.getHeight() - 2;
        return Bitmap.createBitmap(bitmap, 1, 1, w, h);
    }

    public static class StretchInfo {
        public List<Segment> horizontalSegments;
        public List<Segment> verticalSegments;
    }

    /**
     * start is inclusive and end exclusive, both in stripped-image pixels.
     */
    public static class Segment {
        public int start;
        public int end;
    }
}
