/*
 * Admin dialog that adds nothing to AdminBaseView; its texts use AdminView as i18nType.
 */
package com.cm.gfarm.ui.components.admin;

import lorvario.common.api.layout.Layout;

@Layout(i18nType = AdminView.class)
public class AdminFlexionView extends AdminBaseView {

}
