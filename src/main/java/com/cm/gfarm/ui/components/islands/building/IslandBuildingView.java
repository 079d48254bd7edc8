/*
 * Shows an island building's upgrade dialog. On bind it fills in the level, name, resource
 * requirements and progress bar, and places one pooled image per upgrade level between the
 * stageFirst and stageLast placeholders, except for the event's two bridge buildings. Unbind
 * returns those images to the pool and unbinds the progress bar. The restore button only sets a
 * flag, centers the viewport on the building and hides the dialog. model.upgrade() runs later,
 * when the parent dialog reports HIDDEN, so the upgrade happens after the dialog is gone.
 */
package com.cm.gfarm.ui.components.islands.building;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.util.lang.LangHelper;

@Layout
public class IslandBuildingView extends ClosableView<IslandBuildingAdapter> {

    @GdxLabel @Bind("upgradeLevel") 
    public Label level;
    @GdxLabel @Bind("buildingInfo.name")
    public Label title;
    @Autowired @Bind("requirements")
    public RegistryScrollAdapter<Price, ResourceRequirementView> requirements;
    @GdxProgress
    public ProgressBarEx progressBar;
    @Autowired @Bind("buildingInfo")
    public ObjView building;
    @GdxLabel
    public Label restoreButtonText;
    @Autowired
    public GraphicsApi graphicsApi;
    @Autowired
    public Pool<Image> imagePool;
    @Click @GdxButton @BindEnabled(@Bind("upgradeEnabled"))
    public Button restoreButton;
    
    public Actor stageFirst, stageLast;
    
    /**
     * Set by the restore click and read once the dialog is hidden. It is reset on every bind so
     * that reopening the dialog never upgrades on its own.
     */
    boolean upgrade;
    
    /**
     * Holds the images taken from imagePool in onBind; they belong to this view until onUnbind
     * hands them back.
     */
    final Array<Image> stageImages = LangHelper.array();
    
    @Override
    protected void onBind(IslandBuildingAdapter model) {
        super.onBind(model);
        // The arguments are (x, y), so horizontal scrolling stays enabled and vertical scrolling
        // is disabled.
        requirements.scroll.setScrollingDisabled(false, true);
        upgrade = false;
        IslandBuilding islandBuilding = model.getModel();
        String buildingId = islandBuilding.info.id;
        
        IslandEventInfo seasonalInfo = model.islands.eventInfo;
		// For bridge buildings the level, progress bar, stage images and button text are all
		// skipped, so those widgets keep their earlier contents.
		if (!buildingId.equals(seasonalInfo.bridgeABuildingId) 
				&& !buildingId.equals(seasonalInfo.bridgeBBuildingId)) {

			building.buildingLevel = islandBuilding.upgrade.level.getInt();

			progressBar.bind(islandBuilding.upgrade);

			Upgrade upgrade = islandBuilding.upgrade;
			int maxLevel = upgrade.getMaxLevel();
			String drawableNamePrefix = islandBuilding.info.id;

			// This is the horizontal gap between stage images. For example, stageFirst at x=0,
			// stageLast at x=300 and maxLevel 4 give a step of 100, which places the levels at 0,
			// 100, 200 and 300.
			float step = (stageLast.getX() - stageFirst.getX()) / (maxLevel - 1);
			for (int i = 1; i <= maxLevel; i++) {
				Image stageImage = imagePool.get();
				String drawableName = drawableNamePrefix + i;
				stageImage.setDrawable(graphicsApi.getDrawable(drawableName));
				stageImage.setScaling(Scaling.fit);
				// The last level copies stageLast's bounds; every other level starts from
				// stageFirst's bounds, and the middle levels are shifted below.
				ActorHelper.setBounds(stageImage, i == maxLevel ? stageLast : stageFirst);
				if (i > 1 && i < maxLevel) {
					// Level i moves right by (i - 1) steps, so with a step of 100, level 3 moves
					// by 200.
					stageImage.moveBy((i - 1) * step, 0);
				}
				// Each image is inserted directly after stageFirst in its parent's child order.
				// Because every insertion lands at that same spot, later levels end up ahead of
				// earlier ones in draw order.
				stageFirst.getParent().addActorAfter(stageFirst, stageImage);
				stageImages.add(stageImage);
			}

			BuildingUpgradeInfo nextInfo = upgrade.nextInfo.get();
			// With no next upgrade level the button text is set to empty.
			String nextName = nextInfo != null ? nextInfo.getName() : "";
			restoreButtonText.setText(nextName);
		}
    }

    @Override
    protected void onUnbind(IslandBuildingAdapter model) {
        // The drawable is cleared and the actor removed and reset before pooling, so a reused
        // image carries nothing over from this building.
        for (Image image : stageImages) {
            image.setDrawable(GdxHelper.NULL_DRAWABLE);
            image.remove();
            ActorHelper.resetActor(image);
        }
        
        imagePool.putAll(stageImages);
        
        progressBar.unbind();
        super.onUnbind(model);
    }
    
    /**
     * Handler for restoreButton, which is enabled only while upgradeEnabled holds.
     */
    public void restoreButtonClick() {
        upgrade = true;
        model.getModel().getObj().centerViewport();
        hideParentDialog();
    }
    
    @Override
    public void closeButtonClick() {
        // Closing goes through islands.hideBuildingView rather than hiding the dialog directly.
        model.islands.hideBuildingView();
    }
    
    @Override
    public void onParentDialogStateChange(DialogView<IslandBuildingAdapter, ?> parent, DialogState newState) {
        switch (newState) {
        case HIDDEN:
            // Only the restore button sets the flag, so hiding the dialog any other way never
            // triggers an upgrade.
            if (upgrade) {
                model.upgrade();
            }
            break;
        default:
            break;
        }
    }
}
