/*
 * Shop tab for the SPECIES section; all behaviour comes from ShopSectionView.
 */
package com.cm.gfarm.ui.components.shop;

import lorvario.common.api.layout.Layout;

@Layout
public class SpeciesTabView extends ShopSectionView {

}
