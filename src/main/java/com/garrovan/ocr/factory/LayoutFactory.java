/*
 * Wraps an activity and builds an IapViewFactory around a LayoutInflater taken from that activity.
 * Views inflated through the factory therefore use the activity's context and theme.
 */
package com.garrovan.ocr.factory;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import com.garrovan.ocr.view.base.IapViewFactory;

public class LayoutFactory {

    private AppCompatActivity activity;

    public LayoutFactory(AppCompatActivity activity) {
        this.activity = activity;
    }

    private LayoutInflater getInflater() {
        return LayoutInflater.from(activity);
    }

    public IapViewFactory createViewFactory() {
        return new IapViewFactory(getInflater());
    }
}
