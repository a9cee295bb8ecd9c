/*
 * Shows the cart as one list of section headers and rows, keeps the checked total in step with it,
 * and sends delete, quantity change and order preparation to the server. http() reloads the whole
 * list on init, on each resume and on each pull-to-refresh. When no user data is present it only
 * stops the spinner. The fragment listens for clicks from the rows, the confirm dialog, the empty
 * view's button and the bottom bar, and onClick tells them apart by view id. Every change to
 * checks or quantities ends in updateSumPrice, which reads the same datas list that the adapter
 * displays.
 */
package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.CartData;
import com.gallarel.baen.http.HttpCartData;
import com.gallarel.baen.http.OrderFormData;
import com.gallarel.ui.activity.GoodsInfoActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.SubmitOrderActivity;
import com.gallarel.ui.adapter.CartAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.ui.dialog.CommonEditViewDialog;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart screen. VALID_ITEM rows are selectable items and DISABLED_ITEM rows are failed items.
 * CART_GOUP_HEAD and CART_GOUP_HEAD_DISABLED are the section headers for those groups. Only
 * VALID_ITEM rows that are checked count toward the total and the order.
 */
public class HomeCartFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener, SwipeRefreshLayout.OnRefreshListener, CommonEditViewDialog.OnAffirmReturnTextListener {
    /**
     * Wraps the datas list itself, so edits to datas appear once one of the adapter's notify calls
     * runs.
     */
    private CartAdapter adapter;
    private List<CartData> datas = new ArrayList<>();
    /**
     * Set to "activity" when the fragment is hosted outside the main tabs. That hides the status
     * and title views, and makes the empty-cart button open MainActivity first.
     */
    private String showType = "";
    private SwipeRefreshLayout swiperefresh_view;
    /**
     * One dialog serves both the bulk delete from the header menu and the single-row delete from a
     * long click. Its confirm button arrives in onClick.
     */
    private AffirmMessageDialog affDialog;
    /**
     * Quantity entry dialog. The typed value comes back through affirmReturnTextListener.
     */
    private CommonEditViewDialog mEditViewDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home_cart;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Without arguments showType stays "", and getString may return null, which is why the
        // check below tests for null.
        if (getArguments() != null)
            showType = getArguments().getString("showType");
        if (showType != null && showType.equals("activity")) {
            v.setGone(R.id.basestatus_view, false);
            v.setGone(R.id.fragment_title_view, false);
        } else {
            resetStatusViewHeight(R.id.basestatus_view);
        }
        swiperefresh_view = v.getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);
        // Nested scrolling is turned off for the list, and CartAdapter gets the datas list.
        v.setRecyclerViewNestedScrollingEnabled(R.id.recyclerView, false)
                .setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(mContext))
                .setAdapter(adapter = new CartAdapter(datas));
        adapter.setOnItemChildLongClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // Binding gives the adapter its RecyclerView, which getViewByPosition needs when a row's
        // checkbox is updated in place.
        adapter.bindToRecyclerView(v.getView(R.id.recyclerView));
        // Shown while datas is empty. Its affirm_btn is handled in onClick.
        View null_view = LayoutInflater.from(mContext).inflate(R.layout.layout_null_cart, null);
        null_view.findViewById(R.id.affirm_btn).setOnClickListener(this);
        adapter.setEmptyView(null_view);
        affDialog = new AffirmMessageDialog(mContext);
        affDialog.setOnClickListener(this);
        mEditViewDialog = new CommonEditViewDialog(mContext);
        mEditViewDialog.setOnAffirmReturnTextListener(this);
        // The select-all checkbox and the submit button both go to onClick.
        v.setOnClickListener(this, R.id.checkbox, R.id.submit_btn);
        v.setTextMoney(R.id.amount_text, 0f);
        http();

    }

    @Override
    public void onResume() {
        super.onResume();
        http();
    }

    /**
     * Posts an empty parameter map. On success it rebuilds datas from the effective and failed
     * lists.
     */
    private void http() {
        if (!StringUtil.checkStringNoNull(UserUtil.getUser().getData())) {
            swiperefresh_view.setRefreshing(false);
            return;
        }
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_CART)
                .params(map)
                .build().execute(new HttpArrayCallback<HttpCartData>(mContext) {

            @Override
            protected void onSuccess(HttpCartData data) {
                // The list is rebuilt from scratch, so every row comes back unchecked. The amount
                // and the select-all box are reset to match before updateSumPrice recomputes it.
                datas.clear();
                v.setTextMoney(R.id.amount_text, 0f);
                v.setChecked(R.id.checkbox, false);
                List<CartData> effec = data.data.effec;
                List<CartData> fail = data.data.fail;
                // A section header is added only when its list is not empty, through the i == 0
                // test. For example, 2 effective items and 1 failed item give 5 rows: header,
                // item, item, disabled header, item.
                for (int i = 0; i < effec.size(); i++) {
                    if (i == 0)
                        datas.add(new CartData(CartAdapter.CART_GOUP_HEAD, getString(R.string.string_10005)));
                    datas.add(effec.get(i));
                }
                for (int i = 0; i < fail.size(); i++) {
                    if (i == 0)
                        datas.add(new CartData(CartAdapter.CART_GOUP_HEAD_DISABLED, getString(R.string.string_10007)));
                    // Failed rows are forced to DISABLED_ITEM. This keeps them out of selection,
                    // pricing and ordering, and lets the bulk delete find them.
                    fail.get(i).type = CartAdapter.DISABLED_ITEM;
                    datas.add(fail.get(i));
                }

                adapter.notifyDataSetChanged();
                updateSumPrice();
                swiperefresh_view.setRefreshing(false);
            }

            @Override
            protected void onFail(int code, String msg) {
                swiperefresh_view.setRefreshing(false);
            }
        });
    }

    /**
     * An empty id list shows a toast and sends nothing. Otherwise the ids go as a JSON array
     * string under "cartIds", and a success reloads the whole list.
     */
    private void deleteHttp(final JSONArray ids) {
        if (ids.size() == 0) {
            toast(R.string.string_10121);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("cartIds", ids.toJSONString());
        OkHttpUtils.post().url(UrlAddress.URL_DELETE_CART)
                .params(map)
                .build().execute(new HttpArrayCallback<BaseBean>(mContext) {

            @Override
            protected void onSuccess(BaseBean data) {
                http();
                toast(R.string.string_10119);
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }

    /**
     * The local number changes only after the server accepts it, so on failure the row and the
     * total keep the old value. position indexes datas, and the adapter's header count is added to
     * reach the adapter position.
     */
    private void updateHttp(final int num, final CartData cartData, final int position) {
        Map map = new HashMap<>();
        map.put("id", cartData.id);
        map.put("num", num + "");
        OkHttpUtils.post().url(UrlAddress.URL_UPDATE_CART)
                .params(map)
                .build().execute(new HttpArrayCallback<BaseBean>(mContext) {
            @Override
            protected void onSuccess(BaseBean data) {
                cartData.number = num;
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                updateSumPrice();
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }

    /**
     * position indexes the adapter data, which is the datas list.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        CartData data = datas.get(position);
        switch (view.getId()) {
            // Shows the confirm dialog for the bulk delete that onClick runs.
            case R.id.head_menu_view:
                affDialog.setBtnText(R.string.string_10011, R.string.string_10010);
                affDialog.show(R.string.string_10014);
                break;
            case R.id.item_layout:
                // Opens the goods detail page with the row's luxGodosId.
                bundleData = new Bundle();
                bundleData.putString("goodsId", data.luxGodosId);
                skip(GoodsInfoActivity.class);
                break;
            case R.id.checkbox_layout:
                // The select-all box is true only when every VALID_ITEM row is checked. With no
                // VALID_ITEM rows it ends up true.
                data.isChecked = !data.isChecked;
                // Cleared first, then set from the scan of every VALID_ITEM row below.
                v.setChecked(R.id.checkbox, false);
                boolean isAllChecked = true;
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getItemType() == CartAdapter.VALID_ITEM && !datas.get(i).isChecked) {
                        isAllChecked = false;
                        break;
                    }
                }
                // The row's checkbox view is set directly instead of rebinding the row.
                v.setChecked(R.id.checkbox, isAllChecked);
                ((CheckBox) adapter.getViewByPosition(adapter.getHeaderLayoutCount() + position, R.id.checkbox))
                        .setChecked(data.isChecked);
                updateSumPrice();
                break;
            case R.id.sum_text:
            case R.id.del_btn:
            case R.id.add_btn:
                // The Message carries the row and its position, so affirmReturnTextListener can
                // pass both to updateHttp. The edit field takes at most 2 digits.
                if (view.getId() == R.id.sum_text) {
                    Message message = new Message();
                    message.obj = data;
                    message.arg1 = position;
                    mEditViewDialog.setEditMaxLength(2)
                            .setEditHintText(R.string.string_10130)
                            .setEditText(data.number + "")
                            .setTitleText(R.string.string_10131)
                            .setEditInputType(InputType.TYPE_CLASS_NUMBER)
                            .show(message);
                } else {
                    updateHttp(data.number, data, position);
                }
                break;
        }
    }


    /**
     * An empty selection shows a toast and sends nothing. On success the returned order form is
     * passed as a Parcelable to SubmitOrderActivity.
     */
    private void prepareOrderHttp(JSONArray ids) {
        if (ids.size() == 0) {
            toast(R.string.string_10121);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids.toJSONString());
        OkHttpUtils.post().url(UrlAddress.URL_PREPARE_ORDER)
                .params(map)
                .build().execute(new HttpArrayCallback<OrderFormData>(mContext) {
            @Override
            protected void onSuccess(OrderFormData data) {
                bundleData = new Bundle();
                bundleData.putParcelable("data", data);
                skip(SubmitOrderActivity.class);
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        }.setCloseProgress(false));
    }

    /**
     * Receives clicks from the fragment's own views, the empty view's button and the confirm
     * dialog. ids is filled by whichever case needs it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        final JSONArray ids = new JSONArray();
        // A non-null tag carries the single row chosen by long click. A null tag means the bulk
        // delete, which collects every DISABLED_ITEM row.
        Message message = (Message) v.getTag();
        switch (v.getId()) {
            case R.id.dialog_affirm_btn:
                if (message != null) {
                    CartData data = (CartData) message.obj;
                    // Only item rows add an id. Section headers are skipped.
                    if (data.getItemType() == CartAdapter.VALID_ITEM || data.getItemType() == CartAdapter.DISABLED_ITEM)
                        ids.add(data.id);
                } else {
                    for (int i = 0; i < datas.size(); i++) {
                        CartData data = datas.get(i);
                        if (data.getItemType() == CartAdapter.DISABLED_ITEM)
                            ids.add(data.id);
                    }
                }
                deleteHttp(ids);
                affDialog.dismiss();
                break;
            case R.id.checkbox:
                // The select-all box has already toggled itself, so its new state is copied onto
                // every VALID_ITEM row.
                boolean isChecked = this.v.getChecked(R.id.checkbox).isChecked();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getItemType() == CartAdapter.VALID_ITEM) {
                        datas.get(i).isChecked = isChecked;
                    }
                }
                adapter.notifyDataSetChanged();
                updateSumPrice();
                break;
            case R.id.submit_btn:
                // Orders only the checked VALID_ITEM rows, the same rows that updateSumPrice
                // counts.
                for (int i = 0; i < datas.size(); i++) {
                    CartData data = datas.get(i);
                    if (data.getItemType() == CartAdapter.VALID_ITEM && data.isChecked)
                        ids.add(data.id);
                }
                prepareOrderHttp(ids);
                break;
            case R.id.affirm_btn:
                // Outside the main tabs, MainActivity is opened first. In both cases MainActivity
                // is then asked to show the main_rb1 tab.
                if (showType != null && showType.equals("activity"))
                    skip(MainActivity.class);
                MainActivity.startJumpFragment(mContext, R.id.main_rb1);
                break;
        }
    }

    /**
     * Sums number × price over checked VALID_ITEM rows, with prices parsed from strings. For
     * example, 2 × "19.90" + 1 × "5" shows 44.8.
     */
    private void updateSumPrice() {
        float totalPrice = 0f;
        for (int i = 0; i < datas.size(); i++) {
            CartData data = datas.get(i);
            if (data.getItemType() == CartAdapter.VALID_ITEM && data.isChecked) {
                totalPrice += data.number * Float.valueOf(data.price);
            }
        }
        v.setTextMoney(R.id.amount_text, totalPrice);
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_layout:
                CartData data = (CartData) adapter.getData().get(position);
                if (data.getItemType() == CartAdapter.VALID_ITEM || data.getItemType() == CartAdapter.DISABLED_ITEM) {
                    Message message = new Message();
                    message.obj = data;
                    // Attaching the row lets the confirm button delete just this row.
                    affDialog.setMessage(message);
                    affDialog.setBtnText(R.string.string_10011, R.string.string_10012);
                    affDialog.show(R.string.string_10013);
                }
                break;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        http();
    }

    @Override
    public boolean affirmReturnTextListener(String text, Message returnMessage) {
        int sum = Integer.valueOf(text);
        if (sum > 30) {
            toast(R.string.string_10133);
        } else if (sum <= 0) {
            toast(R.string.string_10132);
        } else {
            if (returnMessage != null) {
                int position = returnMessage.arg1;
                CartData data = (CartData) returnMessage.obj;
                updateHttp(sum, data, position);
            }
            mEditViewDialog.dismiss();
            return true;
        }


        return false;
    }
}
