/*
 * Assembles a GlobalMap around a zoo view. It fetches a GlobalMap bean from the context and gives
 * it the render API's composite renderer as root. It appends a region wrapping the zoo itself,
 * and, when asked, loads GlobalMapInfo to rebuild region templates and append filler regions. Then
 * it lays the map out, binds it to the zoo's unit view manager, and sets viewport margins
 * converted from tiles to pixels. regionTemplates is the state shared with findRegionTemplate.
 * Because it starts empty and is filled only when a map is created with fillInEmptySpace true,
 * lookups return null until then.
 */
package com.cm.gfarm.api.globalmap.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.globalmap.GlobalMap;
import com.cm.gfarm.api.globalmap.GlobalMapApi;
import com.cm.gfarm.api.globalmap.GlobalMapLayer;
import com.cm.gfarm.api.globalmap.GlobalMapRegionTemplate;
import com.cm.gfarm.api.globalmap.Region;
import com.cm.gfarm.api.globalmap.impl.templates.PseudoRandomCellGridRegionTemplate;
import com.cm.gfarm.api.globalmap.impl.templates.SingleRendererCellGridRegionTemplate;
import com.cm.gfarm.api.globalmap.info.GlobalMapInfo;
import com.cm.gfarm.api.globalmap.info.GlobalMapRegionInfo;
import com.cm.gfarm.api.globalmap.info.GlobalMapRendererInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionAbstractTemplateInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionCompositeTemplateInfo;
import com.cm.gfarm.api.globalmap.info.MapRegionSimpleTemplateInfo;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.math.MathApi;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.context.IContext;
import lorvario.context.impl.annotations.Autowired;

public class GlobalMapApiImpl extends AbstractGdxApi implements GlobalMapApi {

    @Autowired
    private IContext context;

    @Autowired
    private InfoApi infoApi;

    @Autowired
    private MathApi mathApi;

    @Autowired
    private RenderApi renderApi;

    /**
     * Cleared and refilled by each initRegionTemplates call and searched linearly by
     * findRegionTemplate.
     */
    private final Array<GlobalMapRegionTemplate> regionTemplates = new Array<GlobalMapRegionTemplate>();

    public GlobalMapApiImpl() {
    }

    @Override
    public GlobalMap createGlobalMap(ZooView zooView, boolean fillInEmptySpace) {
        GlobalMap globalMap = context.getBean(GlobalMap.class);
        globalMap.rootRenderer = renderApi.getCompositeRenderer();
        // The zoo region goes on the land-object layer before any filler regions are appended.
        globalMap.appendRegion(GlobalMapLayer.GlobalMapLayerType.LAND_OBJECTS, createZooSquare(zooView));

        if (fillInEmptySpace) {
            GlobalMapInfo globalMapInfo = infoApi.loadInfo(GlobalMapInfo.class);
            // Templates are rebuilt from this same info right before its regions are appended.
            // Templates from an earlier call are dropped.
            initRegionTemplates(globalMapInfo);
            globalMap.appendRegions(globalMapInfo);
        }

        // Layout runs only after every region, zoo and fillers, has been appended.
        globalMap.layout();
        globalMap.bind(zooView.getUnitViewManager());

        // set expanded bounds
        {
            ZooViewInfo info = zooView.getInfo();
            // Margins are in tiles and halfTileWidth * 2 is one tile's width in pixels. A left
            // margin of 3 with halfTileWidth 32 gives 3 * 64 = 192. Left and right use tile width;
            // top and bottom use tile height.
            float expandedViewWindowMarginLeft = info.expandedViewWindowMarginLeft * info.halfTileWidth * 2;
            float expandedViewWindowMarginRight = info.expandedViewWindowMarginRight * info.halfTileWidth * 2;
            float expandedViewWindowMarginTop = info.expandedViewWindowMarginTop * info.halfTileHeight * 2;
            float expandedViewWindowMarginBottom = info.expandedViewWindowMarginBottom * info.halfTileHeight * 2;

            globalMap.setViewportExpansion(expandedViewWindowMarginLeft, expandedViewWindowMarginRight, expandedViewWindowMarginTop,
                    expandedViewWindowMarginBottom);
        }

        return globalMap;
    }

    /**
     * The zoo becomes a region with id "zoo". Its info gets bounds formulae prepared from the zoo
     * model's cell bounds and is marked atomic.
     */
    private ZooSquare createZooSquare(ZooView zooView) {
        ZooSquare zooSquare = new ZooSquare();
        zooSquare.zooView = zooView;

        zooSquare.regionId = "zoo";

        zooSquare.info = new GlobalMapRegionInfo();
        zooSquare.info.setId(zooSquare.regionId);
        zooSquare.info.prepareBoundsFormulae(zooView.getModel().getCells().getBounds());
        zooSquare.info.atomic = true;

        return zooSquare;
    }

