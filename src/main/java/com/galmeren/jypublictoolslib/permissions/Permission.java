package com.galmeren.jypublictoolslib.permissions;

import android.Manifest;

public final class Permission {

    public static final class Group {

        public static final String[] PHONE_STATE = new String[]{
                Manifest.permission.READ_PHONE_STATE};

        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
