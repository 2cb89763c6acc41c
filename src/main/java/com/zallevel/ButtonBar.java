/*
 * Empty subclass that takes every behavior from BorderPanel.
 */
package com.zallevel;

class ButtonBar extends BorderPanel {
}
