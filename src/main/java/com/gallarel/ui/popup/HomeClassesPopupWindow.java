/*
 * Shows category items in a four-column grid inside a full-width popup placed just below
 * follow_view. The adapter is built over mGoodsClasses, and show() refills that same list in place
 * and then refreshes the grid. A child click on an item is passed to the optional outside
 * listener, and the popup then dismisses itself. The popup_back view also dismisses it.
 */
package com.gallarel.ui.popup;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.HomeFragmentData;
import com.gallarel.ui.adapter.HomeClassesAdapter;
import com.gallarel.ui.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类弹出框
 */
public class HomeClassesPopupWindow extends BasePopupWindow implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Backing list given to the adapter at construction; show() clears and refills this one
     * instance rather than replacing it, so the adapter keeps seeing the current items.
     */
    private List<HomeFragmentData> mGoodsClasses = new ArrayList<>();
    private HomeClassesAdapter mClassesAdapter;

    /**
     * Optional receiver of item child clicks; while it is null, a click only dismisses the popup.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener;

    public HomeClassesPopupWindow(Context context, View follow_view) {
        super(context, follow_view);
        RecyclerView recyclerView = v.setRecyclerViewLayoutManager(R.id.recyclerView,
                new GridLayoutManager(context, 4));
        mClassesAdapter = new HomeClassesAdapter(mGoodsClasses);
        recyclerView.setAdapter(mClassesAdapter);
        // The popup receives the adapter's child clicks itself, so it can forward them and then
        // close.
        mClassesAdapter.setOnItemChildClickListener(this);
        v.setOnClickListener(this, R.id.popup_back);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.popup_back:
                this.dismiss();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.popup_home_classes;
    }

    /**
     * checkedIndex must be a valid index into goodsClasses. An empty list or an out-of-range index
     * throws. The checked flags are written onto the caller's own items, and those items are then
     * copied into this popup's list.
     */
    public void show(List<HomeFragmentData> goodsClasses, int checkedIndex) {
        // getLocationOnScreen fills [x, y] with the anchor's top-left corner on screen; adding the
        // anchor's height puts the popup just under it, e.g. an anchor at y 300 with height 120
        // gives a popup top of 420.
        int[] location = new int[2];
        follow_view.getLocationOnScreen(location);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        showAtLocation(follow_view, Gravity.NO_GRAVITY, location[0],
                location[1] + follow_view.getHeight());

        // Clear every flag first so that only the item at checkedIndex ends up checked.
        for (int i = 0; i < goodsClasses.size(); i++) {
            goodsClasses.get(i).isChecked = false;
        }
        goodsClasses.get(checkedIndex).isChecked = true;

        // Replace rather than append, so items from an earlier show() don't stay in the grid.
        mGoodsClasses.clear();
        mGoodsClasses.addAll(goodsClasses);
        mClassesAdapter.notifyDataSetChanged();
    }

    public BaseQuickAdapter.OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The listener runs before the popup closes, so it still sees the click's adapter and
        // position.
        if (onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(adapter, view, position);
        }
        this.dismiss();
    }

}
