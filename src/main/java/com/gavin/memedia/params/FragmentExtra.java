/*
 * Serializable payload carrying one int tag under the key "fragment_tag"; the constructor is
 * private, so instances come from of().
 */
package com.gavin.memedia.params;

public class FragmentExtra implements Extra {

    public static final String KEY = "fragment_tag";
    private static final long serialVersionUID = -5557128588567185251L;
    private int tag;

    private FragmentExtra() {
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public static FragmentExtra of(int tag) {
        FragmentExtra extra = new FragmentExtra();
        extra.setTag(tag);
        return extra;
    }

}
