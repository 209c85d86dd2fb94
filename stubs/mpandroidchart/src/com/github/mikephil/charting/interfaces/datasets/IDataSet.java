// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/** What the charts read from a data set while drawing. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    int getIndexOf(T entry);

    String getLabel();

    void calcMinMax();

    int getColor(int index);

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();

    void setHighlightEnabled(boolean enabled);

    boolean isHighlightEnabled();

    void setValueTextColor(int color);

    int getValueTextColor();

    void setValueTextSize(float sizeDp);

    float getValueTextSize();

    void setValueTypeface(Typeface typeface);

    Typeface getValueTypeface();

    void setValueFormatter(IValueFormatter formatter);

    IValueFormatter getValueFormatter();
}
