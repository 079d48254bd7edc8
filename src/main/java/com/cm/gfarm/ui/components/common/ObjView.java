/*
 * Shows one ObjInfo model (a resource, avatar, building, species, visitor, road or other object
 * type) as a single scene2d actor scaled to fit its size. onBind chooses by object type either a
 * renderer, such as a Spine clip or a building renderer, which it binds to the inner
 * RenderableActor, or a Drawable shown through the external resource or avatar image or a pooled
 * Image. It also computes the content bounds in view coordinates. Each draw fits those bounds into
 * the actor, and the resulting dx, dy and scale are reused to paint sidewalk and grid cells before
 * the object. onUnbind disposes the renderer and pools the image, and reset restores the
 * configuration fields.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.roads.RoadJunction;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorStateType;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import java.util.Map;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.annotations.Renderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.Dir;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.PointFloat;
import lorvario.util.math.PointInt;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public class ObjView extends ModelAwareGdxView<ObjInfo> {

    /**
     * These scratch objects are static, so every ObjView shares them. A value written into one is
     * only good until the next bind or render call on any instance uses it again.
     */
    static final RectInt rci = new RectInt();
    static final RectFloat rcf = new RectFloat();
    static final PointFloat ptf = new PointFloat();
    static final RectFloat actorBounds = new RectFloat();

    /**
     * Selects the baby clip set and baby skin for species, and is passed to every bounding box and
     * polygon lookup.
     */
    public boolean baby;
    
    /**
     * grid and sidewalk widen the bounds in onBind and enable the extra cells drawn in
     * beforeRender.
     */
    public boolean grid;
    public boolean sidewalk;
    public boolean shadow;
    /**
     * Mirrors the drawing horizontally. For visitors it is combined by XOR with the visitor's own
     * hflip; see isHflip.
     */
    public boolean hflip;
    public String predefinedAnimation;
    /**
     * Translation applied to the renderer transform only for the black shadow pass, and undone
     * right after it.
     */
    public float shadowOffsetX = 10;
    public float shadowOffsetY = -10;
    /**
     * Multiplied into parentAlpha for the shadow pass only.
     */
    public float shadowAlpha = 1;
    /**
     * offsetX and offsetY are added to dx and dy in draw, and customScale multiplies the fitted
     * scale.
     */
    public float offsetX = 0;
    public float offsetY = 0;
    public float customScale = 1;
    /**
     * Optional external images. When set, RESOURCE and AVATAR drawables go into them instead of
     * into the internal pooled image.
     */
    public Image resource;
    public Image avatar;
    public Actor avatarBg;
    /**
     * Shared cell renderer whose color and transform are overwritten for every grid cell in
     * renderGrid.
     */
    @Renderer("grid-cell")
    public AbstractGdxRenderer gridCellRenderer;

    @Autowired
    public ZooViewApi zooViewApi;
    
    @Autowired
    public LazyProxy<SpineClipRenderer> spineClipRenderer;
    
    /**
     * Passed to building renderer lookups and to Spine skin selection.
     */
    public String preferredSkin;
    
    /**
     * For EASTER_TABLE buildings, shows a picture drawable keyed by the model id instead of a
     * renderer.
     */
    public boolean usePicture;
    
    /**
     * TODO auto-detect
     */
    public int buildingLevel = 1;

    /**
     * Keys are resource types or ObjType.SPECIES_FRAGMENT, and values are drawable ids. A value
     * whose drawable cannot be found leaves the default drawable in place.
     */
    public Map<Object, String> overrideIconMap;
    
    @Info
    public ZooInfo zooInfo;
    
    @Info
    public ZooViewInfo zooViewInfo;

    @Preferences
    public ZooDebugSettings debugSettings;

    /**
     * Written by draw on every frame and read by renderSidewalk, renderGrid and drawDebug, so
     * those use whatever values the last draw computed.
     */
    public float dx;
    public float dy;
    public float scale;

    /**
     * When true, the scale fits bounds into the actor. When false, the model's scaleZoo is used.
     */
    public boolean wrapContentToBounds = true;
    
