/*
 * Maps each zoo unit component class to the view adapter class that draws it. Every enum constant
 * pairs one component type with one adapter type. resolveAdapterType scans the constants in
 * declaration order and returns the adapter of the first entry whose component type equals the
 * component's own runtime class. If nothing matches it returns null.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.assistant.Animator;
import com.cm.gfarm.api.zoo.model.beaver.BeaverComponent;
import com.cm.gfarm.api.zoo.model.butterflies.Butterfly;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.PermanentBubble;
import com.cm.gfarm.api.zoo.model.common.RepressionBubble;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.common.npc.Npc;
import com.cm.gfarm.api.zoo.model.dialogs.Dialog;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEgg;
import com.cm.gfarm.api.zoo.model.easter.humptyDumpty.HumptyDumpty;
import com.cm.gfarm.api.zoo.model.events.festive.npc.FestiveEventNpc;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObj;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventStaticObj;
import com.cm.gfarm.api.zoo.model.events.pirate.Pirate;
import com.cm.gfarm.api.zoo.model.events.witch.units.Witch;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchCat;
import com.cm.gfarm.api.zoo.model.filmmaker.Producer;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubble;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacter;
import com.cm.gfarm.api.zoo.model.quests.Vip;
import com.cm.gfarm.api.zoo.model.shell.ShellVisitor;
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zoo.model.vipguidance.VipVisitor;
import com.cm.gfarm.api.zoo.model.xmas.Reindeer;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWish;
import com.cm.gfarm.api.zooview.impl.animator.AnimatorViewAdapter;
import com.cm.gfarm.api.zooview.impl.butterfly.ButterflyViewAdapter;
import com.cm.gfarm.api.zooview.impl.easter.EasterEggViewAdapter;
import com.cm.gfarm.api.zooview.impl.easter.HumptyDumptyViewAdapter;
import com.cm.gfarm.api.zooview.impl.islands.NpcViewAdapter;
import com.cm.gfarm.api.zooview.impl.islands.TomViewAdapter;
import com.cm.gfarm.api.zooview.impl.nyacharacter.NyaCharacterViewAdapter;
import com.cm.gfarm.api.zooview.impl.pirate.PirateViewAdapter;
import com.cm.gfarm.api.zooview.impl.valentine.CupidpigViewAdapter;
import com.cm.gfarm.api.zooview.impl.valentine.FestiveStaticObjAdapter;
import com.cm.gfarm.api.zooview.impl.valentine.ValentineHeartViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.ProducerViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.ShellVisitorViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.VipViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.VipVisitorViewAdapter;
import com.cm.gfarm.api.zooview.impl.witch.WitchCatViewAdapter;
import com.cm.gfarm.api.zooview.impl.witch.WitchViewAdapter;
import com.cm.gfarm.api.zooview.impl.xmas.ReindeerViewAdapter;
import com.cm.gfarm.api.zooview.impl.xmas.XmasWishViewAdapter;
import com.cm.gfarm.ui.components.beaver.BeaverViewAdapter;
import com.cm.gfarm.ui.components.islands.bubble.IslandBubbleViewAdapter;

import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;

/**
 * A lookup table rather than a state set. A new component type is only given a view once a
 * constant for it is added here.
 */
public enum ZooUnitComponentAdapterType {

    animatorVisitor(Animator.class, AnimatorViewAdapter.class),
    beaver(BeaverComponent.class, BeaverViewAdapter.class),
    bubble(Bubble.class, BubbleViewAdapter.class),
    islandBubble(IslandBubble.class, IslandBubbleViewAdapter.class),
    taskProgressBubble(TaskProgressBubble.class, TaskProgressViewAdapter.class),
    butterfly(Butterfly.class, ButterflyViewAdapter.class),
    dialog(Dialog.class, DialogViewAdapter.class),
    nyaCharacter(NyaCharacter.class, NyaCharacterViewAdapter.class),
    pirate(Pirate.class, PirateViewAdapter.class),
    producer(Producer.class, ProducerViewAdapter.class),
    reindeer(Reindeer.class, ReindeerViewAdapter.class),
    cupidpig(FestiveEventNpc.class, CupidpigViewAdapter.class),
    humptyDumpty(HumptyDumpty.class, HumptyDumptyViewAdapter.class),
    repressionBubble(RepressionBubble.class, RepressionBubbleViewAdapter.class),
    permanentBubble(PermanentBubble.class, PermanentBubbleViewAdapter.class),
    shellVisitor(ShellVisitor.class, ShellVisitorViewAdapter.class),
    /**
     * One adapter class can serve several component types. Tip reuses the same adapter as Bubble.
     */
    tip(Tip.class, BubbleViewAdapter.class),
    tom(Tom.class, TomViewAdapter.class),
    npc(Npc.class, NpcViewAdapter.class),
    vip(Vip.class, VipViewAdapter.class),
    vipVisitor(VipVisitor.class, VipVisitorViewAdapter.class),
    witch(Witch.class, WitchViewAdapter.class),    
    witchCat(WitchCat.class, WitchCatViewAdapter.class),
    xmasWish(XmasWish.class, XmasWishViewAdapter.class),
    festiveFlyingObj(FestiveEventObj.class, ValentineHeartViewAdapter.class),
    festiveFlyingStaticObj(FestiveEventStaticObj.class, FestiveStaticObjAdapter.class),
    easterEgg(EasterEgg.class, EasterEggViewAdapter.class),
    guide(Guide.class, GuideViewAdapter.class),
    /**
     * The lone semicolon ends the constant list so that the fields and methods below can follow.
     */
    ;
    
    /**
     * Compared by identity against component.getClass() in resolveAdapterType, so it must name the
     * concrete class that is actually instantiated.
     */
    public final Class<? extends ZooUnitComponent> componentType;
    /**
     * Declared as a ZooUnitViewAdapter subtype, which is what makes the later cast to a
     * UnitViewAdapter class hold.
     */
    public final Class<? extends ZooUnitViewAdapter> adapterType;

    private ZooUnitComponentAdapterType(Class<? extends ZooUnitComponent> componentType, Class<? extends ZooUnitViewAdapter> adapterType) {
        this.componentType = componentType;
        this.adapterType = adapterType;
    }    

    /**
     * Finds the view adapter class registered for the exact class of the given component, or null if none.
     */
    public static Class<? extends UnitViewAdapter> resolveAdapterType(AbstractUnitComponent component) {
        // Each call to values() returns a new copy of the constant array, so every lookup
        // allocates one array and then runs a linear scan.
        ZooUnitComponentAdapterType[] values = values();
        
        for (ZooUnitComponentAdapterType t : values) {
            // Exact class equality, not isAssignableFrom. A subclass of Bubble without its own
            // entry does not match the bubble entry and yields null. A null component throws
            // NullPointerException here.
            if (t.componentType == component.getClass()) {
                // The cast is unchecked but sound, because ZooUnitViewAdapter extends
                // UnitViewAdapter.
                return (Class<? extends UnitViewAdapter>) t.adapterType;
            }
        }
        
        // Reached when no constant lists the component's class. The caller must handle a missing
        // adapter.
        return null;
    }
}
