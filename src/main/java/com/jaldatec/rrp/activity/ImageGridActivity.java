/*
 * Hosts ImageGridFragment as the whole content view of the activity and reports page start and end
 * to the analytics agent in onResume and onPause.
 */
package com.jaldatec.rrp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.jaldatec.rrp.feed.ImageGridFragment;
import com.umeng.analytics.MobclickAgent;

public class ImageGridActivity extends FragmentActivity {

    private static final String TAG = "ImageGridActivity";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag lookup stops a second fragment from being added when the activity is recreated
        // and the fragment manager has already restored the first one.
        if (getSupportFragmentManager().findFragmentByTag("ImageGridActivity") == null) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, new ImageGridFragment(), "ImageGridActivity");
            ft.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImageGridActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImageGridActivity");
        MobclickAgent.onResume(this);
    }

}
