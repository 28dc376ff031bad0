package com.elrerel.grid.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: append(text) starts a piece, and the setters after it style
 * that piece until the next append. create() returns the whole text.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start = -1;
    private int foregroundColor;
    private boolean hasColor;
    private boolean underline;
    private int fontSize = -1;
    private boolean fontSizeIsDp;
    private Layout.Alignment align;

    public SpanUtils(Context context) {
    }

    public SpanUtils append(CharSequence text) {
        applyStyles();
        start = builder.length();
        builder.append(String.valueOf(text));
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        foregroundColor = color;
        hasColor = true;
        return this;
    }

    public SpanUtils color(int color) {
        return setForegroundColor(color);
    }

    public SpanUtils setUnderline() {
        underline = true;
        return this;
    }

    public SpanUtils setFontSize(int size, boolean isDp) {
        fontSize = size;
        fontSizeIsDp = isDp;
        return this;
    }

    public SpanUtils setAlign(Layout.Alignment alignment) {
        align = alignment;
        return this;
    }

    public SpannableStringBuilder create() {
        applyStyles();
        return builder;
    }

    /**
     * Shows text in the view with every occurrence of the keyword in red. An empty keyword shows
     * the text plain; a null text shows nothing.
     */
    public static void highlightKeyword(TextView textView, String text, String keyword) {
        if (text == null) {
            textView.setText("");
            return;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(keyword)) {
            int index = text.indexOf(keyword);
            while (index >= 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(keyword, index + keyword.length());
            }
        }
        textView.setText(spannable);
    }

    private void applyStyles() {
        if (start < 0) {
            return;
        }
        int end = builder.length();
        if (hasColor) {
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (underline) {
            builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontSize != -1) {
            builder.setSpan(new AbsoluteSizeSpan(fontSize, fontSizeIsDp), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (align != null) {
            builder.setSpan(new AlignmentSpan.Standard(align), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        start = -1;
        hasColor = false;
        underline = false;
        fontSize = -1;
        align = null;
    }
}
