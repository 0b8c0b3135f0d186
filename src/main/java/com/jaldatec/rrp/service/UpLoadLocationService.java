/*
 * Sends the longitude, latitude and city from the start intent to the location endpoint, along
 * with the session id, uuid and a fixed softtype of "0". UpLoadLocationHandler stops the service
 * on any reply.
 */
package com.jaldatec.rrp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jaldatec.rrp.application.RrpApplication;

import java.util.HashMap;

public class UpLoadLocationService extends Service {
	private Handler handler = new UpLoadLocationHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null restart intent sends nothing, and nothing in this class then stops the service.
		if (intent != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sessionid", ((RrpApplication) this.getApplicationContext())
					.getSessionId());
			params.put("uuid", ((RrpApplication) this.getApplicationContext()).getUuid());
			// A missing extra makes getStringExtra return null, which is put into the field map as
			// the value.
			params.put("longitude", intent.getStringExtra("lon"));
			params.put("latitude", intent.getStringExtra("lat"));
			params.put("softtype", "0");
			params.put("city", intent.getStringExtra("city"));
			new ApiRequest(this.getApplicationContext(), "http://app.example/index.php/Home/User/commitlocation",
					params, handler, 0);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
