/*
 * A debug shop that lists game objects as clickable tiles in a table, with one tab per category:
 * species, babies, buildings by type, visitors, avatars and building skins. Each tab handler
 * passes an info collection and an optional filter to show. show returns the old tiles to the
 * ObjView pool, applies the filter and any right-click text filter, and builds one tile per
 * remaining info through createView. Clicking a tile converts its info to an avatar, building or
 * species, adds it to the zoo and then hides the dialog. Tiles wrap by tracking the running row
 * width in x against the width of the table's parent.
 */
package com.cm.gfarm.ui.components.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.socialization.AvatarInfo;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Filter;
import lorvario.util.lang.StringHelper;
import lorvario.util.math.PointFloat;

@Layout
public class ShopDebugView extends ZooDebugView {

    /**
     * createView cuts each entry out of the tile labels.
     */
    static final String[] ripFromName = { "habitat-curiosity-"
    };

    @Autowired
    public BuildingApi    buildingApi;
    @Autowired
    public GraphicsApi    graphicsApi;
    @Autowired
    public Pool<ObjView>  objViewPool;
    @Autowired
    public SpeciesApi     speciesApi;
    @Autowired
    public VisitorApi     visitorApi;
    @Autowired
    public PlayerApi      playerApi;

    @Click
    @GdxButton(skin = "system", text = "buildings")
    public Button         buildings;
    @Click
    @GdxButton(skin = "system", text = "species")
    public Button         species;
    @Click
    @GdxButton(skin = "system", text = "babies")
    public Button         babies;
    @Click
    @GdxButton(skin = "system", text = "visitors")
    public Button         visitors;
    @Click
    @GdxButton(skin = "system", text = "kiosks")
    public Button         kiosks;
    @Click
    @GdxButton(skin = "system", text = "obstacles")
    public Button         obstacles;
    @Click
    @GdxButton(skin = "system", text = "decorations")
    public Button         decorations;
    @Click
    @GdxButton(skin = "system", text = "statics")
    public Button         statics;
    @Click
    @GdxButton(skin = "system", text = "avatars")
    public Button         avatars;
    @Click
    @GdxButton(skin = "system", text = "skins")
    public Button         skins;

    /**
     * Holds the tiles; createView reads its parent's width to wrap rows, so the table must be in a
     * parent before any tab is shown.
     */
    public final Table    table        = new Table();

    /**
     * Tile click listeners read this when they run, not when they are built, so it reflects the
     * tab opened last: true after babiesClick, false after speciesClick.
     */
    private boolean       babiesActive = false;

    final Filter<BuildingInfo> buildingFilter = new Filter<BuildingInfo>() {

                                                  @Override
                                                  public boolean accept(BuildingInfo info) {
                                                      // The buildings tab shows every building type except
                                                      // ATTRACTION, DECORATION, OBSTACLE and STATIC, which
                                                      // each have their own tab.
                                                      return !BuildingTypeFilter.decoration.accept(info) //
                                                              && !BuildingTypeFilter.kiosk.accept(info)//
                                                              && !BuildingTypeFilter.obstacle.accept(info)//
                                                              && !BuildingTypeFilter.statik.accept(info)//
                                                      ;
                                                  }
                                              };

    /**
     * Tiles currently shown; show returns them all to objViewPool before it builds new ones.
     */
    final Array<ObjView>      views      = new Array<ObjView>();

    @Override
    public void init() {
        super.init();

        setFilterClick(buildings);
        setFilterClick(obstacles);
        setFilterClick(species);
        setFilterClick(babies);
        setFilterClick(kiosks);
        setFilterClick(decorations);
        setFilterClick(statics);
        setFilterClick(visitors);
        setFilterClick(avatars);
        setFilterClick(skins);

    }

