package com.brirora.evaluation;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
