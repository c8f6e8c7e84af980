package com.vellalix.and.pipelinepuzzle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.vellalix.and.pipelinepuzzle";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "3001";
    public static final int VERSION_CODE = 3001;
}
