/*
 * Shows one store's details, looked up by the "storeId" extra: a header with address, distance,
 * counts and collection state, followed by a list of description pictures. http() loads everything
 * once. It keeps the coordinates, name, address and phone in fields that the navigation and call
 * taps read later. The collect toggle flips the checkbox before its request and flips it back if
 * the request fails. A scroll listener adds up scrolled distance to show or hide a back-to-top
 * button, and that button resets the total when it returns the list to the top.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gallarel.R;
import com.gallarel.baen.BannerData;
import com.gallarel.baen.http.ShopInfoData;
import com.gallarel.ui.adapter.ImageListAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.utils.ActivityUtil;
import com.gallarel.utils.Constants;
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
 * 门店信息
 */
public class ShopInfoActivity extends BaseActivity {
    /**
     * Strings copied from the store response; they stay null until http() succeeds, so taps before
     * then see blank values.
     */
    private String storeId, mLatitude, mLongitude, mAddress, mPhone, mName;
    private ImageListAdapter adapter;
    private List<BannerData> datas = new ArrayList<>();
    private View mHeadView;
    /**
     * Kept in a field so the back-to-top button can reset its running total.
     */
    private RVOnScrollListener rvOnScrollListener = new RVOnScrollListener();
    private RecyclerView mRecyclerView;
    private AffirmMessageDialog mAffirmMessageDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_shop_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        storeId = getIntent().getStringExtra("storeId");
        // With no store id only the toast runs; the dialog, list, header and click handlers are
        // left unset.
        if (!StringUtil.checkStringNoNull(storeId)) {
            toast("查询信息为空");
        } else {
            setTitle(R.string.string_10061);
            mAffirmMessageDialog = new AffirmMessageDialog(this);
            mAffirmMessageDialog.setOnClickListener(this);
            mHeadView = LayoutInflater.from(this).inflate(R.layout.item_shop_info_head, null);
            v.setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this))
                    .setAdapter(adapter = new ImageListAdapter(datas));
            mRecyclerView = v.getView(R.id.recyclerView);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.addOnScrollListener(rvOnScrollListener);
            // The header holds the store summary views that onSuccess fills, and sits as the
            // adapter's first row ahead of the picture items.
            adapter.setHeaderView(mHeadView);
            v.setOnClickListener(this, R.id.navigation, R.id.collection_layout, R.id.phone_btn, R.id.overhead_btn);
            http();
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation:
                // Navigation only goes ahead when getSDPermission returns true and the store's
                // coordinates have arrived; otherwise the tap does nothing here.
                if (ActivityUtil.getSDPermission(this) && StringUtil.checkStringNoNull(mLatitude)
                        && StringUtil.checkStringNoNull(mLongitude)) {
                    bundleData = new Bundle();
                    bundleData.putString("name",mName);
                    bundleData.putString("address",mAddress);
                    // Float.valueOf throws NumberFormatException when a coordinate string is not
                    // numeric text.
                    bundleData.putFloat("Latitude", Float.valueOf(mLatitude));
                    bundleData.putFloat("Longitude", Float.valueOf(mLongitude));
                    skip(MavigationActivity.class);
                }
                break;
            case R.id.collection_layout:
                // With no user token the tap opens LoginActivity instead of sending the collect
                // request.
                if (!StringUtil.checkStringNoNull(UserUtil.getUser().getData())) {
                    skip(LoginActivity.class);
                } else {
                    httpCollection();
                }
                break;
            case R.id.phone_btn:
                if (!StringUtil.checkStringNoNull(mPhone)){
                    toast(R.string.string_10127);
                }else{
                    // The dialog text is the string_10126 format with the phone number filled in;
                    // its confirm button comes back to this onClick as dialog_affirm_btn.
                    mAffirmMessageDialog.show(String.format(getString(R.string.string_10126), mPhone));
                }
                break;
            case R.id.overhead_btn:
                // Zeroing the total keeps the listener's count in step with the list being back at
                // the top.
                rvOnScrollListener.totalDy = 0;
                mRecyclerView.scrollToPosition(0);
                // this.v is the activity's view helper; the plain v in this method is the tapped
                // view parameter.
                this.v.setGone(R.id.overhead_btn, false);
                break;
            case R.id.dialog_affirm_btn:
                Uri uri = Uri.parse("tel:" + mPhone);
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                mAffirmMessageDialog.dismiss();
                break;
        }
    }

    private void http() {
        Map map = new HashMap();
        map.put("storeId", storeId);
        // The user's position is sent only when one is known, with each coordinate turned into
        // text by string concatenation.
        if (Constants.userLocation != null) {
            map.put("latitude", Constants.userLocation.getLatitude() + "");
            map.put("longitude", Constants.userLocation.getLongitude() + "");
        }
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_STORE_BYID)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<ShopInfoData>(this) {

                    @Override
                    protected void onSuccess(final ShopInfoData data) {
                        mLatitude = data.data.latitude;
                        mLongitude = data.data.longitude;
                        mAddress = data.data.address;
                        mPhone = data.data.linkNumber;
                        mName=data.data.name;
                        String type = data.data.type;
                        // "sign" picks bg_layer2, "cooperation" bg_layer3, and any other type
                        // bg_layer1.
                        v.setImageResource(R.id.type, type.equals("sign")
                                ? R.drawable.bg_layer2 : type.equals("cooperation")
                                ? R.drawable.bg_layer3 : R.drawable.bg_layer1);
                        if (data.data.describe != null) {
                            // describe is a comma-separated list of picture addresses; for example
                            // "a.jpg,b.jpg" adds two BannerData rows, appended to datas, which
                            // only this single load fills.
                            String[] pics = data.data.describe.split(",");
                            for (int i = 0; i < pics.length; i++) {
                                datas.add(new BannerData(pics[i], null));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        ActivityUtil.loadingImageViewUrl(ShopInfoActivity.this, v.getView(R.id.image_view), data.data.pic);

                        TextView address = mHeadView.findViewById(R.id.address);
                        TextView distance = mHeadView.findViewById(R.id.distance);
                        TextView nameView = mHeadView.findViewById(R.id.name_view);
                        TextView collectionNum = mHeadView.findViewById(R.id.collectionNum);
                        TextView browseNum = mHeadView.findViewById(R.id.browseNum);
                        TextView popularityNum = mHeadView.findViewById(R.id.popularityNum);

                        address.setText(data.data.address);
                        // The distance text is getDistance of the response placed into the
                        // string_10110 format.
                        distance.setText(String.format(ShopInfoActivity.this.getString(R.string.string_10110), data.data.getDistance()));
                        nameView.setText(data.data.name);
                        collectionNum.setText(data.data.collectionNum);
                        browseNum.setText(data.data.browseNum);
                        popularityNum.setText(data.data.popularityNum);
                        // The server reports "1" for a collected store; any other value shows it
                        // as not collected.
                        updateCollectionState(data.data.isCollection.equals("1"));
                    }

                    @Override
                    protected void onFail(final int code, final String msg) {
                    }
                });
    }

    private void httpCollection() {
        // Toggles the checkbox before the request so the tap shows at once; a failure flips it
        // back and a success leaves it.
        updateCollectionState();
        Map<String, String> map = new HashMap<>();
        map.put("storeId", storeId);
        OkHttpUtils.post()
                .url(UrlAddress.STORE_COLLECTION)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<BaseBean>(this) {

                    @Override
                    protected void onSuccess(final BaseBean data) {
                    }

                    @Override
                    protected void onFail(final int code, final String msg) {
                        updateCollectionState();
                    }
                });
    }

    private void updateCollectionState() {
        // Inverts whatever the checkbox shows now.
        updateCollectionState(!v.getChecked(R.id.isCollection).isChecked());
    }

    private void updateCollectionState(final boolean collected) {
        v.setChecked(R.id.isCollection, collected);
        // The label follows the checkbox state just set: string_10050_1 when checked, string_10050
        // otherwise.
        if (v.getChecked(R.id.isCollection).isChecked()) {
            v.setText(R.id.isCollection, R.string.string_10050_1);
        } else {
            v.setText(R.id.isCollection, R.string.string_10050);
        }
    }

    class RVOnScrollListener extends RecyclerView.OnScrollListener {
        public int totalDy = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dy is positive when scrolling down and negative when scrolling up, so totalDy tracks
            // distance from where counting began.
            totalDy += dy;
            View overhead = v.getView(R.id.overhead_btn);
            // Example: scrolling 300 then 250 down gives 550 and shows the button; scrolling 100
            // back up gives 450 and hides it again.
            if (totalDy > 500) {
                // Visibility is changed only when it differs from the wanted state.
                if (overhead.getVisibility() != View.VISIBLE) {
                    overhead.setVisibility(View.VISIBLE);
                }
            } else {
                if (overhead.getVisibility() != View.GONE) {
                    overhead.setVisibility(View.GONE);
                }
            }
        }
    }
}
