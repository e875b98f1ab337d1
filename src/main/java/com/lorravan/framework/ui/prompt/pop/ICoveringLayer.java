/*
 * Lets a popup's host show and hide a covering layer while the popup is shown.
 */
package com.lorravan.framework.ui.prompt.pop;

/**
 * Desc： 遮罩
 * 
 */

public interface ICoveringLayer {

	void showCoveringLayer();

	void hideCoveringLayer();

}
