/*
 * Builds and maintains a layered global map of rectangular regions around a bound UnitViewManager.
 * Binding swaps in a fresh composite root renderer and registers the map as a viewport listener.
 * Templates made by initRegionTemplates feed appendRegions, whose regions land in one layer per
 * layer type. layout then resolves each region's four bound formulas, which may name other regions
 * or named areas, drops regions that stay unresolved, and cuts non-atomic regions around splitter
 * regions. Whenever the window's viewport listeners fire, call rebuilds each layer's renderer list
 * from regions that return a visible renderer, and unbinding undoes the binding steps.
 */
package com.cm.gfarm.api.globalmap;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.cm.gfarm.api.globalmap.impl.templates.CellGridRegionTemplate;
import com.cm.gfarm.api.globalmap.impl.templates.PerimeterRegionTemplate;
import com.cm.gfarm.api.globalmap.impl.templates.PseudoRandomCellGridRegionTemplate;
import com.cm.gfarm.api.globalmap.impl.templates.SingleRendererCellGridRegionTemplate;
import com.cm.gfarm.api.globalmap.info.GlobalMapInfo;
import com.cm.gfarm.api.globalmap.info.GlobalMapRegionInfo;
import com.cm.gfarm.api.globalmap.info.GlobalMapRendererInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionAbstractTemplateInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionCompositeTemplateInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionSimpleTemplateInfo;
import com.cm.gfarm.api.globalmap.info.PerimeterTemplateInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.info.InfoApi;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.unitview.model.ViewWindow;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.xpr.Xpr;
import lorvario.util.xpr.XprContext;

/**
 * The bound model is the UnitViewManager whose root renderer is replaced while bound; as a
 * Callable.CP<ViewWindow> the map itself is the viewport listener served by call().
 */
@Bean(singleton = false)
public class GlobalMap extends BindableImpl<UnitViewManager> implements Callable.CP<ViewWindow> {
    /**
     * Formula keywords, compared case-insensitively in calculateRegionBounds; any of the three
     * marks a bound as infinite instead of numeric, and the sign is not kept.
     */
    public static final String INFINITY          = "inf";
    public static final String NEGATIVE_INFINITY = "-inf";
    public static final String POSITIVE_INFINITY = "+inf";

    public static final String ZOO_CIRCUS          = "circus";
    public static final String ZOO_BOX_OFFICE      = "boxOffice";
    public static final String ZOO_BUILDABLE_AREA  = "buildableArea";
    public static final String ZOO_BUS_STOP        = "busStop";

    public static final String ZOO = "zoo";


    // -------------------------------------------------------------------------
    //
    // beans
    //
    // -------------------------------------------------------------------------

    @Autowired
    @Bind
    public CellsTintRenderer  cellsTintRenderer;

    /**
     * inputApi hosts the scale gesture processor; renderApi supplies the root composite renderer
     * and every region renderer built in getRendererType.
     */
    @Autowired
    public InputApi           inputApi;
    @Autowired
    public RenderApi          renderApi;
    @Info
    public ZooViewInfo zooViewInfo;
    
    /**
     * Loads renderer infos by path in getRendererType.
     */
    @Autowired
    public InfoApi            infoApi;
    

    // -------------------------------------------------------------------------
    //
    // protected
    //
    // -------------------------------------------------------------------------

    final protected Array<GlobalMapRegionTemplate>    regionTemplates = new Array<>();

    // -------------------------------------------------------------------------
    //
    // private
    //
    // -------------------------------------------------------------------------

    private float        expandXLeft  ;
    /**
     * Together with expandXLeft, margins added around the window viewport in call(); left and
     * bottom also shift the origin, and all four widen the size.
     */
    private float        expandXRight ;
    private float        expandYTop   ;
    private float        expandYBottom;
    /**
     * Parallel arrays of renderer ids: an id equal to sourceIds[k] is replaced by
     * replacementIds[k] in updateRendererId, and a null replacement means no replacement.
     */
    private String[]     sourceIds;
    private String[]     replacementIds;

    // -------------------------------------------------------------------------
    //
    // public
    //
    // -------------------------------------------------------------------------

    public ObjectMap<String, EmptyRegion>            areas = new ObjectMap<String, EmptyRegion>();
    /**
     * Expanded window viewport in view coordinates, rewritten on each call().
     */
    public final RectFloat                   viewport = new RectFloat();
    
    /**
     * Model-space images of the expanded viewport's corners, filled in call() by the projector's
     * v2m: SW is (x, y), SE is (x + w, y), NW is (x, y + h), NE is (x + w, y + h).
     */
    public final PointFloat                  viewportNWmodel = new PointFloat();
    public final PointFloat                  viewportNEmodel = new PointFloat();
    public final PointFloat                  viewportSWmodel = new PointFloat();
    public final PointFloat                  viewportSEmodel = new PointFloat();


