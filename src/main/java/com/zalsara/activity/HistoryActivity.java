/*
 * Shows two lists, switched by a radio group, and hands the tapped URL back to the caller. The
 * bookmark list is a slide-to-delete list over historyItems, which is loaded once from HistoryDao.
 * The history list is rebuilt from HistoryLoader.load each time it is shown. Tapping a row in
 * either list puts the item's URL in the "history" extra, sets RESULT_OK and finishes. The delete
 * view clears history through HistoryManager after a confirmation dialog. initViews must run
 * before setupContent, because setupContent uses the views and the DAO that initViews assigns.
 */
package com.zalsara.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsara.R;
import com.zalsara.a.HistoryAdapter;
import com.zalsara.a.ItemAdapter;
import com.zalsara.b.HistoryLoader;
import com.zalsara.d.HistoryDao;
import com.zalsara.d.HistoryItem;
import com.zalsara.d.HistoryManager;
import com.zalsara.view.DeleteListener;
import com.zalsara.view.DelSlideListView;
import com.zalsara.view.SlideTapListener;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements DialogInterface.OnCancelListener ,View.OnClickListener,RadioGroup.OnCheckedChangeListener,SlideTapListener,DeleteListener{
    private RadioButton historyButton;
    private RadioButton bookmarkButton;
    private ItemAdapter itemAdapter;
    /**
     * Reassigned by showBookmarks, showHistory and confirmDelete, so it always refers to the
     * adapter built most recently; onItemDelete notifies whichever one that is.
     */
    private HistoryAdapter adapter;
    private HistoryDao historyDao;
    /**
     * In-memory rows for the bookmark list; deletions remove entries in place, and onItemDelete
     * and confirmDelete treat indexes into it as row positions.
     */
    private final List<HistoryItem> historyItems = new ArrayList<>();
    private DelSlideListView bookmarkList;
    private Toolbar toolbar;
    private ListView historyList;
    private TextView deleteView;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Order matters: setupContent dereferences toolbar, both lists and historyDao, which stay
        // null until initViews has run.
        initViews();
        setupContent();
    }

    @Override
    protected void setupContent() {
        toolbar.setTitle("");
        setSupportToolbar(toolbar);

        // Filled only here; every later adapter built over historyItems sees the same list object,
        // including later removals.
        historyItems.addAll(historyDao.loadItems(true));
        adapter = new HistoryAdapter(this, historyItems);
        // Each list gets a ViewStub header before its adapter is set, which addHeaderView requires
        // on older platform versions; the header shifts row positions by one.
        historyList.addHeaderView(new ViewStub(this));
        bookmarkList.addHeaderView(new ViewStub(this));
        historyList.setAdapter(adapter);
        // Makes the bookmark tab the initial view and hides historyList, even though historyList
        // already has an adapter.
        showBookmarks();
        bookmarkList.setSingleTapUpListenner(this);
        bookmarkList.setDeleteListioner(this);
        adapter.setDeleteListener(this);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the header-wrapped adapter, so position 1 maps to
                // the first HistoryItem and no manual offset is needed.
                HistoryItem item = (HistoryItem) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                // The caller receives the URL as the "history" extra together with RESULT_OK, then
                // this screen closes.
                intent.putExtra("history", item.getUrl());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same hand-back as the history list: the URL goes out under the "history" extra
                // with RESULT_OK.
                HistoryItem item = (HistoryItem) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("history", item.getUrl());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        bookmarkList = (DelSlideListView) findViewById(R.id.bookmark_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        deleteView = (TextView) findViewById(R.id.tv_delect);
        titleView = (TextView) findViewById(R.id.tv_title);
        historyList = (ListView) findViewById(R.id.lv_link);
        bookmarkButton = (RadioButton) findViewById(R.id.btn_bookmake);
        historyButton = (RadioButton) findViewById(R.id.btn_history);
        RadioGroup segmentedGroup = (RadioGroup) findViewById(R.id.segmented);
        // This activity handles both tab switches and clicks on the delete view, dispatching by
        // view id in onCheckedChanged and onClick.
        segmentedGroup.setOnCheckedChangeListener(this);
        deleteView.setOnClickListener(this);
        historyDao = new HistoryDao(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen; other items fall through to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The argument is the id of the newly checked button; the clear button is hidden on the
        // bookmark tab because it only clears history.
        switch (i){
            case R.id.btn_bookmake:
                titleView.setText("书签");
                deleteView.setVisibility(View.GONE);
                showBookmarks();
                break;
            case R.id.btn_history:
                titleView.setText("历史");
                deleteView.setVisibility(View.VISIBLE);
                showHistory();
                break;
        }
    }

    private void showBookmarks() {
        // Builds a fresh adapter over the shared historyItems, so rows removed earlier stay
        // removed.
        adapter = new HistoryAdapter(this, historyItems);
        bookmarkList.setAdapter(adapter);
        bookmarkList.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.GONE);
    }

    private void showHistory() {
        // Reloads from HistoryLoader on every call, so the list reflects the store at that moment,
        // for example an empty list right after a clear.
        adapter = new HistoryAdapter(this, HistoryLoader.load(this));
        historyList.setAdapter(adapter);
        bookmarkList.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
    }

    private void confirmDelete(String url) {
        // Yields -1 when no item has this URL; in that case no dialog is shown.
        final int position = HistoryDao.indexOf(historyItems, url);
        if (position != -1) {
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int b) {
                    switch (b) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // The row is removed from memory only when the DAO reports success, so
                            // the list and the stored data stay in step.
                            if (historyDao.delete(historyItems.get(position))) {
                                historyItems.remove(position);
                                adapter = new HistoryAdapter(HistoryActivity.this, historyItems);
                                historyList.setAdapter(adapter);
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            d.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            };

            // A single listener serves both buttons; a cancelled dialog invokes no button
            // callback.
            new AlertDialog.Builder(this).setTitle(R.string.action_bookmarks).setMessage(R.string.dialog_bookmark).setCancelable(true).setPositiveButton(R.string.action_delete, onClick).setNegativeButton(R.string.action_cancel, onClick).show();
        }
    }

    private void confirmClearHistory() {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Clears the store through the shared HistoryManager instance, then
                        // showHistory re-reads it so the list empties.
                        HistoryManager.getInstance(HistoryActivity.this).clear();
                        showHistory();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        new AlertDialog.Builder(this).setTitle(R.string.histoty_list).setMessage(R.string.delete_histoty_list).setCancelable(true).setPositiveButton(R.string.action_delete, onClick).setNegativeButton(R.string.action_cancel, onClick).show();
    }

    @Override
    public void onClick(View view) {
        // The delete view is the only view registered with this listener.
        switch (view.getId()){
            case R.id.tv_delect:
                confirmClearHistory();
                break;
        }
    }

    @Override
    public boolean onSingleTapUp(int groupIndex) {
        return true;
    }

    @Override
    public void onSlideOpen() {

    }

    @Override
    public void onSlideClose() {

    }

    @Override
    public void onItemDelete(int groupIndex) {
        // groupIndex is used directly as an index into historyItems; the storage delete must
        // succeed before the row is dropped, the slid row is closed and the current adapter is
        // notified.
        if (historyDao.delete(historyItems.get(groupIndex))) {
            historyItems.remove(groupIndex);
            bookmarkList.resetSlide();
            adapter.notifyDataSetChanged();
        }
    }
}
