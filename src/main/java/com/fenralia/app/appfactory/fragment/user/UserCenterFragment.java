/*
 * Shows the user centre and starts its campaign lookup. onCreateView wires each entry to an
 * activity and asks InteractDataPresenter for the current user's campaign. The answer goes to the
 * host activity when it implements InteractDataIView, and otherwise to this fragment, which opens
 * it in InteractActivity. onResume fills in the name each time the fragment comes back, so a name
 * set on another screen shows on return.
 */
package com.fenralia.app.appfactory.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.MyCollectionActivity;
import com.fenralia.app.appfactory.activity.UserCeneterHomeActivity;
import com.fenralia.app.appfactory.activity.albumsh.InteractActivity;
import com.fenralia.app.appfactory.activity.integral.MyIntegralActivty;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.MyRedEnvelopeActivityX;
import com.fenralia.app.appfactory.activity.setting.theme.ThemeListActivity;
import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.interactsdk.presenter.InteractDataPresenter;
import com.fenralia.app.interactsdk.ui.iview.InteractDataIView;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.quanzi.MyZuoPinActivity;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.details.been.info.SelfMediaInfoMeta;

/**
 * The user centre: the user's name and the entries to points, wallet, skins and collection. It
 * asks for the user's campaign: a host screen that shows campaigns gets it, elsewhere it opens
 * in the campaign popup.
 */
public class UserCenterFragment extends Fragment implements InteractDataIView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        // When the host already is UserCeneterHomeActivity, the home entry is hidden so it cannot
        // open a second copy of the same screen.
        boolean inHome = getActivity() instanceof UserCeneterHomeActivity;
        view.findViewById(R.id.uc_home).setVisibility(inHome ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.uc_home).setOnClickListener(v -> open(UserCeneterHomeActivity.class));
        view.findViewById(R.id.uc_integral).setOnClickListener(v ->
                startActivity(new Intent(getContext(), MyIntegralActivty.class).putExtra("title", getString(R.string.uc_integral))));
        view.findViewById(R.id.uc_wallet).setOnClickListener(v -> open(MyRedEnvelopeActivityX.class));
        view.findViewById(R.id.uc_theme).setOnClickListener(v -> open(ThemeListActivity.class));
        view.findViewById(R.id.uc_collection).setOnClickListener(v -> open(MyCollectionActivity.class));
        view.findViewById(R.id.uc_works).setOnClickListener(v -> openWorks());
        // Only one receiver gets the campaign. If the host implements InteractDataIView, the host
        // gets it and showInteractData here is never called for this request.
        InteractDataIView interactView = getActivity() instanceof InteractDataIView ? (InteractDataIView) getActivity() : this;
        // The request is sent on every view creation, for example after the fragment comes back
        // from the back stack, using whatever user id is stored at that moment.
        new InteractDataPresenter(interactView).getInteractData(UserInfo.getUserInfo(getContext()).getUserid());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is read here rather than in onCreateView so that a sign-in or a profile edit
        // made on another screen shows when this one resumes. An empty or null nickname shows the
        // not-signed-in text instead.
        String name = UserInfo.getUserInfo(getContext()).getNickname();
        ((TextView) requireView().findViewById(R.id.uc_name)).setText(TextUtils.isEmpty(name) ? getString(R.string.uc_not_login) : name);
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(getContext(), screen));
    }

    /** The signed-in user's circle posts, as their author. */
    private void openWorks() {
        UserInfo user = UserInfo.getUserInfo(getContext());
        // A signed-out user is only sent to login. The works screen is not opened afterwards, so
        // the user has to tap the entry again.
        if (!user.isLogin()) {
            LoginUtils.invokeLogin(getContext());
            return;
        }
        SelfMediaInfoMeta meta = new SelfMediaInfoMeta();
        // spider_userid is preferred as the author id, and userid is used only when spider_userid
        // is null or empty.
        meta.setUserId(TextUtils.isEmpty(user.getSpider_userid()) ? user.getUserid() : user.getSpider_userid());
        meta.setUserName(user.getNickname());
        meta.setUserImage(user.getAvatar());
        startActivity(new Intent(getContext(), MyZuoPinActivity.class).putExtra("selfMediaInfoMeta", meta));
    }

    @Override
    public void showInteractData(AmbushDetail ambushDetail) {
        // The campaign answer arrives later. By then the fragment may be detached, and
        // startActivity on a detached fragment throws, so the popup is skipped instead.
        if (isAdded()) {
            startActivity(new Intent(getContext(), InteractActivity.class).putExtra("data", ambushDetail));
        }
    }

    /**
     * With no campaign, nothing is shown.
     */
    @Override
    public void noInteract() {
    }
}
