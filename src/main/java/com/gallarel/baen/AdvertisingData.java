/*
 * Advertisement item fed to VerticalTextview, which reads only its title through getVerTicalText;
 * detail and id ride along.
 */
package com.gallarel.baen;

import com.gallarel.ui.view.VerticalTextview;

public class AdvertisingData implements VerticalTextview.VerTicalText{
    public String title;
    public String detail;
    public String id;

    @Override
    public String getVerTicalText() {
        return title;
    }
}
