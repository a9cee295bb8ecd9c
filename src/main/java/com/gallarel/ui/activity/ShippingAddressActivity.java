/*
 * Shows the user's saved shipping addresses in a list and lets them pick one to return to the
 * caller, open the editor to add or change one, or delete one after confirming. http() loads the
 * list into the same datas list the adapter was built on. The list reloads after every return from
 * another activity and after each successful delete. Deletion starts with a long press, which puts
 * the address in a Message on the confirm dialog; onClick reads it back from the button's tag and
 * calls deleteHttp.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.AddressData;
import com.gallarel.baen.http.HttpAddressListData;
import com.gallarel.ui.adapter.ShippingAddressAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShippingAddressActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener {
    /**
     * Same list instance the adapter is constructed with, so http() refills it in place instead of
     * replacing it.
     */
    private List<AddressData> datas = new ArrayList<>();
    private ShippingAddressAdapter adapter;
    /**
     * Read from the "hideCheck" extra and passed on to the adapter; false when the caller leaves
     * it out.
     */
    private boolean hideCheck = false;
    private AffirmMessageDialog affDialog;
    /**
     * Address the caller marked as current, sent under the "data" extra; the same key carries the
     * chosen address back in onItemChildClick.
     */
    private AddressData mSelectAddress;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_shipping_address;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideCheck = getIntent().getBooleanExtra("hideCheck", false);
        mSelectAddress = getIntent().getParcelableExtra("data");
        setTitle(R.string.string_10028);
        v.setText(R.id.menu_btn, R.string.string_10016);
        v.setRecyclerViewLayoutManager(R.id.recyclerView,
                new LinearLayoutManager(this))
                .setAdapter(adapter = new ShippingAddressAdapter(datas)
                        .setHideCheck(hideCheck));
        // Shown by the adapter while the list is empty; its button goes to onClick and opens the
        // editor just like the menu button.
        View null_view = LayoutInflater.from(this).inflate(R.layout.layout_null_address, null);
        null_view.findViewById(R.id.affirm_btn).setOnClickListener(this);
        adapter.setEmptyView(null_view);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        adapter.bindToRecyclerView(v.getView(R.id.recyclerView));
        affDialog = new AffirmMessageDialog(this);
        affDialog.setOnClickListener(this);
        http();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void http() {
        // The request carries no parameters.
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post()
                .url(UrlAddress.URL_SELECT_ADDRESS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<HttpAddressListData>(this) {

                    @Override
                    protected void onSuccess(final HttpAddressListData data) {
                        // Cleared and refilled rather than reassigned so the adapter keeps
                        // pointing at datas; on a failed request the old contents stay.
                        datas.clear();
                        datas.addAll(data.data);
                        adapter.notifyDataSetChanged();
                        // Marks the first entry whose id equals the caller's selected address and
                        // stops there; with no selection or no match nothing is marked.
                        if (mSelectAddress != null) {
                            for (int i = 0; i < datas.size(); i++) {
                                if (datas.get(i).id.equals(mSelectAddress.id)) {
                                    datas.get(i).isChecked = true;
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(final int code, final String msg) {
                    }
                });
    }

    private void deleteHttp(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.post()
                .url(UrlAddress.URL_DELETE_ADDRESS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<BaseBean>(this) {

                    @Override
                    protected void onSuccess(final BaseBean data) {
                        // Reloads the whole list from the server instead of removing the row
                        // locally.
                        http();
                        toast(R.string.string_10119);
                    }

                    @Override
                    protected void onFail(final int code, final String msg) {
                    }
                });
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu_btn:
            // Both buttons open AddressActivity for a result with request code 0; onActivityResult
            // reloads the list on the way back.
            case R.id.affirm_btn://去添加地址
                skipResult(AddressActivity.class, 0);
                break;
            case R.id.dialog_affirm_btn:
                // The tag is read as a Message whose obj is the address to delete; when it is null
                // no request is sent, yet the dialog is still dismissed.
                Message message = (Message) v.getTag();
                if (message != null) {
                    AddressData data = (AddressData) message.obj;
                    deleteHttp(data.id);
                }
                affDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list after any returning activity, whatever requestCode or resultCode it
        // brings.
        http();
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
        AddressData addressData = (AddressData) adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.edit_btn:
                // A fresh bundle holds only the address id, set just before the same skipResult
                // call the add buttons use.
                bundleData = new Bundle();
                bundleData.putString("id", addressData.id);
                skipResult(AddressActivity.class, 0);
                break;
            case R.id.item_layout:
                // Tapping a row ends the screen with RESULT_OK and the tapped address under
                // "data".
                Intent intent = new Intent();
                intent.putExtra("data", addressData);
                finish(RESULT_OK, intent);
                break;
        }
    }

    @Override
    public boolean onItemChildLongClick(final BaseQuickAdapter adapter, final View view, final int position) {
        switch (view.getId()) {
            case R.id.item_layout:
                AddressData data=(AddressData)adapter.getData().get(position);
                    // The address rides in the Message's obj so the confirm button handler in
                    // onClick can find which entry to delete.
                    Message message = new Message();
                    message.obj=data;
                    affDialog.setMessage(message);
                    affDialog.setBtnText(R.string.string_10011,R.string.string_10012);
                    affDialog.show(R.string.string_10013);
                break;
        }
        // Returns true for every child view, so every long press counts as handled, including ones
        // outside item_layout.
        return true;
    }
}