    @Override
    public GlobalMapRegionTemplate findRegionTemplate(String id) {
        // Returns the first template whose info id equals id, or null if none does.
        for (GlobalMapRegionTemplate template : regionTemplates) {
            if (template.info.id.equals(id)) {
                return template;
            }
        }
        return null;
    }

    /**
     * Each template info becomes a template bean by its subclass. A simple info yields a
     * single-renderer grid of the given width and height. A composite info yields a pseudo-random
     * grid with one (renderer, probability) pair per listed renderer. Any other subclass leaves
     * template null and is skipped. The info object is attached after the bean is configured.
     */
    private void initRegionTemplates(GlobalMapInfo globalMapInfo) {
        regionTemplates.clear();
        for (MapRegionAbstractTemplateInfo regionTemplateInfo : globalMapInfo.regionTemplates) {
            GlobalMapRegionTemplate template = null;
            if (regionTemplateInfo instanceof MapRegionSimpleTemplateInfo) {
                MapRegionSimpleTemplateInfo singleRendererArraySquareTemplateInfo = (MapRegionSimpleTemplateInfo) regionTemplateInfo;
                SingleRendererCellGridRegionTemplate singleRendererCellGridSquareTemplate = context
                        .getBean(SingleRendererCellGridRegionTemplate.class);
                singleRendererCellGridSquareTemplate.setGridDimension(singleRendererArraySquareTemplateInfo.width,
                        singleRendererArraySquareTemplateInfo.height);
                singleRendererCellGridSquareTemplate.setRendererType(getRendererType(singleRendererArraySquareTemplateInfo.renderer));
                template = singleRendererCellGridSquareTemplate;
            } else if (regionTemplateInfo instanceof MapRegionCompositeTemplateInfo) {
                MapRegionCompositeTemplateInfo pseudoRandomRendererArraySquareTemplateInfo = (MapRegionCompositeTemplateInfo) regionTemplateInfo;
                PseudoRandomCellGridRegionTemplate pseudoRandomCellGridSquareTemplate = context
                        .getBean(PseudoRandomCellGridRegionTemplate.class);
                pseudoRandomCellGridSquareTemplate.setGridDimension(pseudoRandomRendererArraySquareTemplateInfo.width,
                        pseudoRandomRendererArraySquareTemplateInfo.height);

                // A fresh array is built for each composite template. Probabilities are passed on
                // exactly as read from the info.
                Array<PseudoRandomCellGridRegionTemplate.RendererTypeWithProbability> rendererTypes = new Array<PseudoRandomCellGridRegionTemplate.RendererTypeWithProbability>();
                for (GlobalMapRendererInfo squareCellRendererInfo : pseudoRandomRendererArraySquareTemplateInfo.renderers) {
                    rendererTypes.add(new PseudoRandomCellGridRegionTemplate.RendererTypeWithProbability(getRendererType(squareCellRendererInfo),
                            squareCellRendererInfo.probability));
                }

                pseudoRandomCellGridSquareTemplate.setRendererTypes(rendererTypes);
                template = pseudoRandomCellGridSquareTemplate;
            }

            if (template != null) {
                template.info = regionTemplateInfo;
                regionTemplates.add(template);
            }
        }
    }

    /**
     * Turns a renderer reference into a new renderer instance. The id "void" yields null without
     * loading anything, so its rotated flag is ignored. Other ids become info paths: "grass"
     * becomes "renderers/grass.renderer". An id containing "renderers" anywhere only gains the
     * suffix, so "renderers/tree" becomes "renderers/tree.renderer".
     */
    private AbstractGdxRenderer getRendererType(GlobalMapRendererInfo squareCellRendererInfo) {
        String id = squareCellRendererInfo.id;

        AbstractGdxRenderer rendererType;
        if ("void".equals(id)) {
            rendererType = null;
        } else {
            if (id.indexOf("renderers") == -1) {
                id = "renderers/" + id + ".renderer";
            } else {
                id = id + ".renderer";
            }
            AbstractRendererInfo info = infoApi.loadInfo(AbstractRendererInfo.class, id);
            rendererType = renderApi.createRenderer(info);
            // Rotation is applied as a horizontal flip on the newly created renderer's post
            // transform.
            if (squareCellRendererInfo.rotated) {
                rendererType.postTransform.flipHorizontal();
            }
        }

        return rendererType;
    }

    /**
     * Region standing for the zoo itself. Its root renderer is the zoo view's own root renderer
     * rather than one built from a template, and cloning it throws a RuntimeException.
     */
    private static class ZooSquare extends Region {

        private ZooView zooView;

        @Override
        public AbstractGdxRenderer getRegionRootRenderer() {
            return zooView.getRootRenderer();
        }

        @Override
        public Region clone() {
            throw new RuntimeException("not implemented");
        }

    }

}
