/*
 * Holds the two string tags that name the local and wide-area networks.
 */
package com.velrerix.cruzr.mobilecontrol.communication;

public class TAGConstant {
    public static final String LOCALNET = "local_net";
    public static final String WAN_NET = "wan_net";
}
