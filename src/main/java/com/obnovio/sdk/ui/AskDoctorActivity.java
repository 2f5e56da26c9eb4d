/*
 * Hosts a form that sends a question about a monitoring record to the server in one of two modes,
 * chosen by the "ai_ask" intent extra. The doctor mode asks for a purpose, a state and a mood. The
 * AI mode instead requires at least one tag from a second tag set. Views are bound once, then
 * initData restores tag selections saved by the last submission, prefills the contact number and
 * starts two GET requests. Each network call posts its reply to the shared handler under its own
 * what code, and handleMessage chains the steps: check (10011) then question (10010), or judgment
 * (10012), and on success submitAdvice (100112) using the time from code 1001.
 */
package com.obnovio.sdk.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;
import app.common.ConfigPrefs;
import app.common.LengthLimitWatcher;
import app.common.ListUtils;
import app.common.ToastUtil;
import app.common.UserPrefs;
import dialogs.ConfirmDialog;
import event.EventMessage;
import app.vitals.LoadingDialog;
import response.ActionResponse;
import com.obnovio.sdk.net.Urls;
import app.net.HttpHelper;
import app.net.JsonHelper;
import com.obnovio.sdk.R;
import response.AskResponse;
import model.ErrorResponse;
import response.TimeResponse;

import com.obnovio.sdk.ui.activity.AskResultActivity;
import com.obnovio.sdk.utils.WTXUtils;
import com.obnovio.sdk.view.MultiRadioGroup;

import org.greenrobot.eventbus.EventBus;
import permission.PermissionCallback;
import permission.PermissionHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One listener object serves the three MultiRadioGroups and every clickable tag, the submit
 * button, the contact icon and the section that closes the screen. Each callback dispatches on the
 * view id it receives.
 */
public class AskDoctorActivity extends BaseActivity implements MultiRadioGroup.OnCheckedIdChangeListener, View.OnClickListener {

    /**
     * tvTip is handed to the length watcher on the question field. tvPhoneError is shown when the
     * phone field is empty at validation, and hidden once text appears or validation gets past the
     * empty check.
     */
    public TextView tvTip,tvPhoneError;
    public MultiRadioGroup stateGroup,moodGroup;
    /**
     * The initial true is overwritten in initView by the "ai_ask" extra, which defaults to false.
     * The flag then selects the visible section, the submit path, the preference key for saved
     * tags, whether readme tags are saved, and whether back press closes the screen.
     */
    public boolean aiAsk = true;
    public TextView tvTitle;

    public RadioButton rbIntentionDaily, rbStateA, rbStateB, rbStateC, rbStateD, rbMoodA, rbMoodB, rbMoodC, rbIntentionOther;
    public EditText etQuestion, etPhone;
    public TextView tvHint1, tvHint2, tvHint3;
    public ImageView ivArrow1, ivArrow2, ivArrow3;
    public Dialog confirmDialog;
    public Button btnSubmit;
    /**
     * Radio buttons that initData checks or unchecks by testing whether their text occurs in
     * savedTags.
     */
    public List<RadioButton> radioButtons;
    /**
     * All seventeen risk tag views in numeric order, used only to restore selections from
     * savedTags.
     */
    public List<TextView> riskTags;
    /**
     * Filled only in AI mode, so second-set tags are restored from savedTags only when aiAsk is
     * true.
     */
    public List<TextView> aiTags;
    /**
     * Tag texts stored by the previous submission under "ASK_DOCTOR_AI_TAG" or "ASK_DOCTOR_TAG";
     * an empty value skips all restoring.
     */
    public String savedTags;

    public RadioButton rbAiTag1, rbAiTag2, rbAiTag3, rbAiTag4, rbAiTag5, rbAiTag6, rbAiTag7, rbAiTag8;
    public TextView tvAiTip;
    public MultiRadioGroup purposeGroup;
    public LinearLayout llIntentionOptions, llStatusSection, llAiSection;


    public RelativeLayout rlAiSection;
    public ImageView ivContactPicker;
    public LinearLayout llSection;
    public TextView tvRiskTag1;
    public TextView tvRiskTag2;
    public TextView tvRiskTag3;
    public TextView tvRiskTag4;
    public TextView tvRiskTag5;
    public TextView tvRiskTag6;
    public TextView tvRiskTag7;
    public TextView tvRiskTag8;
    public TextView tvRiskTag9;
    public TextView tvRiskTag10;
    public TextView tvRiskTag11;
    public TextView tvRiskTag12;
    public TextView tvRiskTag13;
    public TextView tvRiskTag14;
    public TextView tvRiskTag15;
    public TextView tvRiskTag16;
    public TextView tvRiskTag17;
    public TextView tvRiskHint;
    public ImageView ivRiskIcon;
    public TextView tvPhoneLabel;
    public FrameLayout flContainer;
    public TextView tvSelectLabel;

