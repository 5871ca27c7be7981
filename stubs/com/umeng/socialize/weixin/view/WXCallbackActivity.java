// Stand-in for Umeng U-Share (com.umeng.socialize.weixin.view.WXCallbackActivity): the base of the WeChat callback
// activity; the subclass handles WeChat's intent itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
