/*
 * Kinds of toast; only buildingInfo exists, set by SimpleToastView in init.
 */
package com.cm.gfarm.ui.components.toast;

public enum ToastType {
	buildingInfo
}
