package com.calvotro.clover_app.helpers;

import android.graphics.Bitmap;

/**
 * Just a simple tool to help the app display images easily.
 */

public class CSImageHelper {
    /**
     * To clip the bigger one between the image and the target point
     *
     * @param source inputed bitmap
     * @param width  target width
     * @param height target height
     * @return bitmap which is centrally cropped
     */
    public static Bitmap clipBitmapExactly(Bitmap source, int width, int height) {
        // Cuts a centred region with the target's aspect ratio, never larger than width x height,
        // and does not scale pixels. Example: a 400x200 source with a 100x100 target gives the
        // 100x100 region at x 150, y 50. height is a divisor, so width and height must be
        // positive.
        int sourceHeight = source.getHeight();
        int sourceWidth = source.getWidth();

        float targetProportion =  (float) width / height;
        float sourceProportion = (float) sourceWidth / sourceHeight;
        int newSourceHeight;
        int newSourceWidth;
        if (sourceProportion > targetProportion) {
            // in this case, we need to crop the width
            if (sourceHeight < height) {
                height = sourceHeight;
            }
            newSourceHeight = height;
            newSourceWidth = (int)(height * targetProportion);
        } else {
            // in this case we need to crop the height
            if (sourceWidth < width) {
                width = sourceWidth;
            }
            newSourceWidth = width;
            newSourceHeight = (int)(newSourceWidth / targetProportion);
        }

        // Half the leftover goes on each side. With an odd leftover, the spare pixel ends up at
        // the bottom or right.
        int startY = (sourceHeight - newSourceHeight) / 2;
        int startX = (sourceWidth - newSourceWidth) / 2;

        return Bitmap.createBitmap(source, startX, startY, newSourceWidth, newSourceHeight);
    }

    /**
     * To clip the smaller one between the image and the target point
     *
     * @param source inputed bitmap
     * @param width  target width
     * @param height target height
     * @return bitmap which is centrally cropped
     */
    public static Bitmap clipBitmapWithProportion(Bitmap source, int width, int height) {
        // Keeps as much of the source as the target ratio allows, so only the ratio of width to
        // height matters. Example: a 400x200 source with a 100x100 target gives the 200x200 region
        // at x 100.
        float targetProportion = (float) width / height;

        int sourceHeight = source.getHeight();
        int sourceWidth = source.getWidth();

        float sourceProportion = ((float) sourceWidth) / ((float) sourceHeight);

        int newSourceHeight;
        int newSourceWidth;

        if (sourceProportion > targetProportion) {
            // get smaller side as the clip's standard
            newSourceHeight = sourceHeight;
            newSourceWidth = (int) (sourceHeight * targetProportion);
        } else {
            // get smaller side as the clip's standard
            newSourceWidth = sourceWidth;
            newSourceHeight = (int) (sourceWidth / targetProportion);
        }

        int startY = (sourceHeight - newSourceHeight) / 2;
        int startX = (sourceWidth - newSourceWidth) / 2;

        return Bitmap.createBitmap(source, startX, startY, newSourceWidth, newSourceHeight);
    }
}
