package com.fenralia.app.newsmodule.adaptor.search;

import android.text.Html;
import android.text.TextUtils;

/**
 * Search result helpers.
 */
public class SearchListItemRecyclerAdaptor {

    /**
     * The text as HTML with every occurrence of the keyword (any case) in a font of the colour.
     */
    public static String parseSearchKwData(String text, String keyWord, String color) {
        if (text == null) return "";
        // An empty keyword would match at every index without moving from forward, so the text is
        // only escaped.
        if (TextUtils.isEmpty(keyWord)) return Html.escapeHtml(text);
        StringBuilder sb = new StringBuilder();
        String lower = text.toLowerCase(), kw = keyWord.toLowerCase();
        int from = 0, at;
        while ((at = lower.indexOf(kw, from)) >= 0) {
            // Only the text is escaped, never the font tag, so a keyword like "<b>" still shows as
            // literal text.
            sb.append(Html.escapeHtml(text.substring(from, at)))
                    .append("<font color=\"").append(color).append("\">")
                    .append(Html.escapeHtml(text.substring(at, at + kw.length()))).append("</font>");
            // Search goes on past the match, so matches never overlap: "aa" in "aaa" marks only
            // the first two letters.
            from = at + kw.length();
        }
        return sb.append(Html.escapeHtml(text.substring(from))).toString();
    }
}
