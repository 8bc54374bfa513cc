package com.example.myapp.Notifications;

import Log2.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;

/**
 * Acts only on the action string checked below. It opens a chooser for the "application/restart"
 * type, from the main activity when one exists and else from the app context. Any Throwable is
 * swallowed, including a null intent.
 */
public class RestartHelper extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("de.velvetec.lovidoo".equals(intent.getAction())) {
                Intent restartApplicationIntent = new Intent();
                // NEW_TASK is needed when starting an activity from a non-activity context.
                restartApplicationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                restartApplicationIntent.setType("application/restart");
                Intent newApplicationIntent = Intent.createChooser(restartApplicationIntent, "");
                newApplicationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                (MainActivity.getInstance() != null ? MainActivity.getInstance() : MyApplication.getAppContext()).startActivity(newApplicationIntent);
                Logger.log("RestartHelper", "onReceive. starting MainActivity..");
            }
        } catch (Throwable ignored) { }
    }
}
