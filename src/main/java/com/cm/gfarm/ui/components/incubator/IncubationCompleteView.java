/*
 * Presents a finished incubation. Labels, icons and effects are bound to the incubator's child,
 * and two buttons close the surrounding dialog, then call store() or allocate() on the incubator.
 * init prepares the shine images, the star group and the rarity effect once. onUpdate recolours
 * the rarity icon, the splash and every bubble child to the child's rarity whenever the model
 * changes. The species counter label gets its text through the knownSpeciesCounterText transform,
 * which getKnownSpeciesCounterText supplies from the zoo library and the species book.
 */
package com.cm.gfarm.ui.components.incubator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesBookInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.lab.RarityEffectAdapter;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class IncubationCompleteView extends ClosableView<Incubator> {

	@Bind("childInfo.name")
	public Label name;

    @Bind(transform = ".knownSpeciesCounterText", value = "childInfo")
    public Label knownSpeciesCounter;

	/**
	 * The new badge and the highlight share the childNew flag, so they appear and disappear
	 * together.
	 */
	@Bind(bindVisible 	= true, 
		  value 		= "childNew")
	public Image newIcon; 
	
	@Bind(bindVisible 	= true, 
		  value 		= "childNew")
	public Image knownSpeciesHighlight;
	
	@Bind("childInfo.id")
	@Autowired
	public ObjView objView;
	
	@Bind
	@Autowired
	public SpeciesResearchProgressWithIncrementView researchWithIncrement;
	
	@Bind("childInfo.rarity")
	@Autowired
	public RarityEffectAdapter rarityEffect;
	
	public Image shineTop;
	public Image shineBottom;
	public Image splash;

	public Group stars;
	
	@Click
	@GdxButton
	public Button warehouseButton;

	@Click
	@GdxButton
	public Button settleButton;
	
	public final Group bubbles = new Group();
	
	public final Image rarityIcon = new Image();
	
	@Autowired
	public ZooViewApi zooViewApi;

    @Autowired
    public SpeciesApi speciesApi;

	@Override
	public void init() {
		super.init();
		zooViewApi.initShining(shineTop, 0f);
		zooViewApi.initShining(shineBottom, 1f);
		zooViewApi.initShiningStars(stars);

		rarityEffect.effectId = "particles10"; 
	}
	
	public void warehouseButtonClick() {
		// In both handlers the dialog is hidden before the model call, so it is already closed if
		// store() or allocate() throws.
		hideParentDialog();
		model.store();
	}
	
	public void settleButtonClick() {
		hideParentDialog();
		model.allocate();
	}
	
	@Override
	protected void onUpdate(Incubator model) {
		super.onUpdate(model);
		
		// A null model skips all tinting and leaves the previous colours in place.
		if (model != null) {
			SpeciesRarity rarity = model.childInfo.rarity;
			zooViewApi.setDrawableForEnum(rarityIcon, rarity);
			zooViewApi.tint(splash, rarity);
			
			// bubbles starts as an empty Group, so only actors added to it are tinted; with no
			// children the loop does nothing.
			for (Actor bubble : bubbles.getChildren()) {
				zooViewApi.tint(bubble, rarity);
			}
		}
	}

    /**
     * Builds "owned/total", where owned is the count of library species the zoo owns for the
     * incubator's child and total is the length of the species book array. For example, 3 owned
     * out of 40 book entries gives "3/40". It needs a bound model whose child is set.
     */
    public CharSequence getKnownSpeciesCounterText() {
        Zoo zoo = model.incubators.getZoo();
        LibrarySpecies librarySpecies = model.child.get();
        int inLibrary = zoo.getLibrary().getOwnedLibrarySpeciesCount(librarySpecies);
        SpeciesBookInfo speciesBookInfo = speciesApi.getBookInfo();
        int totalAvailable = speciesBookInfo.species.length;

        return clearSB().append(inLibrary).append('/').append(totalAvailable);
    }
}
