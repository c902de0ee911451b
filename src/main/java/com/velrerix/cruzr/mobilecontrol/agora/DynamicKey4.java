package com.velrerix.cruzr.mobilecontrol.agora;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the key that admits a uid to a media channel for a limited time.
 */
public class DynamicKey4 {
    private static final String VERSION = "004";

    /**
     * Media channel key: VERSION + appId + HMAC-SHA1(appCertificate, the other inputs) in hex +
     * the timestamp, salt and expiry as 8-digit hex each.
     */
    public static String generateMediaChannelKey(String appId, String appCertificate, String channelName,
            int unixTs, int randomInt, int uid, int expiredTs) throws Exception {
        String content = appId + unixTs + randomInt + channelName + uid + expiredTs;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(appCertificate.getBytes(Charset.forName("UTF-8")), "HmacSHA1"));
        String signature = AgoraUtils.toHex(mac.doFinal(content.getBytes(Charset.forName("UTF-8"))));
        return VERSION + appId + signature
                + String.format("%08x", unixTs)
                + String.format("%08x", randomInt)
                + String.format("%08x", expiredTs);
    }
}
