// Stand-in for card-stack-view (CardStackLayoutManager): lays out the adapter's cards from
// topPosition on as a stack, top card drawn last (on top), each lower card a bit smaller. swipe()
// and rewind() move topPosition; the listener hears about it later on the main looper, and
// onCardAppeared whenever a new card reaches the top.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final CardStackListener listener;
    private final float density;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int topPosition;
    private int appearedPosition = -1;
    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float translationInterval = 8f;
    private float scaleInterval = 0.95f;
    float swipeThreshold = 0.3f;
    float maxDegree = 20f;
    List<Direction> directions = Direction.HORIZONTAL;
    boolean canScrollHorizontal = true;
    boolean canScrollVertical = true;
    SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        this.density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
    }

    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    /** The stand-in draws no swipe overlay, so this is accepted unused. */
    public void setOverlayInterpolator(Interpolator interpolator) {
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        this.swipeAnimationSetting = swipeAnimationSetting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        topPosition = Math.min(topPosition, count);
        int last = Math.min(topPosition + visibleCount, count);
        View top = null;
        for (int position = last - 1; position >= topPosition; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            layoutDecoratedWithMargins(card, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = position - topPosition;
            float scale = 1f - depth * (1f - scaleInterval);
            float offset = depth * translationInterval * density;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationX(0f);
            card.setTranslationY(stackFrom == StackFrom.Top ? -offset : stackFrom == StackFrom.Bottom ? offset : 0f);
            card.setRotation(0f);
            top = card;
        }
        if (top != null && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            View appeared = top;
            int position = topPosition;
            main.post(() -> listener.onCardAppeared(appeared, position));
        }
    }

    View topView() {
        return findViewByPosition(topPosition);
    }

    /** swipe() from code: the top card leaves in the direction of the swipe animation setting. */
    void swipe() {
        if (swipeableMethod.automatic()) swiped(swipeAnimationSetting.direction);
    }

    void swiped(Direction direction) {
        main.post(() -> {
            if (topPosition >= getItemCount()) return;
            listener.onCardDisappeared(topView(), topPosition);
            topPosition++;
            // A dragged card released past the threshold vanishes at once on this relayout, where
            // the library lets it fly off screen first.
            requestLayout();
            listener.onCardSwiped(direction);
        });
    }

    void rewind() {
        main.post(() -> {
            if (topPosition == 0) return;
            topPosition--;
            requestLayout();
            listener.onCardRewound();
        });
    }

    void dragging(Direction direction, float ratio) {
        listener.onCardDragging(direction, ratio);
    }

    void canceled() {
        // The dragged card snaps back at once, because onLayoutChildren resets its translation and
        // rotation; the library animates it back instead.
        requestLayout();
        listener.onCardCanceled();
    }
}
