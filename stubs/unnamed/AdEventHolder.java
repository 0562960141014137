// Stand-in for the ad SDK's internal holder of an ad's event listener (read by OpenedAdRunnable).
package unnamed;

import android.os.RemoteException;

public class AdEventHolder {

    /** The ad's event listener; a call may fail with RemoteException, like a call to a remote service. */
    public interface Listener {
        void onAdOpened() throws RemoteException;
    }

    public final Listener listener;

    public AdEventHolder(Listener listener) {
        this.listener = listener;
    }

    public static Listener getListener(AdEventHolder holder) {
        return holder.listener;
    }
}
