/*
 * Drives the ask form, the result screen, the reply details and the warning screen through
 * Robolectric against a FakeBackend. The FakeBackend's records are what the screens' network calls
 * read and change. Each test adds a record to B.records, sets the user id to 1001, and starts an
 * activity with intent extras. It then polls the main looper until the reply has updated the views
 * or started the next screen, and finally checks both what the screen shows and what the backend
 * record holds.
 */
package com.obnovio.sdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovio.sdk.R;
import com.obnovio.sdk.ui.activity.AskResultActivity;
import com.obnovio.sdk.ui.activity.MorWarnActivity;
import com.obnovio.sdk.ui.activity.ReplyDetailsActivity;
import com.obnovio.sdk.view.MultiRadioGroup;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.ConfigPrefs;
import app.common.UserPrefs;
import server.FakeBackend;
import support.Backend;

/** The ask form, its result, the reply, and the warning screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AskScreensTest {
    /**
     * A single FakeBackend serves the whole class, so each test uses its own record id to avoid
     * clashing with the others.
     */
    static final FakeBackend B = Backend.get();

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of idling plus 25 ms sleeps, about ten seconds, before the final assert
        // fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static FakeBackend.Record record(int id, int warning) {
        FakeBackend.Record r = new FakeBackend.Record();
        r.jianceId = id;
        r.userId = "1001";
        r.inside = "0";
        r.jianceshichang = "1500000";
        r.jiancetime = "2025-02-01 08:00";
        r.warning = warning;
        // The insert runs under B's monitor, so it is ordered with any other code that
        // synchronizes on B.
        synchronized (B) {
            B.records.put(id, r);
        }
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), "1001");
        return r;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AskDoctorActivity open(int id, boolean ai) throws InterruptedException {
        Intent i = new Intent().putExtra("jianceId", "" + id).putExtra("inside_value", "0");
        // ai_ask switches the form into the AI judgment mode that aiJudgmentOpensTheResult
        // exercises.
        if (ai) i.putExtra("ai_ask", true);
        AskDoctorActivity a = Robolectric.buildActivity(AskDoctorActivity.class, i).setup().get();
        // The form counts as ready only once et_phone has been filled asynchronously for user
        // 1001, so the test waits for that before typing the question.
        await(() -> "13800000001".equals(text(a, R.id.et_phone)));
        a.etQuestion.setText("胎动少了");
        return a;
    }

    static void fill(AskDoctorActivity a) {
        // The first submit, with no purpose chosen, only raises a toast. The three radio choices
        // below are what let the second submit go through.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择监护目的", ShadowToast.getTextOfLatestToast());
        for (int id : new int[] {R.id.rb_intention_daily, R.id.rb_state_a, R.id.rb_mood_b}) a.findViewById(id).performClick();
        a.findViewById(R.id.btn_submit).performClick();
    }

    static Intent started(Activity a) throws InterruptedException {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void askChecksAsksAndShowsTheResultThenRefusesASecondAsk() throws Exception {
        FakeBackend.Record r = record(9001, 0);
        AskDoctorActivity a = open(9001, false);
        assertEquals("问医生", text(a, R.id.tv_title));
        // Picks a risk tag; the ask later stores it as risk on the record.
        a.findViewById(R.id.tv_risk_tag1).performClick();
        fill(a);
        Intent result = started(a);
        assertEquals(AskResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The ask sets the record's status to 2, and intentions joins the purpose and the state
        // with a hyphen.
        assertEquals(2, r.status);
        assertEquals("日常监护-静坐休息", r.intentions);
        assertEquals("平静", r.mood);
        assertEquals("高龄产妇", r.risk);

        // The result screen is built from the exact intent the form started, so the AskResponse
        // carried in its extras decides what the screen shows.
        AskResultActivity res = Robolectric.buildActivity(AskResultActivity.class, result).setup().get();
        assertEquals("问医成功", text(res, R.id.statusText));
        assertEquals("李娜", text(res, R.id.nameText));
        assertEquals(View.VISIBLE, res.findViewById(R.id.doneButton).getVisibility());

        // Asked already: the saved risk tag comes back, the check asks to confirm, the ask is refused.
        AskDoctorActivity again = open(9001, false);
        assertTrue(again.selectedRisks.contains("高龄产妇"));
        fill(again);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("该记录已提交问医，是否继续？", ((TextView) check.findViewById(R.id.tv_msg)).getText().toString());
        // Confirming the check sends the ask, which is refused for a record that was already
        // asked; the refusal appears in a second dialog.
        check.findViewById(R.id.dialog_ok).performClick();
        // The new dialog is told apart from the check both by identity and by having a message
        // view.
        await(() -> ShadowDialog.getLatestDialog() != check && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("该记录已提交问医", ((TextView) refused.findViewById(R.id.message)).getText().toString());
        refused.findViewById(R.id.confirm).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aiJudgmentOpensTheResult() throws Exception {
        FakeBackend.Record r = record(9002, 0);
        AskDoctorActivity a = open(9002, true);
        // In AI mode the form has a different title and submits with just one AI tag chosen.
        assertEquals("监护信息", text(a, R.id.tv_title));
        a.findViewById(R.id.rb_ai_tag1).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        Intent result = started(a);
        // The ai extra makes the result screen use its AI wording and hide messageText.
        assertTrue(result.getBooleanExtra("ai", false));
        assertEquals(2, r.status);
        AskResultActivity res = Robolectric.buildActivity(AskResultActivity.class, result).setup().get();
        assertEquals("提交成功", text(res, R.id.statusText));
        assertEquals(View.GONE, res.findViewById(R.id.messageText).getVisibility());
    }

    @Test
    public void replyShowsUserRecordAndDoctorReply() throws Exception {
        record(9003, 0).question = "胎心是否正常？";
        B.reply(9003, "张医生", "胎心基线正常。");
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(), "inOnLine", true);
        // The wait extra ends up as both the title and the status text.
        Intent i = new Intent().putExtra("jianceId", "9003").putExtra("yuanIorO", "0").putExtra("wait", "已回复");
        ReplyDetailsActivity a = Robolectric.buildActivity(ReplyDetailsActivity.class, i).setup().get();
        // Waits until reply, age and date are all non-empty, so every asynchronously loaded part
        // has arrived before any assertion runs.
        await(() -> text(a, R.id.reply).length() > 0 && text(a, R.id.age).length() > 0 && text(a, R.id.date).length() > 0);
        assertEquals("已回复", text(a, R.id.title));
        assertEquals("36", text(a, R.id.gestation));
        assertEquals("2025-02-01 08:00", text(a, R.id.date));
        assertEquals("胎心是否正常？", text(a, R.id.content));
        assertEquals("已回复", text(a, R.id.status));
        assertEquals("张医生", text(a, R.id.doctorName));
        assertEquals("胎心基线正常。", text(a, R.id.reply));
        assertEquals(View.GONE, a.findViewById(R.id.emptyView).getVisibility());

        // Reusing the intent with an unknown id makes the lookup fail, and a toast reports the
        // failure.
        i.putExtra("jianceId", "9999");
        Robolectric.buildActivity(ReplyDetailsActivity.class, i).setup();
        await(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void warningShowsTheTextAndIsMarkedRead() throws Exception {
        FakeBackend.Record r = record(9004, 1);
        Intent i = new Intent().putExtra("time", "2025-02-01 08:00").putExtra("adviceId", 9004);
        MorWarnActivity a = Robolectric.buildActivity(MorWarnActivity.class, i).setup().get();
        assertTrue(text(a, R.id.warningText).startsWith("2025-02-01 08:00  监护曲线显示异常"));
        // Opening the warning marks it read, so the backend record's warning changes from 1 to 0.
        await(() -> r.warning == 0);
        a.findViewById(R.id.closeButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void radioGroupReadsOrientationAndCheckedButtonFromXml() {
        // checkedButton is given as an id reference, which the group resolves to R.id.rb_mood_b.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "horizontal")
                .addAttribute(android.R.attr.checkedButton, "@id/rb_mood_b").build();
        MultiRadioGroup group = new MultiRadioGroup(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(LinearLayout.HORIZONTAL, group.getOrientation());
        assertEquals(R.id.rb_mood_b, group.getCheckedRadioButtonId());
    }
}
