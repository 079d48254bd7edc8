/*
 * Test screen that injects the LayoutApi and otherwise runs only the base screen's initialization.
 */
package com.cm.gfarm.ui.screens.test;

import lorvario.common.api.layout.LayoutApi;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.context.annotations.Autowired;

public class LayoutTestScreen extends GenericTestScreen {
    
    @Autowired
    public LayoutApi layoutApi;
    
    @Override
    public void init() {
        super.init();
        
    }
}
