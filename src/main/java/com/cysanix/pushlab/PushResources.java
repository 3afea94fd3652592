package com.cysanix.pushlab;

/**
 * Resource ids of the push part that are read through this class rather than R.
 */
public final class PushResources {

    public static final class StringIds {
        public static final int share_using = R.string.share_using;
    }
}
