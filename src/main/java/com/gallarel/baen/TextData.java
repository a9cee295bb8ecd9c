/*
 * Holds only a selection flag, which starts as false.
 */
package com.gallarel.baen;

public class TextData {
    public boolean isChecked = false;//命名是否选中
}
