// Stand-in for Umeng U-Share (com.umeng.socialize.UMShareAPI). isInstall really asks the package manager whether the
// platform's app is installed. No sign-in service is linked into this build, so getPlatformInfo signs nobody in: it
// reports an error saying so through the listener, on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    private final Context context;
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context);
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, ACTION_GET_INFO,
                        new UnsupportedOperationException("错误信息：本版本未接入" + platform + "登录，未登录任何账号"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing was started by this stand-in, so there is no result to deliver.
    }
}
