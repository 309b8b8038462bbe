/*
 * Supplies the list of adverts that ADLoopView pages through.
 */
package com.garrolio.app.view.util;

import java.util.List;

/**
 * 为ADLookViewPage 提供接口数据
 */
public interface ADLoopPageData {

	public List<Advertising> loopPageData();
}
