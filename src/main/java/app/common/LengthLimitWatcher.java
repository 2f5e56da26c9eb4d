package app.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制最大长度
 */
public class LengthLimitWatcher implements TextWatcher {

    public int size;
    public EditText editText;
    public TextView textView;

    public LengthLimitWatcher(int size, EditText editText, TextView textview) {
        this.size = size;
        this.editText = editText;
        this.textView = textview;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the EditText rather than s. Text over size characters is cut to size. Each setText
        // re-enters this watcher, which then sees size and only updates the "n/size" counter.
        Editable editable = editText.getText();
        int len = editable.length();
        if (len <= size) {
            textView.setText((len) + "/" + size);
            return;
        }
        editText.setText("");
        String str = editable.toString();
        //最多允许的长度
        str = str.substring(0, size);//让EdiText中最终显示size个字符

        editText.setText(str);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Applies the same cap to the final text, so the counter matches what stays in the field.
        int len = s.length();
        if (len <= size) {
            textView.setText((len) + "/" + size);
            return;
        }
        editText.setText("");
        String str = s.toString();
        //最多允许的长度
        str = str.substring(0, size);//让EdiText中最终显示size个字符

        editText.setText(str);
    }

}