    /**
     * rootRenderer is installed as the manager's root while bound; oldRootRenderer keeps the one
     * it replaced so onUnbind can put it back.
     */
    public CompositeRenderer       rootRenderer;
    public CompositeRenderer       oldRootRenderer;
    
    
    /**
     * One slot per layer type, indexed by ordinal; a slot stays null until appendRegion first puts
     * a region in that layer, so every loop over layers skips nulls.
     */
    public GlobalMapLayer[]       layers = new GlobalMapLayer[GlobalMapLayer.GlobalMapLayerType.values().length];


    // ------------------------------------------------------------
    //
    // init
    //
    // ------------------------------------------------------------

    @Override
    public void onBind(UnitViewManager model) {
        
        super.onBind(model);
        // A new composite renderer becomes the manager's root; layer renderers are attached to it
        // later by layout().
        rootRenderer = renderApi.getCompositeRenderer();
        oldRootRenderer = model.rootRenderer;
        model.rootRenderer = rootRenderer;

        
        // Registers this map so call() runs when the window's viewport listeners fire.
        model.window.viewportListeners.add(this);
        
        // Inserted at index 0 so the gesture detector sees input before processors already in the
        // list; the adapter's callbacks return false.
        if (!endSmothScaleFeatureDisable) {
            inputApi.processors.add(onTouchScaleAnimate, 0);
        }
    }

    /**
     * Default limit used after a pinch zoom and after desktop scrolling; 0.5 is passed as the
     * scale argument.
     */
    public void limitViewScale() {
        limitViewScale(0.5f);

    }

    /**
     * Does nothing while unbound, because the widget is reached through model.
     */
    public void limitViewScale(float scale) {
        if (!isBound()) return;
        model.widget.limitScaleAnimationEffect(0.1f, 0.9f, scale);
    }

