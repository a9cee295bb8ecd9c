/*
 * City name with a lazily computed one-letter uppercase index, which the Comparator it implements
 * uses to sort cities alphabetically.
 */
package com.gallarel.baen;

import com.gallarel.utils.FirstLetterUtil;

import java.util.Comparator;

public class CityData implements Comparator {
    private String name;
    private String index;

    public CityData() {
    }

    public CityData(String name) {
        this.name = name;
        index = null;
    }

    /**
     * Computed on first call through FirstLetterUtil and cached until setName clears it. Longer
     * results are cut to their first character, so "BJ" becomes "B".
     */
    public String getIndex() {
        if (index == null) {
            index = FirstLetterUtil.getFirstLetter(name).toUpperCase();
            if (index.length() > 1) index = index.substring(0, 1);
        }
        return index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        index = null;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ((CityData)o1).getIndex().compareTo(((CityData)o2).getIndex());
    }
}
