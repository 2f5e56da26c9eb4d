/*
 * Shows a title-less dialog with a transparent window and three clickable views, reporting two of
 * them to an ActionListener and closing on the third. The constructor configures the window,
 * onCreate binds the views, and onClick routes each click by view id. The listener is read on each
 * click, so it can be set or replaced at any time.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import app.monitor.LayoutRes;
import monitor.ViewIds;

public class ActionDialog extends Dialog implements View.OnClickListener {
    public Button confirmButton;
    public Button closeButton;
    public LinearLayout actionLayout;
    /**
     * Read on every click; while it is null, the two listener-bound views do nothing.
     */
    public ActionListener listener;

    public interface ActionListener {
        void onCancel(Object... objArr);

        void onConfirm(Object... objArr);
    }

    public ActionDialog(Context context) {
        super(context);
        setupWindow();
    }

    public void setListener(ActionListener actionListener) {
        listener = actionListener;
    }

    public void setupWindow() {
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Runs from the constructor, so the feature request comes before setContentView in
        // onCreate, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View view) {
        // The ifs are independent rather than chained, and only a close click dismisses, so the
        // dialog stays open after either listener call.
        if (view.getId() == ViewIds.actionButton) {
            if (listener != null) {
                listener.onCancel(new Object[0]);
            }
        }
        if (view.getId() == ViewIds.actionLayout && actionLayout != null && listener != null) {
            listener.onConfirm(new Object[0]);
        }
        if (view.getId() == ViewIds.closeButton) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.dialogAction);
        confirmButton = (Button) findViewById(ViewIds.actionButton);
        actionLayout = (LinearLayout) findViewById(ViewIds.actionLayout);
        closeButton = (Button) findViewById(ViewIds.closeButton);
        confirmButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
}
