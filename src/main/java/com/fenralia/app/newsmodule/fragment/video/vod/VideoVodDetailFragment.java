/*
 * Shows an article's title and summary under a video, and its play count when setVideoReades is
 * called. The article comes from setArticleItem or, if none was set before the view existed, from
 * the "data" argument. showArticle draws only once both the views and the article exist, so the
 * two can arrive in either order.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.VideoLiveVRDetailActivity;

/**
 * The detail panel under a video: its title, summary and play count. Arguments: data (the
 * article), catalog, appfacBuy and components.
 */
public class VideoVodDetailFragment extends Fragment {
    /** The screen's handler, for what the panel asks of the screen. */
    public Handler handler;
    private ArticleItem articleItem;
    private TextView title, summary, reads;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_vod_detail_fragment, container, false);
        title = view.findViewById(R.id.videoTitle);
        summary = view.findViewById(R.id.videoSummary);
        reads = view.findViewById(R.id.videoReads);
        // An article set before the view was built wins over the argument.
        if (articleItem == null && getArguments() != null) articleItem = getArguments().getParcelable("data");
        showArticle();
        // hiddBroccoliLayout is called only when the host is VideoLiveVRDetailActivity, and other
        // hosts skip it.
        if (getActivity() instanceof VideoLiveVRDetailActivity) {
            ((VideoLiveVRDetailActivity) getActivity()).hiddBroccoliLayout();
        }
        return view;
    }

    public void setArticleItem(ArticleItem articleItem) {
        this.articleItem = articleItem;
        showArticle();
    }

    public void setVideoReades(int count) {
        // Before onCreateView reads is null, and the count is dropped rather than kept for later.
        if (reads != null) reads.setText(getString(R.string.video_reads, count));
    }

    private void showArticle() {
        // Checking title alone is enough, because summary is found in the same pass of
        // onCreateView.
        if (title == null || articleItem == null) return;
        title.setText(articleItem.getTitle());
        summary.setText(articleItem.getSummary());
    }
}
