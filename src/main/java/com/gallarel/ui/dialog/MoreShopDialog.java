/*
 * Bottom-anchored list of store locations shown through ShopLocatingAdapter. setData copies the
 * caller's items into the dialog's own list and refreshes the adapter. Tapping an item row marks
 * that store as the only checked one and closes the dialog. The selection is written into the
 * StoreLocationData objects themselves, so callers see it through the references they passed.
 */
package com.gallarel.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.http.StoreLocationData;
import com.gallarel.ui.adapter.ShopLocatingAdapter;
import com.gallarel.ui.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class MoreShopDialog extends BaseDialog implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The adapter is built on this same list instance, so the list must be changed in place, as
     * setData does, rather than reassigned.
     */
    private List<StoreLocationData> locationData = new ArrayList<>();
    private ShopLocatingAdapter locatingAdapter;
    public MoreShopDialog(Context context) {
        super(context);
        initBottomLayout();
// use a linear layout manager
        RecyclerView recyclerView = v.setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(context));
        locatingAdapter = new ShopLocatingAdapter(locationData);
        recyclerView.setAdapter(locatingAdapter);

        locatingAdapter.setOnItemChildClickListener(this);
        locatingAdapter.bindToRecyclerView(recyclerView);
        v.setOnClickListener(this,  R.id.dialog_cancel_btn);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.dialog_cancel_btn:
                break;

        }
        // Runs for every click routed here, not only for cancel.
        dismiss();
    }

    public void setData(List<StoreLocationData> locationData) {
        this.locationData.clear();
        this.locationData.addAll(locationData);
        locatingAdapter.notifyDataSetChanged();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.dialog_more_shop;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        StoreLocationData data = locationData.get(position);
        switch (view.getId()) {
            case R.id.item_layout:
                // Clears every flag first so at most one store stays checked. For example, picking
                // position 2 after position 0 unchecks position 0.
                for (int i =0;i<locationData.size();i++) {
                    StoreLocationData store = locationData.get(i);
                    store.isChecked = false;
                }
                data.isChecked = true;
                dismiss();
                break;
        }
    }

}
