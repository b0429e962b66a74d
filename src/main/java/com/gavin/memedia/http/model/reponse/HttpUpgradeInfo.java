/*
 * Upgrade check result with the latest version, download address and update notes.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpUpgradeInfo extends MMResponse {

    public int resultCode; //0：该版本没有更新，1：该版本需要更新，2：该版本没有更新=>没有消息
    public String lastVersion; //最新版本号
    public String addressUrl; //更新地址
    public String description; //更新内容

    /**
     * Writes address, version and result code in brace form; description is not included.
     */
    @Override
    public String toString() {
        return "{addressUrl:" + addressUrl + ";lastVersion:" + lastVersion + ";resultCode:" + resultCode + "}";
    }
}
