// Stand-in for the Shanhu SDK's ad position id com.tencent.ep.shanhuad.adpublic.models.AdID.
package com.tencent.ep.shanhuad.adpublic.models;

public class AdID {
    public final int id, width, height;
    public final String extra;

    public AdID(int id, String extra, int width, int height) {
        this.id = id;
        this.extra = extra;
        this.width = width;
        this.height = height;
    }

    public AdID(int id, int width, int height) {
        this(id, null, width, height);
    }
}
