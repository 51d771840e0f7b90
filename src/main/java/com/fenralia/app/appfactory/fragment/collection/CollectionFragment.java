/*
 * Lists the user's collected items and deletes a chosen set of them. The list reloads in onResume,
 * so it is fetched again each time the fragment is resumed. switchEdit turns the checkboxes on or
 * off, and the adapter reports each change of selection through haveSelected, which keeps the
 * delete button's label and state in step.
 */
package com.fenralia.app.appfactory.fragment.collection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.newsmodule.model.collection.CollectionMeta;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collection: tap an item to open it; in edit mode, tap items to select them and delete
 * the selection.
 */
public class CollectionFragment extends Fragment implements CollectionListAdapter.SelectedListener {
    private CollectionListAdapter adapter;
    private TextView emptyView;
    private TextView deleteButton;
    /**
     * Whether the checkboxes and the delete button are shown; starts off.
     */
    private boolean editing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        adapter = new CollectionListAdapter(getContext());
        adapter.setSelectCallBack(this);
        ((ListView) view.findViewById(R.id.collectionList)).setAdapter(adapter);
        emptyView = view.findViewById(R.id.collectionEmpty);
        deleteButton = view.findViewById(R.id.collectionDelete);
        deleteButton.setOnClickListener(v -> delete());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    /** Switches edit mode and tells whether it is now on. */
    public boolean switchEdit() {
        editing = !editing;
        // The selection is emptied on every switch, so entering edit mode again starts with
        // nothing chosen.
        adapter.getSelectMetas().clear();
        adapter.showCheckBox(editing);
        // Called directly to reset the button to a count of 0 and disabled.
        haveSelected(adapter.getSelectMetas());
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        return editing;
    }

    @Override
    public void haveSelected(List<CollectionMeta> selectMetas) {
        // The count goes in brackets, so three chosen items give "删除(3)"; with none the button is
        // disabled.
        deleteButton.setText("删除(" + selectMetas.size() + ")");
        deleteButton.setEnabled(!selectMetas.isEmpty());
    }

    private void load() {
        // Only page 1 is requested.
        DataInvokeUtil.getLanmeLorApi().collectionList(UserInfo.getUserInfo(getContext()).getUserid(), 1)
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    // The reply can arrive after the fragment has left its activity, when
                    // getContext() returns null and the views are gone, so it is dropped then.
                    if (!isAdded()) {
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    JSONArray meta = data == null ? null : data.optJSONArray("meta");
                    if (!json.optBoolean("state") || meta == null) {
                        ToastUtil.show(getContext(), json.optString("message", "获取收藏失败"));
                        return;
                    }
                    List<CollectionMeta> metas = new Gson().fromJson(meta.toString(), new TypeToken<List<CollectionMeta>>() {}.getType());
                    adapter.setMetas(metas);
                    emptyView.setVisibility(metas.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    if (isAdded()) ToastUtil.show(getContext(), "获取收藏失败");
                });
    }

    private void delete() {
        List<String> ids = new ArrayList<>();
        for (CollectionMeta meta : adapter.getSelectMetas()) {
            // Ids are joined with commas: items 12 and 40 are sent as "12,40".
            ids.add(String.valueOf(meta.getId()));
        }
        DataInvokeUtil.getLanmeLorApi().collectionDelete(UserInfo.getUserInfo(getContext()).getUserid(), TextUtils.join(",", ids))
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    if (!isAdded()) {
                        return;
                    }
                    if (!json.optBoolean("state")) {
                        ToastUtil.show(getContext(), json.optString("message", "删除失败"));
                        return;
                    }
                    // On success the selection and the button are reset and the list is reloaded;
                    // edit mode stays on.
                    adapter.getSelectMetas().clear();
                    haveSelected(adapter.getSelectMetas());
                    load();
                }, e -> {
                    if (isAdded()) ToastUtil.show(getContext(), "删除失败");
                });
    }
}
