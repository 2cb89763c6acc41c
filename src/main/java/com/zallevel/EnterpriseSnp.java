/*
 * Gives every subclass below SnpBase a fixed getLevel that can't be overridden.
 */
package com.zallevel;

public abstract class EnterpriseSnp extends SnpBase {

    public final int getLevel()
    {
       return -286331154;
    }
}
