/*
 * Reacts to the avatar upload reply. Result "0" stops UpLoadImgService, while any other result
 * sets its uploadFailed flag and leaves it running.
 */
package com.jaldatec.rrp.service;

import android.os.Handler;
import android.os.Message;

import com.jaldatec.rrp.bean.FindPasswordBean;
import com.jaldatec.rrp.utils.AppUtils;

class UpLoadImgHandler extends Handler {

    final UpLoadImgService service;

    UpLoadImgHandler(UpLoadImgService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String info = (String) msg.obj;
        // Only what 0 is handled, so a network failure or an unparseable reply leaves the service
        // running with uploadFailed unchanged.
        switch (msg.what) {
            case 0:
                FindPasswordBean uploadResult = AppUtils.fromJson(info,
                        FindPasswordBean.class);
                if (uploadResult != null) {
                    if (uploadResult.result.equals("0")) {
                        service.stopSelf();
                    } else {
                        // 上传失败的话设置此值为true
                        service.uploadFailed = true;
                    }
                }

                break;

        }
    }
}
