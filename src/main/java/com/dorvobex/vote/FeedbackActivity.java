/*
 * Shows a feedback thread. onCreate binds the views, registers a receiver for pushed replies and
 * loads page 0. Each pull on the list fetches older pages through loadFeedbacks, and sendMsg posts
 * new messages. Results arrive in feedbackListener and sendListener, which share feedbackList,
 * page, hasMore and loading with the activity and hand the list to the adapter after each change.
 * loadFeedbacks relies on onUrl setting loading and on the other callbacks clearing it, and
 * onDestroy undoes the flag, receiver and requests set up in onCreate.
 */
package com.dorvobex.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.nordemex.tools.api.ApiCallback;
import cn.nordemex.tools.api.ApiResponse;
import cn.nordemex.tools.api.RequestManager;
import cn.nordemex.tools.api.RequestParams;
import cn.nordemex.tools.prefs.Preferences;
import cn.nordemex.tools.app.AppInfo;
import cn.nordemex.tools.utils.ToolUtils;
import cn.nordemex.tools.utils.JsonUtils;

import com.dorvobex.pulltorefresh.PullToRefreshBase;
import com.dorvobex.pulltorefresh.PullToRefreshListView;
import com.dorvobex.vote.adapter.FeedbackAdapter;
import com.dorvobex.vote.util.ModelParser;
import com.dorvobex.vote.util.VoteHelper;
import com.dorvobex.vote.model.Feedback;
import com.dorvobex.vote.setting.APIConfig;
import com.dorvobex.vote.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.page_feedback_titlebar)
    TitleBar tbTitle;

    @Bind(R.id.page_feedback_list)
    PullToRefreshListView prfList;

    @Bind(R.id.page_feedback_input)
    EditText etMsg;

    /**
     * Set only in onSuccess: true when the last page came back with exactly 20 items, which lets
     * the next pull request another page.
     */
    private boolean hasMore;
    /**
     * Blocks overlapping list requests; it is raised in onUrl and lowered by onSuccess, onError
     * and onEmpty.
     */
    private boolean loading;
    /**
     * Kept in display order: older pages are prepended, while sent and pushed messages are
     * appended.
     */
    private ArrayList<Feedback> feedbackList;
    private FeedbackAdapter adapter;
    /**
     * Zero-based page index; it is incremented before each pull request and stepped back when that
     * request fails.
     */
    private int page;

    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 显示当前在查看意见反馈界面，如果有新回复，则刷新列表
        AppInfo.getInstance().put("DISPLAY_FEEDBACK_LIST", true);

        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        // Only senders holding the app's own permission reach the receiver.
        registerReceiver(feedbackReceiver, createFeedbackFilter(), "com.dorvobex.vote.permission.BROADCAST", null);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        tbTitle.setup(getString(R.string.feedback_title), "", new TitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onButtonClick() {

            }
        });

        feedbackList = new ArrayList<>();
        adapter = new FeedbackAdapter(this);
        prfList.setAdapter(adapter);

        // Set a listener to be invoked when the list should be refreshed.
        prfList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(FeedbackActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // With no more pages the pull is only closed, and completion is posted to run
                // after this callback returns rather than being called inline.
                if (hasMore) {
                    page++;
                    loadFeedbacks(false, false);
                } else {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            prfList.onRefreshComplete();
                        }
                    });
                }
            }
        });

        page = 0;
        // The first load both reads from and writes to the request cache, and it shows the loading
        // indicator.
        loadFeedbacks(true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppInfo.getInstance().put("DISPLAY_FEEDBACK_LIST", false);

        // Cancels the requests that were started with this activity passed as context.
        unregisterReceiver(feedbackReceiver);
        RequestManager.getInstance().cancel(this);
    }

    /**
     * Handles list responses; onData replaces the whole list with the parsed response but leaves
     * loading, page and hasMore unchanged.
     */
    private ApiCallback feedbackListener = new ApiCallback() {

        @Override
        public void onData(String response) {
            hideLoading();

            if (!TextUtils.isEmpty(response)) {
                List<JSONObject> jsonList = JsonUtils.toJsonList(response);
                ArrayList<Feedback> list = ModelParser.parseFeedbacks(jsonList);

                Collections.reverse(list);
                feedbackList.clear();
                feedbackList.addAll(0, list);
                adapter.setItems(feedbackList);

                prfList.getRefreshableView().setSelection(130);
            }
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams requestParams) {
            hideLoading();
            prfList.onRefreshComplete();
            loading = false;

            List<JSONObject> jsonArray = JsonUtils.toJsonList(httpResult.getData());
            ArrayList<Feedback> list = ModelParser.parseFeedbacks(jsonArray);

            // A short page ends paging: for example, 13 items sets hasMore to false, so further
            // pulls only close the indicator.
            hasMore = list.size() == 20;

            // Reversing and inserting at index 0 puts this page ahead of the rows already shown;
            // on page 0 the list was cleared first, so the page becomes the whole list.
            Collections.reverse(list);
            if (page == 0) {
                feedbackList.clear();
            }

            int oldSize = feedbackList.size();
            feedbackList.addAll(0, list);
            adapter.setItems(feedbackList);

            // 就保持定位到原来的地方
            if (page == 0) {
                // 为了定位到最下边
                prfList.getRefreshableView().setSelection(130);
            } else {
                // oldSize is the index where the previously first row now sits; for example, 20
                // new rows placed before 20 old ones select index 20.
                prfList.getRefreshableView().setSelection(oldSize);
            }
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams requestParams) {
            hideLoading();
            prfList.onRefreshComplete();
            loading = false;
            // The page that failed is asked for again on the next pull.
            if (page > 0) {
                page--;
            }
            VoteHelper.handleRequestError(FeedbackActivity.this, httpResult, R.string.feedback_list_fail);
        }

        @Override
        public void onUrl(String url) {
            loading = true;
        }

        @Override
        public void onEmpty() {
            hideLoading();
            prfList.onRefreshComplete();
            loading = false;
            // For example, a failed pull for page 3 resets page to 2, and the next pull increments
            // it back to 3; page 0 is never made negative.
            if (page > 0) {
                page--;
            }
            showToast(R.string.http_network_error);
        }
    };

    /**
     * fromCache also decides whether the loading indicator shows, and pulls pass false for both
     * flags. The method returns without a request while another list request is in flight.
     */
    private void loadFeedbacks(boolean fromCache, boolean saveCache) {
        if (loading) {
            return;
        }

        if (fromCache) {
            showLoading();
        }

        RequestParams params = new RequestParams();
        params.setFromCache(fromCache);
        params.setSaveCache(saveCache);

        // Page 0 sends serial number 0; later pages send the serial number of the list's last item
        // alongside the page index.
        int serialNum = 0;
        if (feedbackList.size() > 0 && page > 0) {
            int lastIndex = feedbackList.size() - 1;
            serialNum = feedbackList.get(lastIndex).getSerialNum();
        }

        VoteHelper.addPagingParams(params, page, serialNum);
        RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.FeedbackIndex),
                params, feedbackListener, this);
    }

    @OnClick(R.id.page_feedback_send)
    void sendMsg() {
        String msg = etMsg.getText().toString();

        if (TextUtils.isEmpty(msg.trim())) {
            showToast(R.string.feedback_msg_empty_tip);
        } else {
            RequestParams params = new RequestParams();
            params.putString("content", msg);

            RequestManager.getInstance().executeWithContext(APIConfig.buildRequest(APIConfig.API.CreateFeedback),
                    params, sendListener, this);
        }
    }

    /**
     * onData does nothing here, so a send completes only through onSuccess; onUrl shows the
     * indicator that the other callbacks hide.
     */
    private ApiCallback sendListener = new ApiCallback() {

        @Override
        public void onData(String response) {
        }

        @Override
        public void onSuccess(ApiResponse httpResult, RequestParams requestParams) {
            hideLoading();
            showToast(R.string.feedback_msg_send_success);

            etMsg.setText("");
            ToolUtils.hideKeyboard(FeedbackActivity.this, etMsg);

            // The new item is built locally from the sent text, the stored user id and the
            // serial_num returned by the server, then appended at the end.
            String msg = String.valueOf(requestParams.getObject("content"));
            Feedback newFeedback = new Feedback();
            String accountId = Preferences.getInstance().getString("user_id", "");
            newFeedback.setAccountId(accountId);
            newFeedback.setIsFromService(false);
            newFeedback.setCreateTime(new Date());
            newFeedback.setMsg(msg);
            newFeedback.setSerialNum(JsonUtils.getInt(JsonUtils.parseObject(httpResult.getData()), "serial_num"));
            feedbackList.add(newFeedback);
            adapter.setItems(feedbackList);

            // 为了定位到最下边
            prfList.getRefreshableView().setSelection(130);
        }

        @Override
        public void onError(ApiResponse httpResult, RequestParams requestParams) {
            hideLoading();
            VoteHelper.handleRequestError(FeedbackActivity.this, httpResult, R.string.feedback_msg_send_fail);
        }

        @Override
        public void onUrl(String url) {
            showLoading();
        }

        @Override
        public void onEmpty() {
            hideLoading();
            showToast(R.string.http_network_error);
        }
    };


    /**
     * 接收新的广播
     */
    private BroadcastReceiver feedbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.dorvobex.vote.ACTION_NEW_FEEDBACK")) {
                // A missing feedback extra is ignored; otherwise the item is appended at the end
                // like a sent message and the device vibrates for 300 ms.
                Feedback feedback = (Feedback) intent.getSerializableExtra("feedback");

                if (feedback != null) {
                    feedbackList.add(feedback);
                    adapter.setItems(feedbackList);
                    // 为了定位到最下边
                    prfList.getRefreshableView().setSelection(130);

                    vibrator.vibrate(300);
                }
            }
        }
    };

    /**
     * 创建接收广播的 IntentFilter
     */
    private IntentFilter createFeedbackFilter() {
        // The filter matches the single action that onReceive checks for.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvobex.vote.ACTION_NEW_FEEDBACK");

        return filter;
    }

}
