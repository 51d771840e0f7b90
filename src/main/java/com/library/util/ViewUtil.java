/*
 * Returns the descendants of a view that have an id, in breadth-first order: all direct children
 * come first, then the children of each nested group in queue order. The target view itself is
 * never included, and a null or non-group target gives an empty list.
 */
package com.library.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewUtil {

    public static List<View> getChildViewWithId(View targetView) {
        List<View> views = new ArrayList();
        // Breadth-first walk collecting every descendant that has an id
        if (targetView != null && targetView instanceof ViewGroup) {
            ViewGroup targetViewGroup = (ViewGroup) targetView;
            LinkedList<ViewGroup> queue = new LinkedList<ViewGroup>();
            queue.add(targetViewGroup);
            while (!queue.isEmpty()) {
                ViewGroup viewGroup = queue.removeFirst();
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View v = viewGroup.getChildAt(i);
                    if (v instanceof ViewGroup) {
                        // Groups are queued whether or not they have an id, so children under
                        // id-less containers are still scanned.
                        queue.addLast((ViewGroup) viewGroup.getChildAt(i));
                    }
                    // View.NO_ID is -1, the value a view has when no id was assigned.
                    if (v.getId() != View.NO_ID) {
                        views.add(v);
                    }
                }
            }
        }
        return views;
    }
}
