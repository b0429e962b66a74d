/*
 * Every instance is built through create because the constructor is private; the key and flag are
 * read-only afterwards.
 */
package com.gavin.memedia.params;

/**
 * The topic to show and the flag TopicDetailFragment gets with it (Navigator's isReward).
 */
public class TopicDetailParams implements Extra {
    private String key;
    private boolean flag;

    private TopicDetailParams() {
    }

    public String getKey() {
        return key;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Neither value is checked, so a null key is stored as given.
     */
    public static TopicDetailParams create(String key, boolean flag) {
        TopicDetailParams params = new TopicDetailParams();
        params.key = key;
        params.flag = flag;
        return params;
    }
}
