/*
 * Builds the local-record list in code, refills it from RecordDao on every resume and opens a
 * session when one is tapped. Both paths, a row click and a 1111 message from the adapter, end in
 * openRecord. rows is the one list handed to the adapter, so a click position indexes it directly.
 */
package app.ask;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.ui.activity.MonitorFinishActivity;
import com.obnovio.sdk.ui.adapter.LocationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.common.ConfigPrefs;

/**
 * The first tab of the records screen: the user's sessions kept on this device, newest first.
 * A row (or its upload state) opens that session in MonitorFinishActivity, which finds the
 * record by the "UUID" setting.
 */
@SuppressLint("ValidFragment")
public class RecordListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Passed to both queryNoUpload calls, so only this user's records are listed; the constructor
	 * sets it once.
	 */
	public String userId;
	public ListView listView;
	/**
	 * Shared with the LocationAdapter built in onResume. onResume clears and refills it but never
	 * replaces it, so row positions always index this list.
	 */
	public List<Record> rows = new ArrayList<Record>();

	/**
	 * LocationAdapter gets this handler and posts the record of a tapped upload state as msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1111: the upload state of a row was tapped (LocationAdapter).
			if (msg.what == 1111) {
				openRecord((Record) msg.obj);
			}
		}
	};

	@SuppressLint("ValidFragment")
	public RecordListFragment(String userId) {
		super();
		this.userId = userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are built in code, with no layout resource.
		Context context = getActivity();
		FrameLayout root = new FrameLayout(context);
		listView = new ListView(context);
		TextView emptyView = new TextView(context);
		emptyView.setText("暂无本地记录");
		emptyView.setGravity(Gravity.CENTER);
		root.addView(listView);
		root.addView(emptyView);
		// setEmptyView shows the text while the adapter has no rows and hides it otherwise, so the
		// two stacked children never show together.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		return root;
	}

	/** Reloads on every resume, so a session just uploaded shows its new state. */
	@Override
	public void onResume() {
		super.onResume();
		RecordDao dao = new RecordDao(getActivity());
		// Cleared first so that repeated resumes do not append duplicates.
		rows.clear();
		rows.addAll(dao.queryNoUpload("0", userId));
		// The results of the two queries, with "0" and "1", are merged into one list before
		// sorting.
		rows.addAll(dao.queryNoUpload("1", userId));
		// Start times are epoch seconds of equal length, so text order is time order.
		Collections.sort(rows, new Comparator<Record>() {
			@Override
			public int compare(Record a, Record b) {
				// Comparing b to a reverses the natural order, so a start of "200" comes before
				// "100" and the newest record comes first. A null start compares as the text
				// "null".
				return String.valueOf(b.getRecordStartTime()).compareTo(String.valueOf(a.getRecordStartTime()));
			}
		});
		// A new adapter on each resume picks up the refreshed rows and the handler.
		listView.setAdapter(new LocationAdapter(getActivity(), handler, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView has no header rows, so position equals the index in rows.
		openRecord(rows.get(position));
	}

	public final void openRecord(Record record) {
		// Written before startActivity because MonitorFinishActivity reads this setting to find
		// the record.
		ConfigPrefs.putString(getActivity(), "UUID", record.getLocalrecordid());
		startActivity(new Intent(getActivity(), MonitorFinishActivity.class));
	}
}
