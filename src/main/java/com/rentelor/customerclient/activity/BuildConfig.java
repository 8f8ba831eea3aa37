package com.rentelor.customerclient.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
