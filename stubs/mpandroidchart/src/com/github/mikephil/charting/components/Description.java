// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app from its callers.
package com.github.mikephil.charting.components;

/** Text drawn in the chart's lower right corner; empty draws nothing. */
public class Description {
    /**
     * The library's default is "Description Label".
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
