/*
 * Shows a nursery's cradles in a horizontal scroll strip, where the cradle closest to the strip's
 * center is enlarged, drawn on top and, while the user scrolls, becomes the selected cradle. When
 * scrolling stops, the strip scrolls so that the selected cradle sits in the center. init places
 * an inner table inside the scroll pane, laid out as left pad, cradle table, right pad. The
 * table's act override does the scaling, the one-time pad sizing and the selection sync on every
 * frame. onBind binds the six rarity filter views and picks a default cradle, and onUpdate fills
 * the name, tint, rarity and request icon from the selected cradle.
 */
package com.cm.gfarm.ui.components.nursery;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.nursery.Cradle;
import com.cm.gfarm.api.zoo.model.nursery.CradleRarityFilter;
import com.cm.gfarm.api.zoo.model.nursery.Nursery;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.buildings.adapters.UpgradeSelectionAdapter;
import com.cm.gfarm.ui.components.common.CapacityAdapter;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.RegistryMap;

@Layout
public class NurseryView extends ClosableView<Nursery> implements UpgradeSelectionAdapter.UpgradeAdapterCallback {

    @Autowired
    public ZooControllerManager controller;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    @Bind("cradlesFiltered")
    public RegistryScrollAdapter<Cradle, CradleView> cradles;

    @Autowired
    @Bind("capacity")
    public CapacityAdapter capacity;

    @GdxButton
    @Click
    public Button libraryButton;

    @GdxButton
    @Click
    @Bind("selectedCradle")
    public Button sellButton;

    @GdxButton
    @Click
    public Button requestButton;

    @Autowired
    public SpeciesRarityView speciesRarity;
    public Label speciesName;
    @Bind("nurseryBuildingSelection.upgrade")
    @Autowired
    public UpgradeSelectionAdapter upgrade;

    @Autowired
    public CradleRarityFilterView flag0;
    @Autowired
    public CradleRarityFilterView flag1;
    @Autowired
    public CradleRarityFilterView flag2;
    @Autowired
    public CradleRarityFilterView flag3;
    @Autowired
    public CradleRarityFilterView flag4;
    @Autowired
    public CradleRarityFilterView flag5;

    /**
     * Filled in init in the fixed order flag0 to flag5; onBind pairs filter i with flags[i], so
     * the nursery must offer exactly six filters.
     */
    CradleRarityFilterView[] flags;

    public Actor padLeft, padRight;
    /**
     * Their widths are set once in act, so that the first and last cradles can be scrolled to the
     * center of the viewport.
     */
    private Cell<?> padLeftCell, padRightCell;

    public Image tintField;
    public Image babyInfoBg;
    public Image requestIcon;

    @Override
    public void init() {
        super.init();

        libraryButton.setDisabled(true);
        final ScrollPaneEx scroll = NurseryView.this.cradles.scroll;
        scroll.clip = false;
        // The libGDX arguments are (x, y), so only vertical scrolling is turned off.
        scroll.setScrollingDisabled(false, true);

        // The scroll widget is this outer table rather than the adapter's own table, so the pads
        // scroll together with the cradles.
        scroll.setWidget(table);

        padLeftCell = table.add(padLeft);
        // Makes the next bound act size the pads again.
        padWidthDefined = false;
        table.add(cradles.table);
        padRightCell = table.add(padRight);

        upgrade.upgradeAdapterCallback = this;

        cradles.viewType = CradleView.class;
        cradles.columns = Integer.MAX_VALUE;

        // The order here must match the index order of model.filters, because onBind pairs them by
        // position.
        flags = new CradleRarityFilterView[] {flag0, flag1, flag2, flag3, flag4, flag5};
    }

