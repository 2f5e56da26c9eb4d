/*
 * Tests the records screen that the plug-in opens with a patient number. It covers the lookup,
 * which stores or clears the user and lists local records that open MonitorFinishActivity. It also
 * covers a lookup reply that arrives after the screen stopped, avatar download included. Finally
 * it covers the cloud tab, whose AskListFragment lists, deletes and asks about records from the
 * fake server and opens their replies. Helpers seed server records, build touch events, find a
 * record's row and swipe it open to tap delete.
 */
package com.obnovio.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.db.RecordDao;
import com.obnovio.sdk.db.bean.Record;
import com.obnovio.sdk.ui.AskDoctorActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.ask.AskListFragment;
import app.ask.RecordListFragment;
import app.common.ConfigPrefs;
import app.common.UserPrefs;
import app.monitor.DrawableIds;
import server.FakeBackend;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // room for every row
public class MonitorRecordActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the screen as the plug-in does and returns it. */
    MonitorRecordActivity open(String number, boolean isOut) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MonitorRecordActivity.start(host, number, isOut);
        Intent i = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MonitorRecordActivity.class, i).setup().get();
    }

    Intent next() {
        // Idles first, so that a click handled by posted work has already started its activity.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lookupStoresTheUserAndListsLocalRecords() throws Exception {
        Backend.get();
        Record r = new Record();
        r.setLocalrecordid("local-1");
        r.setUserid("1001");
        r.setRecordStartTime("1700000000");
        r.setDuration(60000);
        new RecordDao(app).addData(app, r);

        // Number 20240001 is looked up as user 1001.
        MonitorRecordActivity screen = open("20240001", true);
        await(() -> "1001".equals(UserPrefs.getUserId(app)));
        assertEquals("李娜", ((TextView) screen.findViewById(DrawableIds.userName)).getText().toString());
        assertEquals("建档：A1001", ((TextView) screen.findViewById(DrawableIds.archiveInfo)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        RecordListFragment local = (RecordListFragment) screen.getFragmentManager().findFragmentById(DrawableIds.fragmentContainer);
        ListView list = local.listView;
        assertEquals(1, list.getCount());
        // Clicking the only row opens the replay screen and stores the row's local id under UUID,
        // where that screen looks for it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(MonitorFinishActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("local-1", ConfigPrefs.getString(app, "UUID", ""));

        // An unknown number: the stored user is cleared and the server's message shown.
        open("404", true);
        await(() -> UserPrefs.getUserId(app).isEmpty());
        assertEquals("未找到该就诊号的用户", ShadowToast.getTextOfLatestToast());
    }

    // The user leaves before the lookup's reply: the reply still fills the screen, avatar included.
    @Test
    public void lateLookupFillsTheLeftScreenWithTheAvatar() throws Exception {
        FakeBackend b = Backend.get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 × 2 PNG; its width tells the downloaded avatar apart from any placeholder.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 picks a free loopback port, which is read back for the avatar url.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/a.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        images.start();
        FakeBackend.User u = new FakeBackend.User();
        u.userId = u.jiuzhenNum = "avatar-user";
        u.imgUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/a.png";
        b.users.put(u.userId, u);
        ActivityController<MonitorRecordActivity> c;
        synchronized (b) { // the reply waits until the screen is stopped
            c = Robolectric.buildActivity(MonitorRecordActivity.class, new Intent(app, MonitorRecordActivity.class)
                    .putExtra("phoneNum", "avatar-user").putExtra("isOut", true)).setup();
            // Saving the instance state after stop leaves the screen as it is when the user has
            // gone.
            c.pause().stop().saveInstanceState(new Bundle());
        }
        await(() -> "avatar-user".equals(UserPrefs.getUserId(app)));
        ImageView avatar = c.get().findViewById(DrawableIds.avatar);
        // Polls until the ImageView holds a decoded bitmap that is 3 wide.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 3);
        images.stop(0);
        assertTrue(c.get().getFragmentManager().findFragmentById(DrawableIds.fragmentContainer) instanceof RecordListFragment);
    }

    /**
     * Adds a server record of rec-user at hospital "1"; the day in jiancetime is the id's last
     * digit, so ids 901 to 905 get different days.
     */
    static FakeBackend.Record record(FakeBackend b, int id, int status, String inside, String ms) {
        FakeBackend.Record r = new FakeBackend.Record();
        r.jianceId = id;
        r.status = status;
        r.inside = inside;
        r.jianceshichang = ms;
        r.jiancetime = "2025-02-0" + (id % 10) + " 10:00";
        r.hospitalid = "1";
        r.userId = "rec-user";
        b.records.put(id, r);
        return r;
    }

    static void touch(View v, int action, float x, float y) {
        // Down and event times are 0 and the meta state is 0; each event is recycled after
        // dispatch, and the looper is idled so the list handles it before the next one.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the record, or null when it is not shown. */
    static View row(AskListFragment cloud, int id) {
        // pendingItems index i is row i of the list; subtracting the first visible position gives
        // the child index, and getChildAt returns null for a row that is out of view.
        for (int i = 0; i < cloud.pendingItems.size(); i++) {
            if (cloud.pendingItems.get(i).getJianceId() == id) {
                return cloud.menuList.getChildAt(i - cloud.menuList.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** Swipes the row left and taps its menu item "删除". */
    static void swipeDelete(AskListFragment cloud, int id) {
        View row = row(cloud, id);
        // The row's vertical middle; x positions are measured from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f, w = cloud.menuList.getWidth();
        // A down near the right edge, moves 50 and 140 px to the left and an up reveal the menu; a
        // tap 20 px from the edge then lands on its delete item.
        touch(cloud.menuList, MotionEvent.ACTION_DOWN, w - 10, y);
        touch(cloud.menuList, MotionEvent.ACTION_MOVE, w - 60, y);
        touch(cloud.menuList, MotionEvent.ACTION_MOVE, w - 150, y);
        touch(cloud.menuList, MotionEvent.ACTION_UP, w - 150, y);
        touch(cloud.menuList, MotionEvent.ACTION_DOWN, w - 20, y);
        touch(cloud.menuList, MotionEvent.ACTION_UP, w - 20, y);
    }

    @Test
    public void cloudTabListsDeletesAndAsks() throws Exception {
        FakeBackend b = Backend.get();
        FakeBackend.User u = new FakeBackend.User(); // this test's own user and records
        u.userId = u.jiuzhenNum = "rec-user";
        b.users.put(u.userId, u);
        // Statuses 3, 1, 2, 1 and 1; 903 is the only inside record, and 904 has the longest
        // jianceshichang.
        record(b, 905, 3, "0", "1200000");
        record(b, 901, 1, "0", "600000");
        record(b, 902, 2, "0", "1200000");
        record(b, 903, 1, "1", "600000");
        record(b, 904, 1, "0", "1500000");
        UserPrefs.setUserId(app, "rec-user");
        MonitorRecordActivity screen = open("20240001", false);
        screen.findViewById(DrawableIds.askTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AskListFragment cloud = (AskListFragment) screen.getFragmentManager().findFragmentById(DrawableIds.fragmentContainer);
        // Waits until all five records are loaded and 905's row is drawn.
        await(() -> cloud.pendingItems.size() == 5 && row(cloud, 905) != null);

        // Delete: at once for status 1, through the popup for a record waiting for a reply.
        swipeDelete(cloud, 901);
        await(() -> b.record(901) == null);
        swipeDelete(cloud, 902);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_pop_delete).performClick();
        await(() -> b.record(902) == null);
        assertNull(row(cloud, 902));

        // Ask: an inside record is asked at once; a long one after the hospital checks.
        row(cloud, 903).findViewById(R.id.tv_status).performClick();
        // 903, an inside record, reaches status 2 without opening another screen.
        await(() -> b.record(903).status == 2);
        row(cloud, 904).findViewById(R.id.tv_status).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ask = next();
        assertEquals(AskDoctorActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("904", ask.getStringExtra("jianceId"));
        assertFalse(ask.hasExtra("ai_ask")); // hospital 1: doctors answer, after can_ask
        // A replied record opens the reply.
        row(cloud, 905).findViewById(R.id.tv_status).performClick();
        Intent reply = next();
        assertEquals(ReplyDetailsActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("已回复", reply.getStringExtra("wait"));
    }

    @Test
    public void cloudTabShowsRecordsAfterAnEmptyReplyAndDeletesPastTheLastPage() throws Exception {
        FakeBackend b = Backend.get();
        FakeBackend.User u = new FakeBackend.User(); // a user with no records yet
        u.userId = u.jiuzhenNum = "new-user";
        b.users.put(u.userId, u);
        UserPrefs.setUserId(app, "new-user");
        MonitorRecordActivity screen = open("20240001", false);
        screen.findViewById(DrawableIds.askTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AskListFragment cloud = (AskListFragment) screen.getFragmentManager().findFragmentById(DrawableIds.fragmentContainer);
        // A non-null response marks the first reply, even an empty one.
        await(() -> cloud.response != null);
        assertEquals(View.VISIBLE, cloud.emptyView.getVisibility());

        // A record arrives: the refresh shows the list again.
        record(b, 911, 1, "0", "600000").userId = "new-user";
        cloud.onRefresh();
        await(() -> cloud.pendingItems.size() == 1);
        assertEquals(View.VISIBLE, cloud.menuList.getVisibility());
        assertEquals(View.GONE, cloud.emptyView.getVisibility());
        await(() -> row(cloud, 911) != null);

        // Load more past the last page (no data), then the shown row is still deleted.
        cloud.onLoadMore();
        // The toast marks that the page past the last one came back with no data.
        await(() -> "没有更多数据了...".equals(ShadowToast.getTextOfLatestToast()));
        // The row already shown can still be deleted after the empty page.
        swipeDelete(cloud, 911);
        await(() -> b.record(911) == null);
        assertNull(row(cloud, 911));
    }
}
