/*
 * Animates an incubator cell with three parts: pooled bubble images rising through bubblesGroup, a
 * rarity tint on the fill image, and up to four floating gene views placed over the gene0 to gene3
 * slot actors. showBubbles starts or stops the bubble stream. While bubbles are on, each addBubble
 * call schedules the next one on bubblesGroup, and finished bubbles go back to imagePool. Genes
 * come from SpeciesInfo gene indices through addGenes and are keyed by GeneInfo, so each appears
 * once. They return to animatedGenePool on clearGenes.
 */
package com.cm.gfarm.ui.components.incubator;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.lab.LabAnimatedGeneView;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.view.model.GdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

public class IncubatorCellViewAdapter extends GdxView {

	public final Group bubblesGroup = new Group();
	
	public Image bubbleMax;
	
	public Image bubbleMin;

	@Autowired
	public Pool<Image> imagePool;
	
	@Autowired
	public Pool<LabAnimatedGeneView> animatedGenePool;
	
	@Autowired
	public SpeciesApi speciesApi;

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Info
	public ZooViewInfo info;
	
	public Image fill;
	
	/**
	 * Read by addBubble and addBubbleRunnable to decide whether to keep scheduling. Once it is
	 * false, a pending delayed run does nothing.
	 */
	boolean showBubbles;
	
    /**
     * Tracks every bubble that has been added and not yet returned to the pool, so clearBubbles
     * and checkBubblesRunnable can find them. The array is unordered, so removeIndex may move the
     * last item into the gap.
     */
    final Array<Image> bubbles = new Array<Image>(false, 8);

    final Runnable addBubbleRunnable = new Runnable() {

        @Override
        public void run() {
            if (showBubbles) {
                addBubble();
            }
        }
    };

    final Runnable checkBubblesRunnable = new Runnable() {

        @Override
        public void run() {
            // Iterates backwards so removeIndex cannot skip elements. It runs inside a bubble's
            // action sequence before that bubble's removeActor step. The bubble that triggered it
            // therefore still has a parent, and it is recycled by a later check or by
            // clearBubbles.
            for (int i = bubbles.size - 1; i >= 0; i--) {
                Image bubble = bubbles.get(i);
                if (bubble.getParent() == null) {
                    bubbles.removeIndex(i);
                    bubble.setDrawable(null);
                    ActorHelper.resetActor(bubble);
                    imagePool.put(bubble);
                }
            }
        }
    };

    public final Actor gene0 = new Actor();

    public final Actor gene1 = new Actor();

    public final Actor gene2 = new Actor();

    public final Actor gene3 = new Actor();

    final Actor[] genes = {gene0, gene1, gene2, gene3};

    final Interpolation.Exp geneFloatInterpolation = new Interpolation.Exp(2, 2);

    final RegistryMap<LabAnimatedGeneView, GeneInfo> animatedGenes = RegistryMapImpl.createMap();

    public void setRarity(SpeciesRarity rarity) {
		zooViewApi.tint(fill, rarity);
	}
	
