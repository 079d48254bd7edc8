/*
 * Zoo splash screen variant whose only addition is a Halloween text label.
 */
package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;

@Layout
public class LoadingScreenHalloween extends AbstractZooSplashScreen {

    @GdxLabel
    public LabelEx halloweenText;
}
