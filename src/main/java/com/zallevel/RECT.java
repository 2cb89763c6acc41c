/*
 * Plain holder for a rectangle's left, top, right and bottom int edges, all zero until set.
 */
package com.zallevel;

class RECT {
   int left, top, right, bottom;
   RECT() {
   }
}
