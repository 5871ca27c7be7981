// Stand-in for Alibaba Baichuan trade (com.baichuan.nb_trade.callback.AuthCallback): how the TOP authorisation reports back.
package com.baichuan.nb_trade.callback;

public interface AuthCallback {
    void onSuccess(String accessToken, String refreshToken);

    void onError(String errorCode, String errorMsg);
}
