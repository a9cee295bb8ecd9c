/*
 * Lets the user pick one style and one spec of a goods item and a quantity, then add it to the
 * cart or buy it at once. show() refills the lists that both grid adapters are bound to. Each item
 * tap marks one entry per list and reads the checked ids back through updateSelectStyleSpec(). The
 * price comes from the stander row matching both ids. Both actions post the same one-item cart
 * list, which buildCartList() only builds once a price is known.
 */
package com.gallarel.ui.dialog;

import com.gallarel.utils.UrlAddress;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.StanderItem;
import com.gallarel.baen.http.GoodsInfoData;
import com.gallarel.baen.http.OrderFormData;
import com.gallarel.ui.activity.LoginActivity;
import com.gallarel.ui.activity.StyleSpecCheckedAdapter;
import com.gallarel.ui.activity.SubmitOrderActivity;
import com.gallarel.ui.base.BaseDialog;
import com.gallarel.utils.ActivityUtil;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectStyleSpecDialog extends BaseDialog implements BaseQuickAdapter.OnItemChildClickListener {


    /**
     * mPrice is set only by a stander row matching both selected ids, so a non-empty mPrice is
     * what buildCartList() treats as a complete choice.
     */
    private String mGoodsId, mSelectStyleId, mSelectSpecId, mPrice;
    /**
     * The adapters keep references to these same list objects, so show() must clear and refill
     * them rather than assign new lists.
     */
    private List<StanderItem> styleData = new ArrayList<>(), specData = new ArrayList<>();
    /**
     * Each row pairs a styleId and specId with the price for that pair.
     */
    private List<GoodsInfoData.StanderList> standerLists = new ArrayList<>();
    /**
     * Quantity kept between 1 and 30 by onClick(); show() resets it to 1.
     */
    private int mSelectSum = 1;

    /**
     * Both grids use four columns, and this dialog listens to item taps from both adapters,
     * telling them apart only through adapter.getData().
     */
    public SelectStyleSpecDialog(Context context) {
        super(context);
        initBottomLayout();
        RecyclerView styleList = v.setRecyclerViewLayoutManager(R.id.recyclerView1, new GridLayoutManager(context, 4));
        mStyleCheckedAdapter = new StyleSpecCheckedAdapter(styleData);
        styleList.setAdapter(mStyleCheckedAdapter);
        RecyclerView specList = v.setRecyclerViewLayoutManager(R.id.recyclerView2, new GridLayoutManager(context, 4));
        mSpecCheckedAdapter = new StyleSpecCheckedAdapter(specData);
        specList.setAdapter(mSpecCheckedAdapter);
        mStyleCheckedAdapter.setOnItemChildClickListener(this);
        mSpecCheckedAdapter.setOnItemChildClickListener(this);
        v.setOnClickListener(this, R.id.add_cart_btn, R.id.at_buy_btn, R.id.add_btn, R.id.del_btn);
        styleList.setNestedScrollingEnabled(false);
        specList.setNestedScrollingEnabled(false);
    }

    /**
     * Reopening for the same goodsId keeps the earlier selection and price, while the checked
     * flags shown come from the passed StanderItem objects.
     */
    public void show(List<GoodsInfoData.StanderList> standerLists, List<StanderItem> styleData, List<StanderItem> specData, String goodsId, String image) {
        this.styleData.clear();
        this.specData.clear();
        this.standerLists.clear();
        this.styleData.addAll(styleData);
        this.specData.addAll(specData);
        this.standerLists.addAll(standerLists);
        // Another goods' choice and price don't carry over.
        if (goodsId == null || !goodsId.equals(mGoodsId)) mSelectStyleId = mSelectSpecId = mPrice = null;
        mGoodsId = goodsId;
        mStyleCheckedAdapter.notifyDataSetChanged();
        mSpecCheckedAdapter.notifyDataSetChanged();
        ActivityUtil.loadingImageViewUrl(mContext, v.<ImageView>getView(R.id.image_view), image);
        mSelectSum = 1;
        v.setText(R.id.sum_text, mSelectSum + "");
        super.show();
    }

    /**
     * On success the returned order data is passed to SubmitOrderActivity under the extra key
     * "data", and the dialog closes.
     */
    private void buyHttp() {
        JSONArray jsonArray = buildCartList();
        if (jsonArray == null) return;
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("cartList", jsonArray.toJSONString());
        OkHttpUtils.post().url(UrlAddress.URL_BUYNOW).params(stringMap).build().execute(new HttpArrayCallback<OrderFormData>(mContext) {
            @Override
            protected void onSuccess(OrderFormData data) {
                Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
                dismiss();
            }

            @Override
            protected void onFail(int errCode, String errMessage) {


            }
        });
    }

    /**
     * Returns null after a toast when no price has been resolved. Otherwise it returns a
     * one-element array; for goods g1, style s2, spec p3, price 99 and quantity 2 the element is
     * {goodsId:g1, styleValue:s2, specValue:p3, price:99, number:"2"}, with number sent as a
     * string.
     */
    private JSONArray buildCartList() {
        JSONArray jsonArray = null;
        if (!StringUtil.checkStringNoNull(mPrice)) toast("请选择规格和款式");
        else {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodsId", mGoodsId);
            jsonObject.put("styleValue", mSelectStyleId);
            jsonObject.put("specValue", mSelectSpecId);
            jsonObject.put("price", mPrice);
            jsonObject.put("number", mSelectSum + "");
            jsonArray = new JSONArray();
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Sends the same cartList payload as buyHttp() to the add-cart address, but the dialog stays
     * open and only a toast reports the result.
     */
    private void addCartHttp() {
        JSONArray jsonArray = buildCartList();
        if (jsonArray == null) return;
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("cartList", jsonArray.toJSONString());
        OkHttpUtils.post().url(UrlAddress.URL_ADD_CART).params(stringMap).build().execute(new HttpArrayCallback<BaseBean>(mContext) {
            @Override
            protected void onSuccess(BaseBean data) {
                toast("添加成功");
            }

            @Override
            protected void onFail(int errCode, String errMessage) {
                toast("添加失败");
            }
        });
    }

    /**
     * The quantity buttons clamp at 1 and 30. The cart and buy buttons open LoginActivity instead
     * when the stored user data string is empty.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.del_btn:
                // At 2, pressing minus gives 1 and disables the minus button; at 1 the count stays
                // and the button stays disabled.
                if (mSelectSum > 1) mSelectSum--;
                v.setText(R.id.sum_text, mSelectSum + "");
                v.setEnabled(R.id.del_btn, mSelectSum > 1);
                break;
            case R.id.add_btn:
                // At 30, pressing plus leaves the count at 30 but still rewrites the text.
                if (mSelectSum < 30) mSelectSum++;
                v.setText(R.id.sum_text, mSelectSum + "");
                v.setEnabled(R.id.del_btn, mSelectSum > 1);
                break;
            case R.id.add_cart_btn:
                if (!StringUtil.checkStringNoNull(UserUtil.getUser().getData()))
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                else {
                    // Refreshes the selected ids before the request, though mPrice is the one
                    // resolved at the last item tap.
                    updateSelectStyleSpec();
                    addCartHttp();
                }
                break;
            case R.id.at_buy_btn:
                if (!StringUtil.checkStringNoNull(UserUtil.getUser().getData()))
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                else {
                    updateSelectStyleSpec();
                    buyHttp();
                }
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_select_style_spec;
    }

    private StyleSpecCheckedAdapter mStyleCheckedAdapter, mSpecCheckedAdapter;

    /**
     * Keeps a single checked entry in whichever list was tapped, then resolves the price once both
     * a style and a spec are selected.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // getData() is the list the adapter was built with, styleData or specData, so the flags
        // changed below are the dialog's own items.
        List<StanderItem> datas = adapter.getData();
        switch (view.getId()) {
            case R.id.textView:
                //清除所有选择状态
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).isChecked = false;
                }
                datas.get(position).isChecked = true;
                adapter.notifyDataSetChanged();
                break;

        }
        updateSelectStyleSpec();
        if (!StringUtil.checkStringNoNull(mSelectStyleId) || !StringUtil.checkStringNoNull(mSelectSpecId))
            return;
        // The first row matching both ids wins. If none matches, mPrice and the shown price keep
        // their earlier values.
        for (int i = 0; i < standerLists.size(); i++) {
            GoodsInfoData.StanderList s = standerLists.get(i);
            if (mSelectSpecId.equals(s.specId) && mSelectStyleId.equals(s.styleId)) {
                mPrice = s.price;
                // A price string of 99.00 is shown as ￥99.00.
                v.setText(R.id.retailPrice, String.format("￥%s", mPrice));
                break;
            }
        }
    }

    //先更新款式和规格
    private void updateSelectStyleSpec() {
        // If several items are checked, the last one wins. If none is checked, the earlier id is
        // kept.
        for (int i = 0; i < styleData.size(); i++) {
            if (styleData.get(i).isChecked) mSelectStyleId = styleData.get(i).id;
        }
        for (int i = 0; i < specData.size(); i++) {
            if (specData.get(i).isChecked) mSelectSpecId = specData.get(i).id;
        }
    }

}
