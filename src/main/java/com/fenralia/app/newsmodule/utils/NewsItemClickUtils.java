package com.fenralia.app.newsmodule.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.fenralia.app.model.news.CatalogItem;

/**
 * Opens the detail screen of a list item by its type, with the item as extra "data" and its
 * catalog as "catalog".
 */
public class NewsItemClickUtils {
    private static final String TAG = "NewsItemClickUtils";
    private static final String PKG = "com.fenralia.app.newsmodule.activity.";

    public static void OpenItemNewsHandle(Context context, int type, Object item, CatalogItem catalogItem) {
        Intent intent = new Intent();
        intent.setClassName(context, PKG + detailActivity(type));
        if (item instanceof Parcelable) intent.putExtra("data", (Parcelable) item);
        if (catalogItem != null) intent.putExtra("catalog", (Parcelable) catalogItem);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no detail screen for type " + type, e);
            Toast.makeText(context, "暂不支持打开该内容", Toast.LENGTH_SHORT).show();
        }
    }

    /** The detail activity of a type, as PushClickReceiver names them. */
    static String detailActivity(int type) {
        switch (type) {
            case 2:
                return "GroupPhotoNewsDetailActivity";
            case 3:
                return "VideoLiveDetailActivity";
            case 4:
            case 8:
            case 16:
                return "WebViewPageActivity";
            case 5:
                return "VideoVodDetailActivity";
            case 10:
                return "AudioLiveDetailActivity";
            case 11:
                return "AudioVodDetailActivity";
            case 13:
                return "VideoVodVRDetailActivity";
            default:
                return "ImageTextDetailActivity2";
        }
    }
}
