/*
 * Abstract SnpBase subclass whose final getLevel returns a fixed negative constant.
 */
package com.zallevel;

public abstract class Snp extends SnpBase {

    public final int getLevel() {
      return -1412567295;
    }

}
