/*
 * Builds SpannableStrings styled at fixed positions: the last one or two characters, or the whole
 * text. Any failure while attaching spans is swallowed, so the string is still returned with
 * whatever spans were attached before the failure.
 */
package com.jy.ljylibrary.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class YSpannableString {

    /**
     * 构造常规的SpannableString
     * @param str
     * @return
     */
    public static SpannableString setSpannable(String str){
        SpannableString msp = new SpannableString(str);
        // For "abc" the red span covers b (1 to 2) and the smaller bold spans cover c (2 to 3). A
        // string shorter than two characters makes the first span's start negative, which throws,
        // so no spans are added.
        try {
            // 设置倒数第二位字颜色
            msp.setSpan(new ForegroundColorSpan(Color.RED), str.length() - 2, str.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置最后一位字体缩放
            msp.setSpan(new RelativeSizeSpan(0.7f), str.length() - 1, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置最后一位字体加粗
            msp.setSpan(new StyleSpan(Typeface.BOLD), str.length() - 1, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return msp;
    }


    /**
     * 构造常规的SpannableString
     * @param str
     * @return
     */
    public static SpannableString setSpannable2(String str){
        SpannableString msp = new SpannableString(str);

        // An empty string gives the range -1 to 0, which throws and leaves the text unstyled.
        try {
            // 设置最后一位字颜色
            msp.setSpan(new ForegroundColorSpan(Color.RED), str.length() - 1, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return msp;
    }


    /**
     * 构造常规的SpannableString
     * @param str
     * @return
     */
    public static SpannableString setSpannable3(String str){
        SpannableString msp = new SpannableString(str);
        try {
            // Scales every character to 70 percent of the surrounding text size before making them
            // bold.
            msp.setSpan(new RelativeSizeSpan(0.7f), 0, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置全部字体加粗
            msp.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return msp;
    }

}
