/*
 * Runnable that tells the holder's listener an ad was opened, logging a RemoteException from that
 * remote call instead of throwing it.
 */
package unnamed;

import android.os.RemoteException;

public final class OpenedAdRunnable implements Runnable {
	public final AdEventHolder holder;

	public OpenedAdRunnable(AdEventHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		try {
			AdEventHolder.getListener(this.holder).onAdOpened();
		} catch (RemoteException e) {
			ErrorLog.log("#007 Could not call remote method.", e);
		}

	}
}
