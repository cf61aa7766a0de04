// Working replacement for the slide-puzzle captcha's strategy base (see Captcha): a strategy gives the shape
// of the puzzle piece, where the gap and the movable piece are placed, and how they are painted.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

public abstract class CaptchaStrategy {
    protected final Context context;

    public CaptchaStrategy(Context context) {
        this.context = context;
    }

    /** Outline of the piece inside a blockSize x blockSize box. */
    public abstract Path getBlockShape(int blockSize);

    /** Top-left corner of the gap in a picture of width x height. */
    public abstract Point getBlockPosition(int width, int height, int blockSize);

    /** Top-left corner where the piece starts when it is dragged freely (MODE_NONBAR). */
    public abstract Point getSwipeBlockStartPosition(int width, int height, int blockSize);

    /** Paint that marks the gap. */
    public abstract Paint getBlockShadowPaint();

    /** Paint that draws the piece onto the picture. */
    public abstract Paint getBlockBitmapPaint();

    /** Draws on the piece's own bitmap (canvas of blockSize x blockSize) after its picture part, e.g. an edge. */
    public abstract void decorateSwipeBlockBitmap(Canvas canvas, Path shape);
}
