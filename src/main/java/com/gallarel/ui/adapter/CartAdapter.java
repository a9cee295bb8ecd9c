/*
 * Shopping-cart list adapter with five row types: selectable goods, disabled goods, goods shown
 * with a fixed ×count, and two group headers. Goods rows turn the item's skuJson array into a
 * key:value spec text, load the picture and show the price. Selectable rows also edit the quantity
 * in place on the CartData and report each change to the item-child-click listener. Headers show
 * the group title, and the disabled variant also exposes a clickable head_menu_view.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallarel.R;
import com.gallarel.baen.CartData;
import com.gallarel.utils.ActivityUtil;

import java.util.List;

//购物车
public class CartAdapter extends BaseMultiItemQuickAdapter<CartData, BaseViewHolder> {
    /**
     * Values that CartData.getItemType must return; each is mapped to a layout in the constructor,
     * and both header types share one layout.
     */
    public static final int VALID_ITEM = 0;
    public static final int DISABLED_ITEM = 1;
    public static final int CART_BUY_ITEM =2;
    public static final int CART_GOUP_HEAD =3;
    public static final int CART_GOUP_HEAD_DISABLED =4;


    public CartAdapter(@Nullable List<CartData> data) {
        super(data);
        addItemType(VALID_ITEM, R.layout.item_cart);
        addItemType(DISABLED_ITEM, R.layout.item_cart_disabled);
        addItemType(CART_BUY_ITEM, R.layout.item_cart_but);
        addItemType(CART_GOUP_HEAD, R.layout.layout_cart_hrad_text_view);
        addItemType(CART_GOUP_HEAD_DISABLED, R.layout.layout_cart_hrad_text_view);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CartData item) {
        // Goods rows get a long-click on item_layout, a top line everywhere except position 0, and
        // a bottom line only on the last row; with five rows, only position 4 shows the bottom
        // line.
        boolean isGoodsRow = item.getItemType() == VALID_ITEM || DISABLED_ITEM == item.getItemType()
                || CART_BUY_ITEM ==item.getItemType();
        if (isGoodsRow) {
            helper.addOnLongClickListener(R.id.item_layout)
                .setGone(R.id.top_line, helper.getAdapterPosition() != 0)
                    .setGone(R.id.bottom_line, helper.getAdapterPosition() == getData().size() - 1);
        }
        // Built fresh per bind; each skuJson entry appends key:value; so
        // [{"key":"a","value":"1"},{"key":"b","value":"2"}] yields a:1;b:2;.
        String stander="";
        JSONArray array;
        switch (item.getItemType()) {
            case VALID_ITEM:
                array= JSONArray.parseArray(item.skuJson);
                for (int i = 0; i <array.size() ; i++) {
                    JSONObject jsonObject= array.getJSONObject(i);
                    stander += jsonObject.getString("key") + ":" + jsonObject.getString("value") + ";";
                }
                ActivityUtil.loadingImageViewUrl(mContext,helper.getView(R.id.image_view),item.pic);
                // The minus button is enabled only above 1, so the count cannot be lowered below 1
                // from the row.
                helper.setEnabled(R.id.del_btn, item.number > 1)
                        .addOnClickListener(R.id.item_layout)
                        .setChecked(R.id.checkbox, item.isChecked)
                        .setText(R.id.sum_text, "" + item.number)
                        .setText(R.id.totalMoney, "￥" + item.price)
                        .setText(R.id.name_view, item.name)
                        .setText(R.id.stander,stander)
                        .addOnClickListener(R.id.sum_text)
                        .addOnClickListener(R.id.checkbox_layout);
                // Set directly on the view on every bind so the closure holds this row's item; the
                // count is capped at 30, and at 30 a tap changes nothing and notifies no one.
                helper.getView(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.number<30){
                            item.number++;
                            helper.setText(R.id.sum_text, "" + item.number);
                            helper.setEnabled(R.id.del_btn, item.number > 1);
                            if (getOnItemChildClickListener() != null) {
                                // The new count is already written into item.number before the
                                // listener is told, so the listener sees the updated CartData.
                                getOnItemChildClickListener().onItemChildClick(CartAdapter.this, helper.getView(R.id.add_btn), helper.getAdapterPosition());
                            }
                        }
                    }
                });
                helper.getView(R.id.del_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Relies on del_btn being disabled at 1, which keeps the count from going
                        // below 1.
                        item.number--;
                        helper.setText(R.id.sum_text, "" + item.number);
                        helper.setEnabled(R.id.del_btn, item.number > 1);
                        if (getOnItemChildClickListener() != null) {
                            // The add_btn view is passed here too, so the listener receives the
                            // same view for increments and decrements.
                            getOnItemChildClickListener().onItemChildClick(CartAdapter.this, helper.getView(R.id.add_btn), helper.getAdapterPosition());
                        }
                    }
                });
                break;
            case DISABLED_ITEM:
                array= JSONArray.parseArray(item.skuJson);
                for (int i = 0; i <array.size() ; i++) {
                    JSONObject jsonObject= array.getJSONObject(i);
                    stander += jsonObject.getString("key") + ":" + jsonObject.getString("value") + ";";
                }
                // Disabled rows use their own layout and holders, so this half opacity never
                // carries over to a valid row.
                helper.getView(R.id.image_view).setAlpha(0.5f);
                ActivityUtil.loadingImageViewUrl(mContext,helper.getView(R.id.image_view),item.pic);
                helper.setText(R.id.price_view, "￥" + item.price)
                        .setText(R.id.name_view, item.name)
                        .setText(R.id.stander,stander);
                break;
            case CART_BUY_ITEM:
                array= JSONArray.parseArray(item.skuJson);
                for (int i = 0; i <array.size() ; i++) {
                    JSONObject jsonObject= array.getJSONObject(i);
                    stander += jsonObject.getString("key") + ":" + jsonObject.getString("value") + ";";
                }
                ActivityUtil.loadingImageViewUrl(mContext,helper.getView(R.id.image_view),item.pic);

                // These rows show the count with a × prefix and have no quantity controls.
                helper.setText(R.id.sum_text, "×" + item.number)
                        .setText(R.id.totalMoney, "￥" + item.price)
                        .setText(R.id.name_view, item.name)
                .setText(R.id.stander,stander);
                break;
            case CART_GOUP_HEAD:
                // A header's top line is shown except when the header is the first row.
                helper.setText(R.id.head_title_view, item.goupTitle)
                        .setGone(R.id.top_line, helper.getAdapterPosition() > 0);
                break;
            case CART_GOUP_HEAD_DISABLED:
                // The disabled header additionally shows head_menu_view and routes its clicks to
                // the item-child-click listener.
                helper.setText(R.id.head_title_view, item.goupTitle)
                        .setGone(R.id.top_line, helper.getAdapterPosition() > 0)
                        .setGone(R.id.head_menu_view, true)
                        .addOnClickListener(R.id.head_menu_view);
                break;
        }


    }
}
