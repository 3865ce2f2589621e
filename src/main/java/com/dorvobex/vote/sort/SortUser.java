/*
 * Plain holder for one contact entry in the sorted user list, with an id, name, avatar and the key
 * that SortKeyComparator orders by.
 */
package com.dorvobex.vote.sort;

public class SortUser {
    private String id;
    private String name;
    /**
     * Must be non-null and non-empty: the comparator calls equals on it and SortUserAdapter reads
     * charAt(0).
     */
    private String sortLetters;//排序用的首字母
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
