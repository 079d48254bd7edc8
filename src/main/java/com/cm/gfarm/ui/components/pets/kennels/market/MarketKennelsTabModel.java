/*
 * Holds whether the market kennels tab is expanded; the flag starts as true.
 */
package com.cm.gfarm.ui.components.pets.kennels.market;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class MarketKennelsTabModel {

   
   public final MBooleanHolder isExpandedTab = LangHelper.booleanHolder(true);

}
