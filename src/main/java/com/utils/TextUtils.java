/*
 * A builder over one SpannableStringBuilder. append records where the new piece starts, and each
 * setter spans from that start to the current end, so styles reach only the latest piece but can
 * stack on it. getBuilder begins with the first piece, and into puts the result into a TextView.
 */
package com.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Styled text built piece by piece: each setter styles the piece last appended.
 */
public class TextUtils {
    public static Builder getBuilder(Context context, CharSequence text) {
        return new Builder().append(text);
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int start;

        public Builder append(CharSequence piece) {
            // After "Hi " (3 chars), append("there") sets start to 3, so a following setBold spans
            // characters 3 to 8.
            start = text.length();
            text.append(piece);
            return this;
        }

        private Builder span(Object what) {
            // The exclusive-exclusive flag keeps text appended later from growing this span.
            text.setSpan(what, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setBold() {
            return span(new StyleSpan(Typeface.BOLD));
        }

        public Builder setProportion(float proportion) {
            return span(new RelativeSizeSpan(proportion));
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public void into(TextView view) {
            if (view != null) view.setText(text);
        }
    }
}
