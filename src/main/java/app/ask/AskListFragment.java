/*
 * Shows a user's monitoring records as a paged list with a swipe-out delete button, and sends taps
 * on to detail, reply or ask-a-doctor screens. Every network call posts its reply to the one
 * shared handler under a message code: 0 for a list page, 101 for a detail, 11 for the ask check
 * and 3 for an inside question. The handler parses the JSON and updates pendingItems, the adapter
 * and the visible views. pageIndex holds the paging state: onResume and onRefresh set it to 1,
 * onLoadMore raises it, and it goes back down when nothing is sent or a page has no data.
 * selectedItem carries a tapped row through the detail and check replies until the ask screen
 * opens.
 */
package app.ask;

import app.monitor.ColorRes;
import app.monitor.DrawableIds;
import app.monitor.LayoutRes;
import app.monitor.MiscIds;
import app.vitals.LoadingDialog;
import dialogs.MessageDialog;

import android.annotation.SuppressLint;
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

import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.model.CloudListResp;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.ui.AskDoctorActivity;
import com.obnovio.sdk.ui.activity.CloudDetailsActivity;
import com.obnovio.sdk.ui.activity.ReplyDetailsActivity;
import com.obnovio.sdk.ui.adapter.CloudAdapter;
import com.obnovio.sdk.utils.WTXUtils;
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

import model.CloudDetailResult;
import model.ErrorResponse;

import app.net.HttpHelper;
import app.net.JsonHelper;

import response.ActionResponse;

import app.common.ConfigPrefs;
import app.common.ListUtils;
import app.common.PopupHelper;
import app.common.ToastUtil;

