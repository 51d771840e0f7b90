package com.fenralia.app.quanzi.model;

import java.util.List;

/**
 * One video of a post's videoInfo JSON: its poster and its formats.
 */
public class DongTaiVideoInfoBean {
    /**
     * This is the shape submit writes: the poster, then formats with one url. The poster is ""
     * when no cover was chosen.
     */
    private String poster;
    private List<Format> formats;

    public String getPoster() { return poster; }
    public void setPoster(String poster) { this.poster = poster; }
    public List<Format> getFormats() { return formats; }
    public void setFormats(List<Format> formats) { this.formats = formats; }

    public static class Format {
        private String url;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
