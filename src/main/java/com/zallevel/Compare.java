/*
 * Comparator contract whose results are the LT, EQ and GT constants.
 */
package com.zallevel;

interface Compare {
    public static final int LT = -1, EQ = 0, GT = 1;
    public int compare(Object o1, Object o2);
}
