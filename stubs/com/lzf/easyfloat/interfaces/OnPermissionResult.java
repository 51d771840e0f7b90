// Stand-in for EasyFloat's OnPermissionResult (com.lzf.easyfloat, not served).
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isGranted);
}
