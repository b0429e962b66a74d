/*
 * Serializable payload carrying one int index under "extra_key", the same key string
 * ReceiveAddressExtra uses; it is built with of() or the default constructor.
 */
package com.gavin.memedia.params;

public class IndexExtra implements Extra{

    public static final String KEY = "extra_key";

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public static IndexExtra of(int index) {
        IndexExtra indexExtra = new IndexExtra();
        indexExtra.setIndex(index);

        return indexExtra;
    }


}
