/*
 * Image click verification dialog. show stores the account phone and the image endpoint, then
 * posts them with a fixed width to fetch a picture. The response's Base64 image is shown in
 * ImageClickVerifyView, and its code is kept in codeList. When the view reports the user's clicks
 * through onResult, submitVerify posts phone, code, clicks and width to the check endpoint; on
 * success it notifies the listener with true and dismisses. The refresh button repeats the fetch,
 * guarded by a rotate animation whose callbacks toggle isAnimating.
 */
package com.gallarel.ui.dialog;

import com.gallarel.utils.UrlAddress;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gallarel.R;
import com.gallarel.baen.MessageData;
import com.gallarel.baen.PhoneCodeImageBean;
import com.gallarel.ui.base.BaseDialog;
import com.gallarel.ui.view.ImageClickVerifyView;
import com.gallarel.utils.Base64Bitmap;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ImageVerifyDialog extends BaseDialog implements ImageClickVerifyView.OnVerifyResultListener, Animation.AnimationListener {

    private boolean isAnimating = false;
    ImageClickVerifyView imageView;
    private int width;
    private String url;
    Animation animation;
    private String clickData;
    /**
     * Code returned with the current image. Each successful fetch replaces it, and the verify
     * request sends it back unchanged.
     */
    public String codeList;
    private String phone;
    OnVerifyOkListener onVerifyOkListener;
    public ImageVerifyDialog(Context context) {
        super(context);
        initCenterLayout();
        imageView = v.getView(R.id.image_view);
        v.setOnClickListener(R.id.refresh_btn, this);
        animation = AnimationUtils.loadAnimation(context,R.anim.rotate);
        animation.setAnimationListener(this);
    }

    /**
     * Both values are stored before the first fetch because updateImage and submitVerify read
     * phone and url from these fields, not from parameters.
     */
    public void show(String phone, String url){
        this.phone = phone;
        this.url = url;
        updateImage();
        super.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.refresh_btn:
                // isAnimating stays true while the rotate animation runs, so taps during it start
                // no extra request.
                if(!isAnimating){
                    updateImage();
                    this.v.getView(R.id.refresh_btn).startAnimation(animation);
                }
                break;
        }
    }

    public void updateImage() {
            // The verify request sends this same field, so the fetch and the check always carry an
            // identical width value.
            width = 320;
            imageView.updateData();
            Map<String, String> params = new HashMap<>();
            params.put("account",phone);
            params.put("width",width+"");
            OkHttpUtils.post().url(url)
                    .params(params)
                    .build().execute(new HttpArrayCallback<PhoneCodeImageBean>(mContext) {
                @Override
                protected void onSuccess(PhoneCodeImageBean data) {
                    codeList = data.getData().getCode();
                    imageView.setImageBitmap(Base64Bitmap.stringtoBitmap(data.getData().getPic()));
                    // Clicks are enabled only after an image arrives, and a failed fetch disables
                    // them, so the user must refresh before trying again.
                    imageView.setAllowClick(true);
                }

                @Override
                protected void onFail(int code, String msg) {
                    imageView.setAllowClick(false);
                }
            });
            //设置回调监听
            imageView.setOnVerifyResultListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_image_verify;
    }

    @Override
    public void onResult(String data) {
        clickData = data;
        submitVerify();

    }

    /**
     * The keys are crossed over: the field codeList goes under "code", and the click data
     * clickData goes under "codeList".
     */
    private void submitVerify() {
        Map<String, String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("code",codeList);

        params.put("codeList",clickData);
        params.put("width",width+"");
        OkHttpUtils.post()
                .url(UrlAddress.CHECK_CODE_PIC_URL)
                .params(params)
                .build().execute(new HttpArrayCallback<MessageData>(mContext) {
            @Override
            protected void onSuccess(MessageData data) {
                // The listener is optional; without one, a successful check just closes the
                // dialog.
                if(onVerifyOkListener!=null){
                    onVerifyOkListener.onVerifyEnd(true);
                }
                dismiss();
            }
            @Override
            protected void onFail(int code, String msg) {

            }
        });

    }

    @Override
    public void onAnimationStart(Animation animation) {
        isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void setOnVerifyOkListener(OnVerifyOkListener onVerifyOkListener) {
        this.onVerifyOkListener = onVerifyOkListener;
    }

    /**
     * Within this class it is only called with true, after the check request succeeds.
     */
    public interface  OnVerifyOkListener{
        void onVerifyEnd(boolean isSuccess);
    }
}
