package com.fenralia.app.newsmodule.fragment.imagetext;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Turns an article page's media blocks (data-type "video" or "audio" with a data-src) into links
 * that open the media.
 */
public class WebViewInsertHandle {

    public void parseHTMLVideoNode(Document doc) {
        links(doc, "video", "播放视频");
    }

    public void parseHTMLAudioNode(Document doc) {
        links(doc, "audio", "播放音频");
    }

    private static void links(Document doc, String type, String text) {
        // The selector needs both data-type and data-src, so blocks without a data-src stay as
        // they are.
        for (Element block : doc.select("[data-type=" + type + "][data-src]")) {
            // empty() drops the block's children but keeps its attributes, so data-src is still
            // readable and each matched block ends up holding just the one link.
            block.empty().appendElement("a").attr("href", block.attr("data-src")).text(text);
        }
    }
}
