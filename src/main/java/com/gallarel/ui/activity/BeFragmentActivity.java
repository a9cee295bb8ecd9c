package com.gallarel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.fragment.HomeCartFragment;
import com.gallarel.ui.fragment.HomeItemGoodsFragment;

/**
 * <pre>
 *     desc   : 加载 Fragment 集合到 Activity 中
 * </pre>
 */
public class BeFragmentActivity extends BaseActivity {

    /**
     * Intent extra key whose value must be FRAGMENT_CART or FRAGMENT_GOODS.
     */
    public static final String TYPE = "fragment";

    private int fragmentType = 0;

    private String mId;
    private String mLevel;
    private String mClassName;
    private Fragment fragment;

    public static final int FRAGMENT_CART = 1;
    public static final int FRAGMENT_GOODS = 2;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        /** 商品类的参数 **/
        mId = getIntent().getStringExtra("id");
        mLevel = getIntent().getStringExtra("level");
        mClassName = getIntent().getStringExtra("className");

        // 初始化传入参数 Bundle
        Bundle bundle = new Bundle();
        // 是否为FramentActivity
        bundle.putString("showType", "activity");

        // 获取布局选择的ID
        fragmentType = getIntent().getIntExtra(BeFragmentActivity.TYPE, 0);

        // Fragment开关
        switch (fragmentType) {
            // The cart fragment receives only showType; id and level are passed for goods only.
            case FRAGMENT_CART:
                // 设置标题
                setTitle(R.string.string_10004);
                // Fragment
                fragment = new HomeCartFragment();

                break;
            // 商品页面
            case FRAGMENT_GOODS:
                // 设置标题
                setTitle(mClassName);
                // ID
                bundle.putString("id", mId);
                // 分类等级
                bundle.putString("level", mLevel);
                // Fragment
                fragment = new HomeItemGoodsFragment();
                break;
            // Any other type, including the default 0 when the extra is missing, finishes and
            // returns before fragment, which would be null here, is used.
            default:
                finish();
                return;
        }

        // 添加参数
        fragment.setArguments(bundle);

        // 获取Fragment管理器
        FragmentManager fm = getSupportFragmentManager();

        // 将 Fragment 添加到 Activity 容器
        fm.beginTransaction()
                .add(R.id.frame_view, fragment)
                .show(fragment)
                .commit();
    }
}
