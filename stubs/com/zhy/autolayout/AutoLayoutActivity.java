// Stand-in for AutoLayout's AutoLayoutActivity (com.zhy.autolayout): written for this project. The
// original swapped layouts for self-scaling ones; here screens scale through AutoUtils.auto calls.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/** Base activity of the app's screens (an AppCompatActivity). */
public class AutoLayoutActivity extends AppCompatActivity {
}
