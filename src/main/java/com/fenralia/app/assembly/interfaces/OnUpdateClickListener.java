/*
 * Two callbacks: one for cancelling, one for confirming.
 */
package com.fenralia.app.assembly.interfaces;

public interface OnUpdateClickListener {
    void onCancel();

    void onMakeSure();
}
