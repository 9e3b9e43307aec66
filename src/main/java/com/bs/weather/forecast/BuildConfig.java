package com.bs.weather.forecast;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
