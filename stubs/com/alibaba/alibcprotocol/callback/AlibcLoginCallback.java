// Stand-in for Alibaba Baichuan protocol (com.alibaba.alibcprotocol.callback.AlibcLoginCallback): how Taobao sign-in
// and sign-out report back.
package com.alibaba.alibcprotocol.callback;

public interface AlibcLoginCallback {
    void onSuccess(String userId, String userNick);

    void onFailure(int code, String msg);
}