	void addBubble() {
		// x keeps a minimum-size bubble inside the group. For example, a group width of 200 and a
		// bubbleMin width of 20 give x between 0 and 180.
		float x = randomizer.randomFloat(bubblesGroup.getWidth() - bubbleMin.getWidth());

		Image bubble = imagePool.get();
		bubble.setDrawable(bubbleMin.getDrawable());
        float size = randomizer.randomFloat(bubbleMin.getWidth(), bubbleMax.getWidth());
        bubble.setBounds(x, 0, size, size);
		ActorHelper.centerOrigin(bubble);
		// The bubble starts invisible and fades in over one second, while over t it rises to the
		// group's top and scales to s.
		bubble.getColor().a = 0;
        float t = randomizer.randomFloat(info.incubatorBubbleTimeMin, info.incubatorBubbleTimeMax);
        float s = randomizer.randomFloat(info.incubatorBubbleScaleMin, info.incubatorBubbleScaleMax);
		bubble.addAction(Actions.sequence(Actions.parallel(
				Actions.alpha(1, 1),
				Actions.moveTo(x, bubblesGroup.getHeight(), t),
				Actions.scaleTo(s, s, t)
				), 
				Actions.run(checkBubblesRunnable),
				Actions.removeActor()
				));
		bubblesGroup.addActor(bubble);
		bubbles.add(bubble);
		
		// Each bubble schedules the next one after a random delay, forming a chain that stops once
		// showBubbles is false.
		if (showBubbles) {
		    float dt = randomizer.randomFloat(info.incubatorBubbleDelayMin, info.incubatorBubbleDelayMax);
	        bubblesGroup.addAction(Actions.sequence(
	                Actions.delay(dt),
	                Actions.run(addBubbleRunnable)));
		}
	}

	
	public void showBubbles(boolean show) {
		// bubbleMin and bubbleMax serve only as templates for drawable and size, so each call
		// takes them out of the scene.
		bubbleMin.remove();
		bubbleMax.remove();
		
		// The XOR makes repeated calls with the same value do nothing, so a second true does not
		// start a second chain.
		if (showBubbles ^ show) {
			showBubbles = show;
			if (show) {
				addBubble();
			}
			else {
				clearBubbles();
			}
		}
	}
	
	public void clearBubbles() {
		for (Image bubble : bubbles) {
			bubble.remove();
			// clear() drops the bubble's pending actions, so its sequence cannot run after the
			// image is back in the pool.
			bubble.clear();
			bubble.setDrawable(null);
			ActorHelper.resetActor(bubble);
			imagePool.put(bubble);
		}
		bubbles.clear();
	}

	public void clearGenes() {
		for (LabAnimatedGeneView animatedGeneView : animatedGenes) {
			animatedGenePool.put(animatedGeneView);
		}
		animatedGenes.clear();
	}

	public LabAnimatedGeneView addGene(GeneInfo geneInfo) {
		LabAnimatedGeneView animatedGeneView = null;
		// A GeneInfo that is already present returns null and adds nothing. The current count
		// picks the slot, so at most four distinct genes fit between clearGenes calls.
		if (!animatedGenes.containsKey(geneInfo)) {
			int i = animatedGenes.size();
			Actor gene = genes[i];
			animatedGeneView = animatedGenePool.get();
			animatedGeneView.bind(geneInfo);
			Actor animatedRoot = animatedGeneView.getView();
			
			// Fits the animated view to its slot: a slot width of 60 over an image width of 120
			// gives a scale of 0.5. The float amplitude is scaled by the same factor, and the
			// period varies by a random factor from 0.8 to 1.2.
			float scale = gene.getWidth() / animatedGeneView.image.getWidth();
			animatedRoot.setScale(scale);
			Image glow = animatedGeneView.glow;
			float amplitude = info.labExperimentGeneFloatAmplitude * scale;
	        float period = info.labExperimentGeneFloatPeriod * randomizer.randomFloat(0.8f, 1.2f);
			animatedRoot.addAction(Actions.forever(Actions.sequence(
					Actions.moveBy(0, amplitude, period, geneFloatInterpolation), 
					Actions.moveBy(0, -amplitude, period, geneFloatInterpolation)
					)));
			glow.setVisible(false);

			ActorHelper.setBounds(animatedRoot, gene);
			gene.getParent().addActor(animatedRoot);

			animatedGenes.add(animatedGeneView);
		}
		
		return animatedGeneView;
	}

    public void addGenes(SpeciesInfo speciesInfo) {
		int[] geneIndices = speciesInfo.getGeneIndices();
		// Species without gene indices add nothing, and addGene skips genes that are already
		// shown.
		if (!LangHelper.isEmpty(geneIndices)) {
			for (int geneIndex : geneIndices) {
				GeneInfo geneInfo = speciesApi.getGeneInfo(geneIndex);
				addGene(geneInfo);
			}
		}
	}

}
