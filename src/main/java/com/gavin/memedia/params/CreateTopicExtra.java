/*
 * Serializable payload for the topic creation page holding a long category id and a title; the
 * setters are private, so both are fixed by of(). Navigator.openCreateTopic passes its reward id
 * as categoryId and its prompt as the title.
 */
package com.gavin.memedia.params;

public class CreateTopicExtra implements Extra {

    public static final String KEY = "create_topic_extra";
    private long categoryId;
    private String title;

    private CreateTopicExtra() {
    }

    public long getCategoryId() {
        return categoryId;
    }

    private void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public static CreateTopicExtra of(long categoryId, String title) {
        CreateTopicExtra extra = new CreateTopicExtra();
        extra.setCategoryId(categoryId);
        extra.setTitle(title);
        return extra;
    }

}
