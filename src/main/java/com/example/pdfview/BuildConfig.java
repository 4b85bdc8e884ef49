package com.example.pdfview;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
