/*
 * Serializable payload holding a list id and a display name for the video list page. The
 * constructor first sets 0 and an empty name, then overwrites both with its arguments.
 */
package com.gavin.memedia.params;

public class VideoListExtra implements Extra{
    public static String KEY="video_list_extra_key";
    private long id;
    private String name;

    public VideoListExtra(long id, String name) {
        this.id=(long)0;
        this.name="";
        this.id=id;
        this.name=name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
