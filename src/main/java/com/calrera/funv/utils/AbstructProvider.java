/*
 * Contract for sources that supply a list of Video entries.
 */
package com.calrera.funv.utils;

import java.util.List;

public interface  AbstructProvider {

	public List<Video> getList();
}
