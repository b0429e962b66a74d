/*
 * Holds one video's Baike rule as a plain Serializable value object with public fields and a debug
 * toString.
 */
package com.gavin.memedia.baike;

import com.gavin.memedia.model.BaikeRulePoint;

import java.io.Serializable;
import java.util.List;

/**
 * The Baike (info point) rule of one video as the player uses it: ruleType holds the rule's click
 * end time in ms, and rulePoints the points with their timestamp and shape.
 */
public class BaikeRuleInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization still read older serialized forms after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public int ruleType;
    public List<BaikeRulePoint> rulePoints;

    @Override
    public String toString() {
        return "BaikeRuleInfo{" +
                "ruleType=" + ruleType +
                ", rulePoints=" + rulePoints +
                '}';
    }
}