    /**
     * Runs as the scroll pane's widget, and does nothing until the view is bound to a nursery,
     * since it reads the outer view's model.
     */
    public final Table table = new Table() {
        // Scratch vector reused for every cradle on every frame, so no new vector is created per
        // frame.
        final Vector2 v = new Vector2();

        @Override
        public void act(float delta) {
            if (isBound()) {
                super.act(delta);

                // scale cradles by distance from the scroll center, the closest one is brought to front
                ScrollPaneEx scroll = cradles.scroll;
                // Horizontal center of the visible viewport, in the scroll pane's own coordinates.
                float cx = scroll.getWidth()/2;
                float bestDx = Float.MAX_VALUE;
                Actor bestActor = null;
                CradleView bestView = null;
                for ( CradleView cv : cradles.views) {
                    Actor actor = cv.getView();
                    ActorHelper.centerOrigin(actor);
                    // The cradle's horizontal midpoint is converted into scroll-pane coordinates,
                    // so dx is its distance from the viewport center.
                    v.set(actor.getWidth()/2, 0);
                    actor.localToAscendantCoordinates(scroll, v);
                    float dx = Math.abs(cx - v.x);
                    // Example: dx 0 gives scale 1, dx 150 gives 0.85, and any dx of 300 or more
                    // stays at the 0.7 floor.
                    float scale = Math.max(0.7f, 1 - dx/1000);
                    actor.setScale(scale);

                    // The comparison is strict, so on a tie the earlier cradle in the views order
                    // stays the closest one.
                    if (bestActor==null || bestDx>dx) {
                        bestView = cv;
                        bestActor = actor;
                        bestDx = dx;
                    }
                }

                if (bestActor != null) {
                    // libGDX moves an actor with a z-index past its sibling count to the end, so
                    // the closest cradle is drawn last, over its neighbours.
                    bestActor.setZIndex(Integer.MAX_VALUE);
                }
                // Runs once per init, on the first frame that has a cradle. Example: a scroll 800
                // wide and a cradle 200 wide give pads of 300 each.
                if (bestView != null && !padWidthDefined) {
                    float w = (scroll.getWidth() - bestView.getView().getWidth()) / 2;
                    padLeftCell.width(w);
                    padRightCell.width(w);
                    padRight.setX(cradles.scroll.getX() + cradles.scroll.getWidth() - w);
                    // Lets the new cell widths apply at the next layout pass.
                    invalidate();
                    padWidthDefined = true;
                }

                Cradle selected = model.selectedCradle.get();
                babyInfoBg.setVisible(selected!=null);
                tintField.setVisible(selected!=null);

                // Once scrolling stops, the selection drives the position. Example: pad 300,
                // cradle x 400, width 200, viewport 800 gives 300 + 400 + 100 - 400 = scrollX 400.
                if (!scroll.isScrolling()) {
                    if (selected != null) {
                        CradleView selectedView = cradles.getView(selected);
                        if (selectedView != null) {
                            Actor actor = selectedView.getView();
                            float x = padLeft.getWidth() + actor.getX() + actor.getWidth()/2 - scroll.getWidth()/2;
                            scroll.setScrollX(x);
                        }
                    }
                } else {
                    // While scrolling, the position drives the selection. selectCradle is called
                    // only when the closest cradle differs from the current selection.
                    if (bestView != null && bestView.getModel()!=selected) {
                        model.selectCradle(bestView.getModel());
                    }
                }

            }
        }
    };

    /**
     * Declared after the table, but the table only reads it inside act, which cannot run until
     * after construction.
     */
    private boolean padWidthDefined = false;

    @Override
    protected void onBind(Nursery model) {
        super.onBind(model);

        // The selection holder is registered for updates here and unregistered in onUnbind.
        registerUpdate(model.selectedCradle);

        RegistryMap<CradleRarityFilter, SpeciesRarity> filters = model.filters;
        assert filters.size() == flags.length;
        // The assert only runs when assertions are on. Otherwise, a nursery with more than six
        // filters fails when it indexes flags.
        for (int i=filters.size()-1; i>=0; i--) {
            CradleRarityFilter filter = filters.get(i);
            CradleRarityFilterView flag = flags[i];
            flag.bind(filter);
        }

        // Chooses a default selection. With an empty filtered list the selection stays null, and
        // the act loop keeps the info background and tint hidden.
        if (model.selectedCradle.get() == null && model.cradlesFiltered.size() > 0) {
            model.selectCradle(model.cradlesFiltered.get(0));
        }
    }

    @Override
    protected void onUnbind(Nursery model) {
        // Undoes onBind before calling super.
        unregisterUpdate(model.selectedCradle);
        Bindable.Impl.unbindAll(flags);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Nursery model) {
        super.onUpdate(model);
        // Hidden first, so it shows only when the selected cradle's species stats report a
        // request.
        requestIcon.setVisible(false);
        if (model!=null) {
            Cradle cradle = model.selectedCradle.get();
            if (cradle!=null) {
                SpeciesInfo info = cradle.ls.info;
                speciesName.setText(info.getName());
                zooViewApi.tint(tintField, info);
                speciesRarity.bind(cradle.ls.info.rarity);
                SpeciesStats2 stats = model.getZoo().stats.getSpeciesStats(cradle.ls.info.id);
                requestIcon.setVisible(stats.requested.getBoolean());
            } else {
                // With no cradle selected, the name, the tint and the rarity view are all cleared.
                speciesName.setText("");
                zooViewApi.tint(tintField,(SpeciesInfo)null);
                speciesRarity.unbindSafe();
            }
        }
    }

    public void libraryButtonClick() {

    }

    @Override
    public void doUpgrade() {
        // Called through the callback that init sets on the upgrade adapter.
        controller.dialogs.showUpgradeDialog(model.nurseryBuilding.building);
    }

    public void sellButtonClick() {
        // Captured as final, so the confirmation callback sells the cradle chosen at click time,
        // even if the selection changes before the user confirms.
        final Cradle cradle = model.selectedCradle.get();
        controller.confirmSellLibrarySpecies(cradle.ls, true, new Callable.CP<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (result) {
                    cradle.sellBaby();
                }
            }
        });
    }
}
