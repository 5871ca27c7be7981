package com.calsavik.base.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the device's own user agent (the system property http.agent) with every request that does
 * not set one itself (when it is plain ASCII, as HTTP headers must be).
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String agent = System.getProperty("http.agent");
        if (request.header("User-Agent") != null || agent == null || agent.isEmpty()
                || !agent.chars().allMatch(c -> c >= 0x20 && c < 0x7f)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("User-Agent", agent).build());
    }
}
