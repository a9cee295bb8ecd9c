// Stand-in for PickerView 3.x lib.WheelView (com.bigkoo.pickerview): written for this project, as a
// framework NumberPicker.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/** One wheel of options: shows a list of texts, its current item is an index into that list. */
public class WheelView extends NumberPicker {

    /**
     * This stub is built on the framework NumberPicker, not the library's own drawn wheel, so its
     * look, scrolling and text style follow NumberPicker.
     */
    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    /** Shows the items' texts (toString) and selects the first. */
    public void setItems(List<?> items) {
        String[] texts;
        if (items == null || items.isEmpty()) {
            texts = new String[]{""};
        } else {
            texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                Object item = items.get(i);
                texts[i] = item == null ? "" : item.toString();
            }
        }
        // The displayed values must never be shorter than the value range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(0);
        setWrapSelectorWheel(false);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
