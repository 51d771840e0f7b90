/*
 * Shows the guide images from the server config in a pager. From the last page, the enter button
 * records that the guide was seen and opens the home screen. compareGuideImage compares two JSON
 * lists of image URLs, for example a stored list with a newer one. The enter button shows only on
 * the last page, or at once when there is at most one image.
 */
package com.fenralia.app.appfactory.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.HomePageEntrance;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;

import java.util.List;

/**
 * The guide pages from the config's "guide_img"; the button on the last page marks the guide as
 * seen and opens the home screen.
 */
public class GuideActivity extends AppCompatActivity {

    /**
     * True when both JSON arrays of guide images hold the same URLs in the same order.
     */
    public static boolean compareGuideImage(String oldValue, String newValue) throws org.json.JSONException {
        // Text that is not a JSON array makes this throw JSONException to the caller.
        JSONArray older = new JSONArray(oldValue);
        JSONArray newer = new JSONArray(newValue);
        // Arrays of different lengths differ at once: ["a"] against ["a","b"] is false.
        if (older.length() != newer.length()) {
            return false;
        }
        for (int i = 0; i < older.length(); i++) {
            // Compares position by position, so ["a","b"] against ["b","a"] is false, and two
            // empty arrays are true.
            if (!older.optString(i).equals(newer.optString(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        List<String> images = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getGuide_img();
        ViewPager pager = findViewById(R.id.guide_pager);
        View enter = findViewById(R.id.guide_enter);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a new ImageView added to the container and returned as the page
                // key, which isViewFromObject matches and destroyItem removes.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(image).load(images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // onPageSelected does not fire for the first page, so with zero or one image the button
        // has to be shown here.
        enter.setVisibility(images.size() <= 1 ? View.VISIBLE : View.GONE);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three images the button shows only at position 2 and hides again when the
                // user goes back.
                enter.setVisibility(position == images.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        enter.setOnClickListener(v -> {
            // Stores the seen flag and the JSON of the guide images just shown under
            // CACHE_GUID_IMAGES.
            MMKV.defaultMMKV().encode("GUIDE_PAGE_TAG", true);
            MMKV.defaultMMKV().putString("CACHE_GUID_IMAGES", AppFactoryGlobalConfig.getAppServerConfigInfo(this).getGuide_img_json().toString());
            startActivity(HomePageEntrance.getHomeActivity(this));
            // finish removes the guide, so pressing back does not return to it.
            finish();
        });
    }
}
