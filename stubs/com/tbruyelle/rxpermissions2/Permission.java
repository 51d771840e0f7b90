// Stand-in for RxPermissions 2's result type (com.tbruyelle.rxpermissions2.Permission, library not served).
package com.tbruyelle.rxpermissions2;

/**
 * Lacks the library's equals, hashCode and toString overrides.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
