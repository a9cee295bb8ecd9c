/*
 * TextSwitcher whose two TextViews come from makeView. scrollRunnable, posted on a main-looper
 * handler, advances currentIndex and calls setText, which plays the in and out animations.
 * scrollPosted allows at most one pending post, and autoScroll gates whether posting happens at
 * all. Attaching resumes and detaching cancels the pending post. Style values are kept in fields
 * and applied both to existing children and to views made later.
 */
package com.gallarel.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text that scrolls vertically through a list (e.g. the home notices). Each line
 * stays setTextStillTime ms and slides up in setAnimTime ms. The list passed to setTextList is kept
 * by reference, so a caller that refills it in place and calls setTextList again is shown from its
 * first entry. A click reports the index of the line on show.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory, View.OnClickListener {

    /**
     * The main looper runs the runnable on the UI thread whichever thread built the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The caller's list is held by reference and is never null after setTextList.
     */
    private List<? extends VerTicalText> textList = new ArrayList<>();
    /**
     * Index of the line on show; setTextList resets it and onClick reports it.
     */
    private int currentIndex = 0;
    /**
     * The period between switches is stillTime + animTime: 3000 + 500 = 3500 ms with the defaults.
     */
    private long stillTime = 3000;
    private long animTime = 500;
    private boolean autoScroll = false;
    /**
     * True while a scrollRunnable post is pending. It stops startAutoScroll, onAttachedToWindow
     * and the runnable from each queueing a second post.
     */
    private boolean scrollPosted = false;
    private float textSize = 13;
    private int padding = 0;
    private int textColor = 0xFF333333;
    private OnItemClickListener onItemClickListener;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared first so that the postScroll at the end can queue the next step.
            scrollPosted = false;
            if (!autoScroll) {
                return;
            }
            // With zero or one line nothing switches, but polling continues, so a list that later
            // grows starts scrolling without another startAutoScroll call.
            if (textList != null && textList.size() > 1) {
                // Wraps around: with 3 lines, index 2 goes to 0.
                currentIndex = (currentIndex + 1) % textList.size();
                // TextSwitcher.setText plays the animations; setCurrentText in setTextList does
                // not.
                setText(textOf(currentIndex));
            }
            postScroll();
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView twice right away to create both children, so the field
        // defaults above are already applied to them.
        setFactory(this);
        // Builds the default animations from the initial animTime of 500 ms.
        setAnimTime(animTime);
        setOnClickListener(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        // Filling the switcher lets both children overlap, so each slides by its own full height.
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        textView.setMaxLines(1);
        textView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        styleTextView(textView);
        return textView;
    }

    private void styleTextView(TextView textView) {
        // textSize is taken as sp, and the padding is applied equally on all four sides.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
    }

    /**
     * @param textSize  文字大小(sp)
     * @param padding   内边距(px)
     * @param textColor 文字颜色(ARGB)
     */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        // Restyles the two existing children; views created later get the same style through
        // makeView.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                styleTextView((TextView) child);
            }
        }
    }

    /**
     * 设置要滚动的文字列表, 从第一条开始显示
     */
    public void setTextList(List<? extends VerTicalText> list) {
        // A null list becomes an empty one. A non-null list is kept by reference, not copied.
        this.textList = list == null ? new ArrayList<VerTicalText>() : list;
        currentIndex = 0;
        // The first line is shown without animation, and an empty list shows "".
        setCurrentText(textList.isEmpty() ? "" : textOf(0));
        if (autoScroll) {
            // The pending post is replaced, so the new first line gets a full period before
            // switching.
            handler.removeCallbacks(scrollRunnable);
            scrollPosted = false;
            postScroll();
        }
    }

    /**
     * 每条文字停留的时间(毫秒)
     */
    public void setTextStillTime(long time) {
        // Takes effect at the next post; a post already pending keeps its old delay.
        this.stillTime = time;
    }

    /**
     * 切换动画的时间(毫秒): the new line comes up from below while the old one leaves upwards
     */
    public void setAnimTime(long time) {
        this.animTime = time;
        AnimationSet in = new AnimationSet(true);
        // The incoming line moves from one own height below to its place while fading in; the
        // outgoing line moves one height up while fading out.
        in.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0));
        in.addAnimation(new AlphaAnimation(0f, 1f));
        // Both directions use the same duration, and calling this again replaces both animations.
        in.setDuration(time);
        AnimationSet out = new AnimationSet(true);
        out.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f));
        out.addAnimation(new AlphaAnimation(1f, 0f));
        out.setDuration(time);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 开始自动滚动 (it pauses while the view is off the window and resumes when it is attached
     * again)
     */
    public void startAutoScroll() {
        autoScroll = true;
        postScroll();
    }

    private void postScroll() {
        if (!scrollPosted && autoScroll) {
            scrollPosted = true;
            // The delay covers the still time plus the switch animation, for example 3000 + 500 =
            // 3500 ms.
            handler.postDelayed(scrollRunnable, stillTime + animTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending step and clears the flag, so onAttachedToWindow can post again.
        handler.removeCallbacks(scrollRunnable);
        scrollPosted = false;
    }

    private String textOf(int index) {
        // Callers pass only 0 for a non-empty list or an index already reduced modulo the size.
        String text = textList.get(index).getVerTicalText();
        return text == null ? "" : text;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // The bounds check skips the report when the list has shrunk in place below currentIndex
        // without setTextList being called.
        if (onItemClickListener != null && textList != null && currentIndex < textList.size()) {
            onItemClickListener.onItemClick(currentIndex);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 可以在VerticalTextview里滚动显示的数据
     */
    public interface VerTicalText {
        String getVerTicalText();
    }
}
