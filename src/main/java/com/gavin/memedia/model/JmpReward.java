/*
 * ActiveAndroid model for the JmpReward table. Each row holds a key, experience, reward and click
 * times, and a linked AdvertDelivery column.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "JmpReward")
public class JmpReward extends Model {

    @Column(name = "jmpKey")
    public long jmpKey;
    @Column(name = "experience")
    public int experience;
    @Column(name = "rewardTime")
    public int rewardTime;
    @Column(name = "clickedTime")
    public int clickedTime;

    @Column(name = "advertDelivery")
    public AdvertDelivery advertDelivery;

    public JmpReward(){
    	super();
    }
}
