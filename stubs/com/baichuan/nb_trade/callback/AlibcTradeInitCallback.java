// Stand-in for Alibaba Baichuan trade (com.baichuan.nb_trade.callback.AlibcTradeInitCallback): how SDK start-up reports back.
package com.baichuan.nb_trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
