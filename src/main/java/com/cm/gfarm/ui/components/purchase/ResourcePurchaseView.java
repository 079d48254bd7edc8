/*
 * Offers to buy the resources the player lacks, in one of two layouts chosen at bind time.
 * Fragment models get a fragment picture, its missing count, and a rubies balance with a button to
 * the rubies shop. Any other model gets one, two or three resource icons and the plain purchase
 * button. Both purchase buttons only check the price, set a flag and hide the dialog; the actual
 * purchase happens in onUnbind.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.missingresource.MissingFragmentItem;
import com.cm.gfarm.missingresource.MissingFragmentsResources;
import com.cm.gfarm.missingresource.MissingResources;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ResourceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ResourcePurchaseView extends ClosableView<MissingResources> {

	@Autowired
	@Bind("missingResourcePurchasePrice")
	public PriceAdapter price;
	
	@Autowired
	@Bind("missingResourcePurchasePrice")
	public PriceAdapter priceRed;
	
	/**
	 * Icon groups for one, two and three missing resources; each is shown only when the count
	 * matches.
	 */
	public final Group n1 = new Group();
	public final Group n2 = new Group();
	public final Group n3 = new Group();
	
	@Autowired
	public MissingResourceView resIcon1;
	@Autowired
	public MissingResourceView resIcon2;
	@Autowired
	public MissingResourceView resIcon3;
	@Autowired
	public MissingResourceView resIcon4;
	@Autowired
	public MissingResourceView resIcon5;
	@Autowired
	public MissingResourceView resIcon6;
	
	@Click
	@GdxButton
	public Button purchaseButton;
	@Click
	@GdxButton
	public Button purchaseRedButton;
	
	// ----- PARAMETERS FOR FRAGMENTS -----
	
	@Autowired
	public ResourceAdapter rubies;
	
	@Click
	@GdxButton
	public Button rubiesButton;
	
	public Label text2;
	public Label text3;
	
	public Group fragment = new Group();
	
	public final Image fragmentImage = new Image();
	public Label fragmentLabel;
	
	/**
	 * Set only when the price check passes; onUnbind reads it to decide whether the missing
	 * resources are bought.
	 */
	private boolean itemsPurchased;
	
	@Override
	protected void onBind(MissingResources object) {
		super.onBind(object);
		// Every part starts hidden and untouchable and the flag is cleared, so nothing from a
		// previous binding survives before a layout is chosen.
		itemsPurchased = false;
		text2.setVisible(false);
		n1.setVisible(false);
		n2.setVisible(false);
		n3.setVisible(false);
		purchaseButton.setVisible(false);
		purchaseButton.setTouchable(Touchable.disabled);
		
		text3.setVisible(false);
		fragment.setVisible(false);
		rubiesButton.setVisible(false);
		
		purchaseRedButton.setVisible(false);
		purchaseRedButton.setTouchable(Touchable.disabled);
		
		if (object instanceof MissingFragmentsResources) {
			showFragmentPurchaseItems();
		} else {
			showDefaultPurchaseItems();
		}
	}
	
	@Override
	protected void onUnbind(MissingResources object) {
		super.onUnbind(object);
		rubies.unbindSafe();
		
		resIcon1.unbindSafe();
		resIcon2.unbindSafe();
		resIcon3.unbindSafe();
		resIcon4.unbindSafe();
		resIcon5.unbindSafe();
		resIcon6.unbindSafe();
		
		fragmentImage.setDrawable(GdxHelper.NULL_DRAWABLE);
		
		// The purchase is made only after the icon bindings are released, and only if a price
		// check passed since the last bind.
		if (object != null && itemsPurchased) {
			object.buyMissingResources();
		}
	}
	
	private void showDefaultPurchaseItems() {
		text2.setVisible(true);
		purchaseButton.setVisible(true);
		purchaseButton.setTouchable(Touchable.enabled);

		// Counts map onto fixed icon slots: 1 uses resIcon1, 2 use resIcon2 and resIcon3, and 3
		// use resIcon4 to resIcon6. Any other count shows no icon group.
		int size = model.getMissingResources().size();
		if (size == 1) {
			n1.setVisible(true);
			resIcon1.bind(model.getMissingResources().get(0));
		} else if (size == 2) {
			n2.setVisible(true);
			resIcon2.bind(model.getMissingResources().get(0));
			resIcon3.bind(model.getMissingResources().get(1));
		} else if (size == 3) {
			n3.setVisible(true);
			resIcon4.bind(model.getMissingResources().get(0));
			resIcon5.bind(model.getMissingResources().get(1));
			resIcon6.bind(model.getMissingResources().get(2));
		}
	}
	
	private void showFragmentPurchaseItems() {
		MissingFragmentsResources model = (MissingFragmentsResources) this.model;
		
		fragment.setVisible(true);
		rubiesButton.setVisible(true);
		// Shows the player's current rubies amount from the model's resources.
		rubies.bind(model.getResources().resources.get(ResourceType.RUBIES));
		// Only the first missing item is shown, and the cast needs it to be a MissingFragmentItem.
		MissingFragmentItem item = (MissingFragmentItem) this.model.getMissingResources().get(0);
		zooViewApi.setSpeciesFragmentImage(fragmentImage, item.missingFragmentSpecieId);
		fragmentLabel.setText(String.valueOf(item.getNumMissingResources()));
		
		text3.setVisible(true);
		purchaseRedButton.setVisible(true);
		purchaseRedButton.setTouchable(Touchable.enabled);
	}
	
	public void purchaseButtonClick(){
		purchase();
	}
	
	public void purchaseRedButtonClick(){
		purchase();
	}
	
	private void purchase() {
		// If checkPrice fails the flag stays false but the dialog still hides, so closing buys
		// nothing.
		if (checkPrice(model.getMissingResourcePurchasePrice())) {
			itemsPurchased = true;
		}
		hideParentDialog();
	}
	
	public void rubiesButtonClick() {
		// Opens the rubies purchase and closes this dialog without setting the purchase flag.
		controller.showRubiesPurchase(false);
		hideParentDialog();
	}
}
