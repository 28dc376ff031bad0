/*
 * Lets a caller listen for one broadcast action through a callback: register builds the receiver,
 * attaches the callback, registers it on the given context for that single action and returns it,
 * and unregister takes that same instance back off the context.
 */
package com.elrerel.grid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ActionReceiver extends BroadcastReceiver{
   public ReceiverCallback listener;
    public interface ReceiverCallback{
        void onReceive2(Context context, Intent intent);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no callback set, incoming broadcasts are dropped.
        if (listener!=null)
            listener.onReceive2(context,intent);
    }
    public static ActionReceiver register(Context context,String action,ReceiverCallback listener){
        ActionReceiver localBroadcast = new ActionReceiver();
        localBroadcast.listener = listener;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        context.registerReceiver(localBroadcast,intentFilter);

        return localBroadcast;
    }

    public static void unregister(Context context,ActionReceiver localBroadcast){
        context.unregisterReceiver(localBroadcast);
    }

}
