/*
 * Serializable payload holding a record id and an int status, filled by the caller through setters
 * because there is no factory; Navigator.openRewardRecordDetail passes it on unchanged.
 */
package com.gavin.memedia.params;

public class RewardRecordDetailExtra implements Extra {

    public static final String KEY = "reward_promotion_record_detail_extra";
    private static final long serialVersionUID = 981673010871301924L;

    private long recordId;
    private int status;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