    /**
     * Only a TextButton gets the right-click listener. It prompts for text and stores it in the
     * label after a "/", so "species" plus "lion" becomes "species/lion", which show then reads as
     * an id substring filter.
     */
    private void setFilterClick(Button button) {

        if (button instanceof TextButton) {
            final TextButton tb = (TextButton) button;
            button.addListener(new ClickListener(Input.Buttons.RIGHT) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    CharSequence text = tb.getText();
                    String prefix = StringHelper.getPrefix(tb.getText().toString(), "/");

                    // The prompt is titled with the prefix and prefilled with the current filter
                    // text, or left empty when there is none.
                    Gdx.input.getTextInput(new Input.TextInputListener() {

                        @Override
                        public void input(String text) {
                            // The prefix is recomputed from the current label, so a new filter
                            // replaces the old one instead of stacking; an empty entry leaves only
                            // the prefix, which clears the filter.
                            String prefix = StringHelper.getPrefix(tb.getText().toString(), "/");
                            if (!text.isEmpty()) {
                                prefix += "/" + text;
                            }
                            tb.setText(prefix);

                        }

                        @Override
                        public void canceled() {
                        }
                    }, "Show filter " + prefix, StringHelper.getSuffix(text.toString(), "/", ""), "");

                }
            });
        }
    }

    public void speciesClick() {
        babiesActive = false;
        show(species, speciesApi.speciesInfoSet, null, false);
    }

    public void babiesClick() {
        babiesActive = true;
        show(babies, speciesApi.speciesInfoSet, null, true);
    }

    public void kiosksClick() {
        show(kiosks, buildingApi.buildings, BuildingTypeFilter.kiosk, false);
    }

    public void buildingsClick() {
        show(buildings, buildingApi.buildings, buildingFilter, false);
    }

    public void obstaclesClick() {
        show(obstacles, buildingApi.buildings, BuildingTypeFilter.obstacle, false);
    }

    public void decorationsClick() {
        show(decorations, buildingApi.buildings, BuildingTypeFilter.decoration, false);
    }

    public void staticsClick() {
        show(statics, buildingApi.buildings, BuildingTypeFilter.statik, false);
    }

    public void visitorsClick() {
        show(visitors, visitorApi.visitors, null, false);
    }

    public void avatarsClick() {
        show(avatars, playerApi.avatars, null, false);
    }

    public void skinsClick() {
        // Skin tab entries come from the skin info set; an info for which
        // getOrCreateSkinnedBuildingInfo returns null gets no tile.
        Array<SkinnedBuildingInfo> keys = new Array<SkinnedBuildingInfo>();

        for (BuildingSkinInfo skinInfo : playerApi.zooApi.skinInfoSet) {
            SkinnedBuildingInfo skinned = zoo.buildingSkins.getOrCreateSkinnedBuildingInfo(skinInfo);
            if (skinned != null)
                keys.add(skinned);
        }

        show(skins, keys, null, false);
    }

    /**
     * Runs seven tab handlers in a row and adopts the given zoo only if none is set; each show
     * clears the one before it, so the skins tiles remain at the end.
     */
    public void test(Zoo zoo) {
        if (this.zoo == null) {
            this.zoo = zoo;
        }

        speciesClick();
        babiesClick();
        kiosksClick();
        buildingsClick();
        visitorsClick();
        avatarsClick();
        skinsClick();
    }

    <X extends ObjInfo> void show(Button button, Iterable<X> infos, Filter<X> filter, boolean baby) {

        // Views go back to the pool and the table is emptied before new tiles are added, and x
        // resets so the first tile starts a new row.
        objViewPool.putAll(views);
        views.clear();
        table.clear();
        x = 0;

        // temp filter 
        String tempFilter = null;
        // Only a TextButton label can carry a "/" filter; without a "/" the suffix falls back to
        // null and every info passes this step.
        boolean isTextButton = button instanceof TextButton;
        if (isTextButton) {
            TextButton tb = (TextButton) button;
            tempFilter = StringHelper.getSuffix(tb.getText().toString(), "/", null);

        }

        for (X info : infos) {
            // A null filter accepts every info.
            if (filter != null && !filter.accept(info)) {
                continue;
            }
            if (tempFilter != null && !info.getId().contains(tempFilter)) {
                continue;
            }

            // The base tile is always at level 1; for attractions, the loop below adds one tile
            // for each other upgrade level.
            createView(info, 1, baby);

            // attracts may have levels
            if (info.getObjType() == ObjType.BUILDING) {
                BuildingInfo buildingInfo = (BuildingInfo) info;
                if (buildingInfo.type == BuildingType.ATTRACTION) {

                    BuildingUpgrades upgrades = buildingApi.getUpgrades(buildingInfo);
                    if (upgrades != null) {
                        // Level 1 is skipped because the base tile covers it, so upgrade infos for
                        // levels 1, 2 and 3 give tiles at 1, 2 and 3. Upgrade tiles are never
                        // marked baby.
                        for (BuildingUpgradeInfo upgradeInfo : upgrades.infos) {
                            if (upgradeInfo != null //
                                    && upgradeInfo.level != 1) {
                                createView(info, upgradeInfo.level, false);
                            }
                        }
                    }

                }

            }

        }

    }

    /**
     * Tile width and height; x is the width used so far in the current row.
     */
    float w = 120;
    float h = 100;
    float x = 0;

    <X extends ObjInfo> void createView(final X objInfo, final int buildingLevel, boolean baby) {

        Skin skin = species.getSkin();
        Button button = new Button(skin);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each conversion is checked separately, so an info that converts to more than one
                // kind is handled for each kind; the id's hashCode is copied to the clipboard.
                AvatarInfo avatarInfo = objInfo.toAvatarInfo();
                if (avatarInfo != null) {
                    zoo.addAvatar(avatarInfo);
                    Gdx.app.getClipboard().setContents("" + avatarInfo.getId().hashCode());
                    log.debug("Add Avatar " + avatarInfo.getId() + " " + avatarInfo.getId().hashCode());
                }

                BuildingInfo buildingInfo = objInfo.toBuildingInfo();
                if (buildingInfo != null) {
                    // Skinned infos take the skin path, which ignores buildingLevel.
                    if (buildingInfo instanceof SkinnedBuildingInfo) {
                        allocateSkinnedBuilding(buildingInfo);
                    } else {
                        allocateBuilding(buildingInfo, buildingLevel);
                    }
                }

                SpeciesInfo speciesInfo = objInfo.toSpeciesInfo();
                if (speciesInfo != null) {
                    // Baby or adult is chosen from babiesActive at click time; only adult
                    // allocation copies the hashCode to the clipboard and logs it.
                    if (babiesActive) {
                        speciesApi.debugAllocateSpecies(zoo, speciesInfo, true);
                    } else {
                        Gdx.app.getClipboard().setContents("" + speciesInfo.getId().hashCode());
                        log.debug("Add Species " + speciesInfo.getId() + " " + speciesInfo.getId().hashCode());
                        speciesApi.debugAllocateSpecies(zoo, speciesInfo, false);
                    }
                }

                hideParentDialog();
            }
        });

        // The label text is the info id, with "-level" appended when the level is not 1, so level
        // 3 gives "id-3".
        String id = objInfo.id;
        if (buildingLevel != 1) {
            id += "-" + buildingLevel;
        }
        // The pooled view gets its level and baby flag before bind, and is tracked in views so the
        // next show releases it.
        ObjView objView = objViewPool.get();
        objView.buildingLevel = buildingLevel;
        objView.baby = baby;

        views.add(objView);
        objView.bind(objInfo);

        boolean isSpecies = objInfo instanceof SpeciesInfo;

        // species show the animated view with a static icon on top
        if (isSpecies) {
            SpeciesInfo si = (SpeciesInfo) objInfo;
            // Sea species tiles are tinted navy.
            if (si.sea) {
                button.setColor(Color.NAVY);
            }

            TextureRegion region;
            try {
                // Any exception while looking up the icon by id falls back to the "askIcon"
                // region.
                region = graphicsApi.getAtlasRegion(objInfo.getId());
            } catch (Exception e) {
                // just use default 
                region = graphicsApi.getAtlasRegion("askIcon");
            }

            // Wraps the animated view with the icon overlay; setImages must run before the table
            // lays the group out, since setBounds uses both images.
            SpeciesDebugView v = new SpeciesDebugView();
            v.setImages(objView, region);
            button.add(v).expand().fill().row();
        } else {
            button.add(objView.getView()).expand().fill().row();
        }

        for (String ripName : ripFromName) {
            id = id.replace(ripName, "");

            if (isSpecies) {
                SpeciesStats2 stats = zoo.stats.getSpeciesStats(objInfo.getId());

                // Species labels also show adults plus babies from the zoo stats, so 3 adults and
                // 2 babies give " x5".
                id += " x" + (stats.getSpeciesCount() + stats.getBabyCount());
            }
        }

        button.add(new Label(id, skin)).expandX().center();

        table.add(button).size(w, h);

        // With a 500-wide parent, x runs 120, 240, 360, 480; at 480 another 120 would pass 500, so
        // each row holds four tiles.
        x += w;
        float maxX = table.getParent().getWidth();
        if (x + w > maxX) {
            table.row();
            x = 0;
        }

        debug();

    }

    <X extends ObjInfo> void createView(final X objInfo) {
        createView(objInfo, 1, false);
    }

    /**
     * Centers the footprint on the viewport center using truncating casts and integer halves: a
     * center of 10.7 and a width of 3 give cx 10 and x 9.
     */
    private void allocateBuilding(BuildingInfo info, int buildingLevel) {
        // figure out where to add 
        PointFloat center = zoo.getViewportCenterModel();
        int cx = (int) center.x;
        int cy = (int) center.y;
        int x = cx - info.width / 2;
        int y = cy - info.height / 2;

        zoo.buildings.buildingAllocation.allocateFromDebugShop(info, x, y, buildingLevel);
        Gdx.app.getClipboard().setContents("" + info.getId().hashCode());
        log.debug("Add Building " + info.getId() + " " + info.getId().hashCode());
    }

    /**
     * When no matching building exists yet, this first tries to make the source present. For a
     * species it settles the whole family; otherwise the first obstacle, then static, whose id
     * matches the info id or sourceObjId supplies a center for a goto script batch. The skin is
     * allocated in every case.
     */
    private void allocateSkinnedBuilding(BuildingInfo info) {
        SkinnedBuildingInfo skinnedInfo = (SkinnedBuildingInfo) info;

        if (zoo.buildingSkins.findAnyMatchingBuilding(skinnedInfo.buildingSkinInfo) == null) {

            SpeciesInfo speciesInfo = zoo.speciesApi.speciesInfoSet.findById(skinnedInfo.buildingSkinInfo.sourceObjectId);

            if (speciesInfo == null) {
                ScriptBatch batch = null;

                // try finding obstacle first 
                for (int i = 0; i < zoo.obstacles.obstacles.size(); i++) {
                    Obstacle obstacle = zoo.obstacles.obstacles.get(i);

                    if (obstacle.info.id.equals(info.id) //
                            || obstacle.info.id.equals(skinnedInfo.sourceObjId)) {
                        batch = zoo.obstacles.getGotoStepsPos(obstacle.bounds.getCenterX(), obstacle.bounds.getCenterY());
                        break;
                    }
                }

                // if obstacle not found try finding static
                if(batch == null) {
                    for (int i = 0; i < zoo.statiks.statiks.size(); i++) {
                        Statik statik = zoo.statiks.statiks.get(i);

                        if (statik.info.id.equals(info.id) //
                                || statik.info.id.equals(skinnedInfo.sourceObjId)) {
                            batch = zoo.obstacles.getGotoStepsPos(statik.bounds.getCenterX(), statik.bounds.getCenterY());
                            break;
                        }
                    }
                }


                // With no matching obstacle or static, no script runs, but the skin allocation
                // below still happens.
                if (batch != null) {
                    zoo.obstacles.executeScriptBatch(batch);
                }

            } else {
                speciesApi.debugSettleWholeFamily(zoo, speciesInfo, true);
            }

        }

        zoo.buildingSkins.allocateBuildingSkin(skinnedInfo.buildingSkinInfo);

    }

    /**
     * Group that draws a species' animated view with its static icon overlaid at the lower right.
     */
    private static class SpeciesDebugView extends Group {

        private ObjView     objView;
        private TextureRegion region;
        private Image        staticImage;

        public void setImages(ObjView objView, TextureRegion region) {
            // Clears earlier children so a reused group holds only the current pair.
            clearChildren();

            this.objView = objView;
            this.region = region;
            staticImage = new Image(new TextureRegionDrawable(region));

            addActor(objView.getView());
            addActor(staticImage);
        }

        @Override
        public void setBounds(float x, float y, float width, float height) {
            super.setBounds(x, y, width, height);
            objView.getView().setSize(width, height);
            // The icon sits 35 in from the right edge and 35 below the bottom, scaled to fit 60%
            // of the cell on both axes: a 64x64 region in a 120x100 cell gets min(1.125, 0.9375) =
            // 0.9375.
            staticImage.setPosition(width - 35, -35);

            float scale = Math.min(width * 0.6f / region.getRegionWidth(), height * 0.6f / region.getRegionHeight());
            staticImage.setScale(scale);
        }
    }

}
