/*
 * Shows a product's detail page. The screen needs a goods id or a goods code; with neither, it
 * toasts and skips all further setup. It requests the product, adding city and coordinates when a
 * user location is known. It then fills the banner, name, prices, minimum batch quantity, HTML
 * detail, up to three nearby stores and the favourite state. The style, spec and size lists kept
 * from that response feed the selection dialog opened by the add-to-cart, select and buy-now
 * buttons. Favourite toggles at once and flips back if its request fails, and it needs a login
 * token first.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.BannerData;
import com.gallarel.baen.StanderItem;
import com.gallarel.baen.http.GoodsInfoData;
import com.gallarel.baen.http.StoreLocationData;
import com.gallarel.ui.adapter.ShopLocatingAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.AffirmMessageDialog;
import com.gallarel.ui.dialog.SelectStyleSpecDialog;
import com.gallarel.utils.Constants;
import com.gallarel.utils.GlideImageLoader;
import com.youth.banner.Banner;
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
 * <pre>
 *     desc   : 商品信息
 * </pre>
 */
public class GoodsInfoActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The same list object backs mLocatingAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<StoreLocationData> locationData = new ArrayList<>();
    private ShopLocatingAdapter mLocatingAdapter;
    private WebView mWebView;
    /**
     * Created once in init and shown again with the current lists on each button press.
     */
    private SelectStyleSpecDialog mStyleSpecDialog;

    /**
     * 款式
     **/
    private List<StanderItem> styleData = new ArrayList<>();
    /**
     * 规格
     **/
    private List<StanderItem> specData = new ArrayList<>();

    /**
     * 单个尺寸，颜色集合
     **/
    private List<GoodsInfoData.StanderList> standerLists = new ArrayList<>();

    /**
     * goodsId is overwritten with the response's goodsId, so the favourite request has an id even
     * when the screen was opened by code only.
     */
    private String goodsId, goodsCode;
    private Banner mBanner;
    /**
     * 商品图片
     **/
    private String mImage;


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_goods_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        goodsId = getIntent().getStringExtra("goodsId");
        goodsCode = getIntent().getStringExtra("goodsCode");
        // With both parameters missing, init returns before listeners, views and the request are
        // set up, leaving a blank screen.
        if (!StringUtil.checkStringNoNull(goodsId) && !StringUtil.checkStringNoNull(goodsCode)) {
            toast("搜索商品的参数为空");
            return;
        }

        // 隐藏title
        hideTopView();
        // 重设状态栏高度
        resetStatusViewHeight(R.id.goods_info_basestatus_view, true);

        v.setOnClickListener(this,
                R.id.goods_info_back_btn,
                R.id.goods_info_cart_btn,
                R.id.select_stype_spec_btn,
                R.id.add_cart_btn,
                R.id.collection_layout,
                R.id.at_buy_btn);

        mWebView = v.getView(R.id.webView);

        // 款式规格弹窗
        mStyleSpecDialog = new SelectStyleSpecDialog(this);
        mStyleSpecDialog.setCanceledOnTouchOutside(true);

        mBanner = v.getView(R.id.banner);

        // 底部门店集合
        v.setRecyclerViewNestedScrollingEnabled(R.id.recyclerView, false)
                .setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this))
                .setAdapter(mLocatingAdapter = new ShopLocatingAdapter(locationData));
        mLocatingAdapter.setOnItemChildClickListener(this);

        // 设置划线部分
        TextView textView = v.getView(R.id.retailPrice);
        // ORing in the strike-through flag keeps the paint's existing flags while crossing out the
        // original price.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        http();
    }

    private void http() {
        Map<String, String> map = new HashMap<>();
        // ID
        if (StringUtil.checkStringNoNull(goodsId)) {
            map.put("goodsId", goodsId);
        }
        // CODE
        if (StringUtil.checkStringNoNull(goodsCode)) {
            map.put("goodsCode", goodsCode);
        }

        // Location parameters are added only when a user location has been stored in Constants;
        // otherwise the request carries only id and/or code.
        if (Constants.userLocation != null) {
            map.put("cityName", Constants.userLocation.getCity());
            map.put("latitude", "" + Constants.userLocation.getLatitude());
            map.put("longitude", "" + Constants.userLocation.getLongitude());
        }

        OkHttpUtils.post()
                .url(UrlAddress.SELECT_GOODS_BYID)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<GoodsInfoData>(this) {
                    @Override
                    protected void onSuccess(GoodsInfoData data) {
                        initGoodsInfo(data);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // The check avoids showing a dialog on an activity that is already
                        // destroyed, which would fail for lack of a valid window.
                        if (!isDestroyed()) {
                            final AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(GoodsInfoActivity.this);
                            affirmMessageDialog.hideCancelBtn();
                            // The dialog has no cancel button, so its only action dismisses it and
                            // closes the page.
                            affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (affirmMessageDialog != null) {
                                        affirmMessageDialog.dismiss();
                                    }
                                    // 退出页面
                                    finish();
                                }
                            });
                            affirmMessageDialog.show(getString(R.string.string_10128));
                        }
                    }
                }.setShowAffirmMessage(false));
    }

    /**
     * 商品信息数据填充
     */
    private void initGoodsInfo(GoodsInfoData data) {
        // 商品ID
        goodsId = data.goodsId;

        // pic is a comma-separated list. For example, "a.jpg,b.jpg" gives two banner entries and
        // makes "a.jpg" the image passed to the spec dialog. A null pic leaves the banner empty
        // and mImage unchanged.
        List<BannerData> bannerData = new ArrayList<>();

        // 添加图片集合
        if (data.data.pic != null) {
            String[] pics = data.data.pic.split(",");
            for (int i = 0; i < pics.length; i++) {
                // 默认取第一张图片
                if (i == 0) {
                    mImage = pics[i];
                }

                bannerData.add(new BannerData(pics[i], ""));
            }
        }

        mBanner.setImages(bannerData)
                .setImageLoader(new GlideImageLoader())
                .start();

        // 更新商品名字，最低价，原价，及起批量
        v
                .setText(R.id.name_view, data.data.name)
                .setText(R.id.lowPrice, String.format("￥%s", data.data.lowPrice))
                .setText(R.id.baseNumber, String.format(getString(R.string.string_10106), StringUtil.tostLongString(data.data.baseNumber)))
                .setText(R.id.retailPrice, String.format("￥%s", data.data.retailPrice));

        // 清除数据集合
        styleData.clear();
        // The lists are cleared before refilling so a repeated response does not append duplicates
        // to data the dialog and adapter already hold.
        specData.clear();
        standerLists.clear();
        locationData.clear();

        // 商品详情
        mWebView.loadDataWithBaseURL(null, data.data.detail, "text/html", "UTF-8", null);

        // 刷新 款式规格集合
        styleData.addAll(data.data.styleList);
        specData.addAll(data.data.specList);
        standerLists.addAll(data.data.standerList);

        // 门店集合最多展示3个
        locationData.addAll(data.data.storeList);
        // Removing index 3 until only three remain keeps the first three stores; for example, five
        // stores means two removals.
        while (locationData.size() > 3) {
            locationData.remove(3);
        }

        // 赋值
        for (int i = 0; i < locationData.size(); i++) {
            // Each kept store has its t field set to 2 before the adapter draws it.
            locationData.get(i).t = 2;
        }

        // 刷新数据
        if (locationData.size() != 0) {
            // An empty list needs no refresh here because the store section is hidden below.
            mLocatingAdapter.notifyDataSetChanged();
        }

        // 门店标题
        v.setText(R.id.shop_title_msg, String.format(getString(R.string.string_10111), "" + locationData.size()));
        // 没有数据隐藏 门店集合部分
        v.setGone(R.id.shop_layout, locationData.size() != 0);
        // 更新喜欢收藏状态
        updateCollectionState(data.data.isCollection.equals("1"));
    }

    /**
     * 点击按钮时可直接更换收藏样式，
     * 当上传成功时不做处理，上传失败，则切换回原来的状态。
     */
    private void httpCollection() {
        // 更新收藏状态
        updateCollectionState();
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        OkHttpUtils.post()
                .url(UrlAddress.GOODS_COLLECTION)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<BaseBean>(this) {
                    @Override
                    protected void onSuccess(BaseBean data) {

                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // 异常更新状态
                        updateCollectionState();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 返回按钮
            case R.id.goods_info_back_btn:
                finish();
                break;
            // 购物车按钮
            case R.id.goods_info_cart_btn:
                this.bundleData = new Bundle();
                // TYPE set to FRAGMENT_CART is the value BeFragmentActivity maps to the cart
                // fragment.
                this.bundleData.putInt(BeFragmentActivity.TYPE, BeFragmentActivity.FRAGMENT_CART);
                skip(BeFragmentActivity.class);
                break;
            // All three buttons open the same dialog. Before the product response arrives, the
            // lists are empty and goodsId is the value passed in.
            case R.id.add_cart_btn:
            case R.id.select_stype_spec_btn:
            case R.id.at_buy_btn:
                // 显示规格弹窗, 单个尺码分类集合，款式集合，规格集合，ID，图片
                mStyleSpecDialog.show(standerLists, styleData, specData, goodsId, mImage);
                break;
            // 收藏
            case R.id.collection_layout:
                // The do/while(false) lets a missing token jump to login without toggling the
                // favourite.
                do {
                    // 检查是否登录，没登录调至登录界面
                    String token = UserUtil.getUser().getData();
                    if (!StringUtil.checkStringNoNull(token)) {
                        skip(LoginActivity.class);
                        break;
                    }
                    httpCollection();
                } while (false);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_layout:
                // 跳转门店页面
                this.bundleData = new Bundle();
                // position indexes locationData directly, since it is the adapter's own list.
                this.bundleData.putString("storeId", locationData.get(position).id);
                skip(ShopInfoActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 切换收藏状态
     */
    private void updateCollectionState() {
        // Negates the current checked state, so the same call serves both the optimistic toggle
        // and the revert on failure.
        updateCollectionState(!v.getChecked(R.id.collection).isChecked());
    }

    /**
     * 更新收藏状态
     */
    private void updateCollectionState(boolean checked) {
        // 决定是否收藏
        v.setChecked(R.id.collection, checked);
        // 根据收藏按钮状态设置文字
        if (v.getChecked(R.id.collection).isChecked()) {
            v.setText(R.id.collection, R.string.string_10050_1);
        } else {
            v.setText(R.id.collection, R.string.string_10050);
        }
    }
}
