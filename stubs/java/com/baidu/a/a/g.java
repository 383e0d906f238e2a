package com.baidu.a.a;

/** Stand-in for Baidu Mobads' (obfuscated build) feed request: how many ads to load. */
public class g {
    final int count;

    private g(int count) {
        this.count = count;
    }

    /** The request builder: c(count), then a() builds. */
    public static class a_2 {
        private int count = 1;

        public a_2 c(int adCount) {
            count = adCount;
            return this;
        }

        public g a() {
            return new g(count);
        }
    }
}
