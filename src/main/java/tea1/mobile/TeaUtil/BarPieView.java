/*
 * Draws one horizontal bar split into colored rectangles laid side by side, each as wide as its
 * value's share of the view width. setValues hands over a list and clears the normalized flag. The
 * next onDraw rescales that same list in place to pixel widths, then fills each rectangle at full
 * height, taking its color from the same index.
 */
package tea1.mobile.TeaUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class BarPieView extends View {

    ArrayList<Float> values;
    ArrayList<Integer> colors;

    boolean normalized = false;
    int animation =0;

    public BarPieView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BarPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BarPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public BarPieView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
    }

    public void setValues(ArrayList<Float> values) {
        this.values = values;
        normalized = false;
    }


    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }
    public void setAnimation(int value)
    {
        this.animation = value;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (values == null|| colors == null) return;

        // Every value needs a color at the same index, and a mismatch throws during drawing rather
        // than drawing part of the bar.
        if (values.size() != colors.size()) throw new IllegalArgumentException("Illegal arguments for Bar Pie View");

        // Normalizing runs once per setValues, using the width at that draw, because it overwrites
        // the values with pixel widths.
        if (normalized == false) {
            normalize();
            normalized = true;
        }

        if (values.isEmpty()) return;

        // Example: values [1, 3] on a 400 pixel view become [100, 300], giving rectangles from 0
        // to 100 and from 100 to 400. intValue truncates any fractional width.
        int left = 0;
        int right = left + values.get(0).intValue();
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);

        for (int i = 0; i < values.size(); ++i) {
            p.setColor(colors.get(i));
            canvas.drawRect(left, 0, right, getHeight(), p);
            if (i < values.size()-1) {
                left += values.get(i).intValue();
                right += values.get(i+1).intValue();
            }
        }

    }

    private void normalize() {
        float sum = 0;
        for (float f: values) sum += f;

        for (int i = 0; i < values.size(); ++i) {
            values.set(i, values.get(i) * getWidth() / sum);        }
    }

}
