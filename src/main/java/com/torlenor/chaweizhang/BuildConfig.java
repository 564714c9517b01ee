package com.torlenor.chaweizhang;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
