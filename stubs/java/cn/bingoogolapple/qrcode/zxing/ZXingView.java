/*
 * Stand-in for the bingoogolapple ZXing scanner view (the library is not served by any
 * registry): a QRCodeView usable from layout XML that opens no camera and decodes nothing.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
