/*
 * Tile for one lab result. It tints its background for the species, shows the species preview and
 * name when the result is known, or a placeholder and an "unknown" message otherwise. It also
 * shows the image for the species' rarity, a highlight while selected, and a marker bound to the
 * result's removed flag. It refreshes when the lab state or the selection changes. A click removes
 * or selects the result, depending on callRemove.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesStaticView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class LaboratoryResultView extends ModelAwareGdxView<LabResult> {
	
	@Autowired
	@Bind("species.info.rarity")
	public RarityEffectAdapter rarityEffect;	
	
	@Autowired
	public ZooViewApi zooViewApi;		
	
	@Autowired
	public SpeciesStaticView view;	

	public final Image bg = new Image();
	
	public final Image base = new Image();	
	
	public final Image common = new Image();
	
	public final Image uncommon = new Image();	
	
	public final Image rare = new Image();
	
	public final Image mythic = new Image();		
	
	public final Image legendary = new Image();
	
	public final Image amazing = new Image();		
	
	@Click	
	@GdxButton	
	public Button button;	
	
	public final Image unopenedAnimal = new Image();
	
	/** the species' name, or a word for a result not bred from these parents yet, whose species stays hidden */
	@GdxLabel
	public Label name;
	
	public final Group selectedGroup = new Group();
	
	/**
	 * Set by the owning list's initializer to switch clicks to removal; reset clears it so a
	 * reused view starts in select mode.
	 */
	public boolean callRemove;	
	
	@BindVisible(@Bind("removed"))
	public final Image removed = new Image();
		
	@Override
	protected void onBind(LabResult model) {
		super.onBind(model);
		registerUpdate(model.lab.state);
		registerUpdate(model.selected);
	}	
	
	@Override
	public void init() {
		super.init();
		// The rarity effect plays the "particles0" particle effect.
		rarityEffect.effectId = "particles0";
	}	
	
	@Override
	protected void onUnbind(LabResult model) {
		super.onUnbind(model);
		unregisterUpdate(model.selected);
		unregisterUpdate(model.lab.state);
	}	
	
	@Override
	public void reset() {
		callRemove = false;
		super.reset();
	}		

	@Override
	protected void onUpdate(LabResult model) {
		super.onUpdate(model);
		if (model != null) {
			SpeciesStats2 species = model.species;

			zooViewApi.tint(bg, model == null ? null : species.librarySpecies.info);
			
			// A known result binds the preview by species id; an unknown one unbinds it, so no
			// earlier species stays on screen.
			if (model.known) {
				view.bind(species.getId());
				unopenedAnimal.setVisible(false);				
				name.setText(species.info.getName());
			} else {
				view.unbindSafe();
				unopenedAnimal.setVisible(true);
				name.setText(getComponentMessage("unknown"));
			}
			
			// At most one rarity image is shown, the one matching the species' rarity; a rarity
			// equal to none of these seven constants shows none.
			base.setVisible(species.info.rarity == SpeciesRarity.BASIC);
			common.setVisible(species.info.rarity == SpeciesRarity.COMMON);
			uncommon.setVisible(species.info.rarity == SpeciesRarity.UNCOMMON);
			rare.setVisible(species.info.rarity == SpeciesRarity.RARE);						
			mythic.setVisible(species.info.rarity == SpeciesRarity.MYTHIC);
			legendary.setVisible(species.info.rarity == SpeciesRarity.LEGENDARY);
			amazing.setVisible(species.info.rarity == SpeciesRarity.AMAZING ? true : false);
			// The selected highlight follows the result's selected flag.
			selectedGroup.setVisible(model.selected.getBoolean());
		}
	}

	public void buttonClick() {
		if (callRemove) {
			model.remove();
		} else{
			model.select();
		}
	}
}
