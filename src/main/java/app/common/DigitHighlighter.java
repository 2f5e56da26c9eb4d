/*
 * Colours each digit that belongs to a run of two or more digits, and leaves single digits and all
 * other characters unstyled.
 */
package app.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 给数字加高显示
 *
 */
public class DigitHighlighter {
    /**
     * 把文本中与其他数字相邻的数字单独着色
     *
     * @param source 要着色的文本
     * @param color  字体颜色
     * @return 着色后的文本
     */
    public static SpannableStringBuilder colorDigits(String source, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);
        for (int i = 0; i < source.length(); i++) {
            // Out-of-range neighbours are replaced by letters, which never count as digits, so the
            // text edges act as non-digits. Example: in "a7 b12" the 7 stays plain, while 1 and 2
            // are coloured.
            char nextChar = i + 1 < source.length() ? source.charAt(i + 1) : 'b';
            char prevChar = i - 1 >= 0 ? source.charAt(i - 1) : 'c';
            char c = source.charAt(i);
            if (c >= '0' && c <= '9' && ((nextChar >= '0' && nextChar <= '9') || (prevChar >= '0' && prevChar <= '9'))) {
                // Each qualifying digit gets its own one-character span, so a run gets one span
                // per digit.
                ssb.setSpan(
                        new ForegroundColorSpan(color),
                        i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }
}