//----------------------------------------------------------------------
    final RectFloat bounds = new RectFloat();
    /**
     * Result of onBind. Normally only one of renderer or drawable ends up non-null, and draw
     * checks the renderer first.
     */
    AbstractGdxRenderer renderer;
    Drawable drawable;
    Image image;
    /**
     * Raw shapes from zooViewApi, kept for drawDebug. bounds is a copy of boundingRect that may be
     * flipped or widened.
     */
    RectFloat boundingRect;
    Polygon boundingPolygon;
    /**
     * Advanced in actor.act and passed to the Spine loop, so animations play on this view's own
     * clock.
     */
    public final Time time = new TimeImpl();
//----------------------------------------------------------------------

    @Override
    public void init() {
        // Makes the inner actor the root view. reset calls getView, so init must have run first.
        super.init();
        setView(actor);
    }

    @Override
    protected void onBind(ObjInfo model) {
        super.onBind(model);
        if (debugSettings.objViewDebug) {
            ActorHelper.setDebug(actor, debugSettings.objViewDebug);
        }
        
        ObjType objType = model.getObjType();

        // Clears the previous binding's results, because each case below sets only what it needs.
        renderer = null;
        drawable = null;

        // All external images are hidden first; only the RESOURCE and AVATAR cases show theirs
        // again.
        if (resource != null) {
            resource.setVisible(false);
        }        
        if (avatar != null) {
            avatar.setVisible(false);
        }
        if (avatarBg != null) {
            avatarBg.setVisible(false);
        }
        
        switch (objType) {
            case RESOURCE:
                ResourceInfo resourceInfo = (ResourceInfo) model;
                // An explicit icon wins over the resource-type drawable, and overrideDrawable may
                // then replace either one.
                if (resourceInfo.icon == null) {
                    drawable = zooViewApi.getResourceDrawable(resourceInfo.resourceType);
                } else {
                    drawable = zooViewApi.graphicsApi.getDrawable(resourceInfo.icon);
                }
                overrideDrawable(resourceInfo.resourceType);
                // Handing the drawable to the external image and nulling it stops the pooled Image
                // from also being created at the end of onBind.
                if (resource != null) {
                    resource.setScaling(Scaling.fit);
                    resource.setDrawable(drawable);
                    drawable = null;
                    resource.setVisible(true);
                }
                break;
            case AVATAR:
                drawable = zooViewApi.graphicsApi.getDrawable(model.id);
                if (avatar != null) {
                    avatar.setDrawable(drawable);
                    drawable = null;
                    avatar.setVisible(true);
                    if (avatarBg != null) {
                        avatarBg.setVisible(true);
                    }
                }
                break;
            case BUILDING:
                applyBuilding((BuildingInfo) cast(model));
                break;
            case BUILDING_SKIN:
                BuildingSkinInfo buildingSkin = (BuildingSkinInfo)cast(model);
                // The skin is resolved to the building info it skins. applyBuilding still takes
                // bounds from this.model, which is the skin itself.
                applyBuilding(zooViewApi.zooApi.getSkinnedBuildingInfo(buildingSkin));
                break;
                
            case SPECIES: {
                SpeciesInfo speciesModel = (SpeciesInfo) cast(model);
                SpeciesClipSet clipSet = baby ?
                    zooViewApi.getBabySpeciesClips(speciesModel) : 
                    zooViewApi.getSpeciesClips(speciesModel);
                // The clip set and skin both follow the baby flag, and the water-hiding step runs
                // in bindSpeciesToSpine.
                renderer = bindSpeciesToSpine(speciesModel, clipSet, clipSet.mainClip, speciesModel.getSkin(baby));
                break;
            }

            case VISITOR:
                // Always uses the idle, front-facing clip. predefinedAnimation picks the variant
                // within that state.
                SpineClip visitorClip = zooViewApi.getVisitorClips(model.id).getClip(
                    VisitorStateType.idle, predefinedAnimation, CharacterFaceType.front
                );
                renderer = bindToSpine(visitorClip, model, model.spineSkin);
                break;
                
            case BUS:
                renderer = zooViewApi.getBuildingRenderer(model, null, false, null, 1, "idle", preferredSkin);
                    
                // Speed 0 freezes the bus on its current pose, and postTransform is cleared so
                // only the transform set in draw applies.
                if (renderer instanceof SpineClipRenderer) {
                    // stop the animation
                    ((SpineClipRenderer)renderer).spinePlayer.setSpeed(0);
                    renderer.postTransform.setToIdentity();
                }
                
                // prepare bounds
                boundingRect = zooViewApi.getBoundingBox(model, buildingLevel, null, baby);
                // Bus bounds are neither flipped nor widened by grid or sidewalk.
                bounds.set(boundingRect);
                
                break;
                
            case NYA_CHARACTER:
                SpineClip nyaCharacterClip = zooViewApi.getNyaCharacterClips(model.id).idlesFront.get(0);
                renderer = bindToSpine(nyaCharacterClip, model, model.spineSkin);
                break;

            case HUMPTY_DUMPTY:
                SpineClip humptyDumptyClip = zooViewApi.getHumptyDumptyClips().idle;
                renderer = bindToSpine(humptyDumptyClip, model, model.spineSkin);
                break;
                
            case ANIMATOR:
                SpineClip animatorClip = zooViewApi.getAnimatorClips().idle;
                renderer = bindToSpine(animatorClip, model, model.spineSkin);
                break;
                
            case GENERIC:
                // A GENERIC model without Spine data gets neither a renderer nor a drawable, so
                // draw shows nothing.
                if (model.spine || model.spineSkeleton != null) {
                    SpineClip clip = zooViewApi.getMovableClips(model).idlesFront.get(0);
                    renderer = bindToSpine(clip, model, model.spineSkin);
                }
                break;

            case ROAD: {
                RoadTypeInfo roadModel = (RoadTypeInfo) model;
                renderer = zooViewApi.getRoadRendererExample(roadModel);
                boundingRect = zooViewApi.getBoundingBox(model, 1, null, false);
                bounds.set(boundingRect);
                
                if (grid) {
                    // The rectangle is in map cells, padded, and its projected points are added to
                    // bounds so the fit in draw leaves room for the grid.
                    rcf.set(0, 0, model.width, model.height).expand(zooViewInfo.objViewGridPadding);
                    addProjectedBounds(rcf, bounds);
                }
                break;
            }
            
            case BUTTERFLY: {
                FlyingObjectInfo butterflyModel = (FlyingObjectInfo) model;
                SpineClip movieClip = zooViewApi.getFlyingObjectClips(butterflyModel).idle;
                SpineClipRenderer butterflyRenderer = bindToSpine(movieClip, model, model.spineSkin);
                // The model's skin is set directly on the Spine state, on top of the skin chosen
                // in bindToSpine.
                if (butterflyModel.spineSkin != null) {
                    butterflyRenderer.spinePlayer.state.setSkin(butterflyModel.spineSkin);
                }
                renderer = butterflyRenderer;
                break;
            }
            
            case FESTIVE_STATIC_OBJS: {
                FestiveEventObjInfo festiveStaticModel = (FestiveEventObjInfo) model;
                renderer = bindToSpine(zooViewApi.getDecorationClip(festiveStaticModel).getFirstClip(), model, model.spineSkin);
                break;
            }
                
            case XMAS_WISH:
            case VALENTINE_HEART: 
            case EASTER_EGG: {
                FlyingObjectInfo heartModel = (FlyingObjectInfo) model;
                renderer = bindToSpine(zooViewApi.getFlyingObjectClips(heartModel).clipSet.getFirstClip(), model, model.spineSkin);
                break;
            }            
            case SPECIES_FRAGMENT:
                // Default fragment drawable; overrideIconMap may replace it under the
                // SPECIES_FRAGMENT key.
                drawable = zooViewApi.getFragmentDrawable(null);
                overrideDrawable(ObjType.SPECIES_FRAGMENT);
                break;
                
            default:
                // Any type not handled above fails the bind.
                LangHelper.throwRuntime("Unexpected ObjType: %s", objType);
        }
        
        if (renderer != null) {
            // draw reads this back through actor.getModel().
            actor.bind(renderer);
        }
        
        if (drawable != null) {
            // Borrowed from the pool here and returned in onUnbind.
            image = zooViewApi.poolApi.get(Image.class);
            image.setScaling(Scaling.fit);
            image.setDrawable(drawable);
        }
        
    }
    
    
    /**
     * XOR means a visitor that is already flipped, shown in a view with hflip true, is drawn
     * unflipped.
     */
    private boolean isHflip() {
        if (isBound() && model instanceof VisitorInfo) {
            return  ((VisitorInfo) model).hflip ^ hflip; 
        } else {
            return hflip;
        }
    }

    /**
     * Only replaces this.drawable when the map has an entry for the key and that drawable
     * resolves.
     */
    void overrideDrawable(Object drawableKey) {
        if (overrideIconMap != null) {
            String overrideIcon = overrideIconMap.get(drawableKey);
            if (overrideIcon != null) {
                Drawable drawable = zooViewApi.graphicsApi.getDrawable(overrideIcon);
                if (drawable != null) {
                    this.drawable = drawable;
                }
            }
        }
    }

    /**
     * LAB and WAREHOUSE use the "idle" animation at level 1, and SHELL uses "idle1". Other types
     * fall through to the renderer at buildingLevel with no animation name.
     */
    void applyBuilding(BuildingInfo model) {
        if (model.type != null) {
            switch (model.type) {
            case LAB:
            case WAREHOUSE:
                renderer = zooViewApi.getBuildingRenderer(model, null, false, null, 1, "idle", preferredSkin);
                break;
            case SHELL:
                renderer = zooViewApi.getBuildingRenderer(model, null, false, null, 1, "idle1", preferredSkin);
                break;
            case EASTER_TABLE:
                if (usePicture) {
                    drawable = zooViewApi.graphicsApi.getDrawable(this.model.id);
                }
                break;
            default:
                break;
            }
        }
        
        // Only EASTER_TABLE with usePicture leaves a drawable here. Every other building gets a
        // renderer, including EASTER_TABLE without usePicture.
        if (drawable == null) {
            if (renderer == null) {
                renderer = zooViewApi.getBuildingRenderer(model, null, false, null, buildingLevel, null, preferredSkin);
            }
            if (renderer instanceof SpineClipRenderer) {
                renderer.postTransform.setToIdentity();
            }
        }
        
        // prepare bounds
        boundingRect = zooViewApi.getBoundingBox(this.model, buildingLevel, null, baby);
        bounds.set(boundingRect);
        // The bounds are mirrored to match the negative x scale that draw applies.
        if (isHflip()) {
            bounds.flipAxis(true, false);
        }
        boundingPolygon = zooViewApi.getBoundingPolygon(this.model, buildingLevel, null, baby);
        
        if (grid) {
            rcf.set(0, 0, this.model.width, this.model.height).expand(zooViewInfo.objViewGridPadding);
            addProjectedBounds(rcf, bounds);
        }
        
        // Needs both the view's sidewalk flag and the building's own flag. The rectangle is
        // widened by the sidewalk size in cells.
        if (sidewalk && model.sidewalk) {
            rcf.set(0, 0, this.model.width, this.model.height).expand(zooInfo.buildingSidewalkSize);
            addProjectedBounds(rcf, bounds);
        }
        
        // This runs after every widening step. Because draw computes dy from bounds.y, lowering it
        // by 200 lifts the shell by 200 times scale; at scale 0.5 that is 100 pixels.
        if (model.type == BuildingType.SHELL) {
            bounds.y -= 200;
        }
    }

    /**
     * Same as bindToSpine, plus hiding the renderer's own water for species that come with water
     * clips.
     */
    protected AbstractGdxRenderer bindSpeciesToSpine(SpeciesInfo speciesModel, SpeciesClipSet clips, SpineClip clip, String skin) {
        SpineClipRenderer renderer = bindToSpine(clip, speciesModel, skin);

        // hide original water if species have WaterClips to prevent "double water"
        zooViewApi.hideSeaSpeciesWater(speciesModel, renderer);
        
        return renderer;
    }

    /**
     * Loops the clip on this view's time with the skin chosen from the model and preferredSkin.
     * Bounds are then looked up at level 1 from this.model, not from the model argument, and they
     * overwrite bounds, so any widening must come after this call.
     */
    public SpineClipRenderer bindToSpine(SpineClip clip, ObjInfo model, String skinsModel) {
        SpineClipRenderer spineRenderer = spineClipRenderer.get();
        spineRenderer.spineSkin = zooViewApi.selectBuildingSpineSkin(
                clip.set, skinsModel, model, false, null, null, preferredSkin);
        spineRenderer.loop(time, clip);
        
        boundingPolygon = zooViewApi.getBoundingPolygon(this.model, 1 , null, baby);
        boundingRect = zooViewApi.getBoundingBox(this.model, 1 , null, baby);
        
        // prepare bounds
        bounds.set(boundingRect);
        
        if (isHflip()) {
            bounds.flipAxis(true, false);
        }
        return spineRenderer;
    }

    /**
     * TODO transfer to library level
     */
    void addProjectedBounds(RectFloat rc, RectFloat target) {
        // For each direction in Dir.SECONDARY, it takes that point of rc in map cells, projects it
        // to view coordinates and grows target to include it. rc's own value is left unchanged.
        IsometricProjector projector = zooViewApi.projector;
        for (Dir d : Dir.SECONDARY) {
            rc.getPoint(d, ptf);
            target.add(projector.m2v(ptf.x, ptf.y));
        }
    }

    @Override
    protected void onUnbind(ObjInfo model) {
        // The renderer is unbound before it is disposed, so the actor never holds a disposed
        // renderer.
        renderer = null;
        drawable = null;
        if (actor.isBound()) {
            AbstractGdxRenderer thisObjRenderer = actor.getModel();
            actor.unbind();
            thisObjRenderer.dispose();
        }
        if (image != null) {
            // During context destruction the pool may itself be going away, so the image is just
            // dropped.
            if (!context.isDestroying()) {
                // return to pool unless the context is being destroyed
                zooViewApi.poolApi.put(image);
            }
            image = null;
        }
        super.onUnbind(model);
    }
    
    @Override
    public void reset() {
        // Actions are cleared first so that no running action changes the pooled view after reset.
        getView().clearActions();
        
        super.reset();
        usePicture = false;
        baby = false;
        buildingLevel = 1;
        grid = sidewalk = shadow = hflip = false;
        predefinedAnimation = null;
        shadowOffsetX = 10;
        shadowOffsetY = -10;
        shadowAlpha = 1;
        offsetX = offsetY = 0;
        customScale = 1;
        // These are the shared static scratch objects, so this also clears them for every other
        // instance.
        rci.reset();
        rcf.reset();
        ptf.reset();
        actorBounds.reset();
        scale = 1;
        dx = dy = 0;
        wrapContentToBounds = true;
        bounds.reset();
        boundingRect = null;
        boundingPolygon = null;
        preferredSkin = null;
    }

    //----------------------------------------------------------------------
    
    public final RenderableActor actor = new RenderableActor() {
        
        @Override
        public void act(float delta) {
            super.act(delta);
            ObjView.this.time.update(delta);
        }
        
        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Positioning is done entirely through the renderer's transform below, not through the
            // actor's own transform.
            applyTransform = false;

            if (!ObjView.this.isBound()) {
                return;
            }
            
            AbstractGdxRenderer m = getModel();
            if (m != null) {
                // Example: with actor bounds of 200×100 and bounds of 400×100, ws is 0.5 and hs is
                // 1, so scale is 0.5. dx then centers the content horizontally, and dy aligns the
                // bottom of bounds with the actor's bottom.
                ActorHelper.getBounds(this, actorBounds);
                GdxAffineTransform t = m.transform;
                t.setToIdentity();
                scale = ObjView.this.model.scaleZoo;
                if (wrapContentToBounds) {
                    float ws = actorBounds.w / bounds.w;
                    float hs = actorBounds.h / bounds.h;
                    scale = Math.min(ws, hs);
                }
                scale *= customScale;
                dx = actorBounds.getCenterX() - bounds.getCenterX() * scale + offsetX;
                dy = actorBounds.y - bounds.y * scale + offsetY;
                t.translate(dx, dy);
                // The negative x scale mirrors around the translated origin, matching the bounds
                // flipped in onBind.
                t.scale(isHflip() ? -scale : scale, scale);
                
                // The color is saved as packed RGBA before being set to black, then written back.
                // The shadow translate is undone so the main pass draws at the normal position.
                if (shadow) {
                    Color color = getColor();
                    int v = Color.rgba8888(color);
                    setColor(Color.BLACK);
                    t.translate(shadowOffsetX, shadowOffsetY);
                    super.draw(batch, parentAlpha * shadowAlpha);
                    color.set(v);
                    t.translate(-shadowOffsetX, -shadowOffsetY);
                }
                
                super.draw(batch, parentAlpha);
                
            } else {
                // Without a renderer, the pooled image is stretched to the actor's bounds and
                // drawn directly.
                if (image != null) {
                    ActorHelper.setBounds(image, this);
                    image.draw(batch, parentAlpha);
                }
            }
        }
        
        @Override
        protected void beforeRender() {
            // The sidewalk is drawn first, then the grid, both beneath the object itself.
            renderSidewalk();
            renderGrid();
        }
        
        @Override
        public void drawDebug(ShapeRenderer shapes) {
            super.drawDebug(shapes);
            
            if (ObjView.this.model == null)
                return;

            // The red rectangle is boundingRect and the yellow lines trace boundingPolygon, both
            // mapped with the last scale, dx and dy from draw.
            shapes.set(ShapeRenderer.ShapeType.Line);
            if (boundingRect != null) {
                shapes.setColor(Color.RED);
                shapes.rect(
                        dx + boundingRect.x * scale, 
                        dy + boundingRect.y * scale,
                        boundingRect.w * scale, 
                        boundingRect.h * scale
                );
            }
            if (boundingPolygon != null) {
                shapes.setColor(Color.YELLOW);
                if (boundingPolygon != null) {
                    Polygon p = boundingPolygon;
                    int start = p.offset;
                    int end = p.offset + p.length;
                    for (int i = start; i < end; i++) {
                        float x0 = p.vx[i]               * scale + dx;
                        float y0 = p.vy[i]               * scale + dy;
                        // The last vertex wraps back to start, which closes the polygon outline.
                        float x1 = p.vx[i == end-1 ? start : (i+1)] * scale + dx;
                        float y1 = p.vy[i == end-1 ? start : (i+1)] * scale;
                        shapes.line(x0, y0, x1, y1 + dy);
                    }
                }
            }
        }
    };
    
    //----------------------------------------------------------------------
    
    protected void renderSidewalk() {
        ObjType type = model.getObjType();
        // Drawn only for buildings whose sidewalk flag is set and only when the view's sidewalk
        // option is on.
        if (!sidewalk || (type != ObjType.BUILDING || !((BuildingInfo)cast(model)).sidewalk)) {
            return;
        }
        
        IsometricProjector projector = zooViewApi.projector;

        float sx = 0;
        float sy = 0;
        // Spine renderers are centered on the model origin, so cells shift by half the footprint.
        // For a width of 4 and a height of 2, that gives sx = -2 and sy = -1.
        if (actor.getModel() instanceof SpineClipRenderer) {
            sx = -model.width  / 2f;
            sy = -model.height / 2f;    
        }
        RoadTypeInfo roadType = zooViewApi.sidewalkRoadType;
        if (roadType == null)
            return;
        
        AbstractGdxRenderer[][] junctionsRenderers = zooViewApi.getRoadJunctionRenderers(roadType);

        // One extra cell on each side. The loop covers the whole rectangle, so each cell's
        // junction comes from which of its four neighbours lie inside it: corners have two, edges
        // three and inner cells four.
        rci.set(-1, -1, model.width + 2, model.height + 2);

        renderLoop: for (PointInt p : rci) {
            boolean n = rci.contains(p.x + Dir.N.vx, p.y + Dir.N.vy);
            boolean e = rci.contains(p.x + Dir.E.vx, p.y + Dir.E.vy);
            boolean s = rci.contains(p.x + Dir.S.vx, p.y + Dir.S.vy);
            boolean w = rci.contains(p.x + Dir.W.vx, p.y + Dir.W.vy);
            
            RoadJunction junction = RoadJunction.valueOf(n, e, s, w);
            
            AbstractGdxRenderer[] junctionRenderers = junctionsRenderers[junction.ordinal()];
            AbstractGdxRenderer cellRenderer = zooViewApi.selectCellRenderer(junctionRenderers, null);
            // A junction with no selectable renderer leaves that cell empty.
            if (cellRenderer == null) {
                continue renderLoop;
            }

            GdxAffineTransform t = cellRenderer.transform;
            
            PointFloat cellPosition = projector.m2v(p.x + sx, p.y + sy);
            t.setToIdentity();
            // The same dx, dy and scale as the object, so the cells line up under it.
            t.translate(dx + cellPosition.x * scale, dy + cellPosition.y * scale);
            t.scale(scale, scale);
            
            cellRenderer.render(RenderableActor.renderContext);
        }
    }

    protected void renderGrid() {
        ObjType type = model.getObjType();
        // Drawn only for BUILDING and ROAD models with the grid flag set.
        if (!grid || (type != ObjType.BUILDING && type != ObjType.ROAD)) {
            return;
        }
        IsometricProjector projector = zooViewApi.projector;

        AbstractGdxRenderer m = actor.getModel();
        float s = scale;

        float sx = 0;
        float sy = 0;
        if (m instanceof SpineClipRenderer) {
            sx = -model.width  / 2f;
            sy = -model.height / 2f;    
            // For Spine renderers, the cell scale comes from the bounding width per map cell
            // divided by 625, not from the draw scale.
            s = boundingRect.w / model.width / 625f;
        }

        rci.set(0, 0, model.width, model.height);
        
        // The grid color is set once, and every cell shares the one renderer.
        gridCellRenderer.color.set(zooViewInfo.objViewGridColor);

        for (PointInt p : rci) {
            GdxAffineTransform t = gridCellRenderer.transform;
            
            PointFloat cellPosition = projector.m2v(p.x + sx, p.y + sy);
            t.setToIdentity();
            t.translate(dx + cellPosition.x * s, dy + cellPosition.y * s);
            t.scale(s, s);
            
            gridCellRenderer.render(RenderableActor.renderContext);
        }
    }

    public void setSize(float viewWidth, float viewHeight) {
        // This size is what draw fits the content into.
        actor.setSize(viewWidth, viewHeight);
    }
    
    public void applyCompositeBuildingParts(CompositeBuilding model, Color tint) {
        // The bound renderer must be a CompositeRenderer, or the cast throws a ClassCastException.
        CompositeRenderer renderer = (CompositeRenderer) actor.getModel();
        zooViewApi.applyCompositeBuildingParts(model, renderer, tint);
    }
    
    public void applyCompositeBuildingParts(Array<BuildingPartInfo> parts) {
        // Looks up the parts available for the bound building, then applies the chosen subset
        // without a tint.
        BuildingInfo buildingInfo = (BuildingInfo)model;
        InfoSet<BuildingPartInfo> availableParts = zooViewApi.zooApi.buildingApi.getBuildingParts(buildingInfo);
        CompositeRenderer renderer = (CompositeRenderer) actor.getModel();
        zooViewApi.applyCompositeBuildingParts(availableParts, parts, renderer, null);
    }

}
