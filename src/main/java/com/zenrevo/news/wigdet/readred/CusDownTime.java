/*
 * Shows a minutes:seconds countdown in a TextView and keeps the remaining time between runs.
 * start() takes the remaining milliseconds from setTime, or from the preference key "CountDown"
 * when that value is zero. It then runs a CountDownTimer whose ticks update currentTime and the
 * text. stop() writes currentTime back under the same key and cancels the timer. Saved view state
 * carries only the shown text, and when border is on, onDraw paints rounded black boxes behind the
 * text segments.
 */
package com.zenrevo.news.wigdet.readred;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenrevo.packlib.Logg;
import com.zenrevo.packlib.SharedPreferencesMgr;

@SuppressLint("AppCompatCustomView")
public class CusDownTime extends TextView {
    static final long MS_IN_A_SECOND = 1000;
    static final long MS_IN_A_MINUTE = 60 * MS_IN_A_SECOND;
    private static final String SPLIT = ":";
    private static final int RADIUS = 4;
    public static final String DEFAULT_TIME = "00:00";
    private static final String DOWN_TIME = "TAG_DOWN";
    private static final String DOWN_KEY = "CountDown";
    private CountDownTimer timer;
    private String simTime = "";
    /**
     * Remaining milliseconds; zero tells start() to load the stored value instead.
     */
    private long currentTime = 0;
    private boolean border =false;//默认没有背景边框

    public CusDownTime(Context context) {
        super(context);
        init();
    }

    public CusDownTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusDownTime(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(Color.parseColor("#000000"));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SaveState saveState = new SaveState(parcelable);
        // Only the formatted text goes into the saved state; currentTime and the running timer are
        // not part of it.
        saveState.text = simTime;
        return saveState;
    }



    /**
     * Sets the remaining milliseconds for the next start() and shows them at once; a timer that is
     * already running keeps ticking and overwrites both values on its next tick.
     */
    public void setTime(long currentTime) {
        this.currentTime = currentTime;
        Logg.e(DOWN_TIME,"currentTimeSet: "+this.currentTime);
        this.setText(getTimeFromLong(this.currentTime));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on state having come from onSaveInstanceState above.
        CusDownTime.SaveState saveState = (CusDownTime.SaveState) state;
        super.onRestoreInstanceState(saveState.getSuperState());
        setText(saveState.text);
    }

    /**
     * The parcel holds the superclass state followed by the text string, so the Parcel constructor
     * must read fields in the order writeToParcel writes them.
     */
    static class SaveState extends BaseSavedState {
        private String text;

        public SaveState(Parcel source) {
            super(source);
            this.text = source.readString();
        }

        public SaveState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
        }

