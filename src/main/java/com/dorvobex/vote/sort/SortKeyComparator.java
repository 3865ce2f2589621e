package com.dorvobex.vote.sort;

import java.util.Comparator;

/**
 * 通讯录的排序：按排序字母比较，"@"排在最前，"#"排在最后
 */
public class SortKeyComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        SortUser user1 = (SortUser) o1;
        SortUser user2 = (SortUser) o2;
        return compareKeys(user1, user2);
    }

    /**
     * Keys equal to "@" sort before everything and keys equal to "#" sort after everything. Other
     * keys compare as plain strings, and equal keys are equal. Sort letters must be non-null.
     */
    public int compareKeys(SortUser p1, SortUser p2) {
        if (p1.getSortLetters().equals(p2.getSortLetters())) {
            return 0;
        }
        if ((!p1.getSortLetters().equals("@"))
                && (!p2.getSortLetters().equals("#"))) {

            if (!p1.getSortLetters().equals("#")
                    && (!p2.getSortLetters().equals("@"))) {
                return p1.getSortLetters().compareTo(p2.getSortLetters());
            } else {
                return 1;
            }
        } else {
            return -1;
        }

    }
}
