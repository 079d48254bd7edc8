/*
 * Builds the cash-pack scene around the pack card. Init adds the shining stars and two level-up
 * shine spines once. Each bind loops a car animation and then picks the car skin and decorations
 * from the pack's resources. setSkin reads the bound model and reaches the skeleton through the
 * car's player, so it runs only after super.onBind and after the clip set is assigned. Unbind
 * stops that player after the base unbind.
 */
package com.cm.gfarm.ui.components.starterPack.cashPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.starterpacks.RewardResource;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.ui.components.starterPack.AbstractStarterPackSceneView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class CashPackSceneView extends AbstractStarterPackSceneView {
    /**
     * Holds the two shine spines stacked in init; created here rather than by the layout.
     */
    public final Group shineEffectActor = new Group();

    @Autowired
    @Bind
    public CashPackView pack;

    @Autowired
    public SpineActor centerEffectCar;

    public Group stars;

    public Group moneyDecorFront;
    public Group moneyDecorBack;
    public Group tokenDecorFront;
    public Group tokenDecorBack;
    public Group moneyTokenDecorFront;
    public Group moneyTokenDecorBack;


    @Override
    public void init() {
        super.init();
        zooViewApi.initShiningStars(stars);
        // Both effects go into the same group, so they play on top of each other.
        zooViewApi.addSpineFit(shineEffectActor, "misc-levelUpShineEffect0", null, null);
        zooViewApi.addSpineFit(shineEffectActor, "misc-levelUpShineEffect1", null, null);
    }

    @Override
    public void onBind(StarterPack pack) {
        super.onBind(pack);
        // The clip set must be assigned before loop, and the car loops whatever clip comes first
        // in the set.
        SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet("misc-cashPackCar");
        centerEffectCar.setClipSet(clipSet);
        SpineClip clip = clipSet.getFirstClip();
        centerEffectCar.loop(clip.id);

        setSkin();

    }

    @Override
    public void onUnbind(StarterPack pack) {
        super.onUnbind(pack);
        ((SpineClipPlayer) centerEffectCar.renderer.player).stop();

    }

    /**
     * Picks the car skin and decorations depending on which resource types the pack contains.
     */
    public void setSkin() {
        boolean money = false;
        boolean tokens = false;
        // Scans every resource, so money and tokens are found in any order. Types other than MONEY
        // and TOKEN are ignored.
        for (int i = 0; i < model.resources.size(); i++) {
            RewardResource resource = model.resources.get(i);
            if (resource.resourceType == ResourceType.MONEY) {
                money = true;
            } else if (resource.resourceType == ResourceType.TOKEN) {
                tokens = true;
            }
        }
        // All six decor groups are hidden first, so a rebind to a different pack leaves nothing
        // from the previous choice visible.
        moneyDecorFront.setVisible(false);
        moneyDecorBack.setVisible(false);
        tokenDecorFront.setVisible(false);
        tokenDecorBack.setVisible(false);
        moneyTokenDecorFront.setVisible(false);
        moneyTokenDecorBack.setVisible(false);

        // Money with tokens selects "MONEYCOINS" and the combined decor, money alone "MONEY", and
        // tokens alone "COINS". With neither, every decor group stays hidden and the car skin is
        // not changed.
        if (money) {
            if(tokens){
                ((SpineClipPlayer) centerEffectCar.renderer.player).state.skeleton.setSkin("MONEYCOINS");
                moneyTokenDecorFront.setVisible(true);
                moneyTokenDecorBack.setVisible(true);
            } else {
                ((SpineClipPlayer) centerEffectCar.renderer.player).state.skeleton.setSkin("MONEY");
                moneyDecorFront.setVisible(true);
                moneyDecorBack.setVisible(true);
            }
        } else if(tokens){
            ((SpineClipPlayer) centerEffectCar.renderer.player).state.skeleton.setSkin("COINS");
            tokenDecorFront.setVisible(true);
            tokenDecorBack.setVisible(true);
        }

    }


}
