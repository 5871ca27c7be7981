// Stand-in for Alibaba Baichuan login (com.alibaba.alibclogin.AlibcLogin). No Taobao sign-in service is linked into
// this build: nobody is ever signed in, showLogin reports a failure saying so, logout reports success (no session is
// left), each on the main thread.
package com.alibaba.alibclogin;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy;

import java.util.Collections;
import java.util.Map;

public class AlibcLogin implements IAlibcLoginProxy {
    public static final int CODE_NOT_AVAILABLE = -1;
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public Map<String, Object> getUserInfo() {
        return Collections.emptyMap();
    }

    public void showLogin(final AlibcLoginCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(CODE_NOT_AVAILABLE, "本版本未接入淘宝登录，未登录");
            }
        });
    }

    public void logout(final AlibcLoginCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null, null);
            }
        });
    }
}
