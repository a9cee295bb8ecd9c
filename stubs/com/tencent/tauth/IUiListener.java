// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth), part of a plain stand-in for the QQ
// service: written for this project.
package com.tencent.tauth;

/** Outcome of a QQ operation such as shareToQQ. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
