// Stand-in for Alibaba Baichuan protocol (com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy): the Taobao sign-in
// state as other parts of the SDK read it.
package com.alibaba.alibcprotocol.route.proxy;

import java.util.Map;

public interface IAlibcLoginProxy {
    boolean isLogin();

    Map<String, Object> getUserInfo();
}
