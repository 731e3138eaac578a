package com.cysadex.pjsip;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

import max.SwitchRunnable;

/**
 * Stand-in for the PJSIP audio driver bridge behind com.cysadex.pjsip (see PJSUA): audio work the native stack
 * hands over is queued and run on the app's main thread (SwitchRunnable 27), in order.
 */
public class AudioDriver {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public void submit(Runnable work) {
        synchronized (pending) {
            pending.add(work);
        }
        handler.post(new SwitchRunnable(this, 27));
    }

    public static void runPending(AudioDriver driver) {
        while (true) {
            Runnable work;
            synchronized (driver.pending) {
                work = driver.pending.poll();
            }
            if (work == null) {
                return;
            }
            work.run();
        }
    }
}
