/*
 * Builds the IAP views from one shared LayoutInflater. Each labeled view also receives this
 * factory, so it can create further views with the same inflater.
 */
package com.garrovan.ocr.view.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garrovan.ocr.view.activity.iap.IapView;
import com.garrovan.ocr.view.activity.iap.IapViewImpl;
import com.garrovan.ocr.view.activity.iap.LabeledView;
import com.garrovan.ocr.view.activity.iap.LabeledViewImpl;

public class IapViewFactory {
    private LayoutInflater inflater;

    public IapViewFactory(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public LabeledView createLabeledView(ViewGroup parent, String message) {
        return new LabeledViewImpl(inflater, parent, message, this);
    }

    public IapView createView(ViewGroup parent) {
        return new IapViewImpl(inflater, parent);
    }
}
