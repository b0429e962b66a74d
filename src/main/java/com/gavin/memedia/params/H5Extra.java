/*
 * Serializable payload for the H5 video page whose public fields are set directly. orientation,
 * priority and token start at -1, and openVideoH5 stores the topic id in mode.
 */
package com.gavin.memedia.params;

public class H5Extra implements Extra{
    private static final long serialVersionUID = 8593859513181411201L;
    public static final int TYPE_ACTIVITY = 0;
    public static final int TYPE_PAGE = 1;
    public static final String KEY = "H5_Activity";
    /**
     * 表示页面的类型：1表示页面 ，0表示活动
     */
    public int kind;
    public int mode;
    public int orientation = -1;
    public int priority = -1;

    public long token  = -1;


}
