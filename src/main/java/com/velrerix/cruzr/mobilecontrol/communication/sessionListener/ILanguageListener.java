/*
 * Language callback that receives one LanguageBean instead of a result string.
 */
package com.velrerix.cruzr.mobilecontrol.communication.sessionListener;

import com.velrerix.cruzr.mobilecontrol.communication.business.LanguageBean;

public interface ILanguageListener extends ISessionListener {

    public void onResult(LanguageBean language);
    
}
