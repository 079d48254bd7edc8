/*
 * Forwards every received broadcast to an optional listener, ignoring the intent's contents; with
 * no listener set, the broadcast is dropped.
 */
package com.example.android.trivialdrivesample.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
	
    /**
     * Listener notified whenever this receiver gets a broadcast.
     */
	public static interface IabBroadcastListener {
        public void receivedBroadcast();
    }

    private IabBroadcastListener mListener;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check lets onReceive run safely before any listener is attached.
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
