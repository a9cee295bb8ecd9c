package com.gallarel.ui.fragment;

import com.gallarel.utils.UrlAddress;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.baen.OrderDeliverBean;
import com.gallarel.ui.activity.OrderDetailsActivity;
import com.gallarel.ui.adapter.OrderDeliverAdapter;
import com.gallarel.ui.base.BaseFragment;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * => 配送订单
 */

@SuppressLint("ValidFragment")
public class OrderDeliverFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The adapter is rebuilt on every successful load, so this reference always points at the
     * adapter currently attached to the list.
     */
    private OrderDeliverAdapter adapter;
    private List<OrderDeliverBean.DataBean.ListBean> bean = new ArrayList<>();
    private OptionsPickerView pvCustomOptions;
    private List<String> filterLabels = new ArrayList<>();   //选项数据
    /**
     * Resource ids for the filter picker. Their order sets each option's index: the picker returns
     * options1 as an index into filterLabels, which initData fills in this same order.
     */
    int[] filterLabelIds = {
            R.string.string_74, R.string.string_75, R.string.string_76, R.string.string_79, R.string.string_77, R.string.string_78};
    private SwipeRefreshLayout swiperefresh_view;
    private RecyclerView mRecyclerView;
    private RVOnScrollListener rvOnScrollListener = new RVOnScrollListener();
    /**
     * Starts as the constructor argument. It is replaced by the display text of a picked filter
     * option and passed to each new adapter. It is never sent in the request.
     */
    String typeData;

    /**
     * The system uses this one when it recreates the fragment; init then takes the type from the
     * arguments.
     */
    public OrderDeliverFragment() {
    }

    @SuppressLint("ValidFragment")
    public OrderDeliverFragment(String type) {
        typeData = type;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    /**
     * Tracks how far the list has scrolled from the top. It shows the back-to-top button once that
     * passes 500. totalDy is public so the back-to-top click can reset it.
     */
    class RVOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * 累计的垂直滚动距离
         */
        public int totalDy = 0;

        /**
         * Callback method to be invoked when the RecyclerView has been scrolled. This will be
         * called after the scroll has completed.
         * <p>
         * This callback will also be called if visible item range changes after a layout
         * calculation. In that case, dx and dy will be 0.
         *
         * @param recyclerView The RecyclerView which scrolled.
         * @param dx           The amount of horizontal scroll.
         * @param dy           The amount of vertical scroll.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dy is negative when scrolling up, so the sum follows the offset from the top. For
            // example, 300 + 250 = 550 shows the button; scrolling back up by 100 gives 450 and
            // hides it.
            totalDy += dy;
            View order_stick = v.getView(R.id.order_stick);
            if (totalDy > 500) {
                // Only changes visibility when it differs, because this runs on every scroll
                // event.
                if (order_stick.getVisibility() != View.VISIBLE) {
                    order_stick.setVisibility(View.VISIBLE);
                }

            } else {
                // INVISIBLE keeps the button's layout space, so the layout does not shift as the
                // button toggles.
                if (order_stick.getVisibility() != View.INVISIBLE) {
                    order_stick.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.order_deliver_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        typeData = getArguments().getString("type");
        // Must run first: it builds pvCustomOptions, which the order_screen click shows.
        initData();
        swiperefresh_view = v.getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);
        mRecyclerView = v.getView(R.id.recyclerView);
        mRecyclerView.addOnScrollListener(rvOnScrollListener);
        v.setOnClickListener(this, R.id.order_screen);  //筛选
        v.setOnClickListener(this, R.id.order_stick); //置顶
        // The list loads as soon as the view is set up. The pick-up fragment instead waits until
        // it becomes visible.
        deliveryHttp();
    }

    /**
     * 配送订单
     */
    private void deliveryHttp() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        // "0" asks for delivery orders. StorePickOrderFragment calls the same endpoint with "1".
        map.put("receiptWay", "0");
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_ORDERS_BYUSERID)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<OrderDeliverBean>(getContext()) {
                    @Override
                    protected void onSuccess(OrderDeliverBean data) {
                        // An empty list shows the empty-state view instead of the list; the two
                        // are always toggled in opposite ways.
                        if (data.getData().getList().size() == 0) {
                            v.setGone(R.id.recyclerView, false);
                            v.setGone(R.id.not_recycler_item, true);
                        } else {
                            v.setGone(R.id.recyclerView, true);
                            v.setGone(R.id.not_recycler_item, false);
                        }
                        bean.clear();
                        bean.addAll(data.getData().getList());
                        // A new adapter is made for each response so it receives the current
                        // typeData. The item click listener therefore has to be attached again
                        // below.
                        // The new adapter starts at the top, so the running total starts again too.
                        rvOnScrollListener.totalDy = 0;
                        v.setRecyclerViewAdapter(R.id.recyclerView, adapter = new OrderDeliverAdapter(bean, mContext, typeData));
                        v.setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(mContext));
                        adapter.setOnItemChildClickListener(OrderDeliverFragment.this);
                        // Stops the pull-to-refresh spinner on success and on failure alike.
                        swiperefresh_view.setRefreshing(false);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        swiperefresh_view.setRefreshing(false);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.order_screen:
                pvCustomOptions.show();
                break;
            case R.id.order_stick:
                // A jump with scrollToPosition does not report the distance through onScrolled, so
                // the running total is reset here by hand.
                rvOnScrollListener.totalDy = 0;
                mRecyclerView.scrollToPosition(0);
                break;
        }
    }


    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        //条件选择器初始化
        pvCustomOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                typeData = filterLabels.get(options1);
                deliveryHttp();
            }
        })
                .setLayoutRes(R.layout.order_classify_list_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData triggers onOptionsSelect with the current wheel
                                // position. Cancel only dismisses, so typeData stays unchanged.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)//是否显示为对话框样式
                .build();
        // filterLabels is already filled at this point because initData adds the items before
        // calling this method.
        pvCustomOptions.setPicker(filterLabels);//添加数据源
    }


    private void initData() {
        for (int j = 0; j < filterLabelIds.length; j++) {
            filterLabels.add(getString(filterLabelIds[j]));
        }
        initCustomOptionPicker();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item:
                bundleData = new Bundle();
                // position indexes bean, the same list the adapter shows, so the two stay aligned.
                bundleData.putString("id", bean.get(position).getId());
                skip(OrderDetailsActivity.class);
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Removed first, so the listener is never added twice.
        mRecyclerView.removeOnScrollListener(rvOnScrollListener);
        mRecyclerView.addOnScrollListener(rvOnScrollListener);
        deliveryHttp();
    }
}
