package com.calvotro.clover_app.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.calvotro.clover_app.CLImageTemplateController;
import com.calvotro.clover_app.models.CLTemplateModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * NinePatch Bitmap Factory to wrap a bitmap into it.
 */
public class NinePatchBitmapFactory {
    private static final int NO_COLOR = 0x00000001;
    private static final int TRANSPARENT_COLOR = 0x00000000;

    public static class Range {
        public int start;
        public int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Create NinePatch from bitmap
     *
     * @param resources  resources
     * @param bitmap     bitmap which contain nine patches
     * @param top        top cap inset
     * @param left       left cap inset
     * @param bottom     bottom cap inset
     * @param right      right cap inset
     * @param srcName    srcName
     */
    public static NinePatch createNinePatch(Resources resources, Bitmap bitmap,
                                            int top, int left, int bottom, int right, String srcName) {
        // Argument order here is top, left, bottom, right, but createNinePathWithCapInsets takes
        // left, top, right, bottom. bottom and right are end coordinates of the stretch area, not
        // inset widths.
        ByteBuffer byteBuffer = getByteBuffer(top, left, bottom, right);

        return new NinePatch(bitmap, byteBuffer.array(), srcName);
    }

    /**
     * Create NinePatch from bitmap
     *
     * @param resources resources
     * @param bitmap    bitmap which contain nine patches
     * @param top       top cap inset
     * @param left      left cap inset
     * @param bottom    bottom cap inset
     * @param right     right cap inset
     */
    public static NinePatchDrawable createNinePathWithCapInsets(Resources resources, Bitmap bitmap,
                                                                int left, int top, int right, int bottom, String srcName) {
        // Example: a 100px wide bitmap with left 10 and right 80 stretches x from 10 to 80. The
        // empty Rect gives no content padding.
        ByteBuffer byteBuffer = getByteBuffer(top, left, bottom, right);

        return new NinePatchDrawable(resources, bitmap, byteBuffer.array(),
                new Rect(), srcName);
    }

    /**
     * Create NinePatch from bitmap
     *
     * @param resources resources
     * @param bitmap    bitmap which contain nine patches
     * @param capInsets cap insets
     */
    public static NinePatchDrawable createNinePathWithCapRelativeInsets(Resources resources, Bitmap bitmap,
                                                                        CLTemplateModel.InsetsEntity capInsets,
                                                                        String srcName) {
        if (bitmap == null) {
            return null;
        }

        // A chunk already in the bitmap wins, and capInsets is only read when there is none.
        if (bitmap.getNinePatchChunk() != null) {
            return new NinePatchDrawable(resources, bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
        } else if (capInsets.getAndroid_range_x() != null && capInsets.getAndroid_range_y() != null) {
            List<Range> rangesX = new ArrayList<>();
            List<Range> rangesY = new ArrayList<>();

            // The list holds start,end pairs. An odd length throws on the last get(i + 1).
            for (int i = 0; i < capInsets.getAndroid_range_x().size(); i += 2) {
                rangesX.add(new Range(capInsets.getAndroid_range_x().get(i), capInsets.getAndroid_range_x().get(i + 1)));
            }

            for (int i = 0; i < capInsets.getAndroid_range_y().size(); i += 2) {
                rangesY.add(new Range(capInsets.getAndroid_range_y().get(i), capInsets.getAndroid_range_y().get(i + 1)));
            }

            return createNinePathWithRange(resources, bitmap, rangesX, rangesY, srcName);
        } else {
            int left = CLImageTemplateController.value2px((float) capInsets.getLeft());
            int top = CLImageTemplateController.value2px((float) capInsets.getTop());
            int right = CLImageTemplateController.value2px((float) capInsets.getRight());
            int bottom = CLImageTemplateController.value2px((float) capInsets.getBottom());

            // Insets are widths, so right and bottom become end coordinates. Example: width 100
            // with a right inset of 20 ends the stretch at 80.
            return createNinePathWithCapInsets(resources, bitmap,
                    left, top, bitmap.getWidth() - right, bitmap.getHeight() - bottom, srcName);
        }
    }

    public static NinePatchDrawable createNinePathWithRange(Resources resources, Bitmap bitmap,
                                                            List<Range> rangesX, List<Range> rangesY, String srcName) {
        ByteBuffer byteBuffer = getByteBuffer(rangesX, rangesY);

        return new NinePatchDrawable(resources, bitmap, byteBuffer.array(), new Rect(), srcName);
    }

    /**
     * get byteBuffer of NinePatch meta
     *
     * @param top    top cap inset
     * @param left   left cap inset
     * @param bottom bottom cap inset
     * @param right  right cap inset
     */
    private static ByteBuffer getByteBuffer(int top,
                                            int left,
                                            int bottom,
                                            int right) {
        List<Range> rangesX = new ArrayList<>();
        List<Range> rangesY = new ArrayList<>();

        rangesX.add(new Range(left, right));
        rangesY.add(new Range(top, bottom));

        return getByteBuffer(rangesX, rangesY);
    }

    /**
     * get byteBuffer of NinePatch meta, laid out as:
     * byte 0       1
     * byte 1       x pieces (2 per range)
     * byte 2       y pieces (2 per range)
     * byte 3       color count (9)
     * 4 .. 31      seven ints, all zero
     * then         the x ranges and the y ranges as start/end int pairs
     * then         nine NO_COLOR ints
     *
     * @param rangesX pieces of x
     * @param rangesY pieces of y
     */
    private static ByteBuffer getByteBuffer(List<Range> rangesX, List<Range> rangesY) {
        // 32 header bytes, 8 per range and 36 for the nine colors. Example: one x and one y range
        // need 32 + 8 + 8 + 36 = 84 bytes. Keep this in step with the puts below, since a put past
        // the end throws BufferOverflowException.
        int size = 32 + 8 * rangesX.size() + 8 * rangesY.size() + 4 * 9;

        // Ints are written in native order to match how the platform reads a nine-patch chunk.
        ByteBuffer byteBuffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        // Each count is a single byte, so more than 127 ranges on one axis cannot be encoded.
        byteBuffer.put((byte) 1);
        // x pieces
        byteBuffer.put((byte) (rangesX.size() * 2));
        // y pieces
        byteBuffer.put((byte) (rangesY.size() * 2));
        // color section count
        byteBuffer.put((byte) 9);

        // seven header ints, left zero
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);

        for (Range range : rangesX) {
            byteBuffer.putInt(range.start);
            byteBuffer.putInt(range.end);
        }

        for (Range range : rangesY) {
            byteBuffer.putInt(range.start);
            byteBuffer.putInt(range.end);
        }

        // Must match the color count of 9 written above and the 4 * 9 in size.
        for (int i = 0; i < 9; i++) {
            byteBuffer.putInt(NO_COLOR);
        }

        return byteBuffer;
    }
}
