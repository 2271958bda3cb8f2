/*
 * Shows a paged, searchable list of identity-verification records fetched from the server, at most
 * 50 per request. Every load goes through loadPage: first open, pull-to-refresh, load-more and
 * search. It reads the shared keyword and page fields and, when the response arrives, either
 * replaces or extends the adapter's data. The inner ItemAdapter renders each record with a masked
 * ID number and opens a detail screen on tap. onFinish resets the loading dialog, the empty hint
 * and both refresh indicators after every request.
 */
package com.fennevex.identicard.ui.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennevex.http.ApiClient;
import com.fennevex.http.ApiService;
import com.fennevex.http.BaseObserver;
import com.fennevex.identicard.R;
import com.fennevex.identicard.bean.IdentifyItemBean;
import com.fennevex.identicard.ui.BaseActivity;
import com.fennevex.identicard.ui.RootActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenvatro.adapter.RecyclerAdapter;
import com.zenvatro.adapter.RecyclerHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

import jacky.a.AndroidUtils;
import jacky.a.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IdentifyListActivity extends BaseActivity {
    @BindView(R.id.refresh) TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.tvEmptyTips) TextView tvEmptyTips;
    @BindView(R.id.etSearch) EditText etSearch;

    /**
     * Server pages are numbered from 1. A request for this page replaces the list, and any higher
     * page appends to it.
     */
    private static final int FIRST_PAGE = 1;

    private ItemAdapter adapter;

    /**
     * Highest page that returned rows, and load-more asks for page + 1. It stays put after an
     * empty response, so a load-more that found nothing asks for the same page again next time.
     */
    private int page = FIRST_PAGE;
    /**
     * Last searched text, sent with every request, so refresh and load-more keep the current
     * filter. It starts empty for the first load.
     */
    private String keyword = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        getToolBar().setRightImage(R.mipmap.ic_home);
        loadPage(FIRST_PAGE, false);
        etSearch.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));

        adapter = new ItemAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadPage(FIRST_PAGE, false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Asks for the page after the last non-empty one, e.g. page 3 once pages 1 and 2
                // have each held rows.
                loadPage(page + 1, false);
            }
        });
    }

    /**
     * Only the keyboard's search action starts a search, and other editor actions are ignored
     * here.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            loadPage(FIRST_PAGE, true);
        }
        // Returning false reports the action as unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    /**
     * The toolbar's right image set in init leads back to the main tab of RootActivity.
     */
    @Override
    protected void onRightClick(View v) {
        RootActivity.startWithIndex(getActivity(), RootActivity.INDEX_MAIN);
    }

    @OnClick({R.id.ivSearch})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                loadPage(FIRST_PAGE, true);
                break;
        }
    }

    /**
     * The parameter page shadows the field, and the field changes only in handleRows once rows
     * arrive. A search needs non-empty text, takes a fresh keyword and shows a loading dialog,
     * while other loads reuse the stored keyword without a dialog.
     */
    private void loadPage(int page, boolean fromSearch) {
        if (fromSearch) {
            if (etSearch.length() == 0) {
                ToastUtils.showShortToast("请输入搜索的姓名或证件号");
                return;
            }
            keyword = etSearch.getText().toString();
            showLoading("加载中");
        }
        // Requests one page of at most 50 rows for the current keyword.
        ApiClient.createService(ApiService.class)
                .getAuthenticationList(keyword, page, 50)
                .compose(ApiClient.getSchedulerTransformer())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                    }

                    @Override
                    public void onFailureWithData(int code, String msg, JsonObject value) {
                        // An empty message means the response carries the row data
                        if (TextUtils.isEmpty(msg)) {
                            handleRows(value);
                        } else {
                            // A non-empty message goes to the base observer's failure handling
                            // instead of being read as rows.
                            super.onFailureWithData(code, msg, value);
                        }
                    }

                    private void handleRows(JsonObject value) {
                        // Reads the response's rows array into item beans through Gson.
                        List<IdentifyItemBean> list = new Gson().fromJson(value.get("rows"),
                                new TypeToken<ArrayList<IdentifyItemBean>>() {
                                }.getType());
                        if (list != null && !list.isEmpty()) {
                            // Qualified with the class name because the page parameter hides the
                            // field inside this method.
                            IdentifyListActivity.this.page = page;
                        }
                        // Page 1 replaces the adapter contents, as on refresh or a new search, and
                        // later pages are appended, e.g. page 2 adds its rows after page 1's.
                        if (page > FIRST_PAGE) {
                            adapter.appendData(list, true);
                        } else {
                            adapter.setData(list);
                        }
                    }

                    // Runs after success and failure alike, so it dismisses the loading dialog and
                    // ends both the refresh and load-more indicators, whichever one started the
                    // request. The empty hint then reflects the current list.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                        updateEmptyTips();
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Shows the no-data hint while the adapter holds no items and hides it otherwise.
     */
    private void updateEmptyTips() {
        if (adapter.isEmpty()) {
            tvEmptyTips.setText("暂无数据");
            tvEmptyTips.setVisibility(View.VISIBLE);
        } else {
            tvEmptyTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.identify_list_activity;
    }

    class ItemAdapter extends RecyclerAdapter<IdentifyItemBean> {

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return getLayoutInflater().inflate(R.layout.identify_item_layout, parent, false);
        }

        @Override
        public void bindItem(RecyclerHolder holder, IdentifyItemBean item, int position) {
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvResult = holder.getView(R.id.tvResult);
            TextView tvIdNum = holder.getView(R.id.tvIdNum);
            TextView tvTime = holder.getView(R.id.tvTime);
            TextView tvType = holder.getView(R.id.tvType);

            // Only a result equal to RESULT_PASS marks the result view selected, which lets its
            // layout style passes differently.
            boolean isSuccess = item.result == IdentifyItemBean.RESULT_PASS;
            // identityNo must be non-null because its length is read. For an 18-character number
            // the mask arguments are 6 and 14.
            String centerStar = AndroidUtils.maskString(item.identityNo, 6, item.identityNo.length() - 4);

            tvName.setText(item.name);
            tvResult.setSelected(isSuccess);
            tvResult.setText(item.getResult());
            tvIdNum.setText(centerStar);
            tvTime.setText(item.getTime());
            tvType.setText(item.getType());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the detail screen with the record's recognition id, its raw type and the type
            // text from getType.
            IdentifyItemBean bean = getItem(position);
            IdentifyDetailActivity.start(getActivity(), bean.identityRecognitionId, bean.type, bean.getType());
        }
    }
}
