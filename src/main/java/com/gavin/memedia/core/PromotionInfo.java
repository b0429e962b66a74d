/*
 * An immutable, Serializable pair of a promotion id and its source that can travel in an Intent
 * extra.
 */
package com.gavin.memedia.core;

import java.io.Serializable;

/**
 * Which promotion page to open and where the user came from, handed to PromotionDetailActivity
 * as its promotion_id_extra. The source goes to the page as jumpType.
 */
public class PromotionInfo implements Serializable {

    /**
     * Kept fixed so serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private final int promotionId;
    private final String promotionSource;

    public PromotionInfo(int promotionId, String promotionSource) {
        this.promotionId = promotionId;
        this.promotionSource = promotionSource;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public String getPromotionSource() {
        return promotionSource;
    }
}
