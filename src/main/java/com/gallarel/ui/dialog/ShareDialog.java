/*
 * Shares a fixed title and description with a link to WeChat chat or timeline, QQ or Weibo. The
 * link is set with setUri() before show(), and show() only opens the dialog when it is non-empty.
 * Each target button builds its own request, hands it to that platform's SDK and dismisses the
 * dialog. WeChat and Weibo get a thumbnail decoded from the same drawable, and WeChat's is shrunk
 * by bmpToByteArray() first.
 */
package com.gallarel.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.gallarel.APPlication;
import com.gallarel.MyIUiListener;
import com.gallarel.R;
import com.gallarel.ui.base.BaseDialog;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.zhy.http.okhttp.utils.StringUtil;

import java.io.ByteArrayOutputStream;

public class ShareDialog extends BaseDialog {

    /**
     * One Tencent instance is created per dialog and reused by every QQ share. A touch outside
     * also closes the dialog.
     */
    public ShareDialog(Context context) {
        super(context);
        initBottomLayout();
        v.setOnClickListener(this, R.id.dialog_cancel_btn, R.id.weChatShare, R.id.friendsShare, R.id.qq_share, R.id.weiboShare);
        setCanceledOnTouchOutside(true);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_share;
    }

    /**
     * The same title and description go to all three platforms; only uri varies.
     */
    private String uri, title = "邀请有礼，尚品等你", description = "邀请有礼，还等什么，赶快行动吧";

    public void setUri(String uri) {
        this.uri = uri;
    }

    private Tencent mTencent;

    @Override
    public void show() {
        // With no link set, a toast is shown and the dialog stays hidden.
        if (!StringUtil.checkStringNoNull(uri)) toast(mContext.getString(R.string.string_10137));
        else super.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.dialog_cancel_btn:
                dismiss();
                break;
            case R.id.weChatShare:
                // The scene constant picks where WeChat posts: Session sends to a chat, Timeline
                // posts to the user's moments.
                weChatShare(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.friendsShare:
                weChatShare(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.qq_share:
                qqShare();
                break;
            case R.id.weiboShare:
                weiboShare();
                break;
        }
    }

    //微博分享
    public void weiboShare() {
        //第一步是创建出一个WeiboMessage对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        //分享网页，创建一个WebpageObject对象
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID per share gives each web page object its own identity.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        // 设置缩略图
        mediaObject.setThumbImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_shaer));
        mediaObject.actionUrl = uri;
        weiboMessage.mediaObject = mediaObject;
        //创建微博分享接口实例
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        //注册到新浪
        mWeiboShareAPI.registerApp();
        //发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(getBaseActivity(), request);
        // The dialog closes right after the request is handed to Weibo; the outcome is not tracked
        // here.
        dismiss();
    }

    //QQ好友分享
    private void qqShare() {
        // These keys are read by the Tencent SDK's shareToQQ, and MyIUiListener receives its
        // callback.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", uri);
        params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        mTencent.shareToQQ(getBaseActivity(), params, new MyIUiListener(mContext));
        dismiss();
    }

    //微信分享
    private void weChatShare(int scene) {
        // The transaction is prefixed and time-stamped so separate requests get distinct ids. The
        // request goes through the app-wide WeChat API object.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = uri;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_shaer);
        msg.thumbData = bmpToByteArray(thumb, 128);  // 设置缩略图
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        APPlication.getInstance().api.sendReq(req);
        dismiss();
    }

    /**
     * kb is in kilobytes, so 128 caps the output at 128 * 1024 bytes. A PNG at
     * full quality is tried first. While it is over the limit, JPEG is retried at quality 100, 90
     * and so on down to 20. If even 20 is too large, that last JPEG is returned anyway.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, int kb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        int options = 100;
        // If the PNG is 300 KB and the JPEG at 90 comes to 100 KB, the loop stops with options at
        // 80 and returns the quality-90 bytes.
        while (output.toByteArray().length > kb * 1024 && options != 10) {
            output.reset(); //清空output
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);//这里压缩options%，把压缩后的数据存放到output中
            options -= 10;
        }
        return output.toByteArray();
    }
}
