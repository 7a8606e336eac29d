/*
 * Reacts to package broadcasts by taking the package name from the intent's data URI. When that
 * name equals the hard-coded package, it reports event 1040 with "1" for an add and "2" for a
 * replace. Other actions and other packages are ignored.
 */
package com.valtetor.cloud.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import c.b.a.b.k;
import app.net.api.EventReporter;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        k.a(Log.DEBUG, "--InstallReceiver", "InstallReceiver--onReceive");
        // Without this check, getAction below would throw on a null intent.
        if (intent == null) return;

        String action = intent.getAction();
        k.a(Log.DEBUG, "--InstallReceiver", "InstallReceiver--onReceive action= "
                + action);
        // Starts empty, so a missing data URI leaves a value that matches neither case below.
        String packageName = "";
        try{
            String scheme = intent.getScheme();
            // getData() can return null, in which case the catch runs and packageName stays "", so
            // neither branch reports anything.
            packageName = intent.getData().getSchemeSpecificPart();
            k.a(Log.DEBUG, "--InstallReceiver",
                    " scheme=" + scheme + " schemeSpecificPart=" + packageName);
        }catch (Exception e){
            e.printStackTrace();
        }
        switch (action){
            case Intent.ACTION_PACKAGE_ADDED:
                if (!TextUtils.isEmpty(packageName)
                        && "com.netease.stzb.netease".equals(packageName)){
                    // "1" is sent for ACTION_PACKAGE_ADDED and "2" for ACTION_PACKAGE_REPLACED
                    // under the same event id 1040.
                    EventReporter.reportEvent(1040, "1");
                }
                break;
            case Intent.ACTION_PACKAGE_REPLACED:
                if (!TextUtils.isEmpty(packageName)
                        && "com.netease.stzb.netease".equals(packageName)){
                    EventReporter.reportEvent(1040, "2");
                }
                break;
        }
    }
}