        public static final Creator<CusDownTime.SaveState> CREATOR = new Creator<CusDownTime.SaveState>() {
            @Override
            public CusDownTime.SaveState createFromParcel(Parcel source) {
                return new CusDownTime.SaveState(source);
            }

            @Override
            public CusDownTime.SaveState[] newArray(int size) {
                return new CusDownTime.SaveState[size];
            }
        };
    }




    /**
     * Formats milliseconds as two-digit minutes and seconds and drops leftover milliseconds:
     * 125999 gives m=2, a remainder of 5999 and s=5, so "02:05". Minutes are not capped, so
     * 3600000 gives "60:00".
     */
    public String getTimeFromLong(long l) {
        long s = 0;
        long m = l / MS_IN_A_MINUTE;
        l %= MS_IN_A_MINUTE;
        s = l / MS_IN_A_SECOND;
        StringBuffer stringBuffer = new StringBuffer();
        // Values below ten get a leading zero; a negative count matches neither branch and adds
        // nothing.
        if (m >= 10) {
            stringBuffer.append(m + SPLIT);
        } else if (m >= 0 && m < 10) {
            stringBuffer.append("0" + m + SPLIT);
        }
        if (s >= 10) {
            stringBuffer.append(s);
        } else if (s >= 0 && s < 10) {
            stringBuffer.append("0" + s);
        }
        return stringBuffer.toString();
    }


    /**
     * 新增边框
     */
    private Paint borderPaint;//背景画笔
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (border) {
            String[] numText=this.getText().toString().split(SPLIT);
            float border_W[]=new float[numText.length];
            // Box positions come from measured glyph widths: each box is inset by half the width
            // of two spaces, and the separator's width is skipped between boxes.
            float splitWith = this.getPaint().measureText(SPLIT);
            float moreSpaceWith = this.getPaint().measureText("  ");
            if (numText.length > 0) {
                // Each box spans from the top padding downward by the canvas height less the
                // bottom padding.
                float month_length = (float) canvas.getHeight() - this.getPaddingBottom();
                for (int i = 0; i < numText.length; i++) {
                    border_W[i] = this.getPaint().measureText(numText[i]);
                }
                // Boxes are drawn only when the text splits into exactly three parts, as in an
                // hours:minutes:seconds string.
                if (numText.length==3){//时分秒
                    final RectF rectBorder1 = new RectF((int) (this.getPaddingLeft() + moreSpaceWith/2) , this.getPaddingTop(), (int) (this.getPaddingLeft() + border_W[0]-moreSpaceWith/2) , (int) (this.getPaddingTop() + month_length));
                    final RectF rectBorder2 = new RectF((int) (rectBorder1.right + moreSpaceWith+splitWith), this.getPaddingTop(), (int) (rectBorder1.right + splitWith+border_W[1]), (int) (this.getPaddingTop() + month_length));
                    final RectF rectBorder3 = new RectF((int) (rectBorder2.right + moreSpaceWith+splitWith), this.getPaddingTop(), (int) (rectBorder2.right + splitWith+border_W[2]), (int) (this.getPaddingTop() + month_length));

                    canvas.drawRoundRect(rectBorder1,RADIUS,RADIUS,borderPaint);
                    canvas.drawRoundRect(rectBorder2,RADIUS,RADIUS,borderPaint);
                    canvas.drawRoundRect(rectBorder3,RADIUS,RADIUS,borderPaint);
                }
            }
        }
    }


        public void start() {
        // Cancelling the previous timer first stops two timers from writing to the same view.
        if (timer != null) {
            timer.cancel();
        }

            Logg.e(DOWN_TIME,"currentTime: "+currentTime);
        if (currentTime==0){
            //取出存储的剩余毫秒数
             currentTime = SharedPreferencesMgr.getLong(DOWN_KEY, 0);
        }
        Logg.e(DOWN_TIME,"currentTime: "+currentTime);
        // Anything under one second counts as finished, so the view shows "00:00" and the timer is
        // given zero milliseconds.
        if (currentTime < 1000) {
            currentTime = 0;
             SharedPreferencesMgr.getLong(DOWN_KEY, 0);
        }
        simTime = getTimeFromLong(currentTime);
        this.setText(simTime);
        // The tick interval works out to 60000 / 60000 = 1 ms. Each tick stores the remaining time
        // in currentTime, so stop() persists the latest value.
        timer = new CountDownTimer(currentTime, MS_IN_A_MINUTE / 60000) {
            // onTick的参数是剩余毫秒数，每1毫秒回调一次
            @Override
            public void onTick(long millisUntilFinished) {
                currentTime = millisUntilFinished;
                simTime = getTimeFromLong(millisUntilFinished);
                setText(simTime);
            }
            //定时结束 0
            @Override
            public void onFinish() {
                setText(DEFAULT_TIME);
            }
        };
        timer.start();
    }

    public void stop() {
        // Stores the last ticked remaining time. A later start() uses the in-memory currentTime
        // unless it is zero, and only then reads this stored value.
        SharedPreferencesMgr.saveLong(DOWN_KEY, currentTime);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
    }
}
