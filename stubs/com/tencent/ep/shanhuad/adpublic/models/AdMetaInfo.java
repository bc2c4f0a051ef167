// Stand-in for the Shanhu SDK's app-download ad com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo; the stand-in makes
// the index-th ad of a position from the position id (no real app behind it).
package com.tencent.ep.shanhuad.adpublic.models;

public class AdMetaInfo {
    public String uniqueKey, title, desc, icon;
    private final String packageName, downLoadUrl;

    public AdMetaInfo(int positionId, int index) {
        uniqueKey = positionId + "_" + index;
        title = "推荐应用" + positionId + "-" + index;
        desc = "下载安装并打开，即可完成任务";
        icon = "";
        packageName = "com.example.shanhu.app" + positionId + "_" + index;
        downLoadUrl = "https://download.example/" + packageName + ".apk";
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }
}
