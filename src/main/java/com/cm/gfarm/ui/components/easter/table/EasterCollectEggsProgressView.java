/*
 * Shows progress for the two "amazing" eggs. Each one is bound to a capacity adapter and a
 * progress bar, and a pair of groups switches on isAmazingCollected.
 */
package com.cm.gfarm.ui.components.easter.table;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.easter.EasterProfit;
import com.cm.gfarm.ui.components.common.CapacityAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EasterCollectEggsProgressView extends ModelAwareGdxView<EasterProfit> {
	
	@Autowired
	@Bind(value = "amazing1")
	public CapacityAdapter cap1;
	
	@Autowired
	@Bind(value = "amazing2")
	public CapacityAdapter cap2;
	
	@GdxProgress
	@Bind(value = "amazing1")
	public ProgressBarEx p1ProgressBar;
	
	@GdxProgress
	@Bind(value = "amazing2")
	public ProgressBarEx p2ProgressBar;
	
	/**
	 * The two groups below use the same flag with opposite visibility, so exactly one of them is
	 * shown at a time.
	 */
	@Autowired @Bind(value="isAmazingCollected", bindVisible=true)
	public Group amazingCollectedGroup;
	
	@Autowired @Bind(value="isAmazingCollected", bindVisible=true, inverse=true)
	public Group amazingCollectedGroupNot;
	
}
