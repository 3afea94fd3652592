/*
 * Carries one report as public fields; together with the empty constructor and @Keep, this lets
 * reflection-based serializers read and rebuild it. DataStore keeps the latest report for each
 * action value.
 */
package com.garrovan.ocr.firebaseutil.model;

import android.support.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A scan or crash report, written to Firebase as is.
 */
@Keep
public class CrashInfo {
    public String action;
    public String message;
    public String time;
    public String availMem;
    public String availStorage;
    public boolean exception;

    public CrashInfo() {
    }

    public CrashInfo(String action, String message) {
        this.action = action;
        this.message = message;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public void initTime() {
        // Day first with a 24-hour clock, in the device's default time zone; Locale.US keeps the
        // digits ASCII whatever the user's language.
        time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
    }
}
