/*
 * Handles a notification click by reporting event 1017 and opening ZennoRioActivity.
 */
package com.valtetor.cloud.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import c.b.a.b.k;
import app.net.api.EventReporter;

import com.valtetor.cloud.game.ui.ZennoRioActivity;

/**
 * 【描述】notification 点击事件
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        k.a(Log.DEBUG, "--NotificationClickReceiver","notification is onClicked");
        EventReporter.reportEvent(1017);
        Intent intentMain = new Intent(context, ZennoRioActivity.class);
        // A receiver's Context is not an Activity, so Android refuses to start an activity from it
        // unless FLAG_ACTIVITY_NEW_TASK is set.
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentMain);
    }
}
