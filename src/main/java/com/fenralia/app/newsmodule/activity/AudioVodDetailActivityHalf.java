/*
 * Shows one on-demand audio article in a half-screen detail. onCreate calls getArgs before
 * super.onCreate. loadDetail then fetches the article, and showDetail fills the texts and collects
 * the stream line urls from the article's video JSON. It starts the first line when isAutoPlay,
 * continuePlay or fromAudioWinUtils is set. Playback runs in the bound AbsAudioPlayService through
 * serviceBinder, and every method here that touches the binder checks it for null. url, lines and
 * cdnEncrypt are shared by showDetail, the line dialog, the paid-audio unlock and the network
 * callbacks, which all replay through startPlay, while a one-second tick mirrors the service's
 * position into the seek bar.
 */
package com.fenralia.app.newsmodule.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.service.AbsAudioPlayService;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.VideoAddressGet;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The half-screen detail of an audio on demand: loads the article, plays its audio through
 * AbsAudioPlayService with the seek bar, and offers its stream lines.
 */
public class AudioVodDetailActivityHalf extends BaseAudioActivityHalf {
    /**
     * The main looper lets tick update the seek bar; togglePlayStatus and finish remove the
     * pending tick first, so at most one chain of ticks runs.
     */
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showProgress();
            // Reschedules only while isPlay is true; once playback stops, the chain ends after one
            // last refresh, and the next togglePlayStatus starts it again.
            if (isPlay) ticker.postDelayed(this, 1000);
        }
    };
    /**
     * Kept in a field so that finish can call its destory.
     */
    private NewsDetailInvoker detailInvoker;
    /** The audio's stream lines: their urls. */
    protected final List<String> lines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the bottom bar that the base builds first needs the article
        getArgs();
        super.onCreate(savedInstanceState);
        // onProgressChanged also fires when showProgress sets the progress each second; the
        // fromUser check keeps those updates from seeking the service back to where it already is.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && serviceBinder != null) serviceBinder.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Uses the same NEWS_FONT_SIZE key that the font dialog in HandleDataCollectActivity
        // writes, with default grade 1, which gives the description 16 sp.
        onFontSizeChanged(MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1));
        loadDetail();
    }

    /** The bottom bar follows the server's detail style, or the default one. */
    @Override
    protected boolean openTitleBarSetting() {
        return true;
    }

    protected void loadDetail() {
        detailInvoker = new NewsDetailInvoker(new DataInvokeCallBack<ArticleItemReciver>() {
            @Override
            public void success(ArticleItemReciver res) {
                // A response with state false or with no article goes through fault, so the error
                // view shows just as it does for a failed request.
                if (!res.state || res.articleItem == null) {
                    fault(null);
                    return;
                }
                articleItem = res.articleItem;
                showDetail();
            }

            @Override
            public void fault(Object error) {
                broccoliLayout.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                emptyTipsText.setText(R.string.audio_load_fail);
            }
        });
        // Needs articleItem and catalogItem from the arguments, so both must be set before
        // onCreate reaches loadDetail; the id is turned into a String by concatenation.
        detailInvoker.getArticleById("" + articleItem.getId(), UserInfo.getUserInfo(this).getUserid(), catalogItem.getCatid());
    }

    protected void showDetail() {
        isGetDeatils = true;
        broccoliLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        setCl_lyaoutVisiable(View.VISIBLE);
        titleView.setText(articleItem.getTitle());
        tvAuthor.setText(articleItem.Author);
        tvPublishData.setText(articleItem.getPublishdate());
        tvPlayCount.setText(getString(R.string.audio_play_count, articleItem.getReads()));
        audioDes.setText(articleItem.getSummary());
        FunKt.load(logoView, articleItem.getLogo(), null);
        // Cleared before parsing, so calling showDetail again does not append a second copy of the
        // urls.
        lines.clear();
        // A video field that fails to parse is only logged: lines stays empty, url becomes null,
        // the line button hides and nothing plays.
        try {
            JSONObject video = new JSONObject(articleItem.getVideo());
            cdnEncrypt = video.optString("cdnConfigEncrypt");
            JSONArray address = VideoAddressGet.getAddress(video);
            // getAddress may return null, which leaves lines empty; an entry without a "url" key
            // adds an empty string, because optString returns "".
            for (int i = 0; address != null && i < address.length(); i++) {
                lines.add(address.optJSONObject(i).optString("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first line is the default: three addresses give url = lines.get(0) and a visible
        // line button, while one address gives a hidden button.
        url = lines.isEmpty() ? null : lines.get(0);
        streamLineBtn.setVisibility(lines.size() > 1 ? View.VISIBLE : View.GONE);
        refreshBottomStyle(articleItem, 1);
        normalPayUtil.judgeShowPayView(articleItem);
        getComponentData();
        // isFirst is cleared here, which is what lets netChangePlay later restart playback.
        if (!TextUtils.isEmpty(url) && (isAutoPlay || continuePlay || fromAudioWinUtils)) {
            isFirst = false;
            startPlay(url, articleItem, cdnEncrypt);
        }
    }

    @Override
    protected void bindAudioService() {
        bindService(new Intent(this, AbsAudioPlayService.class), audioServiceConnect, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void startPlay(String url, ArticleItem item, String cdnEncrypt) {
        // A call made before the binder is set, or with no url, is dropped, not queued.
        if (serviceBinder == null || TextUtils.isEmpty(url)) return;
        AudioIDs = item.getId();
        serviceBinder.play(url);
    }

    @Override
    void togglePauseAudio() {
        if (serviceBinder != null) serviceBinder.toggle();
    }

    /**
     * Lines are labelled only by number (audio_stream_line with 1, 2, …), because the urls carry
     * no names.
     */
    @Override
    void showStreamLine() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) names.add(getString(R.string.audio_stream_line, i + 1));
        Dialog lineDialog = new Dialog(this);
        ListView list = new ListView(this);
        list.setAdapter(new AuidoStreamLineAdaptor(this, names));
        // position indexes both names and lines, which are the same size; the tapped line becomes
        // url and playback restarts on it before the dialog closes.
        list.setOnItemClickListener((parent, view, position, id) -> {
            url = lines.get(position);
            streamLineBtn.setText(names.get(position));
            isFirst = false;
            startPlay(url, articleItem, cdnEncrypt);
            lineDialog.dismiss();
        });
        lineDialog.setContentView(list);
        lineDialog.show();
    }

    /** An audio on demand has no program guide. */
    @Override
    void openProgramList() {
    }

    /**
     * The paid url replaces every line, so the line dialog then offers only that one; playback
     * moves to it right away only if audio was already playing.
     */
    @Override
    protected void onPaidAudio(String uri) {
        url = uri;
        lines.clear();
        lines.add(uri);
        if (isPlay) startPlay(url, articleItem, cdnEncrypt);
    }

    /**
     * Runs on the main thread for each play-state event; removing before posting keeps a single
     * tick chain, and the immediate tick refreshes the bar even when playback has just stopped.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void togglePlayStatus(Boolean isPlay) {
        super.togglePlayStatus(isPlay);
        ticker.removeCallbacks(tick);
        ticker.post(tick);
    }

    private void showProgress() {
        if (serviceBinder == null) return;
        // The seek bar's max and progress use the service's own units, so onProgressChanged can
        // pass progress straight back to seekTo.
        int duration = serviceBinder.getDuration(), position = serviceBinder.getPosition();
        seekbar.setMax(duration);
        seekbar.setProgress(position);
        seekbar.updateText(time(position) + "/" + time(duration));
    }

    /**
     * Minutes do not wrap at 60, so 3725000 ms gives 62:05; a fixed locale keeps the formatting
     * independent of the device setting.
     */
    private static String time(int ms) {
        return String.format(java.util.Locale.CHINA, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    @Override
    public void netChangeStopPlay() {
        if (serviceBinder != null) serviceBinder.pause();
    }

    @Override
    public void netChangePlay() {
        // Only acts once something has been started (isFirst false) and audio is not playing now;
        // it calls startPlay with the current url again.
        if (!isFirst && !isPlay) startPlay(url, articleItem, cdnEncrypt);
    }

    @Override
    protected void onFontSizeChanged(int grade) {
        // Grades 0 to 3 give 14, 16, 18 and 20 sp.
        audioDes.setTextSize(14 + 2 * grade);
    }

    /** Closed while playing: the audio goes on in the floating read-aloud window. */
    @Override
    public void finish() {
        // isPlay is captured before super.finish runs, so the decision below uses the state at the
        // moment of closing.
        boolean playing = isPlay;
        super.finish();
        ticker.removeCallbacks(tick);
        if (detailInvoker != null) detailInvoker.destory();
        if (playing && serviceBinder != null) {
            serviceBinder.pause();
            sendShowFloaWinMsg();
        }
    }
}