    /**
     * Callbacks for onTouchScaleAnimate: a zoom only raises onZoom so the limit waits until the
     * touch ends, and any new touch cancels a running widget animation. Declared above
     * onTouchScaleAnimate because field initializers run in order and the detector is built from
     * this adapter.
     */
    GestureDetector.GestureAdapter adapter = new GestureDetector.GestureAdapter() {
        @Override
        public boolean zoom(float initialDistance, float distance) {
            onZoom = true;
            return false;
        }

        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            model.widget.cancelAnimate();
            return false;
        }
    };
    /**
     * Set during a pinch by the adapter, read and cleared in touchUp.
     */
    boolean onZoom = false;

    /**
     * Kept in a field so the same instance added in onBind can be removed in onUnbind.
     */
    private GestureDetector onTouchScaleAnimate = new GestureDetector(adapter) {
        @Override
        public boolean touchUp(float x, float y, int pointer, int button) {
            // Only a touch-up that ends a zoom applies the limit; the flag is cleared either way
            // so a later plain tap does not.
            if (onZoom) {
                limitViewScale();
            }
            onZoom = false;
            return super.touchUp(x, y, pointer, button);
        }

        @Override
        public boolean scrolled(float amountX, float amountY) {
            // A mouse-wheel zoom has no touch-up, so on desktop the animation is cancelled and the
            // limit applied on each scroll.
            if (GdxHelper.isDesktop()) {
                model.widget.cancelAnimate();
                limitViewScale();
            }
            return super.scrolled(amountX, amountY);
        }
    };

    /**
     * Read in both onBind and onUnbind; it must keep the same value across one bind so the
     * processor that was added is also removed.
     */
    boolean endSmothScaleFeatureDisable = false;




    @Override
    public void onUnbind(UnitViewManager model) {
        // Teardown mirrors onBind: input processor, layers, viewport listener, then the root
        // renderer swap.
        if (!endSmothScaleFeatureDisable) {
            inputApi.processors.remove(onTouchScaleAnimate);
        }

        // Each layer is unbound and its slot cleared so a later bind starts with no layers.
        for (int i = 0; i < layers.length; i++) {
            GlobalMapLayer layer = layers[i];
            if (layer != null) {
                layer.unbindSafe();
            }
            layers[i] = null;
        }
        
        model.window.viewportListeners.remove(this);
        
        // Restores the manager's previous root before disposing ours, so the manager is not left
        // pointing at the disposed renderer.
        model.rootRenderer = oldRootRenderer;
        oldRootRenderer = null;
        rootRenderer.dispose();
        rootRenderer = null;
        
        // Templates are disposed and named areas dropped; super.onUnbind runs last, after model is
        // no longer needed here.
        clearRegionTemplates();
        areas.clear();
        
        super.onUnbind(model);
    }

    /**
     * Takes templates off the front one at a time and disposes each, leaving the array empty.
     */
    private void clearRegionTemplates() {
        while (regionTemplates.size > 0) {
            GlobalMapRegionTemplate template = regionTemplates.removeIndex(0);
            template.dispose();
        }
    }
    // ------------------------------------------------------------
    //
    // regions
    //
    // ------------------------------------------------------------

    protected void initRegionTemplates(GlobalMapInfo info, IContext ctx) {
        // Renderers are resolved here, so renderer replacements must be set before this call. Only
        // simple, composite and perimeter template infos are registered, and unknown types are ignored.
        clearRegionTemplates();

        for (MapRegionAbstractTemplateInfo templateInfo : info.regionTemplates) {
            CellGridRegionTemplate t = null;
            // The two cell grid kinds go through t, which sets info and registers them after the
            // chain; the perimeter kind registers inside its own branch because it is never stored
            // in t.
            if (templateInfo instanceof MapRegionSimpleTemplateInfo) {
                MapRegionSimpleTemplateInfo simpleTemplateInfo = (MapRegionSimpleTemplateInfo)templateInfo;
                SingleRendererCellGridRegionTemplate template = ctx.getBean(SingleRendererCellGridRegionTemplate.class);
                t = template;
                template.setGridDimension(simpleTemplateInfo.width, simpleTemplateInfo.height, simpleTemplateInfo.fillGapBelow);
                template.setRendererType(getRendererType(simpleTemplateInfo.renderer));
            }
            else if (templateInfo instanceof MapRegionCompositeTemplateInfo) {
                MapRegionCompositeTemplateInfo compositeTemplateInfo = (MapRegionCompositeTemplateInfo)templateInfo;
                PseudoRandomCellGridRegionTemplate template = ctx.getBean(PseudoRandomCellGridRegionTemplate.class);
                t = template;
                template.setGridDimension(compositeTemplateInfo.width, compositeTemplateInfo.height, compositeTemplateInfo.fillGapBelow);
                // Each entry pairs a renderer instance of its own with its probability, in info
                // order; a "void" id gives a null renderer.
                Array<PseudoRandomCellGridRegionTemplate.RendererTypeWithProbability> rendererTypes = new Array<>();
                for (GlobalMapRendererInfo rendererConfig : compositeTemplateInfo.renderers) {
                    PseudoRandomCellGridRegionTemplate.RendererTypeWithProbability rendererTypeWithProbability = new PseudoRandomCellGridRegionTemplate.RendererTypeWithProbability(getRendererType(rendererConfig), rendererConfig.probability);
                    rendererTypes.add(rendererTypeWithProbability);
                }
                template.setRendererTypes(rendererTypes);
            }
            else if (templateInfo instanceof PerimeterTemplateInfo) {
                PerimeterTemplateInfo perimeterTemplateInfo = (PerimeterTemplateInfo)templateInfo;
                PerimeterRegionTemplate template = ctx.getBean(PerimeterRegionTemplate.class);
                template.cornerWidth = perimeterTemplateInfo.cornerWidth;
                template.cornerHeight = perimeterTemplateInfo.cornerHeight;
                template.horizontalWidth = perimeterTemplateInfo.horizontalWidth;
                template.horizontalHeight = perimeterTemplateInfo.horizontalHeight;
                template.verticalWidth = perimeterTemplateInfo.verticalWidth;
                template.verticalHeight = perimeterTemplateInfo.verticalHeight;
                template.rendererNorth = getRendererType(perimeterTemplateInfo.rendererNorth);
                template.rendererSouth = getRendererType(perimeterTemplateInfo.rendererSouth);
                template.rendererEast = getRendererType(perimeterTemplateInfo.rendererEast);
                template.rendererWest = getRendererType(perimeterTemplateInfo.rendererWest);
                template.rendererNorthEast = getRendererType(perimeterTemplateInfo.rendererNorthEast);
                template.rendererNorthWest = getRendererType(perimeterTemplateInfo.rendererNorthWest);
                template.rendererSouthEast = getRendererType(perimeterTemplateInfo.rendererSouthEast);
                template.rendererSouthWest = getRendererType(perimeterTemplateInfo.rendererSouthWest);
                template.info = templateInfo;
                regionTemplates.add(template);
            }

            // t is null for perimeter and unknown template types, so only cell grid templates are
            // added here.
            if (t != null) {
                t.info = templateInfo;
                regionTemplates.add(t);
            }
        }
    }
    
    
    /**
     * Creates or updates a named area: a rectangle kept outside every layer that bound formulas
     * can name, looked up after layer regions. Its info is marked atomic. Calling again with the
     * same id reuses the EmptyRegion and resets its rectangle and bound formulas from rect.
     */
    public void addArea(String id, RectInt rect) {
        EmptyRegion region = areas.get(id);
        if (region == null) {
            region = new EmptyRegion();
            region.regionId = id;
            region.info = new GlobalMapRegionInfo();
            region.info.setId(id);
            region.info.atomic = true;
            areas.put(id, region);
        }
        region.regionRectModel.set(rect);
        region.info.prepareBoundsFormulae(rect);
    }

    /**
     * Adds a region to the layer of layerType, creating and binding that layer on first use. When
     * the layer already holds a region with the same id, remove() is called on that one first.
     * Sets the region's back references to map and layer, and returns true on every path.
     */
    public boolean appendRegion(GlobalMapLayer.GlobalMapLayerType layerType, Region square) {
        
        GlobalMapLayer layer = layers[layerType.ordinal()];
        if (layer == null) {
            layer = new GlobalMapLayer();
            layer.type = layerType;
            layers[layerType.ordinal()] = layer;
            layer.bind(this);
        }
        else {
            Region prevSquare = layer.findRegion(square.regionId);
            if (prevSquare != null) {
                prevSquare.remove();
            }
        }
        square.globalMap = this;
        square.layer = layer;
        layer.regions.add(square);
        return true;
    }

    /**
     * Runs after all regions are appended: each layer's renderer is attached to the root only if
     * it has no parent yet, so repeated calls attach it once. Bounds are resolved before splitting
     * because splitting reads the computed rectangles and infinity flags.
     */
    public void layout() {
        for (GlobalMapLayer layer : layers) {
            if (layer != null && layer.rootRenderer.parent == null) {
                rootRenderer.add(layer.rootRenderer);
            }
        }
        calculateAllRegionsBounds();
        handleOverlappingRegions();
    }
    
    /**
     * Looks in one layer only; null when that layer has never been created.
     */
    protected Region findRegion(GlobalMapLayer.GlobalMapLayerType layerType, String id) {
        GlobalMapLayer layer = layers[layerType.ordinal()];
        return layer != null ? layer.findRegion(id) : null;
    }
    
    /**
     * Searches every layer in ordinal order and returns the first match, so an id present in two
     * layers resolves to the lower-ordinal one in formulas.
     */
    private Region findSquare(String id) {
        for (int i = 0; i < layers.length; i++) {
            GlobalMapLayer layer = layers[i];
            if (layer != null) {
                Region square = layer.findRegion(id);
                if (square != null) {
                    return square;
    
                }
            }
        }
        return null;
        
    }
    
    /**
     * Linear search by the template info's id; the first template with that id wins.
     */
    protected GlobalMapRegionTemplate findRegionTemplate(String id) {
        for (GlobalMapRegionTemplate tmp : regionTemplates) {
            if (tmp.info.id.equals(id)) {
                return tmp;
            }
        }
        return null;
    }

    
    /**
     * A region already present in its layer by id is reused, others are built from the template
     * their info names, and a missing template throws. Bound formulas are prepared again for each
     * info before appendRegion, and layout() still has to run to compute bounds.
     */
    public void appendRegions(GlobalMapInfo map) {
        for (GlobalMapRegionInfo regionInfo : map.regions) {
            GlobalMapLayer.GlobalMapLayerType layer = regionInfo.layer;
            Region region = findRegion(layer, regionInfo.id);
            if (region == null) {
                GlobalMapRegionTemplate t = findRegionTemplate(regionInfo.template);
                if (t == null) {
                    throw new RuntimeException("cannot find template '" + regionInfo.template + "' referred by square '" + regionInfo.id + "'");
                }
                region = t.createRegion();
                region.info = regionInfo;
                region.regionId = regionInfo.id;
            }
            regionInfo.prepareBoundsFormulae();
            appendRegion(layer, region);
        }

        
    }

    // ------------------------------------------------------------
    //
    // bounds calc
    //
    // ------------------------------------------------------------

    private boolean calculateAllRegionsBounds() {
        // Fixed-point passes: a formula may name a bound not computed yet, so passes repeat until
        // one resolves nothing new. Example: if A.xMin is "B.xMax" and B comes later in the list,
        // the first pass computes B and the second computes A. The flag is reset each pass and
        // ends false only when the final pass still met an unresolved formula.
        boolean nonCorruptedExists = true;
        for (boolean changed = true; changed;) {
            changed = false;
            nonCorruptedExists = true;
            for (GlobalMapLayer layer : layers) {
                if (layer != null) {
                    for (Region region : layer.regions) {
                        for (int i = 0; i < region.info.boundsFormulae.length; i++) {
                            if (!region.info.boundsFormulae[i].calculated) {
                                if (calculateRegionBounds(region, i)) {
                                    changed = true;
                                }
                                else {
                                    nonCorruptedExists = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        // drop regions whose bounds formulae could not be resolved
        for (GlobalMapLayer layer : layers) {
            if (layer != null) {
                // Walks backwards so removeIndex does not shift regions still to be checked; a
                // region with any unresolved bound, such as a reference cycle or an unknown name,
                // is dropped from its layer.
                for (int i = layer.regions.size; --i >= 0;) {
                    Region region = layer.regions.get(i);
                    boolean corrupted = false;
                    nextFormula: for (int j = 0; j < region.info.boundsFormulae.length; j++) {
                        if (!region.info.boundsFormulae[j].calculated) {
                            corrupted = true;
                            break nextFormula;
                        }
                    }
                    if (corrupted) {
                        layer.regions.removeIndex(i);
                    }
                }
            }
        }
        
        // Turns the formulas, in order xMin, xMax, yMin, yMax, into the rectangle: minima give x
        // and y, and width and height are max minus min, so xMin 5 and xMax 12 give x 5 and w 7.
        // An infinite bound sets the matching flag instead and leaves that rect field unchanged.
        for (GlobalMapLayer layer : layers) {
            if (layer != null) {
                for (Region region : layer.regions) {
                    GlobalMapRegionInfo.BoundsFormula xMin = region.info.boundsFormulae[0];
                    if (xMin.infinity) {
                        region.widthMinusInfinity = true;
                    }
                    else {
                        region.regionRectModel.x = xMin.value;
                    }

                    GlobalMapRegionInfo.BoundsFormula xMax = region.info.boundsFormulae[1];
                    if (xMax.infinity) {
                        region.widthInfinity = true;
                    }
                    else {
                        region.regionRectModel.w = xMax.value - xMin.value;
                    }

                    GlobalMapRegionInfo.BoundsFormula yMin = region.info.boundsFormulae[2];
                    if (yMin.infinity) {
                        region.heightMinusInfinity = true;
                    }
                    else {
                        region.regionRectModel.y = yMin.value;
                    }

                    GlobalMapRegionInfo.BoundsFormula yMax = region.info.boundsFormulae[3];
                    if (yMax.infinity) {
                        region.heightInfinity = true;
                    }
                    else {
                        region.regionRectModel.h = yMax.value - yMin.value;
                    }
                }
            }
        }
        return nonCorruptedExists;
    }
    
    /**
     * One evaluation context shared by every formula evaluation.
     */
    final XprContext xprContext = new XprContext();
    
    
    
    /**
     * Resolves one bound by text substitution: each region.field reference is replaced by that
     * bound's integer value, then the rest is evaluated as an expression. Returns false when a
     * named region or bound is not available yet; substitutions made so far stay in the formula,
     * so a later pass resumes from there. Throws on a reference to an infinite bound or to an
     * unknown field.
     */
    private boolean calculateRegionBounds(Region region, int boundIndex) {
        
        GlobalMapRegionInfo.BoundsFormula rb = region.info.boundsFormulae[boundIndex];
        if (rb.calculated) {
            return true;
        }
        
        // The keyword makes the bound infinite; whether that means low or high comes from the
        // bound's index, not the sign.
        if (    INFINITY.equalsIgnoreCase(rb.formula) || 
                POSITIVE_INFINITY.equalsIgnoreCase(rb.formula) ||
                NEGATIVE_INFINITY.equalsIgnoreCase(rb.formula)
        ) {
            rb.infinity = true;
            rb.calculated = true;
            return true;
        }
        
        // Scanner state: prefixStart is where the current letter run began, r2 the region it named
        // once a dot followed, and prefixEnd where the field name after the dot starts. Digits and
        // underscores continue a name without changing state.
        Region r2 = null;
        int prefixStart = -1;
        int prefixEnd = -1;
        for (int i = 0; i < rb.formula.length(); i++) {
            char ch = rb.formula.charAt(i);
            if (Character.isLetter(ch)) {
                if (r2 == null) {
                    if (prefixStart < 0) {
                        prefixStart = i;
                    }
                }
                else {
                    if (prefixEnd < 0) {
                        prefixEnd = i;
                    }
                }
            }
            else if ('.' == ch && r2 == null && prefixStart >= 0) {
                String r2Name = rb.formula.substring(prefixStart, i);
                r2 = findSquare(r2Name);
                if (r2 == null) {
                    r2 = areas.get(r2Name);
                    if (r2 == null) {
                        return false;
                    }
                }
            }
            else if (!(Character.isDigit(ch) || '_' == ch)) {
                if (prefixEnd >= 0) {
                    String field = rb.formula.substring(prefixEnd, i);
                    GlobalMapRegionInfo.BoundsFormula rb2 = getBoundsFormula(r2, field);
                    if (rb2.calculated) {
                        if (rb2.infinity) {
                            throw new RuntimeException("the value of " + r2.regionId + "." + field + " is INFINITY. Cannot be used in formulae");
                        }
                        else {
                            String valueStr = Integer.toString(rb2.value);
                            rb.formula = rb.formula.substring(0, prefixStart) + valueStr + rb.formula.substring(i, rb.formula.length());
                            i = prefixStart + valueStr.length();
                        }
                    }
                    else {
                        return false;
                    }
                }
                // Token state is reset whether or not a reference was substituted.
                r2 = null;
                prefixStart = -1;
                prefixEnd = -1;
            }
        }
        
        // A reference at the very end, such as "a.yMax", has no closing character and is
        // substituted here.
        if (prefixEnd >= 0) {
            String field = rb.formula.substring(prefixEnd, rb.formula.length());
            GlobalMapRegionInfo.BoundsFormula rb2 = getBoundsFormula(r2, field);
            if (rb2.calculated) {
                if (rb2.infinity) {
                    throw new RuntimeException("the value of " + r2.regionId + "." + field + " is INFINITY. Cannot be used in formulae");
                }
                else {
                    String valueStr = Integer.toString(rb2.value);
                    rb.formula = rb.formula.substring(0, prefixStart) + valueStr;
                }
            }
            else {
                return false;
            }
        }

        // Evaluated in the shared xprContext and read as an int; marking it calculated keeps every
        // later pass from touching it.
        Xpr xpr = new Xpr(rb.formula);
        rb.value = xpr.eval(xprContext).getInt();
        rb.calculated = true;
        return true;
    }
    
    /**
     * Maps a field name to the bound index used throughout: xMin 0, xMax 1, yMin 2, yMax 3. Names
     * are case-sensitive, and any other name throws with region and field in the message.
     */
    private GlobalMapRegionInfo.BoundsFormula getBoundsFormula(Region region, String field) {
        int index;
        if ("xMin".equals(field)) {
            index = 0;
        }
        else if ("xMax".equals(field)) {
            index = 1;
        }
        else if ("yMin".equals(field)) {
            index = 2;
        }
        else if ("yMax".equals(field)) {
            index = 3;
        }
        else {
            throw new RuntimeException("Incorrect field: " + region.regionId + "." + field);
        }
        
        return region.info.boundsFormulae[index];
    }
    // ------------------------------------------------------------
    //
    // interface: CP
    //
    // ------------------------------------------------------------

    
    public void setViewportExpansion(float expandXLeft,float expandXRight,float expandYTop,float expandYBottom){
        // Takes effect on the next call(); the values are margins beyond each edge of the window
        // viewport.
        this.expandXLeft = expandXLeft;
        this.expandXRight = expandXRight;
        this.expandYTop   = expandYTop;
        this.expandYBottom = expandYBottom;
        
    }

    
    /**
     * Does nothing until the model has a projector. Otherwise expands the window viewport by the
     * margins, so (100, 50, 800, 600) with left 10, right 20, top 5 and bottom 15 gives (90, 35,
     * 830, 620), projects its corners to model space and refills each layer renderer.
     */
    @Override
    public void call(ViewWindow p) {
        
        if (model.projector == null) {
            return;
        }
            
        viewport.set(model.window.viewport);
        viewport.x -= expandXLeft;
        viewport.y -= expandYBottom;
        viewport.w += expandXLeft + expandXRight;
        viewport.h += expandYTop + expandYBottom;
        
        model.projector.v2m(viewport.x, viewport.y, viewportSWmodel);
        model.projector.v2m(viewport.x + viewport.w, viewport.y, viewportSEmodel);
        model.projector.v2m(viewport.x, viewport.y + viewport.h, viewportNWmodel);
        model.projector.v2m(viewport.x + viewport.w, viewport.y + viewport.h, viewportNEmodel);

        for (GlobalMapLayer layer : layers) {
            if (layer != null) {
                // Each layer's children are cleared and rebuilt in region list order, so a region
                // whose getRendererIfVisible returns null has no renderer in the layer after this
                // call.
                layer.rootRenderer.removeAll();
                for (int i = 0; i < layer.regions.size; i++) {
                    Region region = layer.regions.get(i);
                    AbstractGdxRenderer renderer = region.getRendererIfVisible();
                    if (renderer != null) {
                        layer.rootRenderer.add(renderer);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------
    //
    // global map layout
    //
    // ------------------------------------------------------------
    
    private void handleOverlappingRegions() {
        
        //
        // splitting
        //
        for (GlobalMapLayer layer : layers) {
            // Every region that names a split mode acts as a splitter. The loop reads size on each
            // step because splitting inserts and removes regions in the list being walked.
            if (layer != null) {
                for (int i = 0; i < layer.regions.size; i++) {
                    Region region = layer.regions.get(i);
                    if (region.info.split != null) {
                        splitRegions(region);
                    }
                }
            }
        }
    }
    
    /**
     * Applies one splitter to each existing layer in ordinal order; which layers it affects is
     * decided in splitLayerRegions.
     */
    private void splitRegions(Region region) {
        for (GlobalMapLayer layer : layers) {
            if (layer != null) {
                splitLayerRegions(layer, region);
            }
        }
    }
    
    /**
     * Position, in the layer being processed, of the most recently cut region after its east and
     * north pieces were inserted before it; -1 means nothing in the current layer was cut.
     */
    int lastSplittedIndex = -1;
    
    private void splitLayerRegions(GlobalMapLayer layer, Region region) {

        // Both pieces of state belong to one layer, so they are reset on entry.
        lastSplittedIndex = -1;
        splittedRegionsInFront.clear();
        
        // Mode filter: MY_LAYER reaches only the splitter's layer, BELOW_ME its layer and lower
        // ordinals, ABOVE_ME only higher ordinals, and any other mode reaches every layer.
        if (region.info.split == GlobalMapRegionInfo.Split.MY_LAYER) {
            if (layer != region.layer) {
                return;
            }
        }
        else if (region.info.split == GlobalMapRegionInfo.Split.BELOW_ME) {
            if (layer.type.ordinal() > region.layer.type.ordinal()) {
                return;
            }
        }
        else if (region.info.split == GlobalMapRegionInfo.Split.ABOVE_ME) {
            if (layer.type.ordinal() <= region.layer.type.ordinal()) {
                return;
            }
        }
        
        // Under BELOW_ME, only regions listed before the splitter in its own layer are cut. Atomic
        // regions and the splitter itself are never cut, and splitRegion returns the index to
        // continue from.
        for (int i = 0; i < layer.regions.size; i++) {
            Region r2 = layer.regions.get(i);
            if (r2 == region) {
                if (region.info.split == GlobalMapRegionInfo.Split.BELOW_ME) {
                    break;
                }
            }
            else if (!r2.info.atomic) {
                i = splitRegion(i, r2, region);
            }
        }
        
        // Reorders after cutting: in its own layer the splitter moves to lastSplittedIndex, right
        // after the east and north pieces, and the held south and west pieces follow it, appended
        // when the index is past the end.
        if (lastSplittedIndex >= 0) {
            if (layer == region.layer) {
                layer.regions.removeValue(region, true);
                if (lastSplittedIndex >= layer.regions.size) {
                    layer.regions.add(region);
                }
                else {
                    layer.regions.insert(lastSplittedIndex, region);
                }
                lastSplittedIndex++;
            }

            if (lastSplittedIndex >= layer.regions.size) {
                layer.regions.addAll(splittedRegionsInFront);
            }
            else {
                for (int i = 0; i < splittedRegionsInFront.size; i++) {
                    layer.regions.insert(lastSplittedIndex++, splittedRegionsInFront.get(i));
                }
            }
        }
    }
    
    /**
     * Scratch rectangles reused by every splitRegion call.
     */
    private final RectInt splittableRect = new RectInt();
    private final RectInt splitterRect   = new RectInt();
    
    /**
     * South and west pieces cut in the current layer, held back until the splitter has been
     * placed.
     */
    private Array<Region> splittedRegionsInFront = new Array<>(); 

    /**
     * Cuts splittable around the part covered by splitter, replacing it with up to four clones
     * whose ids get a direction suffix. Example: splittable (0, 0, 10, 10) and splitter (4, 4, 2,
     * 2) overlap on x 4 to 6 and y 4 to 6, giving east (6, 0, 4, 10), north (4, 6, 2, 4), south
     * (4, 0, 2, 4) and west (0, 0, 4, 10). Returns i unchanged when they do not overlap.
     */
    private int splitRegion(int i, Region splittable, Region splitter) {
        
        transformInfinityToValue(splittable, splittableRect);
        transformInfinityToValue(splitter, splitterRect);

        //
        // regions have no intersection
        // 
        if (splitterRect.getMaxX() <= splittableRect.x) return i;
        // Edges that only touch, such as one maxX equal to the other's x, count as no overlap.
        if (splittableRect.getMaxX() <= splitterRect.x) return i;
        if (splitterRect.getMaxY() <= splittableRect.y) return i;
        if (splittableRect.getMaxY() <= splitterRect.y) return i;

        //
        // find intersection
        //
        int maxLeft   = Math.max(splitterRect .x        , splittableRect .x);
        int minRight  = Math.min(splitterRect .getMaxX(), splittableRect .getMaxX());
        int maxBottom = Math.max(splitterRect .y        , splittableRect .y);
        int minTop    = Math.min(splitterRect .getMaxY(), splittableRect .getMaxY());

        //
        // east
        //
        if (!splitter.widthInfinity && minRight < splittableRect.getMaxX()) {
            // The east piece keeps splittable's full height and covers x from minRight to its
            // right edge, staying infinite if splittable is. Inserting at i and incrementing
            // leaves splittable at index i, behind its new piece.
            Region r = splittable.clone();
            r.regionId += "_east";
            
            if (!r.widthInfinity) {
                r.regionRectModel.w += r.regionRectModel.x - minRight;
            }
            r.widthMinusInfinity = false;
            r.regionRectModel.x = minRight;
            
            splittable.layer.regions.insert(i++, r);
            lastSplittedIndex = i;
        }

        //
        // north
        //
        if (!splitter.heightInfinity && minTop < splittableRect.getMaxY()) {
            // The north piece spans upward from minTop and in x only the overlap, except that a
            // side where both regions are infinite stays infinite.
            Region r = splittable.clone();
            r.regionId += "_north";
            
            if (!splitter.widthMinusInfinity || !splittable.widthMinusInfinity) {
                
                if (splitter.widthInfinity && splittable.widthInfinity) {
                    r.widthMinusInfinity = false;
                    r.regionRectModel.x = maxLeft;
                }
                else {
                    r.regionRectModel.x = maxLeft;
                    r.regionRectModel.w = minRight - maxLeft;
                    r.widthInfinity = false;
                    r.widthMinusInfinity = false;
                }
                
            }
            else {
                if (!splitter.widthInfinity || !splittable.widthInfinity) {
                    r.widthInfinity = false;
                    r.regionRectModel.w = minRight;
                }
            }

            // Same clipping as east on the y axis: y 0 and h 10 with minTop 6 give h 4 and y 6.
            if (!r.heightInfinity) {
                r.regionRectModel.h += r.regionRectModel.y - minTop;
            }
            r.heightMinusInfinity = false;
            r.regionRectModel.y = minTop;

            splittable.layer.regions.insert(i++, r);
            lastSplittedIndex = i;
        }
        
        //
        // south
        //
        if (!splitter.heightMinusInfinity && maxBottom > splittableRect.y) {
            // The south piece is shaped like north in x but spans from splittable's y up to
            // maxBottom; it is held in splittedRegionsInFront instead of being inserted, so it
            // ends up after the splitter.
            Region r = splittable.clone();
            r.regionId += "_south";
            
            if (!splitter.widthMinusInfinity || !splittable.widthMinusInfinity) {

                if (splitter.widthInfinity && splittable.widthInfinity) {
                    r.widthMinusInfinity = false;
                    r.regionRectModel.x = maxLeft;
                }
                else {
                    r.regionRectModel.x = maxLeft;
                    r.regionRectModel.w = minRight - maxLeft;
                    r.widthInfinity = false;
                    r.widthMinusInfinity = false;
                }
            }
            else {
                if (!splitter.widthInfinity || !splittable.widthInfinity) {
                    r.widthInfinity = false;
                    r.regionRectModel.w = minRight;
                }
            }

            if (r.heightInfinity) {
                r.heightInfinity = false;
            }
            
            r.regionRectModel.h = maxBottom - r.regionRectModel.y;
            
            splittedRegionsInFront.add(r);
            lastSplittedIndex = i;
        }

        //
        // west
        //
        if (!splitter.widthMinusInfinity && maxLeft > splittableRect.x) {
            // The west piece keeps splittable's full height and left extent and ends at maxLeft.
            Region r = splittable.clone();
            r.regionId += "_west";
            if (r.widthInfinity) {
                r.widthInfinity = false;
            }
            r.regionRectModel.w = maxLeft - r.regionRectModel.x;
            splittedRegionsInFront.add(r);
            lastSplittedIndex = i;
        }
        
        // remove splittable
        splittable.remove();
        
        // correct index 
        i--;
        // The decrement pairs with the caller's i++, so the caller next checks index i, the slot
        // splittable held after the inserts.
        return i;
    }
    
    
    // infinite sides are replaced by a large finite extent
    private void transformInfinityToValue(Region r, RectInt splitterRect2) {
        // Example: x 5 and w 10 with widthMinusInfinity become x -999995 and w 1000010, keeping
        // the right edge at 15; rightward or upward infinity only grows w or h.
        splitterRect2.set(r.regionRectModel);
        if (r.widthMinusInfinity) {
            splitterRect2.x -= 1000000;
            splitterRect2.w += 1000000;
        }
        if (r.widthInfinity) {
            splitterRect2.w += 1000000;
        }
        if (r.heightMinusInfinity) {
            splitterRect2.y -= 1000000;
            splitterRect2.h += 1000000;
        }
        if (r.heightInfinity) {
            splitterRect2.h += 1000000;
        }
    }
    
    // ------------------------------------------------------------
    //
    // util
    //
    // ------------------------------------------------------------

    private AbstractGdxRenderer getRendererType(GlobalMapRendererInfo info) {

        // Replacement ids apply first, and the id "void" gives a null renderer. Other ids map to a
        // path: "grass" becomes "renderers/grass.renderer", while an id already containing
        // "renderers" only gets the suffix. Each call loads the info and creates a new renderer,
        // mirrored horizontally when the info is rotated.
        String rendererId = updateRendererId( info.id);
        if ("void".equals(rendererId)) {
            return null;
        }
        
        String path;
        if (rendererId.indexOf("renderers") == -1) {
            path = StringHelper.clearSB().append("renderers/").append(rendererId).append(".renderer").toString();
            
        }
        else {
            path = rendererId + ".renderer";
        }
        
        AbstractRendererInfo rendererInfo = infoApi.loadInfo(AbstractRendererInfo.class, path);
        AbstractGdxRenderer renderer = renderApi.createRenderer(rendererInfo);
        if (info.rotated) {
            renderer.postTransform.flipHorizontal();
        }
        return renderer;
    }

    /**
     * Linear scan of the parallel arrays: the first source equal to id with a non-null replacement
     * wins, otherwise id comes back unchanged. Sources {"a", "b"} with replacements {"x", null}
     * map "a" to "x" and leave "b" as is.
     */
    private String updateRendererId(String id) {
        if (sourceIds != null) {
            for (int i = 0; i < sourceIds.length; i++) {
                if (sourceIds[i] != null && sourceIds[i].equals(id)) {
                    String replacement = replacementIds[i];
                    if (replacement != null) return replacement;
                }
            }
        }
        return id;
    }
    
    /**
     * Has to be called before initRegionTemplates, where renderers are resolved; the arrays are
     * stored as given, and replacementIds is read at the sourceIds positions.
     */
    public void setRendererReplacementIds(String[] sourceIds, String[] replacementIds) {
        this.sourceIds = sourceIds;
        this.replacementIds = replacementIds;
        
    }

    /**
     * Reads the Zoo attribute of the bound manager's own model, so the map must be bound.
     */
    public Zoo getZoo() {
        return getModel().getModel().attrs().get(Zoo.class);
    }
}
