/*
 * Previews game objects in an injected ObjView. init binds the view's actor to a debug controls
 * panel and shows a horizontally flipped turtle. The buildings, species, nya-chars and visitors
 * handlers each clear buttonsTable and refill it, through SelectScreen.createButtons, with one
 * button per info in sorted order. Clicking one of those buttons reaches clickCallback, which
 * binds the chosen info, and labelTransformer names each button. The shadow, grid and sidewalk
 * checkboxes copy their state straight into view flags. Each click handler is named after its
 * @Click field plus Click.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.ui.components.common.ObjView;

import java.util.Collections;
import java.util.List;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxCheckBox;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.api.screen.impl.debug.ActorControlsView;
import lorvario.common.gdx.api.screen.impl.debug.SelectScreen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;

@Layout
public class ObjViewTestScreen extends GenericTestScreen {

    @Autowired
    public ActorControlsView actorControlsView;

    @Click
    @GdxCheckBox(skin = "system", text = "baby")
    public CheckBox baby;

    @Click
    @GdxButton(skin = "system", text = "buildings")
    public Button buildings;

    @Click
    @GdxButton(skin = "system", text = "species")
    public Button species;

    @Click
    @GdxCheckBox(skin = "system", text = "shadow")
    public CheckBox shadow;

    @Click
    @GdxCheckBox(skin = "system", text = "grid")
    public CheckBox grid;

    @Click
    @GdxCheckBox(skin = "system", text = "sidewalk")
    public CheckBox sidewalk;

    @Click
    @GdxButton(skin = "system", text = "nya-chars")
    public Button nchars;

    @Click
    @GdxButton(skin = "system", text = "visitors")
    public Button visitors;

    @Autowired
    public BuildingApi buildingApi;

    @Autowired
    public ObjView objView;

    @Autowired
    public SpeciesApi speciesApi;

    @Autowired
    public VisitorApi visitorApi;

    @Autowired
    public ZooApi zooApi;
    
    /**
     * Holds the current list of choices. Every list handler clears it first, so only one list is
     * shown at a time.
     */
    public final Table buttonsTable = new Table();
    
    /**
     * Building entries arrive wrapped. The callback sets the upgrade level on the view and unwraps
     * the real BuildingInfo before binding; other infos are bound as they are. The baby flag is
     * read from the checkbox at click time.
     */
    final Callable.CP<ObjInfo> clickCallback = new Callable.CP<ObjInfo>() {
        
        @Override
        public void call(ObjInfo info) {
            if (info instanceof BuildingInfoWrapper) {
                BuildingInfoWrapper wrapper = (BuildingInfoWrapper) info;
                objView.buildingLevel = wrapper.upgradeLevel;
                info = wrapper.info;                
            }
            objView.baby = baby.isChecked();
            objView.bind(info);
        }
    };
        
    /**
     * A level-1 building shows its plain id, while an upgrade entry gets its level appended. For a
     * building with id x, level 3 gives "x - 3" and level 1 gives "x".
     */
    final Callable.CRP<String, ObjInfo> labelTransformer = new Callable.CRP<String, ObjInfo>() {
        
        @Override
        public String call(ObjInfo info) {
            if (info instanceof BuildingInfoWrapper) {
                BuildingInfoWrapper wrapper = (BuildingInfoWrapper) info;
                return wrapper.info.id + (wrapper.upgradeLevel == 1 ? "" : " - " + wrapper.upgradeLevel);
            }
            return info.id;            
        }
    };

    @Override
    public void init() {
        super.init();

        RenderableActor actor = objView.actor;
        actor.setTouchable(Touchable.disabled);
        // The controls panel and the untouchable preview share the same actor.
        actorControlsView.bind(actor);

        ActorHelper.setDebug(objView.actor, true);

        SpeciesInfo speciesInfo = speciesApi.getSpeciesInfo("turtle");
        // hflip is set before bind, so the bind already sees the flipped setting.
        objView.hflip = true;
        objView.bind(speciesInfo);
    }

    public void shadowClick() {
        objView.shadow = shadow.isChecked();
    }
    
    public void buildingsClick() {
        buttonsTable.clear();
        
        Skin skin = graphicsApi.getSystemSkin();
        List<BuildingInfo> list = buildingApi.buildings.getList();
        // Sorts the list returned by getList in place, which requires BuildingInfo to be
        // Comparable.
        Collections.sort(list);
        // Twice the building count is only an initial capacity. The Array grows if the upgrades
        // add more entries.
        Array<ObjInfo> buildings = new Array<ObjInfo>(list.size() * 2);
        for (BuildingInfo info : list) {
            // Every building gets a level-1 wrapper. An upgradable type also gets one wrapper per
            // non-null upgrade info, carrying that info's level, so upgrades at levels 2 and 3
            // give three buttons.
            buildings.add(new BuildingInfoWrapper(info));
            if (!info.type.upgradable) {
                continue;
            }
            for (BuildingUpgradeInfo upgradeInfo : buildingApi.getUpgrades(info).infos) {
                if (upgradeInfo == null) {
                    continue;
                }
                BuildingInfoWrapper wrapper = new BuildingInfoWrapper(info);
                wrapper.upgradeLevel = upgradeInfo.level;
                buildings.add(wrapper);
            }
        }
        SelectScreen.createButtons(buildings, buttonsTable, clickCallback, labelTransformer, skin);
    }
    
    public void speciesClick() {
        buttonsTable.clear();
        
        Skin skin = graphicsApi.getSystemSkin();
        List<SpeciesInfo> list = LangHelper.toList(speciesApi.getSpeciesInfoSet().getList());
        Collections.sort(list);
        SelectScreen.createButtons(list, buttonsTable, clickCallback, labelTransformer, skin);
    }
    
    public void babyClick() {
        // Toggling baby rebuilds the species list. The new flag takes effect when clickCallback
        // runs on the next species click.
        speciesClick();
    }

    public void gridClick() {
        objView.grid = grid.isChecked();
    }
    
    public void sidewalkClick() {
        objView.sidewalk = sidewalk.isChecked();
    }
    
    public void ncharsClick() {
        buttonsTable.clear();
        
        Skin skin = graphicsApi.getSystemSkin();
        // A raw List is used, so the sort and the button creation are unchecked. They rely on the
        // elements being Comparable and ObjInfo.
        List list = LangHelper.toList(visitorApi.nyaCharacters.getList());
        Collections.sort(list);
        SelectScreen.createButtons(list, buttonsTable, clickCallback, labelTransformer, skin);
    }
    
    public void visitorsClick() {
        buttonsTable.clear();
        
        Skin skin = graphicsApi.getSystemSkin();
        List<VisitorInfo> list = LangHelper.toList(visitorApi.visitors.getList());
        Collections.sort(list);
        SelectScreen.createButtons(list, buttonsTable, clickCallback, labelTransformer, skin);
    }
    
    /**
     * Pairs a BuildingInfo with an upgrade level so that one building can appear once per level in
     * the same list. It reports the wrapped info's object type, and both callbacks read the
     * wrapped info instead of the wrapper's own fields.
     */
    class BuildingInfoWrapper extends ObjInfo {
        /**
         * 1 stands for the base building; labelTransformer omits the level suffix for it.
         */
        int upgradeLevel = 1;
        final BuildingInfo info;        

        BuildingInfoWrapper(BuildingInfo info) {
            this.info = info;
        }
        @Override
        public ObjType getObjType() {
            return info.getObjType();
        }
    }
}
