/*
 * Adds nothing to BlackFridayArticleBaseView; it is a separately laid-out offer article view type.
 */
package com.cm.gfarm.ui.components.blackFriday.shop;

import lorvario.common.api.layout.Layout;

@Layout
public class BlackFridayOfferArticleView extends BlackFridayArticleBaseView {

}
