// Working replacement for the slide-puzzle captcha view: a picture with a gap and a movable piece cut from
// it. In MODE_BAR the piece follows a seek bar, in MODE_NONBAR it is dragged on the picture. Letting go with
// the piece on the gap calls onAccess(time), elsewhere onFailed(count), and onMaxFailed() on the last allowed
// miss; the text the listener returns is shown on the picture.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class Captcha extends LinearLayout {
    public static final int MODE_BAR = 1;
    public static final int MODE_NONBAR = 2;
    private static final int BAR_MAX = 1000;

    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }

    private final PuzzleView puzzle;
    private final TextView message;
    private final SeekBar seekBar;
    private CaptchaStrategy strategy;
    private CaptchaListener listener;
    private int mode = MODE_BAR;
    private int maxFailedCount = 3;
    private int failCount;
    private boolean done;
    private long startTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        puzzle = new PuzzleView(context);
        frame.addView(puzzle, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setBackgroundColor(0x99000000);
        message.setGravity(Gravity.CENTER);
        message.setVisibility(GONE);
        frame.addView(message, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(BAR_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                puzzle.movePieceTo(progress * (puzzle.getWidth() - puzzle.blockSize) / BAR_MAX, puzzle.pieceY);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                start();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (!done && puzzle.prepare()) check();
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        seekBar.setVisibility(mode == MODE_BAR ? VISIBLE : GONE);
        puzzle.newPuzzle();
    }

    public int getMaxFailedCount() {
        return maxFailedCount;
    }

    public void setMaxFailedCount(int maxFailedCount) {
        this.maxFailedCount = maxFailedCount;
    }

    public void setSeekBarStyle(int progressDrawable, int thumbDrawable) {
        seekBar.setProgressDrawable(getResources().getDrawable(progressDrawable));
        seekBar.setThumb(getResources().getDrawable(thumbDrawable));
    }

    public void setBitmap(int drawableId) {
        puzzle.source = BitmapFactory.decodeResource(getResources(), drawableId);
        puzzle.requestLayout();
        puzzle.newPuzzle();
    }

    public void setCaptchaStrategy(CaptchaStrategy strategy) {
        this.strategy = strategy;
        puzzle.newPuzzle();
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /** Puts the piece back at its start and allows a new try; clearFailed also forgets the misses so far. */
    public void reset(boolean clearFailed) {
        if (clearFailed) failCount = 0;
        done = false;
        message.setVisibility(GONE);
        seekBar.setEnabled(true);
        seekBar.setProgress(0);
        puzzle.movePieceTo(puzzle.startX, puzzle.startY);
    }

    private void start() {
        startTime = System.currentTimeMillis();
        message.setVisibility(GONE);
    }

    private void check() {
        long time = System.currentTimeMillis() - startTime;
        int tolerance = Math.max(3, puzzle.blockSize / 10);
        String text;
        if (Math.abs(puzzle.pieceX - puzzle.holeX) <= tolerance && Math.abs(puzzle.pieceY - puzzle.holeY) <= tolerance) {
            done = true;
            text = listener == null ? null : listener.onAccess(time);
        } else if (++failCount >= maxFailedCount) {
            done = true;
            text = listener == null ? null : listener.onMaxFailed();
        } else {
            reset(false);
            text = listener == null ? null : listener.onFailed(failCount);
        }
        seekBar.setEnabled(!done);
        if (text != null) {
            message.setText(text);
            message.setVisibility(VISIBLE);
        }
    }

    /** The picture with its gap and the piece; in MODE_NONBAR the piece is dragged here. */
    private class PuzzleView extends View {
        Bitmap source;
        Bitmap picture;
        Bitmap piece;
        Path shape;
        int blockSize, holeX, holeY, startX, startY, pieceX, pieceY;
        private boolean dirty = true, dragging;
        private float touchX, touchY;

        PuzzleView(Context context) {
            super(context);
        }

        void newPuzzle() {
            dirty = true;
            invalidate();
        }

        /** Cuts a new piece from the picture scaled to the view, at the place the strategy gives. */
        private boolean prepare() {
            int w = getWidth(), h = getHeight();
            if (source == null || strategy == null || w == 0 || h == 0) return false;
            if (!dirty) return true;
            dirty = false;
            picture = Bitmap.createScaledBitmap(source, w, h, true);
            blockSize = Math.min(w, h) / 3;
            shape = strategy.getBlockShape(blockSize);
            Point hole = strategy.getBlockPosition(w, h, blockSize);
            holeX = hole.x;
            holeY = hole.y;
            if (mode == MODE_BAR) {
                startX = 0;
                startY = holeY;
            } else {
                Point p = strategy.getSwipeBlockStartPosition(w, h, blockSize);
                startX = p.x;
                startY = p.y;
            }
            piece = Bitmap.createBitmap(blockSize, blockSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(piece);
            canvas.clipPath(shape);
            canvas.drawBitmap(picture, -holeX, -holeY, null);
            strategy.decorateSwipeBlockBitmap(canvas, shape);
            seekBar.setProgress(0);
            movePieceTo(startX, startY);
            return true;
        }

        void movePieceTo(int x, int y) {
            pieceX = Math.max(0, Math.min(getWidth() - blockSize, x));
            pieceY = Math.max(0, Math.min(getHeight() - blockSize, y));
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = source == null ? w / 2 : w * source.getHeight() / source.getWidth();
            setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            dirty = true;
            prepare();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (!prepare()) {
                if (source != null) canvas.drawBitmap(source, null, new Rect(0, 0, getWidth(), getHeight()), null);
                return;
            }
            canvas.drawBitmap(picture, 0, 0, null);
            canvas.save();
            canvas.translate(holeX, holeY);
            canvas.drawPath(shape, strategy.getBlockShadowPaint());
            canvas.restore();
            canvas.drawBitmap(piece, pieceX, pieceY, strategy.getBlockBitmapPaint());
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (mode != MODE_NONBAR || done || !prepare()) return false;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = e.getX() >= pieceX && e.getX() < pieceX + blockSize && e.getY() >= pieceY && e.getY() < pieceY + blockSize;
                    if (!dragging) return false;
                    touchX = e.getX() - pieceX;
                    touchY = e.getY() - pieceY;
                    start();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    movePieceTo((int) (e.getX() - touchX), (int) (e.getY() - touchY));
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) check();
                    dragging = false;
                    return true;
                default:
                    dragging = false;
                    movePieceTo(startX, startY);
                    return true;
            }
        }
    }
}
