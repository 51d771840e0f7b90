/*
 * No-argument callback that the update flow calls when the app may carry on.
 */
package com.fenralia.app.assembly.views;

public interface OnContinueListener {
    void onContinue();
}
