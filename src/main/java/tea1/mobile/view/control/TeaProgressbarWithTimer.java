/*
 * A progress bar that starts a 30-second countdown when it is made visible and cancels it when it
 * is hidden. setVisibility drives the timer: VISIBLE with no running timer calls show, and
 * INVISIBLE or GONE cancels and clears it. When the countdown runs out, it calls gone. Visible and
 * inVisible go through setVisibility and also reset message.
 */
package tea1.mobile.view.control;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TeaProgressbarWithTimer extends ProgressBar {
    CountDownTimer timer;
    ListView listView;
    TextView tvEmpty;
    Context context;

    String message = "";

    public TeaProgressbarWithTimer(Context context) {
        super(context);
        this.context = context;
    }

    public TeaProgressbarWithTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TeaProgressbarWithTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setTvEmpty(TextView tvEmpty) {
        this.tvEmpty = tvEmpty;
    }
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null check stops a second VISIBLE call from replacing a countdown that is still
        // running.
        if(visibility == VISIBLE && timer == null){
            this.show();
        }
        else if((visibility == INVISIBLE) || visibility == GONE) {
            if(timer != null) {
                timer.cancel();
                // Clearing the field after cancelling lets the next VISIBLE start a fresh
                // countdown.
                timer = null;
            }
        }
    }

    public void show(){
        // Ticks every 1000 ms for 30000 ms. onTick is empty, so the only effect is the call to
        // gone when the time runs out.
        timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                gone();
            }
        };
        timer.start();
    }

    public void Visible(){
        setVisibility(VISIBLE);
        // Unlike a direct setVisibility call, Visible and inVisible also empty message.
        message = "";
    }

    public void inVisible(){
        setVisibility(INVISIBLE);
        message = "";
    }

    public void gone(){
    }


    public void setListView(RecyclerView listView) {

    }
}
