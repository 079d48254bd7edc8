/*
 * Layout-driven resizable tab for the market skins section, typed by kennel sub-mode and adding no
 * behaviour of its own.
 */
package com.cm.gfarm.ui.components.pets.kennels.market;

import com.cm.gfarm.api.zoo.model.pets.kennels.KennelSubMode;
import com.cm.gfarm.ui.components.common.ResizableTabView;

import lorvario.common.api.layout.Layout;

@Layout
public class MarketSkinsTabView extends ResizableTabView<KennelSubMode> {
        
}
