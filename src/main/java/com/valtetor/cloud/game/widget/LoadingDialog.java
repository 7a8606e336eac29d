package com.valtetor.cloud.game.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 【描述】加载中对话框
 * <p>
 * The caller (BaseActivity.onResult) sets {@code message}; a message holding several texts
 * separated by "|" is split into {@code messages}, which {@code timerTask} shows one after another.
 */
public class LoadingDialog extends ProgressDialog {

    public String message;
    public TextView messageText;
    public String[] messages;
    public Timer timer;
    /**
     * Made at construction so the first onCreate has a task to schedule.
     */
    public TimerTask timerTask = newRotateTask();

    /**
     * Index of the next message to show; it wraps to 0 after the last one.
     */
    private int index;

    /**
     * Timer threads must not touch views, so each tick is posted here to run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog's own message view, in the alert's custom panel: the alert's own
        // message view, found first by id, stays hidden.
        messageText = findViewById(android.R.id.custom).findViewById(android.R.id.message);
        // A message set before the dialog existed is shown now, rotated like BaseActivity does.
        if (messageText != null && message != null && !message.isEmpty()) {
            if (message.contains("|")) {
                // Example: "a|b|c" gives three texts, shown every 3 s as a, b, c, a, and so on;
                // "a|b|" gives only two, because split drops trailing empty texts.
                messages = message.split("\\|");
                // Skipped while a timer runs, because scheduling the same TimerTask a second time
                // throws.
                if (timer == null) {
                    (timer = new Timer(true)).schedule(timerTask, 0L, 3000L);
                }
            } else {
                messageText.setText(message);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A TimerTask runs on one timer only, so a fresh one is kept for the next rotation.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = newRotateTask();
        }
    }

    private TimerTask newRotateTask() {
        return new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String[] texts = messages;
                        if (messageText == null || texts == null || texts.length == 0) {
                            return;
                        }
                        // The index can be past the end when messages was replaced by a shorter
                        // array.
                        if (index >= texts.length) {
                            index = 0;
                        }
                        messageText.setText(texts[index]);
                        index = (index + 1) % texts.length;
                    }
                });
            }
        };
    }
}
