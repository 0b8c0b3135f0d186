// Stand-in for Baidu location LocationClient: passes on the device's last known location from Android's
// LocationManager (newest of any provider), with the address from Android's Geocoder when asked for.
// Listeners are called on the main thread, again every scan span while started; without a fix they are not called.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Runnable tick = this::locate;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(tick);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	private void locate() {
		BDLocation fix = lastKnown();
		if (fix != null) {
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
		}
		if (started && option.scanSpan >= 1000) {
			handler.postDelayed(tick, option.scanSpan);
		}
	}

	private BDLocation lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		if (best == null) {
			return null;
		}
		BDLocation fix = new BDLocation(best.getLatitude(), best.getLongitude());
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					fix.province = a.getAdminArea();
					fix.city = a.getLocality();
					fix.district = a.getSubLocality();
					fix.street = a.getThoroughfare();
				}
			} catch (IOException e) {
				// no address
			}
		}
		return fix;
	}
}
