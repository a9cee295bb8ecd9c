/*
 * An ImageView that, while clicks are allowed, records up to three tap points and draws one marker
 * icon per tap, in tap order. On the third tap it scales the points from view pixels to the
 * drawable's own pixel size and reports them to the listener as "x_y,x_y,x_y". updateData() clears
 * the taps and redraws. The drawable's size is read by reflection from ImageView's fields.
 */
package com.gallarel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.gallarel.R;
import com.gallarel.utils.FileUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片点击验证
 */
public class ImageClickVerifyView extends ImageView {

    /**
     * Number of taps collected; each tap adds two ints to coordinates, so collection ends at 6
     * entries.
     */
    public final int MAX_CLICKS = 3;

    private int click_index = 0;

    private int[] clickIcons = {R.drawable.ic_verify_pressed1, R.drawable.ic_verify_pressed2, R.drawable.ic_verify_pressed3};

    /**
     * Flat tap points in view pixels, stored as [x1, y1, x2, y2, ...].
     */
    private List<Integer> coordinates = new ArrayList<>();

    /**
     * Taps are ignored until this is set to true.
     */
    private boolean allowClick = false;

    private TextPaint mTextPaint;

    OnVerifyResultListener onVerifyResultListener;

    public ImageClickVerifyView(Context context) {
        super(context);
        init();
    }

    public ImageClickVerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageClickVerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isAllowClick() {
        return allowClick;
    }

    public void setAllowClick(boolean allowClick) {
        this.allowClick = allowClick;
    }

    private void init() {
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    public void updateData() {
        coordinates.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on every draw so the i-th tap always gets the i-th icon. clickIcons must have at
        // least MAX_CLICKS entries.
        click_index = 0;
        for (int i = 0; i < coordinates.size(); i += 2) {
            Bitmap bitmap = FileUtil.ReadBitMap(getContext(), clickIcons[click_index]);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The icon is centred horizontally on the tap and its bottom edge sits on the tap
            // point, e.g. a 40×60 icon at tap (100, 200) is drawn from (80, 140) to (120, 200).
            int x = coordinates.get(i) - width / 2;
            int y = coordinates.get(i + 1) - height;
            Rect src = new Rect(0, 0, width, height);
            Rect dst = new Rect(x, y, x + width, y + height);
            canvas.drawBitmap(bitmap, src, dst, new Paint());
            click_index++;
        }
    }

    public int getImageWidth() {
        return getViewFieldValue(this, "mDrawableWidth");
    }

    public int getImageHeight() {
        return getViewFieldValue(this, "mDrawableHeight");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-down events count; once six entries exist, further taps are ignored until
        // updateData() clears them.
        if (event.getAction() == MotionEvent.ACTION_DOWN && allowClick) {
            if (coordinates.size() < MAX_CLICKS * 2) {
                coordinates.add((int) event.getX());
                coordinates.add((int) event.getY());
                invalidate();
                if (coordinates.size() == MAX_CLICKS * 2 && onVerifyResultListener != null) {
                    String data = "";
                    // Converts view pixels to drawable pixels, e.g. a 600-wide drawable in a
                    // 300-wide view gives scaleW 2, so tap x 100 becomes 200. If reflection yields
                    // 0, every scaled value is 0.
                    float scaleW = (float) getImageWidth() / getMeasuredWidth();
                    float scaleH = (float) getImageHeight() / getMeasuredHeight();
                    String pattern = "%s_%s";
                    for (int i = 0; i < coordinates.size(); i += 2) {
                        int x = (int) (coordinates.get(i) * scaleW);
                        int y = (int) (coordinates.get(i + 1) * scaleH);
                        data += String.format(pattern, x, y);
                        // A comma follows every pair but the last: with 6 entries it is added for
                        // i = 0 and 2, but not for i = 4.
                        data += (i < coordinates.size() - 2) ? "," : "";
                    }
                    onVerifyResultListener.onResult(data);
                }
            }
        }
        // The base class still handles every event, so its normal click handling is kept.
        return super.onTouchEvent(event);
    }

    private static int getViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            // Reads a non-public ImageView field by name; any failure, such as a missing field, is
            // caught and the result stays 0.
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);

            int fieldValue = field.getInt(object);
            // Only values above 0 and below Integer.MAX_VALUE are kept; any other value returns 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public interface OnVerifyResultListener {

        void onResult(String data);

    }

    public void setOnVerifyResultListener(OnVerifyResultListener onVerifyResultListener) {
        this.onVerifyResultListener = onVerifyResultListener;
    }

}
