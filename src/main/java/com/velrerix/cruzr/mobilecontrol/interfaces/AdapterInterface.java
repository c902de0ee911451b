/*
 * Callback through which an adapter reports an item update as an int.
 */
package com.velrerix.cruzr.mobilecontrol.interfaces;

public interface  AdapterInterface {
	void onItemUpdate(int info);

}
