package com.garrovan.ocr.view.activity;

import android.support.v4.app.Fragment;

/**
 * A fragment transaction kept until the activity can commit it. The container and fragment are
 * stored on the task, so execute() replays the pair it was given.
 */
public abstract class PendingFragmentTask {
    private int containerId;
    private Fragment fragment;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public abstract void execute();
}
