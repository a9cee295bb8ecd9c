// Stand-in for banner 1.4 listener.OnBannerListener (com.youth.banner): written for this project.
package com.youth.banner.listener;

/** Click on a banner page. */
public interface OnBannerListener {
    /** @param position index of the clicked image in the list given to setImages */
    void OnBannerClick(int position);
}
