/*
 * Shows a date as day-month-year with two-digit day and month, by parsing the text with the
 * dd-MM-yyyy pattern and formatting it back. Text that does not parse is shown and stored as
 * given.
 */
package tea1.mobile.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTextView  extends MyTextView {

        public DateTextView(Context context) {
            super(context);
        }

        public DateTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public DateTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

        @Override
        public void setText(CharSequence text, TextView.BufferType type) {
            // The superclass constructor can call setText before field initializers run, so the
            // formatter may still be null here.
            if (dateFormatter == null) {
                dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
            }
            try{
                // Parsing is lenient and stops once the date is read, so any trailing text is
                // dropped from the display.
                Date date = dateFormatter.parse(text.toString());
                super.setText(dateFormatter.format(date), type);
                setValue(dateFormatter.format(date));
            }catch (ParseException e) {
                e.printStackTrace();
                super.setText(text, type);
                setValue(text);
            }
        }



}
