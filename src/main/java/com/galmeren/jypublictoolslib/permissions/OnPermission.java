package com.galmeren.jypublictoolslib.permissions;

import java.util.List;

/**
 * Answer of a {@link JyPermissions} request.
 */
public interface OnPermission {

    /**
     * Some (or all) of the requested permissions are granted.
     *
     * @param isAll true when every requested permission is granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * Some of the requested permissions are denied.
     *
     * @param never true when a denied permission can't be asked for again (no rationale to show)
     */
    void noPermission(List<String> denied, boolean never);
}
