/*
 * 替代品：代替第三方库 android-viewflow 的 org.taptwo.android.widget.FlowIndicator 接口，该库没有仓库提供。
 * ViewFlow 切换时通知它；设置时 ViewFlow 把自己交给它（用来取项数）。为本工程自写。
 */
package org.taptwo.android.widget;

/**
 * No onScrolled here, unlike the library.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * 设置所属的 ViewFlow
	 */
	public void setViewFlow(ViewFlow view);
}
