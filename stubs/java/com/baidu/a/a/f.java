package com.baidu.a.a;

import android.view.View;

/** Stand-in for Baidu Mobads' (obfuscated build) feed ad response. */
public interface f {
    /** Material types: a() is the value g() returns. */
    enum a_2 {
        NORMAL("normal"),
        VIDEO("video");

        private final String value;

        a_2(String value) {
            this.value = value;
        }

        public String a() {
            return value;
        }
    }

    /** Material type. */
    String g();

    /** Whether a click downloads an app. */
    boolean f();

    /** Title. */
    String c();

    /** Description. */
    String d();

    /** Icon URL. */
    String a();

    /** Main image URL. */
    String b();

    /** The app's click on the ad view. */
    void b(View view);

    /** The ad view was shown. */
    void a(View view);
}
