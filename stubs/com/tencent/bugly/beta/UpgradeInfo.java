// Stand-in for the upgrade SDK's UpgradeInfo: the newer version the service offers.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String id;
    public String title;
    public String newFeature;
    public int versionCode;
    public String versionName;
    public String apkUrl;
    public long fileSize;
    public long publishTime;
    public int upgradeType;
}
