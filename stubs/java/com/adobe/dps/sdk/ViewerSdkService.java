package com.adobe.dps.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import de.renvilio.emag.android.MainApplication;

/**
 * Stand-in for the viewer SDK service, which is not available. It is a bound service whose binder
 * does nothing; both are members-injectable because ApplicationModule lists them.
 */
public class ViewerSdkService extends Service {

	public static class SdkBinder extends Binder {
		public SdkBinder() {
			MainApplication.getApplication().getApplicationGraph().inject(this);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new SdkBinder();
	}
}
