/*
 * Debug editor panel for positioning species inside a building, with scrollable lists of
 * placements and layouts, male/female/baby toggles, x/y/scale sliders, flip and mode checkboxes,
 * and per-type animation clip buttons. Binding ties the sliders to the editor model's x, y and s
 * values and subscribes to the model's current delegate, placement and layout holders. The
 * delegate listener rebinds the placement list and sizes the slider ranges to the delegate's
 * container, and the placement listener rebuilds the clip buttons. Click handlers forward each
 * press to the model, and onUnbind removes everything onBind and the delegate listener attached.
 */
package com.cm.gfarm.ui.components.debug.speciesplacement;

import static com.cm.gfarm.api.species.model.SpeciesType.BABY;
import static com.cm.gfarm.api.species.model.SpeciesType.FEMALE;
import static com.cm.gfarm.api.species.model.SpeciesType.MALE;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.species.impl.debug.placement.SpeciesEditorLayout;
import com.cm.gfarm.api.species.impl.debug.placement.SpeciesEditorPlacement;
import com.cm.gfarm.api.species.impl.debug.placement.SpeciesPlacementEditor;
import com.cm.gfarm.api.species.impl.debug.placement.SpeciesPlacementEditorDelegate;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxCheckBox;
import lorvario.common.gdx.api.screen.impl.debug.SliderTextFloatView;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class SpeciesPlacementEditorView extends ModelAwareGdxView<SpeciesPlacementEditor> {

    @Click
    @GdxButton(text = "+ add layout", skin = "system")
    public Button addLayout;

    @Autowired
    public RegistryScrollAdapter<SpeciesEditorPlacement, SpeciesPlacementView> placements;

    @Autowired
    public RegistryScrollAdapter<SpeciesEditorLayout, SpeciesLayoutView> layouts;

    @Click
    @GdxButton(text = "male", skin = "system", style = "toggle")
    public TextButton male;

    @Click
    @GdxButton(text = "female", skin = "system", style = "toggle")
    public TextButton female;

    @Click
    @GdxButton(text = "baby", skin = "system", style = "toggle")
    public TextButton baby;

    @Autowired
    public SliderTextFloatView x;

    @Autowired
    public SliderTextFloatView y;

    @Autowired
    public SliderTextFloatView s;

    @Click
    @GdxButton(text = "export", skin = "system")
    public TextButton export;

    @Click
    @GdxCheckBox(text = "flip", skin = "system")
    public CheckBox maleFlip;

    @Click
    @GdxCheckBox(text = "flip", skin = "system")
    public CheckBox femaleFlip;

    @Click
    @GdxCheckBox(text = "flip", skin = "system")
    public CheckBox babyFlip;

    @Click
    @GdxCheckBox(text = "booth", skin = "system")
    public CheckBox babyBooth;

    @Click
    @GdxCheckBox(text = "sea species", skin = "system")
    public CheckBox seaSpecies;

    public final Table maleClips = new Table();
    public final Table femaleClips = new Table();
    public final Table babyClips = new Table();

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        // The generic types show which view class each adapter builds per registry entry; both are
        // assigned before super.init() runs.
        placements.viewType = SpeciesPlacementView.class;
        layouts.viewType = SpeciesLayoutView.class;

        super.init();

        // Each placement row's name button joins this group, so checking one row, as
        // placementListener does, unchecks the previously selected row.
        final ButtonGroup placementsBG = new ButtonGroup();
        placements.columns = 1;
        placements.events.addListener(new lorvario.util.lang.Callable.CP<PayloadEvent>() {
            @Override
            public void call(PayloadEvent event) {
                RegistryScrollEvent t = (RegistryScrollEvent) event.getType();
                // Only viewAdded is handled; every other scroll event is ignored.
                switch (t) {
                case viewAdded:
                    SpeciesPlacementView placementView = placements.eventView;
                    placementsBG.add(placementView.nameButton);
                }
            }
        });

        // Same exclusive-selection scheme as for placements, applied to layout rows.
        final ButtonGroup layoutBG = new ButtonGroup();
        layouts.columns = 1;
        layouts.events.addListener(new lorvario.util.lang.Callable.CP<PayloadEvent>() {
            @Override
            public void call(PayloadEvent event) {
                RegistryScrollEvent t = (RegistryScrollEvent) event.getType();
                switch (t) {
                case viewAdded:
                    SpeciesLayoutView layoutView = layouts.eventView;
                    layoutBG.add(layoutView.nameButton);
                }
            }
        });

        {
            // Makes the three type toggles mutually exclusive; the buttons keep the group
            // referenced, so it needs no field.
            ButtonGroup g = new ButtonGroup();
            g.add(male);
            g.add(female);
            g.add(baby);
        }

        // Only the step is fixed here; the x and y ranges depend on the building and are set by
        // placementDelegateListener.
        x.slider.setStepSize(0.1f);
        y.slider.setStepSize(0.1f);
        {
            Slider slider = s.slider;
            // Scale is kept between 0.01 and 1 in 0.01 steps, so it never reaches zero.
            slider.setRange(0.01f, 1f);
            slider.setStepSize(0.01f);
        }
    }

    @Override
    protected void onBind(SpeciesPlacementEditor model) {
        super.onBind(model);

        x.bind(model.x);
        y.bind(model.y);
        s.bind(model.s);

        // placementListener looks rows up in placements, which this delegate listener binds, so
        // the delegate subscription is made first.
        model.currentDelegate.addListener(placementDelegateListener, true);

        registerUpdate(model.maleFlip);
        registerUpdate(model.femaleFlip);
        registerUpdate(model.babyFlip);
        registerUpdate(model.habitatSpeciesPlacementEditor.babyBooth);
        registerUpdate(model.speciesType);

        model.placement.addListener(placementListener, true);
        layouts.bind(model.layouts);
        model.layout.addListener(layoutListener, true);
    }

    @Override
    protected void onUnbind(SpeciesPlacementEditor model) {
        // placements was bound by placementDelegateListener rather than in onBind, so it is
        // released with unbindSafe.
        placements.unbindSafe();
        x.unbind();
        y.unbind();
        s.unbind();
        unregisterUpdate(model.maleFlip);
        unregisterUpdate(model.femaleFlip);
        unregisterUpdate(model.babyFlip);
        model.currentDelegate.removeListener(placementDelegateListener);
        unregisterUpdate(model.habitatSpeciesPlacementEditor.babyBooth);
        unregisterUpdate(model.speciesType);

        model.placement.removeListener(placementListener);
        model.layout.removeListener(layoutListener);
        layouts.unbindSafe();

        super.onUnbind(model);
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();

        // Clear first so that with no model all three flip boxes show unchecked.
        maleFlip.setChecked(false);
        femaleFlip.setChecked(false);
        babyFlip.setChecked(false);

        if (model != null) {
            maleFlip.setChecked(model.maleFlip.getBoolean());
            femaleFlip.setChecked(model.femaleFlip.getBoolean());
            babyFlip.setChecked(model.babyFlip.getBoolean());
        }
    }

    /**
     * Empties the table, then adds one button per Spine clip: BABY uses the baby clip set and
     * other types the adult set. A null species leaves the table empty. Each click toggles that
     * clip for the given type on the current delegate.
     */
    void buildClipButtons(SpeciesInfo speciesInfo, final SpeciesType type, Table table) {
        table.clearChildren();
        if (speciesInfo != null) {
            for (final SpineClip clip : (type == SpeciesType.BABY ? zooViewApi.getBabySpeciesClips(speciesInfo) : zooViewApi.getSpeciesClips(speciesInfo)).clips) {
                // Takes the skin from the baby toggle so clip buttons match the other
                // system-skinned controls.
                TextButton b = new TextButton(clip.getId(), baby.getSkin());
                table.add(b);
                b.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // A clip button can still be clicked after the view is unbound or while no
                        // delegate is set; both cases do nothing.
                        if (isBound()) {
                            if (model.currentDelegate.isNotNull()) {
                                model.currentDelegate.get().toggleSpeciesClip(type, clip.id);
                            }
                        }
                    }
                });
            }
        }
    }

    final HolderListener<SpeciesEditorPlacement> placementListener = new HolderListener.Adapter<SpeciesEditorPlacement>() {
        @Override
        public void afterSet(HolderView<SpeciesEditorPlacement> view, final SpeciesEditorPlacement newPlacement, SpeciesEditorPlacement oldPlacement) {
            // A null placement clears all three clip tables.
            SpeciesInfo speciesInfo = newPlacement == null ? null : newPlacement.info;
            buildClipButtons(speciesInfo, SpeciesType.MALE, maleClips);
            buildClipButtons(speciesInfo, SpeciesType.FEMALE, femaleClips);
            buildClipButtons(speciesInfo, SpeciesType.BABY, babyClips);
            {
                // Checking the row's name button also deselects the previous row through
                // placementsBG.
                SpeciesPlacementView placementView = placements.findView(newPlacement);
                if (placementView != null) {
                    placementView.nameButton.setChecked(true);
                }
            }
        }
    };

    final HolderListener<SpeciesEditorLayout> layoutListener = new HolderListener.Adapter<SpeciesEditorLayout>() {
        @Override
        public void afterSet(HolderView<SpeciesEditorLayout> view, SpeciesEditorLayout newLayout, SpeciesEditorLayout oldLayout) {
            // Selects the matching row and scrolls the list so it is visible.
            SpeciesLayoutView layoutView = layouts.findView(newLayout);
            if (layoutView != null) {
                layoutView.nameButton.setChecked(true);
                layouts.scrollY(layoutView);
            }
        }
    };

    private HolderListener<SpeciesPlacementEditorDelegate> placementDelegateListener = new HolderListener.Adapter<SpeciesPlacementEditorDelegate>() {
        @Override
        public void afterSet(HolderView<SpeciesPlacementEditorDelegate> view,  SpeciesPlacementEditorDelegate delegate, SpeciesPlacementEditorDelegate oldDelegate) {
            // Reset both controls on every delegate change, then set them by delegate kind.
            babyBooth.setVisible(false);
            seaSpecies.setChecked(false);

            if (delegate != null) {
                // For the habitat editor the booth option is shown and scale is locked while booth
                // mode is on with the baby type selected; any other delegate enables scale and
                // checks the sea species box.
                if (delegate == model.habitatSpeciesPlacementEditor) {
                    babyBooth.setVisible(true);
                    s.setDisabled(model.habitatSpeciesPlacementEditor.babyBooth.isTrue() && model.speciesType.is(BABY));
                } else {
                    s.setDisabled(false);
                    seaSpecies.setChecked(true);
                }

                placements.bind(delegate.getPlacements());

                Building container = delegate.getContainer();
                // Ranges extend 4 units past each side of the container; a container 6 wide gives
                // an x range of -4 to 10.
                x.slider.setRange(-4, container.bounds.w + 4);
                y.slider.setRange(-4, container.bounds.h + 4);
            }
        }
    };

    /**
     * Each handler below forwards a button or checkbox press to the bound model.
     */
    public void addLayoutClick() {
        model.addLayout();
    }

    public void exportClick() {
        model.export();
    }

    public void maleClick() {
        model.selectType(MALE);
    }

    public void femaleClick() {
        model.selectType(FEMALE);
    }

    public void babyClick() {
        // Logs the model's booth flag beside the checkbox state before switching to the baby type.
        out("v=%s, c=%s", model.habitatSpeciesPlacementEditor.babyBooth.getBoolean(), babyBooth.isChecked());
        model.selectType(BABY);
    }

    public void babyBoothClick() {
        // Passes the checkbox's new state to the habitat editor's booth mode.
        model.habitatSpeciesPlacementEditor.setBabyBoothMode(babyBooth.isChecked());
    }

    public void maleFlipClick() {
        model.flip(MALE);
    }

    public void femaleFlipClick() {
        model.flip(FEMALE);
    }

    public void babyFlipClick() {
        model.flip(BABY);
    }

    public void seaSpeciesClick() {
        // The checkbox is reset by placementDelegateListener whenever the delegate changes.
        model.setSeaSpecies(seaSpecies.isChecked());
    }
}
