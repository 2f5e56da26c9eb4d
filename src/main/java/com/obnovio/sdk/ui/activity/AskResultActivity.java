/*
 * Shows the outcome of a consultation request, using an AskResponse passed in the intent under
 * "data". initView inflates the layout, binds the views and wires the buttons. initData then fills
 * in the name, rating, value and call-button text, and picks the success or failure layout from
 * the response code. The "ai" boolean extra switches the status wording and hides the description.
 * Done and retry only close the screen, while the call button asks for confirmation and dials only
 * if phone-call permission is already granted.
 */
package com.obnovio.sdk.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import app.monitor.ColorRes;
import app.monitor.DrawableIds;
import app.monitor.DrawableRes;
import app.monitor.LayoutRes;

import app.common.DigitHighlighter;

import base.BaseActivity;

import response.AskResponse;

public class AskResultActivity extends BaseActivity {
    public ImageView statusIcon;
    public TextView statusText;
    public TextView messageText;
    public TextView valueText;
    public TextView ratingLabel;
    public TextView ratingText;
    public TextView doneButton;
    public TextView nameText;
    public TextView callButton;
    public TextView retryButton;
    /**
     * Set in initData; showSuccess and showFailure dereference its data, so they are reached only
     * after the null checks made there.
     */
    public AskResponse result;

    @Override
    public void initView() {
        setContentView(LayoutRes.askResultActivity);
        statusIcon = findViewById(DrawableIds.statusIcon);
        statusText = findViewById(DrawableIds.statusText);
        messageText = findViewById(DrawableIds.messageText);
        valueText = findViewById(DrawableIds.valueText);
        ratingLabel = findViewById(DrawableIds.ratingLabel);
        ratingText = findViewById(DrawableIds.ratingText);
        doneButton = findViewById(DrawableIds.doneButton);
        nameText = findViewById(DrawableIds.nameText);
        callButton = findViewById(DrawableIds.callButton);
        retryButton = findViewById(DrawableIds.retryButton);

        setClickListeners();
    }

    @Override
    public void initData() {
        // A missing extra, or a response without data, leaves every view as inflated, with no
        // status icon or button chosen.
        result = getIntent().getParcelableExtra("data");
        if (result != null && result.getData() != null) {
            AskResponse.Data data = result.getData();
            if (!TextUtils.isEmpty(data.getName())) {
                nameText.setText(data.getName());
            }
            // Rating and value are turned into text by concatenation and, unlike name and message,
            // are always written, even when zero.
            ratingText.setText(data.getRating() + "");
            valueText.setText(data.getValue() + "");
            if (!TextUtils.isEmpty(data.getMessage())){
                // The message goes on the call button after passing through
                // DigitHighlighter.colorDigits with the highlight colour; an empty message leaves
                // the button's inflated text.
                callButton.setText(DigitHighlighter.colorDigits(data.getMessage(),getResources().getColor(ColorRes.highlight)));
            }

            // Ratings of 3 or less colour both rating views with lowRating. For example, 3 uses
            // lowRating, while 4 uses the separate ratingText and ratingLabel colours.
            if (data.getRating() <= 3) {
                ratingText.setTextColor(getResources().getColor(ColorRes.lowRating));
                ratingLabel.setTextColor(getResources().getColor(ColorRes.lowRating));
            } else {
                ratingText.setTextColor(getResources().getColor(ColorRes.ratingText));
                ratingLabel.setTextColor(getResources().getColor(ColorRes.ratingLabel));
            }

            // Only code 200 counts as success; any other value, including other 2xx codes, shows
            // the failure layout.
            if (result.getData().getCode() == 200) {
                showSuccess();
            } else {
                showFailure();
            }

        }
    }

    @Override
    public void initListener() {

    }

    public void setClickListeners() {
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AskResultActivity.this)
                        .setMessage("是否拨打客服电话？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 不用做任何事
                            }
                        })
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This call intent needs CALL_PHONE. When that permission is not
                                // granted, the confirmed tap does nothing and no permission
                                // request is made.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                                if (ContextCompat.checkSelfPermission(AskResultActivity.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        });
        // Done and retry both just close this screen; showSuccess or showFailure decides which of
        // the two is visible.
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The failure layout shows the failure icon and retry instead of done. In ai mode the
     * description is hidden; otherwise the response description replaces the message text when one
     * is present.
     */
    public final void showFailure() {
        statusIcon.setImageResource(DrawableRes.failureIcon);
        if (getIntent().getBooleanExtra("ai", false)) {
            statusText.setText("提交失败");
            messageText.setVisibility(View.GONE);
        } else {
            statusText.setText("问医失败");
            if (!TextUtils.isEmpty(result.getData().getDescription())) {
                messageText.setText(result.getData().getDescription());
            }
        }
        doneButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors showFailure: the success icon and the done button are shown, and the description
     * follows the same ai rule.
     */
    public final void showSuccess() {
        statusIcon.setImageResource(DrawableRes.successIcon);
        if (getIntent().getBooleanExtra("ai", false)) {
            statusText.setText("提交成功");
            messageText.setVisibility(View.GONE);
        } else {
            statusText.setText("问医成功");
            if (!TextUtils.isEmpty(result.getData().getDescription())) {
                messageText.setText(result.getData().getDescription());
            }
        }
        doneButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
