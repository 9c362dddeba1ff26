package com.syrotra.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that reports a single tap (not a swipe) to its OnClickListener.
 * Java, so that Kotlin listeners may take the pager as ViewPager or ViewPager?.
 */
public class ClickableViewPager extends ViewPager {

    public interface OnClickListener {
        void onViewPagerClick(ViewPager viewPager);
    }

    private OnClickListener onClickListener;

    private final GestureDetector tapDetector;

    public ClickableViewPager(Context context) {
        this(context, null);
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onClickListener != null) onClickListener.onViewPagerClick(ClickableViewPager.this);
                return true;
            }
        });
    }

    public void setOnViewPagerClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
