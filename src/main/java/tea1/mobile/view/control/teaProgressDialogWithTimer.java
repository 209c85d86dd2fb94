/*
 * A ProgressDialog that the user cannot cancel and that closes itself about 31 seconds after show.
 * show starts a java.util.Timer task that fires once a second on the timer's thread and posts a
 * step to a Handler. The posted step raises the count and, once the count passes 30, cancels the
 * task and dismisses the dialog. dismiss also cancels the task.
 */
package tea1.mobile.view.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class teaProgressDialogWithTimer extends ProgressDialog {
    Timer timer = new Timer();
    TimerTask timerTask;

    int count;

    /**
     * The Handler is built with no arguments, so it binds to the constructing thread's looper, and
     * the posted steps and the dismiss they trigger run on that thread.
     */
    Handler handler = new Handler();
    Context context;

    public teaProgressDialogWithTimer(Context context, int theme) {
        super(context);
        this.context = context;
    }


    @Override
    public void dismiss() {
        if(timerTask != null)
            timerTask.cancel();
        super.dismiss();
    }

    @Override
    public void show() {
        startTimer();
        this.setCancelable(false);
        super.show();
    }

    public void startTimer(){
        // The count is reset here, so each show starts a fresh 31-second window on the same Timer;
        // cancelling a task does not stop the Timer itself.
        count = 0;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        count+=1;
                        // The first step runs at 1 s with count 1, so the count passes 30 on the
                        // 31st step, about 31 seconds after show.
                        if(count > 30 && timerTask != null){
                            timerTask.cancel();
                            dismiss();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }
}
