/*
 * Receives status code and body; testUpdate sends 404 and null on exceptions.
 */
package com.velrerix.cruzr.mobilecontrol.interfaces;

public interface RequestEnterpriseCallBack {
    public void onCallBack(int code, String result);
}
