package com.priveno.highway;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
