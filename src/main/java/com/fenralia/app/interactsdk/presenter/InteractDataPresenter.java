/*
 * Fetches the campaign for a user through the shared API with RxUtils' schedulers and reports
 * either one AmbushDetail or none to the view. A failed request and an empty answer both end in
 * noInteract.
 */
package com.fenralia.app.interactsdk.presenter;

import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.interactsdk.ui.iview.InteractDataIView;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;

import org.json.JSONArray;

/**
 * Asks the server for the user's current campaign and hands it to the view.
 */
public class InteractDataPresenter {
    private final InteractDataIView view;

    public InteractDataPresenter(InteractDataIView view) {
        this.view = view;
    }

    public void getInteractData(String userid) {
        DataInvokeUtil.getLanmeLorApi().getAmbush(userid).compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            // A false state, a missing data object, or a missing or empty meta array all give null
            // here and lead to noInteract.
            JSONArray meta = json.optBoolean("state") && json.optJSONObject("data") != null
                    ? json.optJSONObject("data").optJSONArray("meta") : null;
            if (meta == null || meta.length() == 0) {
                view.noInteract();
            } else {
                // Only the first meta entry is used; Gson maps its keys onto AmbushDetail's fields
                // by name.
                view.showInteractData(new Gson().fromJson(meta.optJSONObject(0).toString(), AmbushDetail.class));
            }
        }, e -> view.noInteract());
    }
}
