/*
 * Editor panel over the zoo view for resizing the map and adding or removing sectors. Binding
 * binds the sector editor adapter and attaches the panel to the overlay stage when one exists.
 * Unbinding saves sectors, cells and statics, removes the panel and unbinds the adapter. Adding a
 * sector picks a free cell near the viewport centre, centres the view on it and creates a one-cell
 * sector there.
 */
package com.cm.gfarm.api.zooview.impl.sectors;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.sectors.Sectors;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCenterer;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxTextField;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.Callable;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;

@Layout
@Bean(singleton = true)
public class SectorsEditorController extends ModelAwareGdxView<ZooView> { 

	@GdxLabel(text = "North west: ")
	public Label expandNorthTitle;

	@GdxTextField(skin = "system", text = "0")
	public TextField expandNorth;

	@GdxLabel(text = "North east: ")
	public Label expandEastTitle;

	@GdxTextField(skin = "system", text = "0")
	public TextField expandEast;

	@GdxLabel(text = "South east: ")
	public Label expandSouthTitle;

	@GdxTextField(skin = "system", text = "0")
	public TextField expandSouth;

	@GdxLabel(text = "South west: ")
	public Label expandWestTitle;

	@GdxTextField(skin = "system", text = "0")
	public TextField expandWest;

	@Click
	@GdxButton(skin = "system", text = "resize map")
	public Button resizeArea;

	@Click
	@GdxButton(skin = "system", text = "add sector")
	public Button addSector;

	@Click
	@GdxButton(skin = "system", text = "remove sector")
	public Button removeSector;

	@Autowired
	public ScreenApi screenApi;
	
	@Autowired
	public SectorsEditorViewAdapter sectorsViewAdapter;

	@Override
	public void init() {
		super.init();
		GameInfo gi = game.info;
		// The panel covers the whole game screen.
		getView().setBounds(0, 0, gi.width, gi.height);
	}

	@Override
	public void onBind(ZooView model) {
		super.onBind(model);
		sectorsViewAdapter.bind(model);
		Stage overlayStage = screenApi.overlayStage;
		if (overlayStage != null) {
			overlayStage.getRoot().addActor(getView());
		}
	}

	@Override
	public void onUnbind(ZooView model) {
		// Saves happen while the model is still bound, before the panel and the adapter are
		// detached.
		model.getModel().sectors.save();
		model.getModel().cells.save();
		model.getModel().statiks.save();
		if (getView() != null) {
			getView().remove();
		}
		sectorsViewAdapter.unbindSafe();
		super.onUnbind(model);
	}

	public void resizeAreaClick() {
		// Each field is trimmed, counts as 0 when empty, and is reset to "0". A non-numeric entry
		// makes Integer.valueOf throw, which leaves the later fields unread.
		String temp = expandNorth.getText().trim();
		int n = 0;
		if(!temp.isEmpty()){
			n = Integer.valueOf(temp);
		}
		expandNorth.setText("0");
		temp = expandSouth.getText().trim();
		int s = 0;
		if(!temp.isEmpty()){
			s = Integer.valueOf(temp);
		}
		expandSouth.setText("0");
		temp = expandWest.getText().trim();
		int w = 0;
		if(!temp.isEmpty()){
			w = Integer.valueOf(temp);
		}
		expandWest.setText("0");
		temp = expandEast.getText().trim();
		int e = 0;
		if(!temp.isEmpty()){
			e = Integer.valueOf(temp);
		}
		expandEast.setText("0");
		// When all four values are zero nothing happens. Otherwise the fence is hidden around the
		// expansion and shown again afterwards. The field labelled north west supplies n, which is
		// passed second to expand(e, n, w, s).
		if(n!=0 || s!=0 || w!=0 || e!=0){
			getModel().getModel().sectors.hidePersistentFence();
			getModel().getModel().expand(e, n, w, s);
			getModel().getModel().sectors.showFenceAndIcons();
		}
	}

	public void addSectorClick() {
		ViewportCenterer viewportCenterer = getModel().viewportCenterer;
		final PointFloat viewportCenterModel = getModel().getModel().getViewportCenterModel();
		final Cells cells = getModel().getModel().cells;
		final Sectors sectors = getModel().getModel().sectors;
		ZooCell selectedCell = null;
		int selectedBoundsToCenter = 0;
		
		// pick the free cell (no sector on it or around it) nearest to the viewport center
		for (int x = 1; x < cells.map.getWidth()-1; x++) {
			// Border rows and columns are never considered.
			for (int y = 1; y < cells.map.getHeight()-1; y++) {
				ZooCell cell = cells.map.get(x, y);
				Sector sector = sectors.findContainingSector(cell);
				
				if (sector != null) {
					// Jumps y by the sector's height minus one, so with height 3 at y=5 the next
					// visited y is 8.
					y += sector.bounds.h - 1;
				} else {
					boolean isAppropriate =
						sectors.findContainingSector(cell.findSibling(Dir.N)) == null
						&&
						sectors.findContainingSector(cell.findSibling(Dir.S)) == null
						&&
						sectors.findContainingSector(cell.findSibling(Dir.E)) == null
						&&
						sectors.findContainingSector(cell.findSibling(Dir.W)) == null
						&&
						sectors.findContainingSector(cell.findSibling(Dir.NE)) == null
						&&
						sectors.findContainingSector(cell.findSibling(Dir.NW)) == null
						&&
						sectors.findContainingSector(cell.findSibling(Dir.SE)) == null
						&&
						sectors.findContainingSector(cell.findSibling(Dir.SW)) == null;
					
					if (isAppropriate) {
						// Manhattan distance to the truncated viewport centre, e.g. cell (10,4)
						// and centre (7.8,6.2) give 3+2=5. The strict less-than keeps the first
						// cell found on ties, scanning x ascending and then y.
						int boundsToCenter = Math.abs(x - (int) viewportCenterModel.x) + Math.abs(y - (int) viewportCenterModel.y);
						if (selectedCell == null || boundsToCenter < selectedBoundsToCenter) {
							selectedCell = cell;
							selectedBoundsToCenter = boundsToCenter;
						}
					}
				}
			}
		}

		if (selectedCell != null) {
			final short selectedCellX = selectedCell.getX();
			final short selectedCellY = selectedCell.getY();
			
			// The one-cell sector is added only once centering finishes, and only if the
			// controller is still bound by then.
			viewportCenterer.centerToStaticModelPos(null, selectedCellX, selectedCellY, 1, 1, CenterViewportScript.CenteringType.STRICT, null, null,
					new Callable.CP<ViewportCenterer>() {
						@Override
						public void call(ViewportCenterer p) {
							if (SectorsEditorController.this.isBound()) {
								getModel().getModel().sectors.addSector(selectedCellX, selectedCellY, 1, 1, false);
							}
						}
					});
		}
	}

	public void removeSectorClick() {
		// Removes the sector currently selected in the editor's input handler, hiding the fence
		// first and clearing the selection afterwards. Nothing happens when no sector is selected.
		Sector sector = sectorsViewAdapter.sectorsEditorInputHandler.currentSector;
		if (sector != null) {
			getModel().getModel().sectors.hideFence();
			getModel().getModel().sectors.sectors.remove(sector);
			sectorsViewAdapter.sectorsEditorInputHandler.currentSector = null;
		}
	}

}
