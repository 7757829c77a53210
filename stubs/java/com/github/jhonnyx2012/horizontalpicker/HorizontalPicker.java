// Stand-in for com.github.jhonnyx2012:horizontal-picker's HorizontalPicker, which is not served here.
// A small working replacement: init() fills a horizontally scrolling row with `days` day cells starting
// `offset` days before today; tapping a cell, or setDate(...), selects that day and calls
// DatePickerListener.onDateSelected with it.
package com.github.jhonnyx2012.horizontalpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

public class HorizontalPicker extends LinearLayout {
    private DatePickerListener listener;
    private int days = 120;
    private int offset = 7;
    private final HorizontalScrollView scrollView;
    private final LinearLayout dayRow;
    private DateTime firstDay;
    private View selectedCell;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new HorizontalScrollView(context);
        dayRow = new LinearLayout(context);
        dayRow.setOrientation(HORIZONTAL);
        scrollView.addView(dayRow);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public HorizontalPicker setListener(DatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public HorizontalPicker setDays(int days) {
        this.days = days;
        return this;
    }

    public int getDays() {
        return days;
    }

    public HorizontalPicker setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /** The stand-in has no "today" button, whatever is asked. */
    public HorizontalPicker showTodayButton(boolean show) {
        return this;
    }

    public void init() {
        dayRow.removeAllViews();
        selectedCell = null;
        firstDay = new DateTime().withTimeAtStartOfDay().minusDays(offset);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < days; i++) {
            final DateTime day = firstDay.plusDays(i);
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            cell.setText(day.toString("EEE") + "\n" + day.getDayOfMonth() + "\n" + day.toString("MMM"));
            cell.setTag(day);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(day);
                }
            });
            dayRow.addView(cell);
        }
    }

    public void setDate(DateTime date) {
        if (date != null) {
            select(date);
        }
    }

    private void select(DateTime date) {
        if (selectedCell != null) {
            selectedCell.setBackgroundColor(Color.TRANSPARENT);
            selectedCell = null;
        }
        if (firstDay != null) {
            int position = (int) Math.round((date.withTimeAtStartOfDay().getMillis() - firstDay.getMillis())
                    / 86400000.0);
            if (position >= 0 && position < dayRow.getChildCount()) {
                final View cell = dayRow.getChildAt(position);
                cell.setBackgroundColor(Color.LTGRAY);
                selectedCell = cell;
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(cell.getLeft(), 0);
                    }
                });
            }
        }
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }
}
