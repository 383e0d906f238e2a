package com.baidu.a.a;

/** Stand-in for Baidu Mobads' (obfuscated build) failure reason of a feed load. */
public enum e {
    CONFIG_ERROR,
    INTERNAL_ERROR,
    LOAD_AD_FAILED
}
