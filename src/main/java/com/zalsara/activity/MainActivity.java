/*
 * Main screen that implements MainBaseActivity's callbacks: it delegates sync and page opening to
 * base methods, sends the task to the back instead of finishing, handles new intents, and saves
 * state on every pause.
 */
package com.zalsara.activity;

import android.content.Intent;

public class MainActivity extends MainBaseActivity {


    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public boolean shouldReturnHome() {
        return false;
    }

    @Override
    public void moveToBackground() {
        moveTaskToBack(true);
    }

    @Override
    public void onExitRequested() {

    }

    @Override
    public synchronized void onStartSync() {
        performSync();
    }

    @Override
    public void openPage(String url, String title) {
        loadPage(url, title);
    }


    @Override
    protected void onPause() {
        super.onPause();
        saveState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

}
