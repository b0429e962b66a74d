/*
 * ActiveAndroid row with one user's level and experience progress (current and next), topic and
 * comment counts, and heal and attack stats split into basic, accumulated and total, plus current
 * hp, keyed by userToken; values are stored as given and nothing here computes them.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UserLevel")
public class UserLevel extends Model {

    @Column(name = "userToken")
    public String userToken;

    @Column(name = "topicCnt")
    public int topicCnt;

    @Column(name = "commentCnt")
    public int commentCnt;

    @Column(name = "extra")
    public int extra;

    @Column(name = "level")
    public int level;

    @Column(name = "curExp")
    public int curExp;

    @Column(name = "nextExp")
    public int nextExp;

    @Column(name = "basicHeal")
    public int basicHeal;

    @Column(name = "accumulatedHeal")
    public int accumulatedHeal;

    @Column(name = "totalHeal")
    public int totalHeal;

    @Column(name = "basicAtk")
    public int basicAtk;

    @Column(name = "accumulatedAtk")
    public int accumulatedAtk;

    @Column(name = "totalAtk")
    public int totalAtk;

    @Column(name = "curHp")
    public int curHp;

}
