/*
 * Draws a clock dial for hours 1–12 or 13–24, chosen by setIsMorning, giving every third hour a
 * longer, thicker tick and a larger label. onDraw walks the hours in 30-degree steps. For each one
 * it rotates the canvas around the shared center to draw the tick, then rotates back and places
 * the label with cosine and sine. The radius and center start from the display size until
 * setRadiusAndPoint replaces them. Both setters call invalidate, so the next onDraw uses the new
 * state.
 */
package me.selvinix.timelogger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.utils.DensityUtils;

public class ClockView extends View {
    private static final String TAG = ClockView.class.getSimpleName();
    /**
     * By default the dial sits at screen center, with a radius of half the display width.
     */
    private int radius = DensityUtils.getDisplayWidth(getContext())/2;
    private int centerX = DensityUtils.getDisplayWidth(getContext())/2;
    private int centerY = DensityUtils.getDisplayHeight(getContext())/2;

    /**
     * False by default, so hours 13–24 are drawn until setIsMorning(true) is called.
     */
    private boolean isMorning;

    public ClockView(Context context) {
        this(context,null);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint mPaint = new Paint();
        // Starting at -60 puts hour 3 (or 15) at 0 degrees, pointing right, and hour 12 (or 24) at
        // 270 degrees, pointing up in screen coordinates.
        int degree=-60;
        int start = 1;
        int end = 12;
        if (!isMorning){
            start = 13;
            end = 24;
        }

        for (int i=start;i<=end;i++){
            // Every third hour gets the major style: a 2dp stroke, a 60px tick and a 15sp label.
            if (i==3||i==6||i==9||i==12||i==15||i==18||i==21||i==24){
                mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(),2));//设置画笔宽度
                mPaint.setTextSize(DensityUtils.sp2px(getContext(),15));
                String text = String.valueOf(i);
                float textWidth = mPaint.measureText(text); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
                float textHeight =mPaint.getTextSize()-12;

                canvas.rotate(degree,centerX,centerY);//旋转画布
                canvas.drawLine(centerX, centerY - radius, centerX, centerY-radius  +60, mPaint);//画大刻度线

                // Rotating back keeps the label upright, so its position is computed rather than
                // rotated.
                canvas.rotate(-degree,centerX,centerY);//再旋转回来扇形
                // 画数字
                float x2 = (float) (centerX - (textWidth / 2) + (radius - 64 - textWidth/2)
                        * Math.cos(degree * Math.PI / 180));
                float y2 = (float) (centerY + (textHeight / 2) + (radius - 64 - textHeight/2)
                        * Math.sin(degree * Math.PI / 180));
                // For degree 0 (hour 3), x2 = centerX + radius - 64 - textWidth and y2 = centerY +
                // textHeight/2, so the text ends 64px inside the rim.
                canvas.drawText(text, x2, y2, mPaint);
            }else {
                // Other hours use a 30px tick, and their labels are inset 32px instead of 64px.
                mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(),1));//设置画笔宽度
                mPaint.setTextSize(DensityUtils.sp2px(getContext(),10));
                canvas.rotate(degree,centerX,centerY);//旋转画布
                canvas.drawLine(centerX, centerY - radius, centerX, centerY-radius  +30, mPaint);//画小刻度线
                canvas.rotate(-degree,centerX,centerY);//再旋转回来扇形

                // 画数字
                String text = String.valueOf(i);
                float textWidth = mPaint.measureText(text); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
                float textHeight =mPaint.getTextSize()-6;

                float x2 = (float) (centerX - (textWidth / 2) + (radius - 32 - textWidth/2)
                        * Math.cos(degree * Math.PI / 180));
                float y2 = (float) (centerY + (textHeight / 2) + (radius - 32 - textHeight/2)
                        * Math.sin(degree * Math.PI / 180));
                canvas.drawText(text, x2, y2, mPaint);
            }
            // Twelve steps of 30 degrees sweep the full circle.
            degree+=30;
        }
    }

    public void setRadiusAndPoint(float radius,float x_center,float y_center) {
        // The float arguments are truncated to int.
        ALog.e(TAG,"radius:"+radius +" -- x:"+x_center+" --y:"+y_center);
        this.radius = (int) radius;
        centerX = (int) x_center;
        centerY = (int) y_center;

        invalidate();
    }

    public void setIsMorning(boolean isMorning) {
        this.isMorning = isMorning;

        invalidate();
    }
}
