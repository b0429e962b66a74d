/*
 * Holds an update check result; mUpdatable starts at 2 until set.
 */
package com.gavin.memedia.model;

public class VersionBean {

    // 是否可升级
    public int mUpdatable = 2;

    // 升级地址
    public String mUrl;

    // 版本信息
    public String mVersion;

    // 描述
    public String description;

}
