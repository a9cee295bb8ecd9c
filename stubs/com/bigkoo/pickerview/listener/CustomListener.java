// Stand-in for PickerView 3.x listener.CustomListener (com.bigkoo.pickerview): written for this project.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called once with the inflated custom layout, to wire its own buttons. */
public interface CustomListener {
    void customLayout(View v);
}
