/*
 * One slot in the circus species picker. An empty slot, with no slot or no species, shows the
 * habitat building with a gradient edge. A filled slot shows the species, up to two gene icons,
 * hay and background images, and an amount label tinted by rarity that follows the slot's amount
 * holder. habitatViewGroup draws its children clipped to the scissors group's rectangle, and init
 * moves the choice button into that group. A click asks the model to select.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.zoo.model.circus.CircusRequestSpecies;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.BuildingView;
import com.cm.gfarm.ui.components.common.GradientScissoredGroup;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

@Layout
public class CircusSpeciesChoiceSlotView extends ModelAwareGdxView<CircusRequestSpecies>
        implements HolderListener<MInt> {

    @Autowired
    public BuildingView habitatView;

    @Autowired
    public ObjView species;

    @Click
    @GdxButton
    public Button speciesChoiceButton;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public SpeciesApi speciesApi;

    public Image gene0 = new Image();
    public Image gene1 = new Image();
    /**
     * Room for exactly two gene icons; onBind falls back to the request's required genes when a
     * species has more.
     */
    public Image[] genes = new Image[] { gene0, gene1 };

    public Image hay = new Image();
    public Image bg = new Image();

    public final GradientScissoredGroup scissors = new GradientScissoredGroup();
    /**
     * Reused buffer for the clip rectangle, so draw allocates nothing each frame.
     */
    private final Rectangle scissorsRawRect = new Rectangle();

    public Group habitatViewGroup = new Group() {
        private final Rectangle scissorsRect = new Rectangle();

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Nothing is drawn while off stage, because the clip rectangle is computed from the
            // stage camera.
            final Stage stage = getStage();
            if (stage != null) {
                scissorsRawRect.set(scissors.getX(), scissors.getY(),
                        scissors.getWidth(), scissors.getHeight());
                ScissorStack.calculateScissors(stage.getCamera(),
                        batch.getTransformMatrix(), scissorsRawRect,
                        scissorsRect);
                // Flushing first keeps earlier batched sprites out of the clip; the second flush
                // draws the children before the clip is popped. If pushScissors returns false, the
                // children are skipped.
                batch.flush();
                if (ScissorStack.pushScissors(scissorsRect)) {
                    super.draw(batch, parentAlpha);
                    batch.flush();
                    ScissorStack.popScissors();
                }
            }
        }

    };

    public Group amountGroup = new Group();
    @GdxLabel
    public Label amount;
    public Image amountTintField = new Image();
    
    @Override
    public void init() {
        super.init();
        scissors.disableShader = zooViewApi.debugSettings.disableClipShader;
        scissors.setGradientOutsideWidth(0, 0, 0, 0);
        // Turns the button's position into the scissors group's local coordinates, since addActor
        // below makes that group its parent. This only holds if layout has already positioned both
        // actors.
        speciesChoiceButton.setPosition(speciesChoiceButton.getX()
                - scissors.getX(),
                (speciesChoiceButton.getY() - scissors.getY()));
        
        scissors.addActor(speciesChoiceButton);
        scissors.setHackWidth(0, 200, 0, 200);
    }

    @Override
    public void onBind(CircusRequestSpecies model) {
        super.onBind(model);
        // Either a missing slot or a slot without species counts as empty.
        if (model.slot == null || model.slot.species == null) {
            habitatView.bind(model.habitat.building);
            hay.setVisible(false);
            bg.setVisible(false);
            amountGroup.setVisible(false);
            // Empty slots get gradient edges on two sides; filled slots set all four to zero.
            scissors.setGradientWidth(40, 0, 40, 0);
        } else {
            LibrarySpecies species = model.slot.species;
            this.species.bind(species.info);
            zooViewApi.tint(amountTintField, species.info.rarity);
            // XXX optimize next part
            // probably list of genes displayed should be part of LibrarySpecies
            boolean tooManyGenes = false;
            int i;
            // Fills gene icons in order. For a species with three genes, gene0 and gene1 are set,
            // then i = 2 hits the array length and sets tooManyGenes.
            for (i = 0; i < species.info.getGeneIndices().length; i++) {
                if (i >= genes.length) {
                    tooManyGenes = true;
                    break;
                }
                GeneInfo gene = speciesApi.getGeneInfo(species.info
                        .getGeneIndices()[i]);
                Drawable drawable = zooViewApi.getGeneDrawable(gene.id);
                genes[i].setDrawable(drawable);
            }
            if (tooManyGenes) {
                // Then puts required gene i into genes[i] when the species has it. Positions for
                // required genes the species lacks keep the icon from the first loop.
                for (i = 0; i < model.request.requiredGenes.size(); i++) {
                    GeneInfo curGene = model.request.requiredGenes.get(i);

                    if (species.info.containsGeneIndex(curGene.index)) {
                        Drawable drawable = zooViewApi
                                .getGeneDrawable(curGene.id);
                        genes[i].setDrawable(drawable);
                    }
                }
            }
            hay.setVisible(true);
            bg.setVisible(true);
            // The label follows the slot's amount through afterSet until onUnbind removes this
            // listener.
            model.slot.amount.addListener(this, true);
            amountGroup.setVisible(true);
            scissors.setGradientWidth(0, 0, 0, 0);
        }
    }

    @Override
    public void onUnbind(CircusRequestSpecies model) {
        if (model.slot != null)
            model.slot.amount.removeListener(this);
        super.onUnbind(model);
        habitatView.unbindSafe();
        species.unbindSafe();
        // Clearing both drawables and the tint means a species with one gene leaves gene1 empty on
        // the next bind, not showing a stale icon.
        gene0.setDrawable(null);
        gene1.setDrawable(null);
        amountTintField.setColor(Color.WHITE);
    }

    public void speciesChoiceButtonClick() {
        // The assert only fires with assertions enabled; the check below still guards the call.
        assert isBound();

        if (isBound()) {
            getModel().select();
        }
    }

    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
    }

    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        // Shows the new amount each time the slot's amount holder changes.
        amount.setText(Integer.toString(newValue.getValue()));
    }

}
