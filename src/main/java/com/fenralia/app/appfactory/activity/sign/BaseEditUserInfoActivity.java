package com.fenralia.app.appfactory.activity.sign;

import com.fenralia.app.model.activity.BaseBackActivity;

/**
 * A user screen: the back screen's title bar ({@link #mTitileBar}) above the layout.
 */
public abstract class BaseEditUserInfoActivity extends BaseBackActivity {
}
