// Stand-in for com.github.jhonnyx2012:horizontal-picker's DatePickerListener, which is not served here:
// told the day picked in a HorizontalPicker.
package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;

public interface DatePickerListener {
    void onDateSelected(DateTime dateSelected);
}
