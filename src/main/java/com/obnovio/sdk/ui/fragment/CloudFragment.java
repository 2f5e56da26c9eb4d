/*
 * Shows a user's monitoring records as a paged list with swipe-to-delete, and sends taps on a row
 * to the details, reply or ask-doctor screens. Each request goes through NetsUtils with the shared
 * handler and a message code. handleMessage then dispatches the reply by that code: 0 for list
 * pages, 3 for a direct ask, 11 for the can-ask check, AI_ASK for the AI check, 1111 for a message
 * carrying a row's record and 1112 for record details. Paging state lives in PAGE_INDEX and in the
 * list that CloudAdapter also holds. onResume and onRefresh restart at page 1, onLoadMore appends
 * a page, and onPause empties the list. clickItem carries the chosen record across the
 * asynchronous ask steps.
 */
package com.obnovio.sdk.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.obnovio.sdk.R;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.model.AskDoctorResp;
import com.obnovio.sdk.model.CheckAiAskBean;
import com.obnovio.sdk.model.CloudDetailsResp;
import com.obnovio.sdk.model.CloudListResp;
import com.obnovio.sdk.model.CommonBean;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.net.model.TestModel;
import com.obnovio.sdk.ui.AskDoctorActivity;
import com.obnovio.sdk.ui.activity.CloudDetailsActivity;
import com.obnovio.sdk.ui.activity.ReplyDetailsActivity;
import com.obnovio.sdk.ui.adapter.CloudAdapter;
import com.obnovio.sdk.utils.CommonUtil;
import com.obnovio.sdk.utils.PopUtils;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.utils.WTXUtils;
import com.obnovio.sdk.view.CustomProgress;
import com.obnovio.sdk.view.dialog.MyCustorDialog;
import com.obnovio.sdk.view.swipeListView.SwipeMenu;
import com.obnovio.sdk.view.swipeListView.SwipeMenuCreator;
import com.obnovio.sdk.view.swipeListView.SwipeMenuItem;
import com.obnovio.sdk.view.swipeListView.SwipeMenuListView;
import com.obnovio.sdk.view.swipetoloadlayout.OnLoadMoreListener;
import com.obnovio.sdk.view.swipetoloadlayout.OnRefreshListener;
import com.obnovio.sdk.view.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Listens for row taps, refresh and load-more on its own views; onClick is empty, so clicks routed
 * here do nothing.
 */
