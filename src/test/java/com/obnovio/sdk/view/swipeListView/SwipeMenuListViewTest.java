package com.obnovio.sdk.view.swipeListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leftSwipeShowsMenuAndTapCallsListener() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(a, null);
        list.setMenuCreator(menu -> {
            SwipeMenuItem item = new SwipeMenuItem(a);
            item.setWidth(90);
            item.setTitle("删除");
            menu.addMenuItem(item);
        });
        int[] got = {-1, -1};
        list.setOnMenuItemClickListener((position, menu, index) -> { got[0] = position; got[1] = index; });
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        a.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 120, y);
        touch(list, MotionEvent.ACTION_UP, w - 120, y);
        assertEquals(90, row.getScrollX()); // menu shown
        touch(list, MotionEvent.ACTION_DOWN, w - 45, y);
        touch(list, MotionEvent.ACTION_UP, w - 45, y);
        assertArrayEquals(new int[]{1, 0}, got);
        assertEquals(0, row.getScrollX());
    }
}
