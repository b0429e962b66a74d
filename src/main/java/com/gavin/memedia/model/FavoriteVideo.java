/*
 * ActiveAndroid model of the old favorite table. Favorite.moveDbData reads its rows and deletes
 * them once they are copied to the provider.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 旧收藏表的数据结构，仅用于将旧数据迁移到新的收藏表。<br>
 */
@Table(name = "favorite")
public class FavoriteVideo extends Model {

    @Column(name = "advertKey")
    public int advertKey;
    @Column(name = "title")
    public String title;
    @Column(name = "info")
    public String info;
    @Column(name = "duration")
    public int duration;
    @Column(name = "path")
    public String path;
    @Column(name = "detailUrl")
    public String detailUrl;
    @Column(name = "hrefDesc")
    public String hrefDesc;
    @Column(name = "isNew")
    public boolean isNew;
    
    public String url;

    public FavoriteVideo(){
    	super();
    }
    
}
