/*
 * Closable dialog that lists the Energy model's enabled islands as ChooseIslandArticleView rows.
 * Scrolling is switched off in init, after super.init.
 */
package com.cm.gfarm.ui.components.islands.common;

import com.cm.gfarm.api.zoo.model.islands.energy.Energy;
import com.cm.gfarm.api.zoo.model.islands.energy.IslandSlot;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ChooseIslandView extends ClosableView<Energy> {
    @Autowired
    @Bind("enabledIslands")
    public RegistryScrollAdapter<IslandSlot, ChooseIslandArticleView> enabledIslands;

    @Override
    public void init() {
        super.init();
        enabledIslands.disableScroll();
    }
}