    /**
     * Taken from the "jianceId" extra and sent as "advice_id" or "adviceId" in every request that
     * carries it.
     */
    public String adviceId;
    /**
     * Set to 1 when rb_intention_daily is checked and 2 for rb_intention_other. It is sent as
     * "type", and only type 1 requires a state and fills "intentions".
     */
    public int intentionType = 1;
    /**
     * Server time in seconds as a string, written only by the 1001 branch of the handler and read
     * by submitAdvice. It stays null until the first 1001 reply arrives.
     */
    public String postTime;
    /**
     * Texts of the selected risk tags in the order they were selected. toggleRisk removes a text
     * before it could be added twice, so entries stay unique.
     */
    public List<String> selectedRisks = new ArrayList<>();
    /**
     * Texts of the selected second-set tags, kept unique the same way by toggleReadme. The AI
     * submit refuses to send while this is empty.
     */
    public List<String> selectedReadmes = new ArrayList<>();
    /**
     * Taken from the "inside_value" extra and passed through unchanged as the "inside" parameter.
     */
    public String insideValue;
    public String[] contactPermissions = {Manifest.permission.READ_CONTACTS};
    /**
     * Receives the outcome of the READ_CONTACTS request started by requestContactPermission. It
     * opens the contact picker only once the permission is held.
     */
    public PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted(int requestCode, List<String> grantList) {
            // The grant list may cover only part of the request, so the permission is checked
            // again before picking.
            if (PermissionHelper.hasPermissions(AskDoctorActivity.this, contactPermissions)) {
                // Request code 0 is not checked in onActivityResult, which handles any RESULT_OK
                // reply as a picked contact.
                startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 0);

            } else {
                PermissionHelper.settingDialog(AskDoctorActivity.this, requestCode).show();
            }
        }

        @Override
        public void onDenied(int requestCode, List<String> denyList) {
            // Uses 200, the same code requestContactPermission asks with, so the settings dialog
            // is tied to that request.
            PermissionHelper.settingDialog(AskDoctorActivity.this, 200).show();
        }
    };

    /**
     * Checks run in order and stop at the first failure: empty question, then empty phone, then
     * phone format. Only the phone-empty case reports inline through tvPhoneError; the other two
     * show a toast.
     */
    public final boolean validateInput() {
        if (TextUtils.isEmpty(etQuestion.getText().toString())) {
            ToastUtil.show(this, "请输入具体的问医描述");
            return false;
        } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
            tvPhoneError.setVisibility(View.VISIBLE);
            return false;
        } else {
            // The error line is hidden here before the format check, so a badly formatted number
            // gets a toast but no inline error.
            tvPhoneError.setVisibility(View.GONE);
            if (!ListUtils.isValidPhone(etPhone.getText().toString())) {
                ToastUtil.show(this, "请输入正确的联系方式");
                return false;
            }
            return true;
        }
    }

    /**
     * Starts the permission flow with request code 200; the result arrives in permissionCallback.
     */
    public final void requestContactPermission() {
        PermissionHelper.with(this).requestCode(200).permission(contactPermissions).callback(permissionCallback).start();
    }

    /**
     * Returns a tag to the unselected look. selectTag applies the selected look, and the toggle
     * methods switch between the two.
     */
    public final void resetTagStyle(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.color_ff333333));
        textView.setBackground(getResources().getDrawable(R.drawable.dark2_stroke_shape));
    }

    /**
     * Resolves every view from the layout and registers this activity as click listener on the
     * tags, submit button, contact icon and rl_ai_section. It must run after setContentView, as
     * initView does.
     */
    public final void bindViews() {
        ivContactPicker = (ImageView) findViewById(R.id.iv_contact_picker);
        ivContactPicker.setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rbIntentionDaily = (RadioButton) findViewById(R.id.rb_intention_daily);
        rbStateA = (RadioButton) findViewById(R.id.rb_state_a);
        rbStateB = (RadioButton) findViewById(R.id.rb_state_b);
        rbStateC = (RadioButton) findViewById(R.id.rb_state_c);
        rbStateD = (RadioButton) findViewById(R.id.rb_state_d);
        rbMoodA = (RadioButton) findViewById(R.id.rb_mood_a);
        rbMoodB = (RadioButton) findViewById(R.id.rb_mood_b);
        rbMoodC = (RadioButton) findViewById(R.id.rb_mood_c);
        etQuestion = (EditText) findViewById(R.id.et_question);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvHint1 = (TextView) findViewById(R.id.tv_hint_1);
        tvHint2 = (TextView) findViewById(R.id.tv_hint_2);
        tvHint3 = (TextView) findViewById(R.id.tv_hint_3);
        ivArrow1 = (ImageView) findViewById(R.id.iv_arrow1);
        ivArrow2 = (ImageView) findViewById(R.id.iv_arrow2);
        ivArrow3 = (ImageView) findViewById(R.id.iv_arrow3);
        rlAiSection = (RelativeLayout) findViewById(R.id.rl_ai_section);
        rlAiSection.setOnClickListener(this);
        tvRiskHint = (TextView) findViewById(R.id.tv_risk_hint);
        ivRiskIcon = (ImageView) findViewById(R.id.iv_risk_icon);
        tvPhoneLabel = (TextView) findViewById(R.id.tv_phone_label);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        tvSelectLabel = (TextView) findViewById(R.id.tv_select_label);
        stateGroup = (MultiRadioGroup) findViewById(R.id.state_group);
        moodGroup = (MultiRadioGroup) findViewById(R.id.mood_group);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvPhoneError = (TextView) findViewById(R.id.tv_phone_error);
        llSection = findViewById(R.id.ll_section);
        tvRiskTag1 = findViewById(R.id.tv_risk_tag1);
        tvRiskTag1.setOnClickListener(this);
        tvRiskTag2 = findViewById(R.id.tv_risk_tag2);
        tvRiskTag2.setOnClickListener(this);
        tvRiskTag3 = findViewById(R.id.tv_risk_tag3);
        tvRiskTag3.setOnClickListener(this);
        tvRiskTag4 = findViewById(R.id.tv_risk_tag4);
        tvRiskTag4.setOnClickListener(this);
        tvRiskTag5 = findViewById(R.id.tv_risk_tag5);
        tvRiskTag5.setOnClickListener(this);
        tvRiskTag6 = findViewById(R.id.tv_risk_tag6);
        tvRiskTag6.setOnClickListener(this);
        tvRiskTag7 = findViewById(R.id.tv_risk_tag7);
        tvRiskTag7.setOnClickListener(this);
        tvRiskTag8 = findViewById(R.id.tv_risk_tag8);
        tvRiskTag8.setOnClickListener(this);
        tvRiskTag9 = findViewById(R.id.tv_risk_tag9);
        tvRiskTag9.setOnClickListener(this);
        tvRiskTag10 = findViewById(R.id.tv_risk_tag10);
        tvRiskTag10.setOnClickListener(this);
        tvRiskTag11 = findViewById(R.id.tv_risk_tag11);
        tvRiskTag11.setOnClickListener(this);
        tvRiskTag12 = findViewById(R.id.tv_risk_tag12);
        tvRiskTag12.setOnClickListener(this);
        tvRiskTag13 = findViewById(R.id.tv_risk_tag13);
        tvRiskTag13.setOnClickListener(this);
        tvRiskTag14 = findViewById(R.id.tv_risk_tag14);
        tvRiskTag14.setOnClickListener(this);
        tvRiskTag15 = findViewById(R.id.tv_risk_tag15);
        tvRiskTag15.setOnClickListener(this);
        tvRiskTag16 = findViewById(R.id.tv_risk_tag16);
        tvRiskTag16.setOnClickListener(this);
        tvRiskTag17 = findViewById(R.id.tv_risk_tag17);
        tvRiskTag17.setOnClickListener(this);
        tvAiTip = findViewById(R.id.tv_ai_tip);
        llIntentionOptions = findViewById(R.id.ll_intention_options);
        rbIntentionOther = findViewById(R.id.rb_intention_other);
        purposeGroup = findViewById(R.id.purpose_group);
        llStatusSection = findViewById(R.id.ll_status_section);
        rbAiTag1 = findViewById(R.id.rb_ai_tag1);
        rbAiTag1.setOnClickListener(this);
        rbAiTag2 = findViewById(R.id.rb_ai_tag2);
        rbAiTag2.setOnClickListener(this);
        rbAiTag3 = findViewById(R.id.rb_ai_tag3);
        rbAiTag3.setOnClickListener(this);
        rbAiTag4 = findViewById(R.id.rb_ai_tag4);
        rbAiTag4.setOnClickListener(this);
        rbAiTag5 = findViewById(R.id.rb_ai_tag5);
        rbAiTag5.setOnClickListener(this);
        rbAiTag6 = findViewById(R.id.rb_ai_tag6);
        rbAiTag6.setOnClickListener(this);
        rbAiTag7 = findViewById(R.id.rb_ai_tag7);
        rbAiTag7.setOnClickListener(this);
        rbAiTag8 = findViewById(R.id.rb_ai_tag8);
        rbAiTag8.setOnClickListener(this);
        llAiSection = findViewById(R.id.ll_ai_section);
    }

    /**
     * Concatenates the selected texts with no separator, risks first, then readmes only in AI
     * mode. For example risks ["a","b"] and readmes ["c"] give "abc" when aiAsk is true and "ab"
     * otherwise. The result is what initData later searches with contains.
     */
    public final String buildRiskString() {
        StringBuilder sb = new StringBuilder();
        for (String s : selectedRisks) {
            sb.append(s);
        }
        if (aiAsk) {
            for (String s : selectedReadmes) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public final void fetchServerTime() {
        // When offline nothing is sent, so postTime keeps whatever value it had before.
        if (HttpHelper.isNetworkAvailable(appContext)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            HttpHelper.sendGet(appContext, params, Urls.SERVER_TIME, handler, 1001);
        }
    }

    /**
     * Loads details for the current user; the reply lands in handler case 1, which also dismisses
     * the loading dialog shown here.
     */
    public final void fetchAdviceDetail() {
        if (HttpHelper.isNetworkAvailable(appContext)) {
            LoadingDialog.showDialog(appContext, "加载中...", false, null);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // The user id is appended directly to the URL path, and the parameter map stays empty.
            HttpHelper.sendGet(appContext, params, Urls.ASK_DOC_LOAD_INFO + UserPrefs.getUserId(this), handler, 1);
        } else {
            ToastUtil.show(appContext, getString(R.string.checkNetwork));
        }
    }

    /**
     * Puts all four state buttons back to the unselected text colour and outline, so
     * onCheckedIdChanged can then highlight just the checked one.
     */
    public final void resetStateColors() {
        rbStateA.setTextColor(getResources().getColor(R.color.color_ff333333));
        rbStateB.setTextColor(getResources().getColor(R.color.color_ff333333));
        rbStateC.setTextColor(getResources().getColor(R.color.color_ff333333));
        rbStateD.setTextColor(getResources().getColor(R.color.color_ff333333));
        rbStateA.setBackground(getResources().getDrawable(R.drawable.dark2_stroke_shape));
        rbStateB.setBackground(getResources().getDrawable(R.drawable.dark2_stroke_shape));
        rbStateC.setBackground(getResources().getDrawable(R.drawable.dark2_stroke_shape));
        rbStateD.setBackground(getResources().getDrawable(R.drawable.dark2_stroke_shape));
    }

    /**
     * Same reset as resetStateColors, for the three mood buttons.
     */
    public final void resetMoodColors() {
        rbMoodA.setTextColor(getResources().getColor(R.color.color_ff333333));
        rbMoodB.setTextColor(getResources().getColor(R.color.color_ff333333));
        rbMoodC.setTextColor(getResources().getColor(R.color.color_ff333333));
        rbMoodA.setBackground(getResources().getDrawable(R.drawable.dark2_stroke_shape));
        rbMoodB.setBackground(getResources().getDrawable(R.drawable.dark2_stroke_shape));
        rbMoodC.setBackground(getResources().getDrawable(R.drawable.dark2_stroke_shape));
    }

    /**
     * Looks up the checked button of stateGroup by id and returns its label. When no view matches
     * the checked id, it returns "", and the submit checks treat that as no selection.
     */
    public final String getSelectedState() {
        RadioButton selectedRadio = (RadioButton) findViewById(stateGroup.getCheckedRadioButtonId());
        if (selectedRadio != null) {
            return selectedRadio.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Same lookup as getSelectedState for moodGroup. The result is also sent as the "mood"
     * parameter.
     */
    public final String getSelectedMood() {
        RadioButton selectedRadio = (RadioButton) findViewById(moodGroup.getCheckedRadioButtonId());
        if (selectedRadio != null) {
            return selectedRadio.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Shows the server's message from a failed check, with an OK button that submits the question
     * anyway.
     */
    public final void showConfirmDialog(String message) {
        // A dialog still on screen from an earlier call is cancelled before its content is
        // replaced.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.cancel();
        }
        if (confirmDialog == null) {
            // The Dialog object is created once and reused. Its content view and listeners are
            // rebuilt on every call.
            confirmDialog = new Dialog(this, R.style.CustomDialog);
        }
        View dialogView = getLayoutInflater().inflate(R.layout.include_dialog, null);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_msg);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.dialog_ok);
        tvOk.setText("去问医");
        dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.cancel();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same two steps as the status 1 branch of handler case 10011: post the
                // question, then refresh the server time.
                confirmDialog.cancel();
                postAskDoctor(etQuestion.getText().toString());
                fetchServerTime();
            }
        });
        tvMessage.setText(message);
        // Touches outside do not dismiss the dialog, so it closes only through its two buttons.
        confirmDialog.setCanceledOnTouchOutside(false);
        // The dialog is full width and as tall as its content.
        confirmDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        confirmDialog.show();
    }

    /**
     * Final step after a successful question or AI judgment, sending advice id, user id and the
     * stored postTime. Its reply comes back as 100112.
     */
    public final void submitAdvice() {
        if (HttpHelper.isNetworkAvailable(appContext)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("advice_id", adviceId);
            params.put("user_id", UserPrefs.getUserId(this));
            params.put("post_date_time", postTime);
            // The sign is computed over the three entries already in the map and added last, so it
            // is not part of its own input. Adding a parameter after this line leaves it unsigned.
            params.put("sign", WTXUtils.getSignUpPhp(params));
            HttpHelper.sendPostSimple(appContext, params, Urls.PHP + "/zd_ask_ds", handler, 100112);
        } else {
            ToastUtil.show(this, "网络连接失败了，请检查网络");
        }
    }

    @Override
    public void onCheckedIdChanged(MultiRadioGroup parent, int checkedId) {
        if (parent.getId() == R.id.state_group) {
            resetStateColors();
            if (checkedId == R.id.rb_state_a) {
                rbStateA.setTextColor(getResources().getColor(R.color.color_fff9f9f9));
                rbStateA.setBackground(getResources().getDrawable(R.drawable.yellow_solid_shape));
            } else if (checkedId == R.id.rb_state_b) {
                rbStateB.setTextColor(getResources().getColor(R.color.color_fff9f9f9));
                rbStateB.setBackground(getResources().getDrawable(R.drawable.yellow_solid_shape));
            } else if (checkedId == R.id.rb_state_c) {
                rbStateC.setTextColor(getResources().getColor(R.color.color_fff9f9f9));
                rbStateC.setBackground(getResources().getDrawable(R.drawable.yellow_solid_shape));
            } else if (checkedId == R.id.rb_state_d) {
                rbStateD.setTextColor(getResources().getColor(R.color.color_fff9f9f9));
                rbStateD.setBackground(getResources().getDrawable(R.drawable.yellow_solid_shape));
            }
            String selectedState = this.getSelectedState();
        } else if (parent.getId() == R.id.mood_group) {
            resetMoodColors();
            if (checkedId == R.id.rb_mood_a) {
                this.rbMoodA.setTextColor(getResources().getColor(R.color.color_fff9f9f9));
                this.rbMoodA.setBackground(getResources().getDrawable(R.drawable.yellow_solid_shape));
            } else if (checkedId == R.id.rb_mood_b) {
                rbMoodB.setTextColor(getResources().getColor(R.color.color_fff9f9f9));
                rbMoodB.setBackground(getResources().getDrawable(R.drawable.yellow_solid_shape));
            } else if (checkedId == R.id.rb_mood_c) {
                rbMoodC.setTextColor(getResources().getColor(R.color.color_fff9f9f9));
                rbMoodC.setBackground(getResources().getDrawable(R.drawable.yellow_solid_shape));
            }
            String selectedMood = this.getSelectedMood();
        } else if (parent.getId() == R.id.purpose_group) {
            // The purpose group sets intentionType and styles its two buttons directly. Choosing
            // type 1 shows the intention options and hides the AI tip; type 2 does the reverse.
            if (checkedId == R.id.rb_intention_daily) {
                this.intentionType = 1;
                rbIntentionDaily.setTextColor(getResources().getColor(R.color.color_fff9f9f9));
                rbIntentionDaily.setBackground(getResources().getDrawable(R.drawable.yellow_solid_shape));
                rbIntentionOther.setTextColor(getResources().getColor(R.color.color_ff333333));
                rbIntentionOther.setBackground(getResources().getDrawable(R.drawable.dark2_stroke_shape));
                llIntentionOptions.setVisibility(View.VISIBLE);
                tvAiTip.setVisibility(View.GONE);
            } else if (checkedId == R.id.rb_intention_other) {
                this.intentionType = 2;
                rbIntentionOther.setTextColor(getResources().getColor(R.color.color_fff9f9f9));
                rbIntentionOther.setBackground(getResources().getDrawable(R.drawable.yellow_solid_shape));
                rbIntentionDaily.setTextColor(getResources().getColor(R.color.color_ff333333));
                rbIntentionDaily.setBackground(getResources().getDrawable(R.drawable.dark2_stroke_shape));
                llIntentionOptions.setVisibility(View.GONE);
                tvAiTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initData() {
        // All three groups report to onCheckedIdChanged, which tells them apart by the parent id.
        stateGroup.setOnCheckedChangeListener(this);
        moodGroup.setOnCheckedChangeListener(this);
        purposeGroup.setOnCheckedChangeListener(this);

        this.radioButtons = new ArrayList<>();
        this.riskTags = new ArrayList<>();

        this.radioButtons.add(this.rbIntentionDaily);
        this.radioButtons.add(this.rbIntentionOther);
        this.radioButtons.add(this.rbStateA);
        this.radioButtons.add(this.rbStateB);
        this.radioButtons.add(this.rbStateC);
        this.radioButtons.add(this.rbStateD);
        this.radioButtons.add(this.rbMoodA);
        this.radioButtons.add(this.rbMoodB);
        this.radioButtons.add(this.rbMoodC);
        this.radioButtons.add(this.rbIntentionDaily);

        this.riskTags.add(this.tvRiskTag1);
        this.riskTags.add(this.tvRiskTag2);
        this.riskTags.add(this.tvRiskTag3);
        this.riskTags.add(this.tvRiskTag4);
        this.riskTags.add(this.tvRiskTag5);
        this.riskTags.add(this.tvRiskTag6);
        this.riskTags.add(this.tvRiskTag7);
        this.riskTags.add(this.tvRiskTag8);
        this.riskTags.add(this.tvRiskTag9);
        this.riskTags.add(this.tvRiskTag10);
        this.riskTags.add(this.tvRiskTag11);
        this.riskTags.add(this.tvRiskTag12);
        this.riskTags.add(this.tvRiskTag13);
        this.riskTags.add(this.tvRiskTag14);
        this.riskTags.add(this.tvRiskTag15);
        this.riskTags.add(this.tvRiskTag16);
        this.riskTags.add(this.tvRiskTag17);

        // The second tag set is collected only in AI mode. In doctor mode the list stays empty and
        // its restore loop does nothing.
        aiTags =new ArrayList<>();
        if (aiAsk) {
            aiTags.add(this.rbAiTag1);
            aiTags.add(this.rbAiTag2);
            aiTags.add(this.rbAiTag3);
            aiTags.add(this.rbAiTag4);
            aiTags.add(this.rbAiTag5);
            aiTags.add(this.rbAiTag6);
            aiTags.add(this.rbAiTag7);
            aiTags.add(this.rbAiTag8);

            // The two modes save and restore tags under separate keys, matching the keys written
            // by submitAiJudgment and postAskDoctor.
            savedTags = ConfigPrefs.getString(appContext, "ASK_DOCTOR_AI_TAG", "");
        } else {
            savedTags = ConfigPrefs.getString(appContext, "ASK_DOCTOR_TAG", "");
        }
        // aiAsk must already hold the intent value here, as initView sets it, or the wrong key and
        // tag set would be used.
        if (!TextUtils.isEmpty(savedTags)) {
            for (int i = 0; i < this.radioButtons.size(); i++) {
                // Matching uses substring containment on the concatenated string. For example,
                // with savedTags "ab", a button labelled "a" or "b" or "ab" is checked.
                if (savedTags.contains(this.radioButtons.get(i).getText().toString())) {
                    this.radioButtons.get(i).setChecked(true);
                } else {
                    this.radioButtons.get(i).setChecked(false);
                }
            }
            for (int i = 0; i < this.riskTags.size(); i++) {
                if (savedTags.contains(this.riskTags.get(i).getText().toString())) {
                    // Both selection lists are empty at this point, so each toggle adds the text
                    // and applies the selected look.
                    toggleRisk(riskTags.get(i));
                }
            }
            for (int i = 0; i < aiTags.size(); i++) {
                if (savedTags.contains(this.aiTags.get(i).getText().toString())) {
                   this.toggleReadme(aiTags.get(i));
                }
            }
        }
        // Lets the question field scroll its own text.
        this.etQuestion.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.etQuestion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent not to intercept the gesture, so dragging inside the field
                // scrolls the text rather than the enclosing layout. Returning false leaves normal
                // field handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Gives the question field a 200 limit, with tvTip passed to the watcher.
        etQuestion.addTextChangedListener(new LengthLimitWatcher(200, etQuestion,tvTip));
        etPhone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Prefills the phone only when the stored "jinjiphone" value has exactly 11 characters.
        if (!ConfigPrefs.getString(this, "jinjiphone", "").equals("") && ConfigPrefs.getString(this, "jinjiphone", "").length() == 11) {
            etPhone.setText(ConfigPrefs.getString(this, "jinjiphone", ""));
        }

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves the number back to "jinjiphone" only when it has 11 characters and passes
                // isValidPhone. Shorter or invalid edits leave the stored number unchanged.
                if (s.toString().length() == 11) {
                    if (ListUtils.isValidPhone(s.toString())) {
                        ConfigPrefs.putString(AskDoctorActivity.this, "jinjiphone", s.toString());
                    }
                }
                // Any non-empty text clears the inline phone error set by validateInput.
                if(!TextUtils.isEmpty(String.valueOf(s))){
                    tvPhoneError.setVisibility(View.GONE);
                }
            }
        });
        // Both requests start here: the detail load fills the phone field, and the time request
        // fills postTime before any submission.
        fetchAdviceDetail();
        fetchServerTime();
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initHandler() {
        // Every request in this class reports here, with msg.what naming the request and msg.obj
        // carrying the raw reply. Each branch turns it into text with msg.obj + "" and passes it
        // through JsonHelper.parseResult before reading JSON.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Detail reply. On status 1 the data value is written into the phone field,
                    // replacing any prefilled number; otherwise the server message is shown.
                    case 1:
                        LoadingDialog.dismissDialog();
                        try {
                            String result = msg.obj + "";
                            String json = JsonHelper.parseResult(appContext, result);
                            if (!TextUtils.isEmpty(json)) {
                                ActionResponse actionResponse = JsonHelper.fromJson(json, ActionResponse.class);
                                if (actionResponse.getStatus() == 1) {
                                    ErrorResponse errorResponse = JsonHelper.fromJson(json, ErrorResponse.class);
                                    etPhone.setText(errorResponse.getData().toString());
                                } else {
                                    ToastUtil.show(appContext, actionResponse.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Doctor question reply. Status 1 with data triggers submitAdvice, then picks
                    // the next screen from data.state and data.code.
                    case 10010:
                        try {
                            String result = msg.obj + "";
                            String json = JsonHelper.parseResult(appContext, result);
                            if (!TextUtils.isEmpty(json)) {
                                AskResponse askResponse = JsonHelper.fromJson(json, AskResponse.class);
                                if (askResponse != null) {
                                    if (askResponse.getStatus() == 1 && askResponse.getData() != null) {
                                        submitAdvice();
                                        // State 0 opens AskResultActivity with the whole response.
                                        // This screen closes only if code is 200; otherwise it
                                        // stays under the result screen.
                                        if (askResponse.getData().getState() == 0) {
                                            Intent intent = new Intent(appContext, AskResultActivity.class);
                                            intent.putExtra("data", askResponse);
                                            startActivity(intent);
                                            if (askResponse.getData().getCode() == 200) {
                                                finish();
                                            }
                                        } else {
                                            // Any other state opens no screen. On code 200 it
                                            // broadcasts EventMessage(2) on the default EventBus
                                            // and closes; other codes leave the form open.
                                            if (askResponse.getData().getCode() == 200) {
                                                EventBus.getDefault().post(new EventMessage(2));
                                                finish();
                                            }
                                        }
                                    } else if (askResponse.getStatus() == -2) {
                                        ConfirmDialog dialog = new ConfirmDialog(AskDoctorActivity.this);
                                        if (!TextUtils.isEmpty(askResponse.getMsg()))
                                            dialog.setMessage(askResponse.getMsg());
                                        dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                finish();
                                            }

                                            @Override
                                            public void cancel() {
                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        ToastUtil.show(appContext, askResponse.getMsg());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Pre-check reply. Status 1 goes straight to the question post; any other
                    // status asks the user through showConfirmDialog, which can still post.
                    case 10011:
                        try {
                            String result = msg.obj + "";
                            String json = JsonHelper.parseResult(appContext, result);
                            if (!TextUtils.isEmpty(json)) {
                                AskResponse askResponse = JsonHelper.fromJson(json, AskResponse.class);
                                if (askResponse != null && askResponse.getStatus() == 1) {
                                    postAskDoctor(etQuestion.getText().toString());
                                    fetchServerTime();
                                } else {
                                    showConfirmDialog(askResponse.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // AI judgment reply, parsed like 10010 but with different closing rules. The
                    // result screen gets "ai" = true, and on status 1 and any other non -2 status
                    // the screen always closes.
                    case 10012:
                        try {
                            String result = msg.obj + "";
                            String json = JsonHelper.parseResult(appContext, result);
                            if (!TextUtils.isEmpty(json)) {
                                AskResponse askResponse = JsonHelper.fromJson(json, AskResponse.class);
                                if (askResponse != null) {
                                    if (askResponse.getStatus() == 1 && askResponse.getData() != null) {
                                        submitAdvice();
                                        if (askResponse.getData().getState() == 0) {
                                            Intent intent = new Intent(appContext, AskResultActivity.class);
                                            intent.putExtra("data", askResponse);
                                            intent.putExtra("ai", true);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            if (askResponse.getData().getCode() == 200) {
                                                // The event is posted only for code 200, but finish
                                                // below runs for every code.
                                                EventBus.getDefault().post(new EventMessage(2));
                                            }
                                            finish();
                                        }
                                    } else if (askResponse.getStatus() == -2) {
                                        ConfirmDialog dialog = new ConfirmDialog(AskDoctorActivity.this);
                                        if (!TextUtils.isEmpty(askResponse.getMsg()))
                                            dialog.setMessage(askResponse.getMsg());
                                        dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                finish();
                                            }

                                            @Override
                                            public void cancel() {
                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        ToastUtil.show(appContext, askResponse.getMsg());
                                        // Unlike the doctor path, an AI failure shows the message
                                        // and also closes the form.
                                        finish();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Reply to submitAdvice; only parseResult is run on it, and nothing else is
                    // read from the reply.
                    case 100112:
                        String result = msg.obj + "";
                        JsonHelper.parseResult(appContext, result);
                        break;
                    // Time reply. On status 1 the server time is stored; otherwise the device
                    // clock in whole seconds is used, for example 1234567890123 ms becomes
                    // "1234567890".
                    case 1001:
                        String timeResult = msg.obj + "";
                        String timeJson = JsonHelper.parseResult(appContext, timeResult);
                        if (!TextUtils.isEmpty(timeJson)) {
                            TimeResponse timeResponse = JsonHelper.fromJson(timeJson, TimeResponse.class);
                            if (timeResponse != null && timeResponse.getStatus() == 1) {
                                postTime = timeResponse.getTime();
                            } else {
                                postTime = System.currentTimeMillis() / 1000 + "";
                            }
                        } else {
                            postTime = System.currentTimeMillis() / 1000 + "";
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void initView() {
        // Sets the layout and binds views before anything reads them, then reads the extras that
        // choose the mode.
        setContentView(R.layout.activity_ask_doctor);
        bindViews();
        this.appContext = this;

        adviceId = getIntent().getStringExtra("jianceId");
        insideValue = getIntent().getStringExtra("inside_value");
        // A missing extra gives false, so the doctor mode is the default.
        aiAsk = getIntent().getBooleanExtra("ai_ask", false);
        // AI mode shows ll_ai_section and hides the status section and rl_ai_section. Doctor mode
        // shows the other two and hides ll_ai_section.
        if (aiAsk) {
            tvTitle.setText("监护信息");
            ((Button) findViewById(R.id.btn_submit)).setText("提交");
            llAiSection.setVisibility(View.VISIBLE);
            llStatusSection.setVisibility(View.GONE);
            rlAiSection.setVisibility(View.GONE);
        } else {
            tvTitle.setText("问医生");
            ((Button) findViewById(R.id.btn_submit)).setText("提交问医");
            llAiSection.setVisibility(View.GONE);
            llStatusSection.setVisibility(View.VISIBLE);
            rlAiSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the contact picker result by reading all phone numbers of the chosen contact into
     * the phone field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();

            }
            String name = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            // Asks the phone table for every number whose CONTACT_ID equals the picked contact's
            // id.
            Cursor phone = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contactId)},
                    null);
            // Each row overwrites the field, so the last number listed is the one left visible.
            // Spaces are removed, so "12 34" becomes "1234".
            while (phone.moveToNext()) {
                String usernumber = phone
                        .getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                etPhone.setText(usernumber.replace(" ", ""));

                // Each number that passes isValidPhone is also stored as "jinjiphone", so the last
                // valid row wins there too.
                if (ListUtils.isValidPhone(etPhone.getText().toString())) {
                    ConfigPrefs.putString(this, "jinjiphone", etPhone.getText().toString());
                }
            }
            phone.close();
        }
    }

    /**
     * In AI mode the back press is consumed without calling super, so the screen stays open; in
     * doctor mode it closes.
     */
    @Override
    public void onBackPressed() {
        if (!aiAsk) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        // Risk tags toggle the risk list, second-set tags toggle the readme list, rl_ai_section
        // closes the screen, and the contact icon starts the permission flow.
        int id = v.getId();
        if (id == R.id.tv_risk_tag1) {
            this.toggleRisk(tvRiskTag1);
        } else if (id == R.id.tv_risk_tag2) {
            this.toggleRisk(tvRiskTag2);
        } else if (id == R.id.tv_risk_tag3) {
            this.toggleRisk(tvRiskTag3);
        } else if (id == R.id.tv_risk_tag4) {
            this.toggleRisk(tvRiskTag4);
        } else if (id == R.id.tv_risk_tag5) {
            this.toggleRisk(tvRiskTag5);
        } else if (id == R.id.tv_risk_tag6) {
            this.toggleRisk(tvRiskTag6);
        } else if (id == R.id.tv_risk_tag7) {
            this.toggleRisk(tvRiskTag7);
        } else if (id == R.id.tv_risk_tag8) {
            this.toggleRisk(tvRiskTag8);
        } else if (id == R.id.tv_risk_tag9) {
            this.toggleRisk(tvRiskTag9);
        } else if (id == R.id.tv_risk_tag10) {
            this.toggleRisk(tvRiskTag10);
        } else if (id == R.id.tv_risk_tag11) {
            this.toggleRisk(tvRiskTag11);
        } else if (id == R.id.tv_risk_tag12) {
            this.toggleRisk(tvRiskTag12);
        } else if (id == R.id.tv_risk_tag13) {
            this.toggleRisk(tvRiskTag13);
        } else if (id == R.id.tv_risk_tag14) {
            this.toggleRisk(tvRiskTag14);
        } else if (id == R.id.tv_risk_tag15) {
            this.toggleRisk(tvRiskTag15);
        } else if (id == R.id.tv_risk_tag16) {
            this.toggleRisk(tvRiskTag16);
        } else if (id == R.id.tv_risk_tag17) {
            this.toggleRisk(tvRiskTag17);
        } else if (id == R.id.rb_ai_tag1 || id == R.id.rb_ai_tag2 || id == R.id.rb_ai_tag3 || id == R.id.rb_ai_tag4 || id == R.id.rb_ai_tag5 || id == R.id.rb_ai_tag6 || id == R.id.rb_ai_tag7 || id == R.id.rb_ai_tag8) {
            this.toggleReadme((TextView) v);
        } else if (id == R.id.rl_ai_section) {
            finish();
        } else if (id == R.id.btn_submit) {
            // AI submit: the contact checks run first, then at least one readme tag is required
            // before the judgment is sent.
            if (aiAsk) {
                if (validateInput()) {
                    if (selectedReadmes.size() == 0) {
                        ToastUtil.show(this, "请选择孕妇主诉");
                        return;
                    }
                    submitAiJudgment(etQuestion.getText().toString());
                    // A fresh server time is requested alongside the judgment, for the later
                    // submitAdvice call.
                    fetchServerTime();
                }
            } else {
                // Doctor submit checks purpose, then state (only for type 1), then mood, and only
                // then the contact fields. The first failure shows a toast and returns.
                if (!rbIntentionDaily.isChecked() && !rbIntentionOther.isChecked()) {
                    ToastUtil.show(this, "请选择监护目的");
                    return;
                }
                if (intentionType == 1 && TextUtils.isEmpty(getSelectedState())) {
                    ToastUtil.show(this, "请选择“此时您的状态”");
                    return;
                }
                if (TextUtils.isEmpty(getSelectedMood())) {
                    ToastUtil.show(this, "请选择监护心情");
                    return;
                }
                if (validateInput()) {
                    checkAdviceBeforeAsk();
                }
            }
            // The soft keyboard is hidden after either path whenever validation did not return
            // early, whether or not a request was sent.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } else if (id == R.id.iv_contact_picker) {
            requestContactPermission();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends only adviceId to the check endpoint; the reply comes back as 10011 and decides whether
     * the question is posted directly or after confirmation.
     */
    public final void checkAdviceBeforeAsk() {
        if (HttpHelper.isNetworkAvailable(appContext)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("adviceId", adviceId);
            HttpHelper.sendPost(appContext, params, Urls.URL_NEW_ASk + "/app/advice/askDoctor/check", handler, 10011);
        } else {
            ToastUtil.show(this, getString(R.string.checkNetwork));
        }
    }

    /**
     * Builds the doctor question from the form and shared fields and posts it without a sign; the
     * reply arrives as 10010.
     */
    public final void postAskDoctor(String question) {
        if (HttpHelper.isNetworkAvailable(appContext)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("question", question);
            // For type 1 the fixed prefix is joined with the state label, so a state "X" gives the
            // prefix followed by "X". Type 2 sends "".
            params.put("intentions", intentionType == 1 ? "日常监护-" + getSelectedState() : "");
            params.put("mood", getSelectedMood());
            params.put("linkManMobile", etPhone.getText().toString());
            params.put("inside", insideValue);
            params.put("type", intentionType + "");
            params.put("adviceId", adviceId);
            if (selectedRisks != null && selectedRisks.size() > 0) {
                // The list's toString brackets are cut off, so ["a","b"] becomes "a, b". The key
                // is left out when the list is empty.
                String risks = selectedRisks.toString().substring(1, selectedRisks.toString().length() - 1);
                params.put("risk", risks);
            }

            // The tags are saved when the request is sent, not when it succeeds. In doctor mode
            // buildRiskString saves only risk texts.
            ConfigPrefs.putString(appContext, "ASK_DOCTOR_TAG", buildRiskString());
            HttpHelper.sendPost(appContext, params, Urls.NEW_ASK_DOC, handler, 10010);
        } else {
            ToastUtil.show(this, getString(R.string.checkNetwork));
        }
    }

    /**
     * Builds the AI judgment request with both tag lists joined like the risk list in
     * postAskDoctor, signs it, and posts it; the reply arrives as 10012.
     */
    public final void submitAiJudgment(String question) {
        if (HttpHelper.isNetworkAvailable(appContext)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("question", question);
            params.put("linkManMobile", etPhone.getText().toString());
            params.put("inside", insideValue);
            params.put("adviceId", adviceId);
            if (selectedRisks != null && selectedRisks.size() > 0) {
                String risks = selectedRisks.toString().substring(1, selectedRisks.toString().length() - 1);
                params.put("risk", risks);
            }
            if (selectedReadmes != null && selectedReadmes.size() > 0) {
                String readmes = selectedReadmes.toString().substring(1, selectedReadmes.toString().length() - 1);
                params.put("readme", readmes);
            }
            // Signed after every optional key has been added, so the sign covers risk and readme
            // when they are present.
            params.put("sign", WTXUtils.getSignUpPhp(params));
            // Saves risks followed by readmes under the AI key for the next visit.
            ConfigPrefs.putString(appContext, "ASK_DOCTOR_AI_TAG", buildRiskString());

            HttpHelper.sendPostSimple(appContext, params, Urls.PHP + "/advice_ai_judgment", handler, 10012);
        } else {
            ToastUtil.show(this, getString(R.string.checkNetwork));
        }
    }

    /**
     * Adds the tag text and applies the selected look, or removes it and resets the look if
     * already present. Two tags with the same text share one entry.
     */
    public final void toggleReadme(TextView tag) {
        if (tag == null || selectedReadmes == null)
            return;
        String text = tag.getText().toString();
        if (selectedReadmes.contains(text)) {
            selectedReadmes.remove(text);
            resetTagStyle(tag);
        } else {
            selectedReadmes.add(text);
            selectTag(tag);
        }
    }

    /**
     * Same toggle as toggleReadme on the risk list, also called by initData to restore saved
     * risks.
     */
    public final void toggleRisk(TextView tag) {
        if (tag == null || selectedRisks == null)
            return;
        String text = tag.getText().toString();
        if (selectedRisks.contains(text)) {
            selectedRisks.remove(text);
            resetTagStyle(tag);
        } else {
            selectedRisks.add(text);
            selectTag(tag);
        }
    }

    /**
     * Applies the selected text colour and filled background, the counterpart of resetTagStyle.
     */
    public final void selectTag(TextView tag) {
        tag.setTextColor(getResources().getColor(R.color.color_fff9f9f9));
        tag.setBackground(getResources().getDrawable(R.drawable.yellow_solid_shape));
    }
}
