/*
 * A countdown ring drawn as a 4dp outline of a fixed 72dp radius, starting at twelve o'clock.
 * start sets the cycle length and offset and begins a handler tick every 500ms. Each tick advances
 * currentTime, and the yellow arc sweeps 360 × currentTime / totalTime degrees. When a cycle
 * completes, the time wraps to 0 and a full white circle is drawn. On whole seconds, the tick also
 * adds a second to elapsedTime and writes it as mm:ss into the attached text view. Ticks run until
 * stop removes them.
 */
package com.yy.peiwan.order.speedorder.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yy.common.mLog.Logger;

public class YellowCircle extends View {

    private static final String TAG = YellowCircle.class.getSimpleName();
    private Paint paint;
    /**
     * A fixed 72dp, set in the constructor. It does not follow the view's size.
     */
    private int radius ;
    private int centerX;
    private int centerY;
    private RectF arcRect = new RectF();
    private Context context;
    private long currentTime = 0;//当前已经开始了多少时间
    private long totalTime = 30000;//疾速接单持续的总时间
    private boolean isWhite;//是白色的
    private TextView timeView;
    private long elapsedTime;//开始开始到现在已经的时间
    public YellowCircle(Context context) {
        this(context,null);
    }


    public YellowCircle(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.radius = dpToPx(context,72);
        initPaint();
    }
    public YellowCircle(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    protected void initPaint() {
        paint = new Paint();
        setYellowColor();
        paint.setAntiAlias(true);
        // STROKE draws only the outline. BUTT caps keep the arc ends flat at their exact angles.
        paint.setStrokeWidth(dpToPx(context, 4));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth()/2;
        centerY = getHeight()/2;
        // The bounds are recomputed on every draw, so the ring stays centred after a resize.
        arcRect.set(centerX-radius,centerY-radius,centerX+radius,centerY+radius);
        float arc = 360;
        Logger.d(this, "onDraw isWhite-->" + isWhite);
        if (isWhite) {//需要画成白色
            setWhiteColor();
        } else {
            // Example: with totalTime 30000 and currentTime 7500, the sweep is 90°.
            arc = 360f/ totalTime *currentTime;
            setYellowColor();
        }
        Logger.d(this, "arc-->" + arc);
        // -90 starts at twelve o'clock and the sweep goes clockwise. With useCenter false, no
        // wedge lines are drawn to the centre.
        canvas.drawArc(arcRect,-90,arc,false,paint);
    }
    /**
     * A no-argument Handler binds to the looper of the thread that creates the view, and every
     * tick runs there.
     */
    Handler handler = new Handler();
    /**
     * A non-zero offset paints a full white circle until the first tick. elapsedTime starts from
     * the same offset, so the timer counts from the offset, not from zero.
     */
    public void start(long totalTime,long currentTime) {
        Logger.d(this, "currentTime-->" + currentTime);
        this.totalTime = totalTime;
        this.currentTime = currentTime;
        this.elapsedTime = currentTime;
        if (currentTime != 0) {
            isWhite = true;
            Logger.d(this, "start isWhite-->" + isWhite);
            postInvalidate();
        }
        // Removing before posting keeps repeated start calls from running two tick chains at
        // double speed.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    public void stop(){
        if (handler != null && tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }
    }

    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: with totalTime 30000, the 60th tick from zero reaches 30000. The modulo is
            // then 0, so the ring turns white and the count resets. The wrap needs currentTime to
            // land exactly on a multiple of totalTime.
            currentTime += 500;
            if (currentTime % totalTime == 0) {
                isWhite = true;
                currentTime = 0;
            } else {
                isWhite = false;
            }
            postInvalidate();
            // Every other tick lands on a whole second. Example: elapsedTime 59000 becomes 60000
            // and shows "01:00". With no text view, elapsedTime does not advance.
            if (currentTime % 1000 == 0) {
                if (timeView != null) {
                    elapsedTime += 1000;
                    timeView.setText(""+formatTime(elapsedTime));
                }
            }
            // The tick reschedules itself, so only stop or a new start breaks the chain.
            handler.postDelayed(tickRunnable, 500);
        }
    };
    /**
     * 设置为白色
     */
    private void setWhiteColor() {
        paint.setColor(Color.parseColor("#ffffff"));
    }

    /**
     * 设置成黄色
     */
    private void setYellowColor() {
        paint.setColor(Color.parseColor("#ffdd00"));
    }


    /**
     * 根据手机分辨率从dp转成px
     */
    public static  int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * 时间转换
     * 毫秒转成00：00形式
     */
    private String formatTime(long ms) {
        // Hours are dropped. Example: 3725000ms is 3725s, giving 2 minutes and 5 seconds, so
        // "02:05".
        ms = ms / 1000;
        long minutes = ms % 3600 / 60;
        long seconds = ms % 60;
        String minuteText = minutes >= 10 ? "" + minutes : "0" + minutes;
        String secondText = seconds >= 10 ? "" + seconds : "0" + seconds;
        return minuteText + ":" + secondText;
    }

    /**
     * Until this is called, ticks neither update any text nor advance elapsedTime.
     */
    public void setTextView(TextView tvTime) {
        timeView =  tvTime;
    }
}
