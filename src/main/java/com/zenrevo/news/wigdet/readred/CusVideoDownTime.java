/*
 * Shows a minutes:seconds countdown for video in a TextView and keeps the remaining time between
 * runs under the preference key "VideoCountDown". Because that key is separate from CusDownTime's,
 * each countdown persists on its own. start() takes the remaining milliseconds from setTime, or
 * from storage when that value is zero, and runs a CountDownTimer whose ticks refresh currentTime
 * and the text. stop() saves currentTime and cancels the timer. Saved view state carries only the
 * shown text, and onDraw adds rounded boxes only when border is on.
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
public class CusVideoDownTime extends TextView {
    static final long MS_IN_A_SECOND = 1000;
    static final long MS_IN_A_MINUTE = 60 * MS_IN_A_SECOND;
    private static final String SPLIT = ":";
    private static final int RADIUS = 4;
    public static final String DEFAULT_TIME = "00:00";
    private static final String DOWN_TIME = "TAG_DOWN";
    private static final String VIDEO_DOWN_KEY = "VideoCountDown";
    private CountDownTimer timer;
    private String simTime = "";
    /**
     * Remaining milliseconds; zero makes start() read the stored value instead.
     */
    private long currentTime = 0;
    private boolean border =false;//默认没有背景边框

    public CusVideoDownTime(Context context) {
        super(context);
        init();
    }

    public CusVideoDownTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusVideoDownTime(Context context, AttributeSet attrs, int defStyle) {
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
        CusVideoDownTime.SaveState saveState = new CusVideoDownTime.SaveState(parcelable);
        // Only the formatted text is saved; currentTime and the timer are not restored from this
        // state.
        saveState.text = simTime;
        return saveState;
    }



    /**
     * Sets the remaining milliseconds for the next start() and displays them immediately; a
     * running timer is left alone and replaces both values on its next tick.
     */
    public void setTime(long currentTime) {
        this.currentTime = currentTime;
        Logg.e(DOWN_TIME,"currentTimeSet: "+this.currentTime);
        this.setText(getTimeFromLong(this.currentTime));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes state was produced by onSaveInstanceState above.
        CusVideoDownTime.SaveState saveState = (CusVideoDownTime.SaveState) state;
        super.onRestoreInstanceState(saveState.getSuperState());
        setText(saveState.text);
    }

    /**
     * Writes the superclass state and then the text string; the Parcel constructor reads them back
     * in that same order.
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

        public static final Creator<CusVideoDownTime.SaveState> CREATOR = new Creator<CusVideoDownTime.SaveState>() {
            @Override
            public CusVideoDownTime.SaveState createFromParcel(Parcel source) {
                return new CusVideoDownTime.SaveState(source);
            }

            @Override
            public CusVideoDownTime.SaveState[] newArray(int size) {
                return new CusVideoDownTime.SaveState[size];
            }
        };
    }




    /**
     * Converts milliseconds to two-digit minutes and seconds and ignores leftover milliseconds:
     * 61500 gives m=1, a remainder of 1500 and s=1, so "01:01". Minutes are not limited to 59, so
     * 6000000 gives "100:00".
     */
    public String getTimeFromLong(long l) {
        long s = 0;
        long m = l / MS_IN_A_MINUTE;
        l %= MS_IN_A_MINUTE;
        s = l / MS_IN_A_SECOND;
        StringBuffer stringBuffer = new StringBuffer();
        // Values below ten are padded with a zero; a negative count matches neither branch and
        // appends nothing.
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
            // Box edges come from measured text widths: half the width of two spaces trims each
            // box, and the separator width is stepped over between boxes.
            float splitWith = this.getPaint().measureText(SPLIT);
            float moreSpaceWith = this.getPaint().measureText("  ");
            if (numText.length > 0) {
                // Each box reaches from the top padding downward by the canvas height minus the
                // bottom padding.
                float month_length = (float) canvas.getHeight() - this.getPaddingBottom();
                for (int i = 0; i < numText.length; i++) {
                    border_W[i] = this.getPaint().measureText(numText[i]);
                }
                // Drawing happens only when the text splits into exactly three parts, such as
                // hours:minutes:seconds.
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
        // Any earlier timer is cancelled so two timers never update this view at once.
        if (timer != null) {
            timer.cancel();
        }

        Logg.e(DOWN_TIME,"currentTime: "+currentTime);
        if (currentTime==0){
            //取出存储的剩余毫秒数
            currentTime = SharedPreferencesMgr.getLong(VIDEO_DOWN_KEY, 0);
        }
        Logg.e(DOWN_TIME,"currentTime: "+currentTime);
        // Under one second is treated as done: the view shows "00:00" and the timer gets zero
        // milliseconds.
        if (currentTime < 1000) {
            currentTime = 0;
            SharedPreferencesMgr.getLong(VIDEO_DOWN_KEY, 0);
        }
        simTime = getTimeFromLong(currentTime);
        this.setText(simTime);
        // The interval is 60000 / 60000 = 1 ms. Each tick copies the remaining time into
        // currentTime, which is the value stop() saves.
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
        // Saves the last ticked remaining time; the next start() reads it back only if currentTime
        // is zero at that point.
        SharedPreferencesMgr.saveLong(VIDEO_DOWN_KEY, currentTime);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
