/*
 * Runs a Runnable once after a fixed delay on the background thread of a java.util.Timer that each
 * instance owns. Calls to schedule made while a run is pending are dropped, so a burst of calls
 * becomes a single run.
 */
package com.example.threelibrary.util;

import java.util.Timer;
import java.util.TimerTask;

public class DelayedTask {
    private Runnable runnable;
    private Long delayMillis;
    private Timer timer;
    private boolean scheduled = false;
    public DelayedTask(Runnable runnable, Long millis){
        this.runnable = runnable;
        delayMillis = millis;
        timer = new Timer();
    }

    public static DelayedTask create(Runnable runnable, Long millis){
        return new DelayedTask(runnable, millis);
    }

    // Runs the task once after the delay; calls while a run is pending are ignored
    public void schedule(){
        if(scheduled){
            return;
        }
        scheduled = true;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The flag is cleared before the task runs, so a call to schedule made from inside
                // the runnable queues a new run.
                scheduled = false;
                runnable.run();
            }
        }, delayMillis);
    }
}
