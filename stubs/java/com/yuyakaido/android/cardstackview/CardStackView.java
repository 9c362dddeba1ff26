// Stand-in for card-stack-view (CardStackView): a RecyclerView for CardStackLayoutManager with
// swipe() and rewind(), and dragging of the top card: released past swipeThreshold of the width in
// an allowed direction it is swiped, else it falls back (onCardCanceled).
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Unlike the library, which animates the top card off screen using the swipe animation
     * setting's direction, duration and interpolator, the card is dropped at once on the next
     * layout.
     */
    public void swipe() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            ((CardStackLayoutManager) getLayoutManager()).swipe();
        }
    }

    /**
     * The rewound card reappears at once rather than animating back in as it does in the library.
     */
    public void rewind() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            ((CardStackLayoutManager) getLayoutManager()).rewind();
        }
    }

    private CardStackLayoutManager draggable() {
        LayoutManager manager = getLayoutManager();
        if (!(manager instanceof CardStackLayoutManager)) return null;
        CardStackLayoutManager cards = (CardStackLayoutManager) manager;
        return cards.swipeableMethod.manual() && cards.topView() != null ? cards : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && draggable() != null
                && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CardStackLayoutManager cards = draggable();
        if (cards == null) return super.onTouchEvent(event);
        View top = cards.topView();
        float dx = cards.canScrollHorizontal ? event.getX() - downX : 0f;
        float dy = cards.canScrollVertical ? event.getY() - downY : 0f;
        Direction direction = Math.abs(dx) >= Math.abs(dy)
                ? (dx < 0 ? Direction.Left : Direction.Right) : (dy < 0 ? Direction.Top : Direction.Bottom);
        float distance = Math.max(Math.abs(dx), Math.abs(dy));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && distance <= touchSlop) return true;
                dragging = true;
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                top.setRotation(cards.maxDegree * dx / Math.max(getWidth(), 1));
                cards.dragging(direction, Math.min(1f, distance / Math.max(getWidth() * cards.swipeThreshold, 1f)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return super.onTouchEvent(event);
                dragging = false;
                boolean far = event.getActionMasked() == MotionEvent.ACTION_UP
                        && distance > getWidth() * cards.swipeThreshold;
                if (far && cards.directions.contains(direction)) {
                    cards.swiped(direction);
                } else {
                    cards.canceled();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
