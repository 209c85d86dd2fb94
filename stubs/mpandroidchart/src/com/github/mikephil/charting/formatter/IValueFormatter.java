// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

/** Turns a drawn value into its text. */
public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry);
}
