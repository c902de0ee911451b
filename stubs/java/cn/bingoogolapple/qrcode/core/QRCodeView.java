/*
 * Stand-in for the bingoogolapple QR-code scanner view (the library is not served by any
 * registry). No camera is opened and nothing is ever decoded, so the Delegate is never called;
 * the calls the app makes do nothing. Typing the account is the input path.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    private static final String TAG = "QRCodeView";

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        Log.d(TAG, "startCamera: stand-in, no camera");
    }

    public void stopCamera() {
    }

    public void showScanRect() {
    }

    public void startSpot() {
    }

    public void stopSpot() {
    }

    public void onDestroy() {
    }
}
