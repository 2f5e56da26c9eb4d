/*
 * Shows a title-less prompt in a transparent window with fixed message and button text. An image
 * closes it, and the button runs a caller-supplied click listener. The constructor configures the
 * window and onCreate sets up the views.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.monitor.LayoutRes;
import monitor.ViewIds;

public class ImagePromptDialog extends Dialog {
    public ImageView imageView;
    public OkListener listener;
    public TextView messageView;
    public TextView confirmButton;

    /**
     * Only a named View.OnClickListener, so its onClick receives the confirm view.
     */
    public interface OkListener extends View.OnClickListener {
    }

    public ImagePromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow();
    }

    /**
     * Must be called before the dialog is first shown. onCreate copies the current value onto the
     * button, so a later change is not picked up. A null listener leaves the button without an
     * action.
     */
    public void setListener(OkListener listener) {
        this.listener = listener;
    }

    public void setupWindow() {
        setCanceledOnTouchOutside(true);
        // A transparent window background and no title.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.dialogImagePrompt);
        imageView = (ImageView) findViewById(ViewIds.closeImage);
        confirmButton = (TextView) findViewById(ViewIds.confirm);
        messageView = (TextView) findViewById(ViewIds.promptText);
        messageView.setText("宝妈您只上传了心率图，需要上传胎音才可以分享哟");
        confirmButton.setText("确定");
        // The button does not dismiss the dialog itself; the listener decides that.
        confirmButton.setOnClickListener(listener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePromptDialog.this.dismiss();
            }
        });
    }
}
