/*
 * Shows the order a customer is about to place and sends it to the server. The order comes in as
 * an OrderFormData in the "data" intent extra: initData copies its shipping address and goods and
 * fills in the totals, and updateShopAddress shows the address and calls storeHttp to load nearby
 * stores for that location. The user picks one store and one delivery way, and createOrderHttp
 * checks address, way, store and cart ids in that order before posting. A new address from
 * ShippingAddressActivity comes back through onActivityResult and runs updateShopAddress again, so
 * the store list is fetched again for the new location.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.AddressData;
import com.gallarel.baen.CartData;
import com.gallarel.baen.ShippingAddressData;
import com.gallarel.baen.http.CreateOrderDate;
import com.gallarel.baen.http.OrderFormData;
import com.gallarel.baen.http.PrepareStoreData;
import com.gallarel.baen.http.StoreLocationData;
import com.gallarel.ui.adapter.CartAdapter;
import com.gallarel.ui.adapter.ShopLocatingAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.MoreShopDialog;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code used for both the edit-address and add-address launches, so onActivityResult
     * handles them the same way.
     */
    public static final int REQUEST_CODE = 50001;

    //分配预设
    private ShopLocatingAdapter locatingAdapter;
    private CartAdapter adapter;
    /**
     * Must be present in the intent; when it is null, init shows a toast and sets up nothing else.
     */
    private OrderFormData mData;//信息不能为空
    private List<CartData> datas = new ArrayList<>();
    /**
     * Nearby stores from storeHttp; the store list, the more-stores dialog and createOrderHttp all
     * read the isChecked flags in this one list.
     */
    private List<StoreLocationData> locationData = new ArrayList<>();
    /**
     * Stays null when the order has no address and none has been picked; createOrderHttp refuses
     * to submit while it is null.
     */
    private AddressData mAddressData;
    private MoreShopDialog mMoreShopDialog;

    /**
     * Empty view of the store list; storeHttp switches its progress bar and text between "loading"
     * and "no store" states.
     */
    private View loadLocationView;
    private TextView mLoadLocationText;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mData = getIntent().getParcelableExtra("data");
        if (mData == null) {
            toast(R.string.string_10122);
        } else {
            // initData fills datas, so it has to run before the type loop below and before
            // CartAdapter is given the list.
            initData();
            setTitle(R.string.string_10015);
            v.setOnClickListener(this, R.id.submit_btn, R.id.edit_address, R.id.add_site_layout);

            //商品列表
            for (int i = 0; i < datas.size(); i++) {
                // Each cart item's type is set to 2 before the list reaches CartAdapter.
                datas.get(i).type = 2;
            }

            //分配预设
            v.setRecyclerViewNestedScrollingEnabled(R.id.recyclerView1, false)
                    .setRecyclerViewLayoutManager(R.id.recyclerView1, new LinearLayoutManager(this))
                    .setAdapter(locatingAdapter = new ShopLocatingAdapter(locationData).setmMaxCount(3));
            // Taps on a store row go to onItemChildClick, which keeps only one store selected.
            locatingAdapter.setOnItemChildClickListener(this);
            locatingAdapter.bindToRecyclerView(v.getView(R.id.recyclerView1));
            loadLocationView = LayoutInflater.from(this).inflate(R.layout.layout_get_location_text, null);
            locatingAdapter.setEmptyView(loadLocationView);
            mLoadLocationText = loadLocationView.findViewById(R.id.textView);

            //快递
            v.getChecked(R.id.express_check).setOnCheckedChangeListener(this);
            // Both boxes share onCheckedChanged, which unchecks the other box so at most one way
            // is chosen.
            v.getChecked(R.id.pick_check).setOnCheckedChangeListener(this);

            //商品项
            v.setRecyclerViewNestedScrollingEnabled(R.id.recyclerView2, false)
                    .setRecyclerViewLayoutManager(R.id.recyclerView2, new LinearLayoutManager(this))
                    .setAdapter(adapter = new CartAdapter(datas));

            //更多分店
            mMoreShopDialog = new MoreShopDialog(this);
            // The dialog is given this same locationData list when opened, so refreshing on
            // dismiss redraws any selection changed inside it.
            mMoreShopDialog.setOnDismissListener(this);
            mMoreShopDialog.setCanceledOnTouchOutside(true);
            v.setOnClickListener(this, R.id.more_shop_btn);


            //初始化地址
            updateShopAddress();
        }
    }


    /**
     * Float.valueOf throws NumberFormatException when a goods price string is not a number.
     */
    private void initData() {
        //地址信息
        ShippingAddressData data = mData.data.address;
        if (data != null) {
            mAddressData = new AddressData();
            mAddressData.address = data.address;
            mAddressData.linkTel = data.linkTel;
            mAddressData.name = data.name;
            mAddressData.latitude = data.latitude;
            mAddressData.longitude = data.longitude;
        }

        //商品信息
        datas.addAll(mData.data.goods);
        // Totals over all goods, for example 2 items at "3.50" plus 1 at "1.25" give number 3 and
        // price 8.25.
        int number = 0;
        float price = 0f;
        for (int i = 0; i < datas.size(); i++) {
            number += datas.get(i).number; //计算数量
            price += datas.get(i).number * Float.valueOf(datas.get(i).price);  //计算总价
        }
        // The price goes through TimeUtil.decima2Format and is parsed back to a float before it is
        // shown as money.
        v.setHttpText(R.id.total_number, String.format(getString(R.string.string_10023), "" + number))
                .setTextMoney(R.id.total_price, Float.valueOf(TimeUtil.decima2Format.format(price)));
    }

    /**
     * 获取就近店铺接口
     */
    private void storeHttp() {
        // The cart ids go to the server as a JSON array string along with the address coordinates.
        // This only runs from updateShopAddress once mAddressData is set.
        JSONArray ids = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            ids.add(datas.get(i).id);
        }

        // With no goods, no request is sent and only a toast is shown.
        if (ids.size() == 0) {
            toast(R.string.string_10121);
        } else {
            //获取就近店铺
            v.setGone(R.id.select_shop_layout, true);
            mLoadLocationText.setText(R.string.string_10026);
            loadLocationView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);

            Map<String, String> map = new HashMap<>();
            map.put("ids", ids.toJSONString());
            map.put("latitude", mAddressData.latitude);
            map.put("longitude", mAddressData.longitude);
            PostFormBuilder builder = OkHttpUtils.post().url(UrlAddress.URL_SELECT_PREPARE_STORE);
            builder.params(map).build().execute(new HttpArrayCallback<PrepareStoreData>(this, false, true) {
                @Override
                protected void onSuccess(PrepareStoreData response) {
                    // The old list is replaced rather than added to, so an address change does not
                    // keep stores from the earlier location.
                    locationData.clear();
                    locationData.addAll(response.data);
                    // The more-stores button is shown only when at least one store came back;
                    // otherwise the empty view shows the no-store text.
                    if (locationData.size() != 0) {
                        v.setGone(R.id.more_shop_btn, true);
                    } else {
                        mLoadLocationText.setText(R.string.string_10027);
                    }
                    loadLocationView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                    locatingAdapter.notifyDataSetChanged();
                }

                @Override
                protected void onFail(int httpCode, String errorMessage) {
                    // A failed request ends in the same no-store state as an empty result.
                    loadLocationView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                    mLoadLocationText.setText(R.string.string_10027);
                }
            });
        }
    }

    /**
     * 创建订单
     */
    private void createOrderHttp() {
        //验证地址
        if (mAddressData == null) {
            toast(R.string.string_10123);
        } else {
            //配送方式
            String way = null;
            // Express maps to "0" and pick-up to "1"; if the user unchecks the box they had
            // chosen, both are off, way stays null and the toast below stops the submit.
            if (v.getChecked(R.id.express_check).isChecked()) {
                way = "0";
            } else if (v.getChecked(R.id.pick_check).isChecked()) {
                way = "1";
            }
            if (!StringUtil.checkStringNoNull(way)) {
                toast(R.string.string_10124);
            } else {
                //店铺id
                String storeId = null;
                // The first store with isChecked set is used; onItemChildClick keeps at most one
                // set.
                for (int i = 0; i < locationData.size(); i++) {
                    if (locationData.get(i).isChecked) {
                        storeId = locationData.get(i).storeId;
                        break;
                    }
                }
                if (!StringUtil.checkStringNoNull(storeId)) {
                    toast(R.string.string_10125);
                } else {
                    //地址信息
                    JSONObject address = new JSONObject();
                    address.put("name", mAddressData.name);
                    address.put("linkTel", mAddressData.linkTel);
                    address.put("zipCode", "");
                    // City and remark are joined with no separator, and zipCode is always sent
                    // empty.
                    address.put("address", mAddressData.getCity() + mAddressData.getRemark());
                    address.put("latitude", mAddressData.latitude);
                    address.put("longitude", mAddressData.longitude);

                    //购物车ids
                    JSONArray ids = new JSONArray();
                    for (int i = 0; i < datas.size(); i++) {
                        ids.add(datas.get(i).id);
                    }
                    if (ids.size() == 0) {
                        toast(R.string.string_10121);
                    } else {

                        //提交订单
                        Map<String, String> map = new HashMap<>();
                        map.put("address", address.toJSONString());
                        map.put("storeId", storeId);
                        map.put("ids", ids.toJSONString());
                        map.put("way", way);
                        // A copy is needed because way is reassigned above, so it is not
                        // effectively final and the callback cannot capture it.
                        final String finalWay = way;
                        PostFormBuilder builder = OkHttpUtils.post().url(UrlAddress.URL_CREATE_ORDER);
                        builder.params(map).build().execute(new HttpArrayCallback<CreateOrderDate>(this) {
                            @Override
                            protected void onSuccess(CreateOrderDate response) {
                                // The new order's id and total, plus the way, are put in
                                // bundleData before moving to SelectPayActivity.
                                bundleData = new Bundle();
                                bundleData.putString("id",response.data.id);
                                bundleData.putString("total",response.data.total);
                                bundleData.putString("way", finalWay);
                                skip(SelectPayActivity.class, true);
                            }

                            @Override
                            protected void onFail(int httpCode, String errorMessage) {

                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit_btn:
                //提交订单
                createOrderHttp();
                break;
            case R.id.edit_address:
                //编辑地址
                bundleData = new Bundle();
                // The current address is passed as "data" so the address screen can start from it;
                // the add-address branch passes none.
                bundleData.putParcelable("data", mAddressData);
                skipResult(ShippingAddressActivity.class, REQUEST_CODE);
                break;
            case R.id.add_site_layout:
                //添加地址
                skipResult(ShippingAddressActivity.class, REQUEST_CODE);
                break;
            case R.id.more_shop_btn:
                // The dialog works on the live list, so changes it makes are seen by
                // createOrderHttp.
                mMoreShopDialog.setData(locationData);
                mMoreShopDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled address screen leaves the current address and
        // store list as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    //添加地址
                    mAddressData = data.getParcelableExtra("data");
                    updateShopAddress();
                    break;
            }
        }
    }

    /**
     * 更新地址
     */
    private void updateShopAddress() {
        //刷新收货地址
        v.setGone(R.id.edit_site_layout, false);
        // Both address layouts are reset first, then exactly one of them is turned back on below,
        // so a changed address never leaves both showing.
        v.setGone(R.id.add_site_layout, false);

        if (mAddressData != null) {
            // A null remark is shown as nothing instead of the text "null".
            String remark = mAddressData.remark == null ? "" : mAddressData.remark;
            v.setGone(R.id.edit_site_layout, true);
            v.setText(R.id.name_view, mAddressData.name + "   " + mAddressData.linkTel);
            v.setText(R.id.site_view, mAddressData.getCity() + remark);

            //获取就近店铺
            storeHttp();
        } else {
            //是否显示填写地址
            v.setGone(R.id.add_site_layout, true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are single-select: every flag and visible checkbox is cleared, then the tapped row
        // is set.
        StoreLocationData data = locationData.get(position);
        switch (view.getId()) {
            case R.id.item_layout:
                CheckBox check;
                for (int i = 0; i < locationData.size(); i++) {
                    locationData.get(i).isChecked = false;
                    // Only rows within the adapter's item count get their checkbox view updated;
                    // the rest just have the flag cleared.
                    if (i < adapter.getItemCount()) {
                        check = (CheckBox) locatingAdapter.getViewByPosition(i, R.id.checkbox);
                        check.setChecked(false);
                    }
                }
                // For example, with three stores, tapping position 1 leaves only store 1 checked,
                // and createOrderHttp then sends its storeId.
                data.isChecked = true;
                check = (CheckBox) locatingAdapter.getViewByPosition(position, R.id.checkbox);
                check.setChecked(true);
                break;
        }
    }

    /**
     * 对话框关闭时更新数据
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        locatingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking a box does anything; unchecking the chosen box leaves both unchecked.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.express_check:
                    v.setChecked(R.id.pick_check, false);
                    v.setGone(R.id.select_shop_hint, false);
                    break;
                case R.id.pick_check:
                    v.setChecked(R.id.express_check, false);
                    // The store hint is on only for pick-up and off for express.
                    v.setGone(R.id.select_shop_hint, true);
                    break;
            }
        }
    }
}
