/*
 * Declares only the calls a request callback makes on its screen; how the indicator and dialog
 * look is left to the implementing class.
 */
package com.zhy.http.okhttp.inter;

/**
 * What HttpArrayCallback needs from the screen that started a request: loading indicator,
 * message dialog and the logout action for httpCode 403. BaseActivity implements it.
 */
public interface BasicsActivityInter {

    /**
     * Shows the server's message in a dialog.
     */
    void showAffirmMessage(String msg);

    void showLoadingMessage();

    /**
     * @param isCoerce true to show the indicator even when one is already being shown
     */
    void showLoadingMessage(boolean isCoerce);

    void closeLoadingMessage();

    /**
     * Token rejected: clear the stored user and go to the login screen.
     */
    void outAccAction();
}
