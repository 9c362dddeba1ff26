// Stand-in for androidtagview (TagContainerLayout): shows its tags as TagViews in rows that wrap;
// a click or long click on a tag calls the listener with the tag's position and text. Reads no
// XML attributes.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TagContainerLayout extends ViewGroup {
    private final int gap = dp(6);
    /**
     * Fixed in this stub, with no setter; the library's tag text color can be set from XML
     * attributes or setTagTextColor.
     */
    private final int tagTextColor = Color.parseColor("#FF666666");
    private Typeface typeface = Typeface.DEFAULT;
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Typeface getTagTypeface() {
        return typeface;
    }

    public void setTagTypeface(Typeface typeface) {
        this.typeface = typeface;
        for (int i = 0; i < getChildCount(); i++) getTagView(i).setTypeface(typeface);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public int getTagTextColor() {
        return tagTextColor;
    }

    public TagView getTagView(int position) {
        return (TagView) getChildAt(position);
    }

    public void addTag(String text) {
        addTag(text, new int[]{Color.parseColor("#FFEEEEEE"), Color.parseColor("#FFCCCCCC"), tagTextColor});
    }

    /** colors[i] = { background, border, text } for tags[i]. */
    public void setTags(List<String> tags, List<int[]> colors) {
        removeAllTags();
        for (int i = 0; i < tags.size(); i++) addTag(tags.get(i), colors.get(i));
    }

    public void removeAllTags() {
        removeAllViews();
    }

    private void addTag(String text, int[] colors) {
        TagView tag = new TagView(getContext());
        tag.setText(text);
        tag.setTypeface(typeface);
        tag.setTextColor(colors[2]);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tag.setPadding(dp(10), dp(5), dp(10), dp(5));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(15));
        background.setColor(colors[0]);
        background.setStroke(dp(1), colors[1]);
        tag.setBackground(background);
        // Only click and long click reach the listener here; onSelectedTagDrag and onTagCrossClick
        // are never called, while the library calls them when dragging is enabled or a tag shows
        // its cross.
        tag.setOnClickListener(v -> {
            if (listener != null) listener.onTagClick(indexOfChild(v), tag.getText().toString());
        });
        tag.setOnLongClickListener(v -> {
            if (listener != null) listener.onTagLongClick(indexOfChild(v), tag.getText().toString());
            return listener != null;
        });
        addView(tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int inner = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(inner, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = widest + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x, top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
