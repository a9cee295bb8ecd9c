// Stand-in for the zbar QR scanner's QrConfig (cn.bertsir.zbar), part of a plain stand-in for a
// device (the camera): only the members this app calls, written for this project. The settings only
// describe the scan screen; the stand-in keeps them but shows no screen.
package cn.bertsir.zbar;

import java.io.Serializable;

/** Settings of one scan (made with Builder). */
public class QrConfig implements Serializable {

    private String desText;
    private boolean showDes;
    private boolean showLight;
    private boolean showTitle;
    private boolean showAlbum;
    private int lineSpeed;
    private int scanType;
    private int scanViewType;
    private int customBarcodeFormat;
    private boolean playSound;
    private boolean onlyCenter;
    private String titleText;

    public String getDesText() {
        return desText;
    }

    public boolean isShowDes() {
        return showDes;
    }

    public boolean isShowLight() {
        return showLight;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }

    public int getLineSpeed() {
        return lineSpeed;
    }

    public int getScanType() {
        return scanType;
    }

    public int getScanViewType() {
        return scanViewType;
    }

    public int getCustomBarcodeFormat() {
        return customBarcodeFormat;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public boolean isOnlyCenter() {
        return onlyCenter;
    }

    public String getTitleText() {
        return titleText;
    }

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder setDesText(String text) {
            config.desText = text;
            return this;
        }

        public Builder setShowDes(boolean show) {
            config.showDes = show;
            return this;
        }

        public Builder setShowLight(boolean show) {
            config.showLight = show;
            return this;
        }

        public Builder setShowTitle(boolean show) {
            config.showTitle = show;
            return this;
        }

        public Builder setShowAlbum(boolean show) {
            config.showAlbum = show;
            return this;
        }

        public Builder setLineSpeed(int speed) {
            config.lineSpeed = speed;
            return this;
        }

        public Builder setScanType(int type) {
            config.scanType = type;
            return this;
        }

        public Builder setScanViewType(int type) {
            config.scanViewType = type;
            return this;
        }

        public Builder setCustombarcodeformat(int format) {
            config.customBarcodeFormat = format;
            return this;
        }

        public Builder setPlaySound(boolean play) {
            config.playSound = play;
            return this;
        }

        public Builder setIsOnlyCenter(boolean onlyCenter) {
            config.onlyCenter = onlyCenter;
            return this;
        }

        public Builder setTitleText(String text) {
            config.titleText = text;
            return this;
        }

        public QrConfig create() {
            return config;
        }
    }
}
