/*
 * Loads the first page of the logged-in user's points records and shows them in a ListView through
 * a SimpleAdapter. The base title bar is hidden and SimpleTitleUtil's is used instead. A false
 * state, an unreadable reply and a failed request all end in the same error toast.
 */
package com.fenralia.app.appfactory.activity.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.SimpleTitleUtil;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's points records: what gave or took the points, how many, and when.
 */
public class ScoreRecordActivity extends BaseBackActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_score_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitileBar.setVisibility(View.GONE);
        new SimpleTitleUtil(this, getString(R.string.score_record_title), "", null);
        // Only page 1 is asked for; no further pages are loaded.
        DataInvokeUtil.getLanmeLorApi().integralRecord(UserInfo.getUserInfo(this).getUserid(), 1)
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    JSONObject data = json.optJSONObject("data");
                    // A missing data object or meta array counts as a failure, so only the toast
                    // is shown.
                    JSONArray meta = data == null ? null : data.optJSONArray("meta");
                    if (!json.optBoolean("state") || meta == null) {
                        ToastUtil.show(this, R.string.getscore_error);
                        return;
                    }
                    // Each record becomes a map whose keys title, score and time are bound, in
                    // that order, to recordTitle, recordScore and recordTime below.
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (int i = 0; i < meta.length(); i++) {
                        JSONObject record = meta.optJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        row.put("title", record.optString("title"));
                        int score = record.optInt("score");
                        // Only positive scores get a sign added: 5 becomes "+5", -3 stays "-3"
                        // from the number itself, and 0 shows as "0".
                        row.put("score", (score > 0 ? "+" : "") + score);
                        row.put("time", record.optString("created_at"));
                        rows.add(row);
                    }
                    ((ListView) findViewById(R.id.scoreRecordList)).setAdapter(new SimpleAdapter(this, rows, R.layout.item_score_record,
                            new String[]{"title", "score", "time"}, new int[]{R.id.recordTitle, R.id.recordScore, R.id.recordTime}));
                    // Shown when the meta array came back with no records.
                    findViewById(R.id.scoreRecordEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> ToastUtil.show(this, R.string.getscore_error));
    }
}