public class CloudFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Created lazily by the first non-empty page reply, then only notified, so it keeps pointing
     * at the same list object.
     */
    public CloudAdapter adapter;
    public SwipeMenuListView listView;
    public RelativeLayout rl_nodata;
    /**
     * Record chosen for an ask flow; it must be set before the AI_ASK, 11 or 3 replies arrive, and
     * it is reset to null after navigating.
     */
    public CloudListResp.DataBean clickItem = null;
    /**
     * Row index captured when the swipe menu is used, then used to remove that row from list.
     */
    public int position = -1;
    public View view;

    /**
     * Sent as pageSize with every list request; with PAGE_INDEX it selects rows, e.g. page 3
     * covers rows 21 to 30 if the server pages that way.
     */
    public int PAGE_SIZE = 10;
    /**
     * One-based page number. Refresh and resume set it back to 1, and load-more increments it;
     * it goes back down when no request is sent or the page has no data.
     */
    public int PAGE_INDEX = 1;
    /**
     * Rows from the most recent list reply only; a null value ends the reply handling early.
     */
    public List<CloudListResp.DataBean> dataBeanList;
    /**
     * All loaded rows across pages; the adapter is built on this same instance, so clearing or
     * removing here changes what the list shows after notifyDataSetChanged.
     */
    public List<CloudListResp.DataBean> list = new ArrayList<>();
    /**
     * Message code for the AI-ask check, used both as the request's what value and as a switch
     * case.
     */
    public final static int AI_ASK = 101;

    /**
     * Assigned in onCreateView from getActivity, so it is null before the view is created.
     */
    public Context context;
    public SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Replaced by the constructor argument, so only the value passed in is used in requests.
     */
    public String userId = SPUtil.getUserId(context);
    public String insidestaus;//判断是否能够问医生 0代表不能问医生 1代表 可以问医生
    /**
     * Last parsed details reply from code 1112; only its inside value is read.
     */
    public CloudDetailsResp resg;
    /**
     * Last parsed list reply; getData feeds dataBeanList.
     */
    public CloudListResp res;

    /**
     * The user id given here goes into every list and delete request.
     */
    public CloudFragment(String userId) {
        this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container is not the view's parent.
        view = inflater.inflate(R.layout.fragment_cloud_root, container,
                false);
        // Normally null after such an inflate; the check detaches the view if it does have a
        // parent, so returning it cannot fail on a second parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        context = getActivity();
        listView = (SwipeMenuListView) view.findViewById(R.id.swipe_target);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.exception_nodata_layout);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        // Wiring happens before initMenu, and the data itself is loaded later in onResume, not
        // here.
        listView.setOnItemClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        initMenu();
        return view;
    }


    /**
     * Sets up the one-item delete menu on each row, bottom-of-list detection for load-more, and
     * what the delete item does.
     */
    private void initMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(R.color.red6);
                // set item width
                deleteItem.setWidth(CommonUtil.dip2px(context, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                // getResources needs the fragment to be attached, which holds while the menu is
                // created for visible rows.
                deleteItem.setTitleColor(getResources().getColor(R
                        .color.white));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Both tests must pass: the last row is visible and the list cannot scroll
                        // further down. That means a list shorter than the screen also triggers
                        // load-more once scrolling stops.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                            //滑到底部的时候
                            swipeToLoadLayout.setLoadingMore(true);//刷新数据
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // set OnMenuItemClickListener
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Read before the size check below, so the row at this position must exist in
                // list.
                int status = list.get(position).getStatus();
                final int jianceId = list.get(position).getJianceId();
                switch (index) {
                    case 0:// 删除
                        CloudFragment.this.position = position;
                        if (list.size() > 0) {
                            // Records with status 2 or 3 go through a confirmation popup first;
                            // any other status is deleted at once.
                            if (status == 2) {
                                unDeleteRemide(CloudFragment.this.position, status, jianceId);
                            } else if (status == 3) {
                                unDeleteRemide(CloudFragment.this.position, status, jianceId);
                            } else {
                                // The delete request is only sent; the row is removed locally
                                // right away without waiting for the 2222 reply.
                                delItemMsg(jianceId);
                                list.remove(CloudFragment.this.position);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // The else branch does not run while list is non-empty.
                            listView.setVisibility(View.GONE);
                            rl_nodata.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends a GET to URL_NEW/deljiance/{userId}/{id} with an empty parameter map; the reply comes
     * back with what 2222.
     */
    private void delItemMsg(int id) {
        if (NetsUtils.isNetWorkConnected(context)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            String url = Urls.URL_NEW + "/deljiance/" + userId + "/"
                    + id;
            NetsUtils.requestGet(context,
                    map, url, handler, 2222);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }

    /**
     * 删除提示窗口
     *
     * @param position
     */
    private void unDeleteRemide(final int position, int status, final int jianceId) {
        // Shows the popup over the activity's decor view, passing status so the popup can vary its
        // text.
        PopUtils.popDeleteOrNoView(context,
                getActivity().getWindow().getDecorView(), status,
                new PopUtils.OnHanderMessage() {

                    @Override
                    public void handlerConfirm(PopupWindow pw) {
                        // cancel btn
                        adapter.notifyDataSetChanged();
                        pw.dismiss();
                    }

                    @Override
                    public void handlerCancel(PopupWindow pw) {
                        // ok btn
                        delItemMsg(jianceId);
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        pw.dismiss();
                    }
                });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception while building the extras is caught and printed, so the tap then opens
        // nothing. Examples are a non-numeric duration in Integer.valueOf or a time string shorter
        // than ten characters.
        try {
            CloudListResp.DataBean dataBean = (CloudListResp.DataBean) parent.getItemAtPosition(position);
            Intent intent = new Intent(context, CloudDetailsActivity.class);
            intent.putExtra("jianceId", dataBean.getJianceId() + "");
            // Looks up a locally stored sound for this record through RecordDao and passes
            // whatever the lookup returns as soundpath.
            intent.putExtra("soundpath", new RecordDao(getActivity()).queryLocalSound(String.valueOf(dataBean.getJianceId())));
            intent.putExtra("minute", WTXUtils.monitorType(Integer.valueOf(dataBean.getJianceshichang())));
            // Only the first ten characters of the monitoring time are passed on as start_time.
            intent.putExtra("start_time", dataBean.getJiancetime().substring(0, 10));
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Requests page PAGE_INDEX of PAGE_SIZE rows; the reply arrives as code 0, which closes the
     * progress dialog opened here.
     */
    private void getData() {
        if (NetsUtils.isNetWorkConnected(context)) {
            CustomProgress.show(context, "加载中...", false, null);
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("userId", userId);
            map.put("pageSize", PAGE_SIZE + "");
            map.put("pageIndex", PAGE_INDEX + "");
            NetsUtils.requestGet(context, map,
                    Urls.GET_ADVICEINFOLIST, handler, 0);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
            // Undoes the increment from onLoadMore when nothing is sent. For example, 2 becomes 3
            // in onLoadMore and goes back to 2 here, while page 1 stays 1.
            if (PAGE_INDEX > 1) PAGE_INDEX--;
        }
    }

    /**
     * The reply, code 11, either opens the ask page for clickItem or shows the server's message in
     * a dialog.
     */
    private void canAsk(String hospitalId) {
        if (NetsUtils.isNetWorkConnected(context)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("hospitalId", hospitalId);
            NetsUtils.requestGet(context, map, Urls.CAN_ASK_URL, handler, 11);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }

    /**
     * The hospitalId argument is not put in the map; the request always sends hospitalId "0" with
     * the record's jianceid.
     */
    private void checkAiAsk(String hospitalId, String jianceId) {
        if (NetsUtils.isNetWorkConnected(context)) {
            CustomProgress.show(context, "加载中...", false, null);
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("hospitalId", "0");
            map.put("jianceid", jianceId);
            NetsUtils.requestPost(context, map, Urls.AI_ASK_URL, handler, AI_ASK);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment; all request replies and adapter messages are handled here in order.
     */
    public Handler handler = new Handler() {
        // Kept across messages, but only code 1112 sets and reads it.
        TestModel statusModel;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // msg.obj is turned into text and passed through ParserNetsData.parser; every
                    // case that parses a reply starts this way.
                    String result = msg.obj + "";
                    result = ParserNetsData.parser(context, result);
                    // The reply is read first as TestModel just to check for status 1, then read
                    // again as CloudListResp. Any other status skips the list update but still
                    // closes the dialog below.
                    if (!TextUtils.isEmpty(result) && ParserNetsData.fromJson(result, TestModel.class).getStatus() == 1) {
                        res = ParserNetsData.fromJson(result, CloudListResp.class);
                        dataBeanList = res.getData();
                        // A null page stops here. The list and adapter are left as they were, the page
                        // number goes back to the last page that had data, and the dialog is closed
                        // because the return skips the close below.
                        if (dataBeanList == null) {
                            ToastUtil.show(context, "没有更多数据了...");
                            if (PAGE_INDEX > 1) PAGE_INDEX--;
                            if (CustomProgress.isDialogShow()) {
                                CustomProgress.dismissDia();
                            }
                            return;
                        }
                        // Page 1 replaces the rows and later pages append, so a refresh does not
                        // mix old and new rows.
                        if (list != null && PAGE_INDEX == 1) {
                            list.clear();
                        }
                        list.addAll(dataBeanList);
                        // Uses the whole accumulated list, so an empty later page keeps the
                        // earlier rows visible.
                        if (!CommonUtil.isListEmpty(list)) {
                            listView.setVisibility(View.VISIBLE);
                            rl_nodata.setVisibility(View.GONE);
                            if (adapter == null) {
                                adapter = new CloudAdapter(context, handler, list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                            rl_nodata.setVisibility(View.VISIBLE);
                        }

                        // The delete guide shows once per install: the flag defaults to true and
                        // is stored as false on first display.
                        if (SPUtils.getBoolean(context, "showDeleteGuide", true)) {
                            listView.setShowGuide(true);
                            SPUtils.putBoolean(context, "showDeleteGuide", false);
                        } else {
                            listView.setShowGuide(false);
                        }
                    }
                    if (CustomProgress.isDialogShow()) {
                        CustomProgress.dismissDia();
                    }
                    break;
                }
                case 11:
                    try {
                        String result = msg.obj + "";
                        result = ParserNetsData.parser(context, result);
                        // This return and the similar ones below end handleMessage without the
                        // trailing break. Code 11 opens no progress dialog, so none is left
                        // showing here.
                        if (TextUtils.isEmpty(result)) return;
                        CommonBean bean = ParserNetsData.fromJson(result, CommonBean.class);
                        if (bean.getStatus() == 1) {
                            // clickItem was stored by showAskDialog before the AI check, so it
                            // names the record the user chose.
                            toAskDoctorPage(clickItem);
                        } else {
                            showNoAskDialog(bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Closes the dialog opened by askDoctor before parsing, so a parse failure
                    // cannot leave it showing.
                    if (CustomProgress.isDialogShow()) {
                        CustomProgress.dismissDia();
                    }
                    try {
                        String result = msg.obj + "";
                        result = ParserNetsData.parser(context, result);
                        if (TextUtils.isEmpty(result)) return;
                        AskDoctorResp resp = ParserNetsData.fromJson(result, AskDoctorResp.class);
                        if (resp.getStatus() == 1) {
                            // On success the reply's data string is shown as the toast text.
                            ToastUtil.showShortToast(context, resp.getData());
                        } else {
                            ToastUtil.showShortToast(context, "操作异常，请重试。");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AI_ASK:
                    if (CustomProgress.isDialogShow()) {
                        CustomProgress.dismissDia();
                    }
                    try {
                        String result = msg.obj + "";
                        result = ParserNetsData.parser(context, result);
                        if (TextUtils.isEmpty(result)) return;
                        CheckAiAskBean bean = ParserNetsData.fromJson(result, CheckAiAskBean.class);
                        // Status 1 and 2 are both treated as a valid answer; the state in data
                        // then decides between enabling first and going straight to the ask page.
                        if (bean.getStatus() == 1 || bean.getStatus() == 2) {
                            if (bean.getData().getState() == 0) {//未开通，走调接口开通流程
                                // This starts a second request with code 11, and clickItem stays
                                // set until that reply opens the page.
                                canAsk(clickItem.getHospitalid());
                            } else {//已开通
                                Intent intent = new Intent(context, AskDoctorActivity.class);
                                intent.putExtra("jianceId", clickItem.getJianceId() + "");
                                intent.putExtra("inside_value", clickItem.getInside());
                                // ai_ask marks this entry path; toAskDoctorPage opens the same
                                // screen without it.
                                intent.putExtra("ai_ask", true);
                                startActivity(intent);
                                clickItem = null;
                            }
                        } else {
                            ToastUtil.showShortToast(context, "网络异常，请重试。");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111:
                    // The sender must put a CloudListResp.DataBean in obj; the adapter is given
                    // this handler when it is built.
                    CloudListResp.DataBean dataBean = (CloudListResp.DataBean) msg.obj;
                    int status = dataBean.getStatus();
                    if (status == 1) {
                        // An inside value of "1" posts the ask directly. Otherwise the ask path
                        // depends on the monitoring duration.
                        if ("1".equals(dataBean.getInside())) {
                            askDoctor(dataBean.getJianceId() + "");
                        } else {
                            // 1,200,000 equals 20 × 60 × 1000, which matches the twenty-minute
                            // message when the duration is in milliseconds. A value of 1,199,999
                            // shows the toast, and 1,200,000 goes on to the AI check.
                            if (Integer.valueOf(dataBean.getJianceshichang()) >= 1200000) {
                                showAskDialog(dataBean);
                            } else {
                                ToastUtil.show(context, "不足20分钟,不能问医生。");
                            }
                        }
                    } else if (status == 2) {
                        Intent intent = new Intent(context, ReplyDetailsActivity.class);
                        intent.putExtra("jianceId", dataBean.getJianceId() + "");
                        intent.putExtra("yuanIorO", dataBean.getInside());
                        intent.putExtra("wait", "等待回复");
                        startActivity(intent);
                    } else if (status == 3) {
                        Intent intent = new Intent(context, ReplyDetailsActivity.class);
                        intent.putExtra("jianceId", dataBean.getJianceId() + "");
                        intent.putExtra("yuanIorO", dataBean.getInside());
                        intent.putExtra("wait", "已回复");
                        startActivity(intent);
                    }
                    break;
                case 1112:
                    try {
                        String result = msg.obj + "";
                        result = ParserNetsData.parser(context, result);
                        if (TextUtils.isEmpty(result)) return;
                        statusModel = ParserNetsData.fromJson(result, TestModel.class);
                        if (statusModel.getStatus() == 1) {
                            resg = ParserNetsData.fromJson(result, CloudDetailsResp.class);
                            // Stores whether asking is allowed for the record; no other method
                            // shown here reads it.
                            insidestaus = resg.getData().getInside();
                        } else {
                            ToastUtil.show(context, statusModel.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Despite the name, this shows no dialog: it remembers the record and starts the AI-ask check,
     * whose reply is handled under AI_ASK.
     */
    private void showAskDialog(CloudListResp.DataBean dataBean) {
        clickItem = dataBean;
        checkAiAsk(dataBean.getHospitalid(), dataBean.getJianceId() + "");
    }

    private void showNoAskDialog(String msg) {
        MyCustorDialog.Builder builder = new MyCustorDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setPositiveButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The dialog has a single positive button that only dismisses it.
        builder.create().show();
        builder.setSingleButton();
    }

    /**
     * Clears clickItem after starting the activity, so a later reply cannot act on a stale record.
     */
    private void toAskDoctorPage(CloudListResp.DataBean dataBean) {
        Intent intent = new Intent(context, AskDoctorActivity.class);
        intent.putExtra("jianceId", dataBean.getJianceId() + "");
        intent.putExtra("inside_value", dataBean.getInside());
        startActivity(intent);
        clickItem = null;
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply clear list before adding, instead of appending.
        PAGE_INDEX = 1;
        getData();
        // The request is asynchronous, so the indicator stops right away while the progress dialog
        // shows loading.
        swipeToLoadLayout.setRefreshing(false);//刷新数据
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so getData sends the next page; getData or the null-data
        // reply lowers it again when nothing new arrives.
        PAGE_INDEX++;
        getData();
        swipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * Posts to POST_ASK_DOCTOR followed by the record id, with inside "1" and the text fields
     * empty; the reply is handled as code 3.
     */
    private void askDoctor(String jianceId) {
        if (NetsUtils.isNetWorkConnected(context)) {
            CustomProgress.show(context, "加载中...", false, null);
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            //0代表不能问医生,1代表能够问医生
            map.put("question", "");
            map.put("inside", "1");
            map.put("intentions", "");
            map.put("mood", "");
            map.put("linkManMobile", "");
            NetsUtils.requestPost(context, map, Urls.POST_ASK_DOCTOR + jianceId, handler, 3);
        } else {
            ToastUtil.show(context, getString(R.string.net_excep_txt));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from page 1, which rebuilds the list that onPause
        // emptied.
        PAGE_INDEX = 1;
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Emptying the list and notifying the adapter leaves the screen blank while paused, so the
        // onResume reload does not show old rows first.
        if (list != null) {
            list.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
