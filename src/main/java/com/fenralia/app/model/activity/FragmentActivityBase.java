package com.fenralia.app.model.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the app's screens.
 */
public class FragmentActivityBase extends AppCompatActivity {

    /**
     * True while a system permission dialog requested through PermissionUtil is showing, so the
     * screen can tell that the pause it gets comes from that dialog.
     */
    public boolean useRxPermissions = false;
}
