package com.fenralia.app.model.activity;

/**
 * A back screen that is not a news detail.
 */
public abstract class BaseBackActivity4NoDetail extends BaseBackActivity {
}
