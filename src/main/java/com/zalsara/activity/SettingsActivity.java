/*
 * Settings screen with four title/value rows: version, update check, feedback and cache clearing.
 * Taps are dispatched by comparing the tapped row with the localized titles. The update check
 * builds a request from the version and channel and queues it on the shared VolleyQueue; the
 * response or error is shown to the user. onCreate builds the views first and then sets up the
 * feedback agent that the feedback row uses.
 */
package com.zalsara.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.a.a.a.t;
import com.a.a.o;
import com.umeng.fb.FeedbackAgent;
import com.zalsara.R;
import com.zalsara.a.SettingsAdapter;
import com.zalsara.j.ChannelUtil;
import com.zalsara.j.VolleyQueue;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity {

    private SettingsAdapter settingsAdapter;
    private ListView itemList;

    private Toolbar toolbar;
    /**
     * Assigned in initFeedback, which onCreate calls after the click listener is installed; taps
     * only arrive after onCreate returns, so the agent exists by then.
     */
    FeedbackAgent feedbackAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initViews();
        setupContent();
        initFeedback();
    }

    @Override
    protected void setupContent() {
        toolbar.setTitle("");
        setSupportToolbar(toolbar);
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        itemList = (ListView) findViewById(R.id.itemsListView);
        // The header is added before setAdapter; it shifts positions, but the click handler looks
        // rows up through getItemAtPosition.
        itemList.addHeaderView(new ViewStub(this));

        // titles and items are parallel lists: entry n of items is the value shown beside title n,
        // and only the version row has a value.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.setting_version));
        titles.add(getString(R.string.setting_update));
        titles.add(getString(R.string.setting_feedback));
        titles.add(getString(R.string.setting_cash));

        ArrayList<String> items = new ArrayList<>();
        items.add(getVersionName());
        items.add("");
        items.add("");
        items.add("");

        settingsAdapter = new SettingsAdapter(this, titles, items);
        itemList.setAdapter(settingsAdapter);

        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows are matched by title text rather than position, so row order and the header
                // offset do not matter; rows with no match, such as the version row, do nothing.
                if (getString(R.string.setting_cash).equals(adapterView.getItemAtPosition(i))) {
                    clearCache();
                } else if (getString(R.string.setting_update).equals(adapterView.getItemAtPosition(i))) {
                    checkUpdate();
                } else if (getString(R.string.setting_feedback).equals(adapterView.getItemAtPosition(i))) {
                    feedbackAgent.startFeedbackActivity();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clearCache() {
        // A temporary WebView exists only to call clearCache(true), which also removes disk files;
        // it is destroyed immediately afterwards.
        WebView webView = new WebView(this);
        webView.clearCache(true);
        webView.destroy();
        showMessage(this, R.string.message_cache_cleared);
    }

    private void initFeedback() {
        feedbackAgent = new FeedbackAgent(this);
        feedbackAgent.sync();
        feedbackAgent.openAudioFeedback();
        feedbackAgent.openFeedbackPush();

        // updateUserInfo runs on a separate thread so onCreate does not wait for it.
        new Thread(new Runnable() {
            public void run() {
                feedbackAgent.updateUserInfo();
            }
        }).start();
    }

    private void checkUpdate() {
        // The request path carries the current version and the channel from ChannelUtil, so the
        // response depends on both.
        String url = "http://updates.example/updateapp/get/" + getVersion() + "/YOUR_APP_ID/" + ChannelUtil.getChannel(this);
        Log.i("Zhijian", "upd--->" + "&v=" + getVersion() + "&channelname=" + ChannelUtil.getChannel(this));
        t request = new t(url, new o.b_2<String>() {
            @Override
            public void a(String response) {
                Log.i("Zhijian", "upd response--->" + response);
                showUpdateInfo(SettingsActivity.this, response);
            }
        }, new o.a_2() {
            @Override
            public void a(com.a.a.t error) {
                // Any error is reported to the user as the no-update message.
                showMessage(SettingsActivity.this, SettingsActivity.this.getResources().getString(R.string.noupdate));
            }
        });

        request.a(false);
        // The queue is obtained with the application context, so the pending request is not tied
        // to this activity.
        VolleyQueue.getInstance(getApplicationContext()).add(request);
    }
}
