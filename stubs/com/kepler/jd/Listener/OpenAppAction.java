// Stand-in for JD Kepler (com.kepler.jd.Listener.OpenAppAction): how opening a JD page reports its progress.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    int OpenAppAction_start = 0;
    int OpenAppAction_result_ErrorScheme = 1;
    int OpenAppAction_result_APP = 2;
    int OpenAppAction_result_NoJDAPP = 3;
    int OpenAppAction_result_BlackUrl = 4;
    int OpenAppAction_result_NetError = 5;

    void onStatus(int status, String url);
}
