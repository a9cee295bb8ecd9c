/*
 * Hosts the four bottom tabs, runs location and listens for broadcasts that switch tabs. The
 * RadioGroup drives onCheckedChanged, which finds each tab's fragment by the button's tag,
 * creating and adding it on first use, then hides the previous fragment and shows the new one.
 * Location runs through an AMap client whose callback stores the fix in Constants, signals the
 * home fragments and stops the client after each result; onResume starts it again. Tab-jump
 * broadcasts are applied at once while the activity is shown, or held in pendingTabId until the
 * next onResume.
 */
package com.gallarel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gallarel.ActivityManagement;
import com.gallarel.R;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.fragment.HomeCartFragment;
import com.gallarel.ui.fragment.HomeIndexFragment;
import com.gallarel.ui.fragment.HomeItemHomeFragment;
import com.gallarel.ui.fragment.HomeMyFragment;
import com.gallarel.ui.fragment.HomeShopFragment;
import com.gallarel.utils.ActivityUtil;
import com.gallarel.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener, AMapLocationListener {

    // 退出时间
    private long clickTime = 0;

    /**
     * Time of the last home-tab click that started a new window; a further click within 1000 ms of
     * it counts as a repeated tap.
     */
    private long main_rb1Time = 0;

    // fragmentManager
    private FragmentManager fm;
    // radioGroup
    private RadioGroup radioGroup;
    // Fragment map
    private Map<Integer, Fragment> fm_map = new HashMap<>();

    // 之前显示的Fragment
    private Fragment pre_fragment;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        fm = getSupportFragmentManager();
        radioGroup = v.getView(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // 默认checked rb
        v.setChecked(R.id.main_rb1, true);
        initLocation();
        v.setOnClickListener(this, R.id.main_rb1);

        // The receiver listens on an action named after its own class, which is the action
        // startJumpFragment broadcasts; it is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MainEventBroadcastReceiver.class.getName());
        registerReceiver(mainEventReceiver, intentFilter);
    }

    /**
     * Tab button id waiting to be checked; 0 means nothing is pending, and 0 is also what
     * onReceive reads when the extra is missing.
     */
    private int pendingTabId = 0;

    private final MainEventBroadcastReceiver mainEventReceiver = new MainEventBroadcastReceiver();

    /**
     * The client and its options are built only once. Location starts here only when permission is
     * already granted; otherwise the REQUEST_LOCATING permission result starts it.
     */
    private void initLocation() {
        //初始化定位
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(5000);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        //同意授权则执行定位方法，反之不执行
        if (ActivityUtil.getLocatingPermission(this)) {
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onLocationChanged stops the client after every callback, so each resume is what requests
        // a new fix.
        mlocationClient.startLocation();
        /*记得把不要的activity销毁*/
        ActivityManagement.finishExceptMyActivity(this);

        // A tab requested while the activity was not shown is applied here, then cleared so later
        // resumes do not reapply it.
        if (pendingTabId != 0) {
            v.setChecked(pendingTabId, true);
            pendingTabId = 0;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_rb1:
                // 一秒内连续点击首页标签则通知首页刷新
                if (System.currentTimeMillis() - main_rb1Time > 1000) {
                    main_rb1Time = System.currentTimeMillis();
                } else {
                    HomeItemHomeFragment.sendReceiver(this, HomeItemHomeFragment.ACTION_JUMP_TOP);
                    HomeIndexFragment.sendReceiver(this);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mainEventReceiver);
        //销毁定位客户端
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ActivityUtil.REQUEST_LOCATING :
                //同意权限
                for (int i = 0;i<grantResults.length;i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                mlocationClient.startLocation();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = v.getView(checkedId);
        // The button's tag also serves as the fragment manager tag, so a fragment already added
        // under it is reused instead of created again.
        String tag = (String) rb.getTag();

        // 得到loadFragment
        Fragment fragment = fm.findFragmentByTag(tag);
        // fm_map is filled only in this branch, so it holds only fragments created here;
        // onLocationChanged reads the home entry from it.
        if (fragment == null) {
            switch (rb.getId()) {
                case R.id.main_rb1:
                    fragment = new HomeIndexFragment();
                    fm_map.put(R.id.main_rb1, fragment);
                    break;
                case R.id.main_rb2:
                    fragment = new HomeShopFragment();
                    fm_map.put(R.id.main_rb2, fragment);
                    break;
                case R.id.main_rb3:
                    fragment = new HomeCartFragment();
                    fm_map.put(R.id.main_rb3, fragment);
                    break;
                case R.id.main_rb4:
                    fragment = new HomeMyFragment();
                    fm_map.put(R.id.main_rb4, fragment);
                    break;
                default:
                    break;
            }
            // 如果fragment还是为null，就终止操作
            if (fragment == null) {
                return;
            }
            fm.beginTransaction().add(R.id.frame_view, fragment, tag).commit();
        }

        // 判断之前是否有加载显示的Fragment
        if (pre_fragment != null) {
            fm.beginTransaction().hide(pre_fragment).commit();
        }

        fm.beginTransaction().show(fragment).commit();

        // 替换
        pre_fragment = fragment;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // ACTION_UPDATE is sent only on the first successful fix, while userLocation is
                // still null.
                if (Constants.userLocation == null) {
                    HomeItemHomeFragment.sendReceiver(this, HomeItemHomeFragment.ACTION_UPDATE);
                }
                Constants.userLocation = aMapLocation;

                // The city is taken from the fix just stored, on every successful callback.
                Constants.setCity(Constants.userLocation.getCity());

                // The home fragment's onResume is called directly once, on the first fix after it
                // is in fm_map; the flag is set only then, so fixes that arrive before the home
                // tab exists leave it for a later fix.
                if (!Constants.isIsInitImdexLocation()){
                    if (fm_map.get(R.id.main_rb1) != null) {
                        Constants.setIsInitImdexLocation();
                        fm_map.get(R.id.main_rb1).onResume();
                    }
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                toast(R.string.string_10079);

                // The log line joins string_10074, the error code and the error info, while the
                // user sees only the string_10079 toast.
                String errText = getString(R.string.string_10074) + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
        // This runs for every callback, whether success, error or a null location, so each start
        // yields a single result.
        mlocationClient.stopLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    //退出方法
    private void exit() {
        // Example: a back press at t shows the toast and stores t; a press at t+1500 is within
        // 2000 ms and ends the process; a press at t+2500 shows the toast again and starts a new
        // window.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    /**
     * The value carried in the "action" extra; onReceive ignores any other value, including the
     * default 0.
     */
    public static final int ACTION_JUMP_FRAGMENT = 100;

    /**
     * 跳转至指定的底部标签页
     */
    public static void startJumpFragment(Context context, int rb_id) {
        Intent intent = new Intent();
        intent.setAction(MainEventBroadcastReceiver.class.getName());
        intent.putExtra("action", ACTION_JUMP_FRAGMENT);
        intent.putExtra("rb_id", rb_id);
        context.sendBroadcast(intent);
    }

    /**
     * An inner class so it can reach v, isShow and pendingTabId of the enclosing activity.
     */
    public class MainEventBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);
            switch (action) {
                case ACTION_JUMP_FRAGMENT:
                    int rb_id = intent.getIntExtra("rb_id", 0);
                    if (rb_id != 0) {
                        if (v.getView(rb_id) != null) {
                            // When isShow is false, the id is stored and onResume checks it
                            // instead.
                            if (isShow) {
                                v.setChecked(rb_id, true);
                            } else {
                                pendingTabId  = rb_id;
                            }
                        }
                    }
                    break;
            }
        }
    }
}
