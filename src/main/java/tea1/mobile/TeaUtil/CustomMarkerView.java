package tea1.mobile.TeaUtil;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;

import tea.mobile.view.publish.R;

/**
 * The box drawn over a selected chart point; its text is set by the chart's selection listener.
 */
public class CustomMarkerView extends MarkerView {

    private TextView tvContent;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed in must hold a TextView with id tvContent, or setText fails on a null
        // view.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    public void setText(String text) {
        tvContent.setText(text);
    }
}
