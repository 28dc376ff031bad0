/*
 * Fans out the login SDK's forced-offline event to registered listeners through a lazily created
 * shared instance. Listeners are kept once each in insertion order, and delivery iterates a copy
 * of the list so a listener can unregister while being called.
 */
package com.solrozo.video.model;

import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveLoginManager.TILVBStatusListener;

import java.util.Iterator;
import java.util.LinkedList;

public class LoginStatusDispatcher implements ILiveLoginManager.TILVBStatusListener{
    private static volatile LoginStatusDispatcher instance;
    private LinkedList<TILVBStatusListener> listeners= new LinkedList<>();

    public static LoginStatusDispatcher getInstance(){
        if(instance ==null){
            synchronized (LoginStatusDispatcher.class){
                if(instance ==null){
                    instance = new LoginStatusDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are ignored by equals, so a listener registered twice is still notified once.
     */
    public void addListener(TILVBStatusListener listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }
    public void removeListener(TILVBStatusListener listener){
        listeners.remove(listener);
    }


    @Override
    public void onForceOffline(int error, String message) {
        ILiveLog.di("DBG","onForceOffline->", new ILiveLog.LogExts().put("error",error).put("message",message));
        // The event is logged first, then every listener is notified over a snapshot of the list.
        Iterator<TILVBStatusListener> iterator = new LinkedList<>(listeners).iterator();
        while (iterator.hasNext()){
            TILVBStatusListener listener = iterator.next();
            listener.onForceOffline(error,message);
        }
    }

}
