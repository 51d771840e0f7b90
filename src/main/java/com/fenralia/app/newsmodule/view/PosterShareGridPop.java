/*
 * Adds a text poster to the shared share grid and can turn it into an image. updateData adds a
 * white TextView at the top of the inherited panel and fills it with the article's title and link,
 * and setPosterShareMode(false) takes that view out again. saveImage and shareImage both render
 * the view to a PNG through posterFile; on success they close the panel, and on failure they show
 * a toast and leave the panel open.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.share.view.SharePopGridWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The share panel with a poster mode: the poster (the article's title and link) shows above the
 * grid, and can be saved to the phone or shared as an image.
 */
public class PosterShareGridPop extends SharePopGridWindow {
    private final Activity activity;
    /**
     * Only stored and read back; turning it off is what drops the poster view.
     */
    private boolean posterShareMode;
    /**
     * Null until updateData runs, and null again after poster mode is turned off; posterFile then
     * throws, and the callers' catch turns that into the failure toast.
     */
    private TextView poster;

    public PosterShareGridPop(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public boolean isPosterShareMode() {
        return posterShareMode;
    }

    public void setPosterShareMode(boolean posterShareMode) {
        this.posterShareMode = posterShareMode;
        if (!posterShareMode && poster != null) {
            panel.removeView(poster);
            poster = null;
        }
    }

    public void updateData(AppFactoryGlobalConfig.ServerAppConfigInfo.SharePoster sharePoster, ArticleItem item) {
        if (poster == null) {
            poster = new TextView(activity);
            poster.setPadding(48, 48, 48, 48);
            poster.setBackgroundColor(Color.WHITE);
            // Index 0 puts the poster before the panel's existing children, so it shows above
            // them.
            panel.addView(poster, 0);
        }
        poster.setText(item.getTitle() + "\n" + (item.getUrl() == null ? "" : item.getUrl()));
    }

    private File posterFile() throws Exception {
        // Exactly 720 px wide with no height limit, so a long title wraps and the height follows
        // the text.
        poster.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        poster.layout(0, 0, poster.getMeasuredWidth(), poster.getMeasuredHeight());
        // The height is at least 1 because a bitmap of zero size cannot be created.
        Bitmap bitmap = Bitmap.createBitmap(poster.getMeasuredWidth(), Math.max(1, poster.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        poster.draw(new Canvas(bitmap));
        // The timestamp in the name makes each export a new file in the app's own Pictures folder.
        File file = new File(activity.getExternalFilesDir("Pictures"), "poster_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void saveImage() {
        try {
            File file = posterFile();
            ToastUtil.show(activity, "已保存到" + file.getPath());
            dismiss();
        } catch (Exception e) {
            ToastUtil.show(activity, "保存失败");
        }
    }

    public void shareImage(SHARE_MEDIA media) {
        try {
            // The read grant lets the chosen app open the file behind the URI that
            // Utility.getFileUrlSafety builds.
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, Utility.getFileUrlSafety(activity, posterFile().getPath()))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, media.name()));
            dismiss();
        } catch (Exception e) {
            ToastUtil.show(activity, "分享失败");
        }
    }
}