@SuppressLint("ValidFragment")
public class AskListFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener,
        OnRefreshListener,
        OnLoadMoreListener {
	/**
	 * The list and its empty-state layout are never both visible; each branch that shows one hides
	 * the other.
	 */
	public SwipeMenuListView menuList;
	public RelativeLayout emptyView;

	public View rootView; // 缓存Fragment view

	/**
	 * Holds only the last page from the server; its rows are then appended to pendingItems, which
	 * is the list the adapter shows.
	 */
	public List<CloudListResp.DataBean> items;
	public ErrorResponse detailResult;

	/**
	 * Row whose ask flow is under way. selectAndRequest sets it, replies 101 and 11 read it, and
	 * it is cleared once AskDoctorActivity starts.
	 */
	public CloudListResp.DataBean selectedItem = null;
	/** 当前操作项在列表中的位置 */
	public int selectedPosition = -1;

	/**
	 * Rows shown by the adapter, built up page by page. Page 1 clears it, and so does onPause.
	 * Swipe deletes remove rows by position, so positions here must match the list rows.
	 */
	public List<CloudListResp.DataBean> pendingItems = new ArrayList<CloudListResp.DataBean>();

	/**
	 * Set only through the constructor; used as a parameter of the list request and as part of the
	 * delete URL.
	 */
	public String userId;

	public Context context;
	public CloudListResp response;
	public CloudAdapter adapter;
	/**
	 * Both are sent as query parameters. pageIndex starts at 1.
	 */
	public int pageSize = 10;
	public int pageIndex = 1;
	public SwipeToLoadLayout refreshLayout;

	@SuppressLint("ValidFragment")
	public AskListFragment(String userId) {
		super();
		this.userId = userId;
	}

	/**
	 * 用户在列表中点击某一项响应事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

		try {
			// The row comes from the list's adapter, so it is an element of pendingItems.
			CloudListResp.DataBean record = (CloudListResp.DataBean) parent.getItemAtPosition(position);
			Intent intent = new Intent(context, CloudDetailsActivity.class);
			intent.putExtra("jianceId", "" + record.getJianceId());
			intent.putExtra("soundpath", new RecordDao(getActivity())
					.queryLocalSound(String.valueOf(record.getJianceId())));
			// Integer.valueOf throws on a non-numeric length. substring(0, 10) below throws on a
			// time shorter than 10 characters. In both cases the catch logs the error and no
			// screen opens.
			intent.putExtra("minute",
					WTXUtils.monitorType(Integer.valueOf(record.getJianceshichang()).intValue()));
			// Only the first 10 characters of the time are passed, which for a date-time string is
			// its date part.
			intent.putExtra("start_time", record.getJiancetime().substring(0, 10));
			startActivity(intent);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
	{
		// The layout is inflated without attaching it; the framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(
				LayoutRes.askList,
				container, false);
		// 如果视图已有父布局，先将其移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Cached here and used later by every request, toast, dialog and swipe menu item.
		context = getActivity();
		menuList = (SwipeMenuListView) rootView.findViewById(DrawableIds.swipeMenuList);
		emptyView = (RelativeLayout) rootView.findViewById(DrawableIds.emptyLayout);
		refreshLayout = (SwipeToLoadLayout) rootView.findViewById(DrawableIds.swipeToLoad);

		menuList.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);

		// Must run after menuList is found, because it installs the menu, scroll and menu-click
		// listeners on it.
		setupMenu();
		return rootView;
	}

	/**
	 * 按监测 ID 请求详情
	 */
	@SuppressWarnings("static-access")
	public final void requestCloudDetail(String time, String jianceId) {
		// When offline, no dialog is shown; the user only sees a network-error toast.
		if (HttpHelper.isNetworkAvailable(context)) {
			LoadingDialog.showDialog(context, "加载中...", false, null);
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("hospitalId", "0");
			params.put("jianceid", jianceId);
			String url = Urls.AI_ASK_URL;
			// The reply arrives as message 101, which closes the loading dialog before parsing.
			HttpHelper.sendPost(context, params, url, handler, 101);
		} else {
			ToastUtil.show(context, getString(MiscIds.networkError));
		}
	}

	@SuppressWarnings("static-access")
	public final void deleteRecord(int id) {
		if (HttpHelper.isNetworkAvailable(context)) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// The record id is put into the path. For example, userId "u1" and id 42 give URL_NEW
			// + "/deljiance/u1/42". No loading dialog is shown.
			String url = Urls.URL_NEW + "/deljiance/" + userId + "/" + id;
			HttpHelper.sendGet(context, params, url, handler, 2222);
		} else {
			ToastUtil.show(context, getString(MiscIds.networkError));
		}
	}

	@SuppressWarnings("static-access")
	public final void loadPage() {
		if (HttpHelper.isNetworkAvailable(context)) {
			LoadingDialog.showDialog(context, "加载中...", false, null);

			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("userId", userId);
			params.put("pageSize", pageSize + "");
			params.put("pageIndex", pageIndex + "");

			String url = Urls.GET_ADVICEINFOLIST;
			// The reply arrives as message 0, which appends the page and closes the dialog.
			HttpHelper.sendGet(context, params, url, handler, 0);

		} else {

			ToastUtil.show(context, getString(MiscIds.networkError));
			// Undoes the increment from onLoadMore. For example, page 2 going to 3 while offline
			// drops back to 2, so the next load-more asks for page 3 again. onRefresh has already
			// set it to 1, so it stays at 1.
			if (pageIndex > 1) pageIndex--;
		}
	}

	/**
	 * 向菜单中添加删除项
	 */
	public final void setupMenu() {
		// 创建菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// Each row gets exactly one menu item, so the click listener below sees only index
				// 0.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						context);
				deleteItem.setBackground(ColorRes.deleteBackground);
				// The button is 90 dp wide, converted to pixels for this screen.
				deleteItem.setWidth(ListUtils.dpToPx(context, 90.0F));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(getResources().getColor(ColorRes.deleteText));
				menu.addMenuItem(deleteItem);
			}
		};

		// 添加菜单
		menuList.setMenuCreator(creator);
		// 设置滚动监听
		menuList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到底部

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Runs only when scrolling stops with the last row visible, and only if the
					// list cannot scroll further down.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						// canScrollVertically(1) is false only when nothing is left below. Then
						// the layout is put into its loading-more state.
						if (!view.canScrollVertically(1))
							refreshLayout.setLoadingMore(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
			}
		});

		// 菜单项点击监听
		menuList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Both values are read before the switch, from the same position the swiped row
				// has in pendingItems.
				int status = pendingItems.get(position).getStatus();
				int jianceId = pendingItems.get(position).getJianceId();

				switch (index) {
					case 0:
						selectedPosition = position;
						// If no row is shown, the empty view is shown instead of deleting.
						if (pendingItems.size() > 0) {
							// Statuses 2 and 3 are the rows that case 1111 opens as waiting and
							// replied. These need confirmation in a popup; every other status is
							// deleted at once.
							if (status == 2) {
								showDeleteMenu(selectedPosition, status, jianceId);

							}
							else if (status == 3) {
								showDeleteMenu(selectedPosition, status, jianceId);

							} else {
								deleteRecord(jianceId);
								// The row is removed locally right after the request is sent,
								// without waiting for its reply.
								pendingItems.remove(selectedPosition);
								adapter.notifyDataSetChanged();
							}

						} else {
							menuList.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
						break;

				}
			}
		});

	}

	/**
	 * 显示删除确认弹窗
	 */
	public final void showDeleteMenu(final int position, final int status, final int jianceId) {

		// The popup is anchored to the window's decor view and gets the status, which may change
		// what it shows.
		PopupHelper.showPopup(context,
				getActivity().getWindow().getDecorView(), status,
				new PopupHelper.PopupListener() {

					@Override
					public void onCancel(PopupWindow popupWindow) {
						// Cancel only redraws the list, so the swiped row remains.
						adapter.notifyDataSetChanged();
						popupWindow.dismiss();

					}

					@Override
					public void onDelete(PopupWindow popupWindow) {

						// The position and id were captured when the popup opened, so this removes
						// the row that was swiped.
						deleteRecord(jianceId);
						pendingItems.remove(position);
						adapter.notifyDataSetChanged();
						popupWindow.dismiss();
					}
				});
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public ActionResponse actionResponse;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 0:
					// Appending "" turns a null obj into the text "null" rather than throwing.
					String returnedData0 = msg.obj + "";
					returnedData0 = JsonHelper.parseResult(context, returnedData0);
					if (!TextUtils.isEmpty(returnedData0)) {

						// The body is first read as a generic response to check the status, then
						// parsed again as the list type.
						if (JsonHelper.fromJson(returnedData0, ActionResponse.class)
								.getStatus() == 1) {
							response = JsonHelper.fromJson(returnedData0, CloudListResp.class);
							items = response.getData();
							// A null list is treated as the end of the data. The shown rows stay
							// as they are, the page number goes back to the last page that had
							// data, and the dialog is closed here because the return skips the
							// close below.
							if (items == null) {
								ToastUtil.show(context, "没有更多数据了...");
								if (pageIndex > 1) pageIndex--;
								if (LoadingDialog.isDialogShowing()) {
									LoadingDialog.dismissDialog();
								}
								return;
							}
							// Page 1 replaces the rows and later pages append to them. For
							// example, 10 rows on page 1 plus 4 on page 2 give 14 rows.
							if (pendingItems != null && pageIndex == 1) {
								// 如果是第一页的话，清空原始数据。
								pendingItems.clear();
							}
							pendingItems.addAll(items);
							// Because later pages only add rows, this is empty only when page 1
							// comes back as an empty list.
							if (ListUtils.isEmpty(pendingItems)) {

								menuList.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);

							} else {
								menuList.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								// The adapter is made on the first non-empty page and is given the
								// handler and the shared row list. After that, a data-changed call
								// is enough.
								if (adapter == null) {
									adapter = new CloudAdapter(context,
											handler, pendingItems);
									menuList.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}

							}
							// The swipe guide is shown only on the first load with rows; the
							// stored flag then stays false.
							if (ConfigPrefs.getBoolean(context,
									"showDeleteGuide", true)) {
								menuList.setShowGuide(true);
								ConfigPrefs.putBoolean(context,
										"showDeleteGuide", false);
							}else {
								menuList.setShowGuide(false);

							}
						}
					}

					// Runs for both success and failure, except for the null-data branch, which
					// closes the dialog itself.
					if(LoadingDialog.isDialogShowing()){
						LoadingDialog.dismissDialog();
					}
					break;

				case 11:
					try {
						// Reply to the ask check sent from case 101; status 1 opens the ask screen
						// for selectedItem.
						String returnedData11 = msg.obj + "";
						returnedData11 = JsonHelper.parseResult(context, returnedData11);
						if (!TextUtils.isEmpty(returnedData11)) {
							ActionResponse result = JsonHelper.fromJson(
									returnedData11, ActionResponse.class);
							if (result.getStatus() == 1) {
								openAskDoctorFromItem(selectedItem);

							} else {
								// On any other status, the server's message is shown in a
								// one-button dialog.
								showMessage(result.getMessage()
								);

							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 101:
					// The dialog is closed before parsing, so it also closes when parsing throws.
					if(LoadingDialog.isDialogShowing()){
						LoadingDialog.dismissDialog();
					}
					try {
						String returnedData101 = msg.obj + "";
						returnedData101 = JsonHelper.parseResult(context, returnedData101);
						if (!TextUtils.isEmpty(returnedData101)) {
							CloudDetailResult result = JsonHelper.fromJson(returnedData101, CloudDetailResult.class);
							// Statuses 1 and 2 both count as success here; any other status gives
							// a retry toast.
							if (result.getStatus() == 1 || result.getStatus() == 2) {
								// State 0: the hospital has no AI reading; ask it whether the user may
								// ask (what 11). Else the AI ask opens at once.
								if (result.getData().getState() == 0) {
									LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
									// Uses the row stored by selectAndRequest. If it is null, the
									// exception is caught below and logged.
									params.put("hospitalId", selectedItem.getHospitalid());
									HttpHelper.sendGet(context, params, Urls.CAN_ASK_URL, handler, 11);
								} else {
									Intent intent = new Intent(context, AskDoctorActivity.class);
									intent.putExtra("jianceId", selectedItem.getJianceId() + "");
									intent.putExtra("inside_value", selectedItem.getInside());
									intent.putExtra("ai_ask", true);
									startActivity(intent);
									// Cleared after the screen starts, so a later reply cannot
									// reuse this row.
									selectedItem = null;
								}
							} else {
								ToastUtil.showShort(context, "网络异常，请重试。");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				case 1111:
					// Unlike the other cases, obj here is a row record and not response text.
					CloudListResp.DataBean record = (CloudListResp.DataBean) msg.obj;
					int status = record.getStatus();
					if (status == 1) {
						// Inside records send the hospital question right away, with no length
						// check.
						if ("1".equals(record.getInside())) {
							sendInsideQuestion("" + record.getJianceId());
						} else if (Integer.valueOf(record.getJianceshichang()).intValue() >= 1200000) {
							selectAndRequest(record);
						} else {
							ToastUtil.show(context, "不足20分钟,不能问医生。");
						}
					} else if (status == 2) {
						Intent intent = new Intent(context, ReplyDetailsActivity.class);
						intent.putExtra("jianceId", "" + record.getJianceId());
						intent.putExtra("yuanIorO", record.getInside());
						intent.putExtra("wait", "等待回复");

						startActivity(intent);
					} else if (status == 3) {
						Intent intent = new Intent(context, ReplyDetailsActivity.class);
						intent.putExtra("jianceId", "" + record.getJianceId());
						intent.putExtra("yuanIorO", record.getInside());
						intent.putExtra("wait", "已回复");

						startActivity(intent);
					}
					break;

				case 1112:
					try {
						String returnedData1112 = msg.obj + "";
						returnedData1112 = JsonHelper.parseResult(context, returnedData1112);
						if (!TextUtils.isEmpty(returnedData1112)) {
							actionResponse = JsonHelper.fromJson(
									returnedData1112, ActionResponse.class);
							if (actionResponse.getStatus() == 1) {
								detailResult = JsonHelper.fromJson(
										returnedData1112, ErrorResponse.class);
								detailResult.getData();
								// 此处总是抛出异常，由下方 catch 处理
								throw null;

							} else {
								ToastUtil.show(context, actionResponse.getMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Reply to sendInsideQuestion. Success shows the server's message; any other
				// status shows a generic retry toast.
				case 3:
					if(LoadingDialog.isDialogShowing()){
						LoadingDialog.dismissDialog();
					}
					try {

						String returnedData3 = msg.obj + "";
						returnedData3 = JsonHelper.parseResult(context, returnedData3);

						if (!TextUtils.isEmpty(returnedData3)) {
							ActionResponse result = JsonHelper.fromJson(
									returnedData3, ActionResponse.class);

							if (result.getStatus() == 1) {

								ToastUtil.showShort(context, result.getMessage());
							} else {
								ToastUtil.showShort(context, "操作异常，请重试。");
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}

	};

	/** 展示一个信息对话框 */
	public final void showMessage(String message) {
		// Builds a one-button notice whose button only closes it. The header and footer are hidden
		// after the dialog is shown.
		MessageDialog.Builder builderMessage = new MessageDialog.Builder(
				context);
		builderMessage.setTitle("温馨提示");
		builderMessage.setMessage(message);
		builderMessage.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		MessageDialog dialogMessage = builderMessage.create();
		dialogMessage.show();
		builderMessage.hideHeaderAndFooter();
	}

	/** 发送医院自己的问题 */
	public final void sendInsideQuestion(String jianceId) {
		if (HttpHelper.isNetworkAvailable(context)) {
			LoadingDialog.showDialog(context, "加载中...", false, null);
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// Only inside=1 carries a value; the other fields are sent empty. The record id is
			// appended to the URL.
			params.put("question", "");
			params.put("inside", "1");
			params.put("intentions", "");
			params.put("mood", "");
			params.put("linkManMobile", "");
			String url = Urls.POST_ASK_DOCTOR + jianceId;
			HttpHelper.sendPost(context, params, url, handler, 3);
		} else {
			ToastUtil.show(context, getString(MiscIds.networkError));
		}
	}

	/** 记录选中项并请求其详情 */
	public final void selectAndRequest(CloudListResp.DataBean record) {
		// Must be set before the request, because reply 101 reads selectedItem to build the next
		// request or screen.
		selectedItem = record;
		requestCloudDetail(record.getJiancetime(), record.getJianceId() + "");
	}

	/** 通过条目打开问答界面 */
	public final void openAskDoctorFromItem(CloudListResp.DataBean record) {
		// 打开问答界面并将参数传递
		Intent intent = new Intent(context, AskDoctorActivity.class);
		intent.putExtra("jianceId", "" + record.getJianceId());
		intent.putExtra("inside_value", record.getInside());
		startActivity(intent);
		selectedItem = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen reloads from page 1, and that reply clears any rows that are
		// left.
		pageIndex = 1;
		loadPage();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The rows are dropped on pause, so the list is empty until page 1 comes back after
		// resume.
		if (pendingItems != null) {
			this.pendingItems.clear();
		}
		if(adapter!=null){
			this.adapter.notifyDataSetChanged();
		}

	}
	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadPage();
		// The pull indicator is closed right after sending; the loading dialog covers the wait for
		// the reply.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the request and is reset to 1 only by onRefresh and
		// onResume; it goes back down when no request is sent or the page has no data.
		pageIndex++;
		loadPage();
		// The load-more indicator is closed at once, just as after a refresh.
		refreshLayout.setLoadingMore(false);

	}
}
