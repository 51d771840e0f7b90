/*
 * Builds the text of a view from plain and clickable segments. setText joins the segments'
 * contents in order. Each ClickSpanModel gets a ClickableSpan that reports the segment's index in
 * the list to one SpanClickListener. TextSpanModel and BaseSpanModel segments add text only.
 */
package com.fenralia.app.appfactory.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/** A text view made of plain and clickable segments. */
public class SpanTextView extends AppCompatTextView {
    /**
     * The colour of clickable segments; parsed once for all instances.
     */
    private static final int CLICK_COLOR = Color.parseColor("#1E88E5");

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the models in order; a click on a ClickSpanModel reports its index in the list. */
    public void setText(List<BaseSpanModel> models, final SpanClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null list shows empty text but still sets the movement method.
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                BaseSpanModel model = models.get(i);
                // A null content becomes an empty string, so a ClickSpanModel without content gets
                // a zero-length span that cannot be tapped.
                String content = model.getContent() == null ? "" : model.getContent();
                // start is the segment's first offset in the joined text, taken before appending.
                // The span covers exactly this segment's characters.
                int start = builder.length();
                builder.append(content);
                if (model instanceof ClickSpanModel) {
                    // The index counts every model, not only the clickable ones. Example: ["Read
                    // ", click "terms", " and ", click "policy"] reports 1 for "terms" and 3 for
                    // "policy".
                    final int position = i;
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // With a null listener, the segments are still coloured but a tap does
                            // nothing.
                            if (listener != null) {
                                listener.OnClickListener(position);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Clickable text is drawn in CLICK_COLOR without the default link
                            // underline.
                            ds.setColor(CLICK_COLOR);
                            ds.setUnderlineText(false);
                        }
                    }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Without LinkMovementMethod, the TextView does not pass touches to ClickableSpans.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the selection colour a tapped span would otherwise show.
        setHighlightColor(Color.TRANSPARENT);
        setText(builder);
    }

    public static class BaseSpanModel {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class TextSpanModel extends BaseSpanModel {
    }

    public static class ClickSpanModel extends BaseSpanModel {
    }

    public interface SpanClickListener {
        void OnClickListener(int position);
    }
}
