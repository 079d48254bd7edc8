/*
 * Layout-bound kennel shop section that adds nothing to ShopSectionView.
 */
package com.cm.gfarm.ui.components.shop;

import lorvario.common.api.layout.Layout;

@Layout
public class KennelsShopTabView extends ShopSectionView {
}
