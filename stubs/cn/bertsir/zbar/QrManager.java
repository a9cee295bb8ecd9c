// Stand-in for the zbar QR scanner's QrManager (cn.bertsir.zbar): a plain stand-in for a device (the
// camera), written for this project. It decodes nothing: the "camera" sees the text of system
// property shop.scan, which a test or a run sets.
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * startScan hands back the text of system property {@code shop.scan} through onScanSuccess, posted
 * on the main Looper. When the property is unset or empty nothing is scanned and no callback comes
 * (as when the user leaves the scan screen without a code).
 */
public class QrManager {

    /** System property holding the text the stand-in camera "sees". */
    public static final String SCAN_PROPERTY = "shop.scan";

    private static final QrManager INSTANCE = new QrManager();

    private QrConfig options;

    private QrManager() {
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig options) {
        this.options = options;
        return this;
    }

    public QrConfig getOptions() {
        return options;
    }

    /**
     * Unlike the library, whose startScan opens its camera scan screen, this stub ignores the
     * activity and the options given to init.
     */
    public void startScan(Activity activity, final OnScanResultCallback resultCallback) {
        final String text = System.getProperty(SCAN_PROPERTY);
        if (text == null || text.isEmpty() || resultCallback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onScanSuccess(text);
            }
        });
    }

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }
}
