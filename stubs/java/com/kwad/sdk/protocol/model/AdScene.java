package com.kwad.sdk.protocol.model;

/** Stand-in for Kuaishou KsAdSDK's AdScene: the position id and how many ads to load. */
public class AdScene {
    public final long posId;
    public int adNum = 1;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
