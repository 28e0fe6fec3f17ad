/*
 * Draws a vertical list of strings as a wheel and lets the user drag it to pick one. The committed
 * choice lives in selected, and offset holds the drag distance that is not yet committed. Each
 * row's position and the centred index are derived from that pair, so the two are always reset
 * together when data or the selection changes. Touch moves add to offset and clamp it at the list
 * ends; on release the offset is folded into selected before the listener is told.
 */
package com.common.timeSlot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 竖向滚轮选择器：显示 5 行，选中项在中间一行（大、深色）。手指拖动时回调 selecting，
 * 松手后停在最近的一项并回调 endSelect。
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;
    /**
     * Fallback row height in dp, used for the wrap_content height and whenever the view has no
     * height yet.
     */
    private static final float ROW_DP = 40;

    public interface OnSelectListener {
        void selecting(int id, String text);

        void endSelect(int id, String text);
    }

    private ArrayList<String> data = new ArrayList<>();
    /**
     * The committed index. It stays within data whenever data is non-empty and is 0 when data is
     * empty.
     */
    private int selected;
    // 拖动中的位移（像素，向下为正）；静止时为 0
    private float offset;
    /**
     * The previous pointer Y, so each move adds only the distance since the last event.
     */
    private float lastY;
    private OnSelectListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
    }

    public void setData(ArrayList<String> data) {
        // A null list becomes an empty one so size checks elsewhere never meet null. A non-null
        // list is kept by reference, not copied.
        this.data = data == null ? new ArrayList<String>() : data;
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // Out-of-range indices are ignored and the current selection stays.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Before layout getHeight is 0, and the dp fallback avoids dividing by it; a 200px-tall
        // view gives 40px rows.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS
                : ROW_DP * getResources().getDisplayMetrics().density;
    }

    /**
     * 当前处在中间一行的下标
     */
    private int middleIndex() {
        // Each row of downward drag moves the centre one item up: selected 3, row 40 and offset 90
        // give round(3 - 2.25) = 1.
        int index = Math.round(selected - offset / rowHeight());
        // Clamped to the list. With an empty list this yields 0, so callers check for emptiness
        // before indexing.
        return Math.max(0, Math.min(data.size() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时高度为 5 行
        int height = resolveSize((int) (VISIBLE_ROWS * ROW_DP * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float sp = getResources().getDisplayMetrics().scaledDensity;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        int middle = middleIndex();
        for (int i = 0; i < data.size(); i++) {
            // Item i sits (i - selected) rows from the centre, shifted by the live drag offset.
            float y = centerY + (i - selected) * row + offset;
            // Rows more than one row outside the view are skipped; the one-row margin still draws
            // rows that are partly visible.
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            textPaint.setTextSize((i == middle ? 18 : 15) * sp);
            textPaint.setColor(i == middle ? 0xFF333333 : 0xFFAAAAAA);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs on y instead of
            // putting the baseline there.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches go to View, so the listener is never handed an index into an empty
        // list.
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on down is what lets the view receive the move and up events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float row = rowHeight();
                // Deltas build up in offset and are clamped below so the centre cannot pass either
                // end: with 10 items, selected 2 and row 40, offset is held between -280 and 80,
                // which reach indices 9 and 0.
                offset += event.getY() - lastY;
                lastY = event.getY();
                // 不能拖出第一项与最后一项
                offset = Math.max((selected - (data.size() - 1)) * row, Math.min(selected * row, offset));
                invalidate();
                if (listener != null) {
                    int id = middleIndex();
                    listener.selecting(id, data.get(id));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up: the nearest row becomes selected and offset returns
                // to 0, which snaps the wheel without animation.
                selected = middleIndex();
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.endSelect(selected, data.get(selected));
                }
                return true;
            default:
                return true;
        }
    }
}
