package com.baidu.a.a;

import android.view.View;

/** Stand-in for Baidu Mobads' (obfuscated build) feed ad data, built from the load request. */
public class i implements f {
    private final String placementId;
    private final int index;
    private final b_2.c_2 listener;
    private boolean impressed;

    i(String placementId, int index, b_2.c_2 listener) {
        this.placementId = placementId;
        this.index = index;
        this.listener = listener;
    }

    @Override public String g() { return a_2.NORMAL.a(); }
    @Override public boolean f() { return false; }
    @Override public String c() { return "Baidu feed ad " + placementId + " #" + index; }
    @Override public String d() { return "Feed ad " + (index + 1) + " of placement " + placementId; }
    @Override public String a() { return "adstub://baidu/" + placementId + "/" + index + "/icon"; }
    @Override public String b() { return "adstub://baidu/" + placementId + "/" + index + "/image"; }

    @Override
    public void b(View view) {
        listener.onAdClick();
    }

    @Override
    public void a(View view) {
        impressed = true;
    }

    public boolean isImpressed() {
        return impressed;
    }
}
