/*
 * Forwards each result sent to this ResultReceiver to one settable callback, running on the thread
 * of the handler given to the constructor.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.serviceworksextras;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class MyResultReceiver extends ResultReceiver {
    public ResultCallback listener;

    public MyResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(ResultCallback mListener) {
        this.listener = mListener;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // If a result arrives before setListener is called, listener is null and this throws a
        // NullPointerException.
        listener.onResult(resultCode, resultData);
    }

    // Receives the results forwarded by this receiver
    public interface ResultCallback {
        void onResult(int resultCode, Bundle resultData);
    }
}
