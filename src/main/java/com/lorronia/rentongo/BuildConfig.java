package com.lorronia.rentongo;

public final class BuildConfig {
    public static final boolean IS_PROD = false;
}
