/*
 * Adds a new delivery address or edits an existing one. When started with an "id" extra, it
 * retitles the screen and fetches that address. It then fills the name, phone, remark and address
 * fields and keeps the city and coordinates for resubmission. Picking a location in
 * SearchSiteActivity (request code 30001) replaces the stored point and the address text. The menu
 * button checks the fields in a fixed order and stops at the first problem with a toast. Otherwise
 * it posts everything as one JSON string and closes the screen on success.
 */
package com.gallarel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.gallarel.R;
import com.gallarel.baen.AddressData;
import com.gallarel.baen.http.HttpAddressData;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.utils.UrlAddress;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : "添加编辑收货地址"
 * </pre>
 */
public class AddressActivity extends BaseActivity {

    /** 收货地址ID **/
    private String mId;
    /**
     * Holds the coordinates sent on submit. It stays null until an address is loaded or a location
     * is picked, and submit refuses to run while it is null.
     */
    private PoiItem mSite;
    /**
     * Sent as "address". It is the city when loaded from the server, and province, city, district
     * and place title joined together after a pick.
     */
    private String mSiteName;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // 设置标题
        setTitle(R.string.string_10030);
        mId = getIntent().getStringExtra("id");
        // A present id switches the title to edit mode; without one the add-address title set
        // above stays.
        if (StringUtil.checkStringNoNull(mId)) {
            setTitle(R.string.string_10031);
        }
        // 配置右上角字体
        v.setText(R.id.menu_btn, R.string.string_10113);
        // 地址选择的点击事件
        v.setOnClickListener(this, R.id.site_text);

        http();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 添加接口
            case R.id.menu_btn:
                addHttp();
                break;
            // 跳转地址信息
            case R.id.site_text:
                skipResult(SearchSiteActivity.class, 30001);
                break;
            default:
                break;
        }
    }

    /**
     * 根据收货地址 ID 获取地址数据
     */
    private void http() {
        // Only an existing address is fetched; a null id means a new address, and the fields start
        // empty.
        if (mId != null) {
            Map<String, String> map = new HashMap<>();
            map.put("id", mId);
            OkHttpUtils.post()
                    .url(UrlAddress.URL_SELECT_ADDRESS_BYID)
                    .params(map)
                    .build()
                    .execute(new HttpArrayCallback<HttpAddressData>(this) {
                        @Override
                        protected void onSuccess(HttpAddressData data) {
                            AddressData addressData = data.data;
                            // 设置收货人
                            v.setText(R.id.name_view, addressData.name);
                            // 设置电话
                            v.setText(R.id.linkTel, addressData.linkTel);
                            // 设置收货地址描述
                            v.setText(R.id.remark, addressData.remark);
                            // 设置收货地址
                            v.setText(R.id.site_text, data.data.address);
                            // If the user submits without picking again, "address" carries this
                            // city value, while the field shows data.data.address.
                            mSiteName = data.data.getCity();
                            // The PoiItem only carries the point, and its other fields are null.
                            // Double.valueOf throws NumberFormatException if latitude or longitude
                            // is not a number.
                            mSite = new PoiItem(null, new LatLonPoint(Double.valueOf(data.data.latitude), Double.valueOf(data.data.longitude)), null, null);
                        }

                        @Override
                        protected void onFail(int code, String msg) {
                            // 请求失败，退出页面
                            finish();
                        }
                    });
        }
    }

    /**
     * 更新或添加收货地址
     */
    private void addHttp() {
        String name = v.getTextView(R.id.name_view).getText().toString();
        String linkTel = v.getTextView(R.id.linkTel).getText().toString();
        String remark = v.getTextView(R.id.remark).getText().toString();
        // The do/while(false) lets each failed check break out before the request is built. Checks
        // run in the order name, phone (empty or invalid format), remark, then location, so only
        // the first failing toast is shown.
        do {
            if (!StringUtil.checkStringNoNull(name)) {
                toast(R.string.string_10114);
                break;
            }
            if (!StringUtil.checkStringNoNull(linkTel) || !StringUtil.isPhoneNumValid(linkTel)) {
                toast(R.string.string_10115);
                break;
            }
            if (!StringUtil.checkStringNoNull(remark)) {
                toast(R.string.string_10116);
                break;
            }
            if (mSite == null) {
                toast(R.string.string_10117);
                break;
            }
            JSONObject jsonObj = new JSONObject();
            Map<String, String> map = new HashMap<>();
            // id
            if (StringUtil.checkStringNoNull(mId)) {
                jsonObj.put("id", mId);
            }
            // 收件人姓名
            jsonObj.put("name", name);
            // 电话
            jsonObj.put("linkTel", linkTel);
            // 地址描述
            jsonObj.put("remark", remark);
            // 获取纬度
            jsonObj.put("latitude", "" + mSite.getLatLonPoint().getLatitude());
            // 获取经度
            jsonObj.put("longitude", "" + mSite.getLatLonPoint().getLongitude());
            // 地址
            jsonObj.put("address", mSiteName);
            // The whole object goes out as a single form parameter, "jsonObj", not as separate
            // fields.
            map.put("jsonObj", jsonObj.toJSONString());
            OkHttpUtils.post()
                    .url(UrlAddress.URL_ADD_ADDRESS)
                    .params(map)
                    .build()
                    .execute(new HttpArrayCallback<BaseBean>(this) {
                        @Override
                        protected void onSuccess(BaseBean data) {
                            // A success toast, then finishing, returns the user to the screen that
                            // opened this one.
                            toast(R.string.string_10118);
                            finish();
                        }

                        @Override
                        protected void onFail(int code, String msg) {

                        }
                    });
        } while (false);
    }

    /**
     * <p>处理Activity返回的数据！</p>
     *
     * @param requestCode 请求代码
     * @param resultCode  结果代码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the current location and text untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 30001: // 城市定位
                    // A null result clears the name and text and leaves mSite null, so submit is
                    // blocked until another location is picked.
                    mSite = data.getParcelableExtra("SITE");
                    if (mSite != null) {
                        // The parts are joined with no separators, while the field shows only the
                        // place title.
                        mSiteName = mSite.getProvinceName() + mSite.getCityName() + mSite.getAdName() + mSite.getTitle();
                        v.setText(R.id.site_text, mSite.getTitle());
                    } else {
                        mSiteName = "";
                        v.setText(R.id.site_text, "");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
