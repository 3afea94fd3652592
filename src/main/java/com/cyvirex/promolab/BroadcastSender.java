/*
 * Publishes an integer status as a local broadcast with the package's BROADCAST action, a STATUS
 * extra and the default category, so only receivers registered with LocalBroadcastManager in this
 * same process get it.
 */
package com.cyvirex.promolab;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/*
    Sends broadcast out report status
*/

class BroadcastSender {

    private  LocalBroadcastManager broadcastManager;

    public BroadcastSender(Context context){
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void sendStatus(int status){
        Intent intent = new Intent();
        intent.setAction("com.cyvirex.promolab.BROADCAST");
        intent.putExtra ("com.cyvirex.promolab.STATUS",status);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }
}
