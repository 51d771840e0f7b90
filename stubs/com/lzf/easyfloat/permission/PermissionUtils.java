// Stand-in for EasyFloat's overlay-permission helper (com.lzf.easyfloat, not served): checks
// "draw over other apps" and asks for it through the system settings page, reporting the answer
// when the user comes back.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public class PermissionUtils {
    private static final int REQUEST_CODE = 199;
    private static final String TAG = "EasyFloatPermission";

    public static boolean checkPermission(Context context) {
        // This check needs API 23. EasyFloat's own check also covers older and vendor-specific
        // systems.
        return Settings.canDrawOverlays(context);
    }

    public static void requestPermission(Activity activity, OnPermissionResult onPermissionResult) {
        if (checkPermission(activity)) {
            onPermissionResult.permissionResult(true);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.result = onPermissionResult;
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Headless fragment that opens the overlay settings page and reads the answer on return. */
    public static class RequestFragment extends Fragment {
        OnPermissionResult result;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) return;
            if (result != null) result.permissionResult(checkPermission(getActivity()));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
