// Stand-in for Alibaba Baichuan trade (com.baichuan.nb_trade.callback.AlibcTradeCallback): how opening a trade page
// reports back.
package com.baichuan.nb_trade.callback;

public interface AlibcTradeCallback {
    void onSuccess(int result);

    void onFailure(int code, String msg);
}
