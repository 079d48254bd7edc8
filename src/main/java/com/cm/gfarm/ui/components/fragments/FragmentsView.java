/*
 * Shows the fragment collection through FragmentsScrollAdapter and binds the viewed state. After
 * the layout is initialised, it sets the scroll to a single row and turns off its clipping.
 */
package com.cm.gfarm.ui.components.fragments;

import com.cm.gfarm.api.zoo.model.fragments.Fragments;
import com.cm.gfarm.ui.components.common.ViewedAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FragmentsView extends ModelAwareGdxView<Fragments> {

    @Bind("fragments")
    @Autowired
    public FragmentsScrollAdapter fragments;

    @Bind("viewed")
    @Autowired
    public ViewedAdapter viewed;

    @Override
    public void init() {
        super.init();
        fragments.rows = 1;
        // With clipping off, content that reaches past the scroll bounds is not cut off.
        fragments.scroll.disableClip();
    }

}
