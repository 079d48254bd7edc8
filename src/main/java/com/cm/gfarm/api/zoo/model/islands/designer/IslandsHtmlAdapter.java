/*
 * Serves a singleton HTML debug page for editing a Zoo island. Each request first has its
 * parameters injected into this adapter's fields, and processRequest then dispatches on cmd to
 * change the model. Afterwards processResponse renders a tabbed page whose forms and links post
 * those same commands back. It skips rendering for ajax calls and returns plain text for export.
 * Because the adapter is a singleton, the injected fields such as id, islandId and the expansion
 * amounts are shared state that persists between requests. The resize form shows them again.
 */
package com.cm.gfarm.api.zoo.model.islands.designer;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ResourceAmount;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.islands.IslandInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacles;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.statiks.Statiks;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.util.debug.bean.BeanFormHtmlAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Preferences;
import lorvario.context.annotations.Range;
import lorvario.util.gdx.json.JsonRef;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.html.jqx.Jqx;
import lorvario.util.html.jqx.JqxTabs;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectInt;
import lorvario.util.net.http.RequestHandler;
import lorvario.util.reflect.bean.BeanInfoTreeEvent;

@Bean(singleton=true)
public class IslandsHtmlAdapter extends ModelAwareHtmlAdapter<Zoo>{

    /**
     * The request parameter read by most commands. It can be a cluster key, a numeric building id,
     * a building info id, an obstacle or statik id, or an island object hash code, depending on
     * cmd.
     */
    String id;
    /**
     * Must match an IslandType constant name, or valueOf throws IllegalArgumentException.
     */
    String islandId;
    
    @RequestHandler
    @Autowired
    public BeanFormHtmlAdapter<Object> viewForm;

    @Autowired
    public PlatformApi platformApi;
    
    @Autowired
    public PreferencesApi preferencesApi;
    
    @Preferences
    public ZooDebugSettings debugSettings;

    /**
     * Edited through viewForm, which init registers along with brushSize.
     */
    public DesignerBrush brush;
    
    /**
     * Declares a range of 0 to 5 in steps of 1 for the brush size.
     */
    @Range(min = 0, max = 5, step = 1)
    public int brushSize;
    
    /**
     * The expansion amounts passed to model.expand in east, north, west, south order, and rendered
     * back as the resize form's input values.
     */
    int east;
    int north;
    int west;
    int south;

    @Override
    public void init() {
        // Runs the base initialisation before viewForm is given properties to edit.
        super.init();
        
        // Exposes these debugSettings properties as editable fields of the view tab form.
        viewForm.addProperties(debugSettings,
                "designerMode", "grid", "traversibleCells", "clusterCells", "clusterId", "hideFog",
                "skipRenderUnits", "skipRenderRoads", "skipRenderStatiks", "skipRenderObstacles");
        
        viewForm.addProperties(this, "brush", "brushSize");
    }

    @BindMethodEvents(@Bind(".viewForm.tree.events"))
    public void onFormTreeEvent(PayloadEvent event) {
        // Only beanInfoUpdateAfter has an effect: it saves debugSettings so a form edit persists.
        // Every other event type is ignored.
        BeanInfoTreeEvent fev = (BeanInfoTreeEvent) event.getType();
        switch (fev) {
        case beanInfoUpdateAfter:
            debugSettings.save();
        }
    }

    @Override
    public void processRequest() throws IOException {
        // Fills id, islandId, east to south, brush and brushSize from the request before any
        // command reads them.
        request.injectParametersSafe(this);
        Buildings buildings = model.buildings;
        Obstacles obstacles = model.obstacles;
        Statiks statiks = model.statiks;
        Cluster cluster = model.clusters.clusters.findByKey(id);
        Building building = null;
        // A non-numeric id makes parseInt throw, and the empty catch leaves building null.
        try {
            int bid = Integer.parseInt(id);
            building = model.buildings.findBuilding(bid);
        } catch (Exception e) {
        }
        if ("remove".equals(cmd)) {
            // Find and remove repeat until no building matches, so every building with this id is
            // removed, not just the first.
            Building buildingToRemove = buildings.findBuilding(id);
            while (buildingToRemove != null) {
                buildings.removeBuilding(buildingToRemove, true);
                buildingToRemove = buildings.findBuilding(id);
            }
            Statik statik = statiks.find(id);
            while (statik != null) {
                statiks.remove(statik);
                statik = statiks.find(id);
            }
            Registry<Obstacle> obstacles_ = obstacles.obstacles;
            // Walks backwards so that removing an obstacle does not shift indexes that are still
            // to be visited.
            for (int i = obstacles_.size() - 1; i >= 0; i--) {
                Obstacle obstacle = obstacles_.get(i);
                if (obstacle.info.id.equals(id)) {
                    obstacles.remove(obstacle);
                }
            }
        } else if ("removeBuildings".equals(cmd)) {
            Array<Building> components = model.unitManager.getComponents(Building.class);
            // Removes from the end of the component array for the same index-shifting reason.
            for (int i = components.size - 1; i >= 0; i--) {
                buildings.removeBuilding(components.get(i), true);
            }
        } else if ("removeObstacles".equals(cmd)) {
            for (Obstacle obstacl : obstacles.obstacles) {
                obstacles.remove(obstacl, false);
            }
        } else if ("removeStatiks".equals(cmd)) {
            for (Statik static_ : statiks.statiks) {
                statiks.remove(static_);
            }
        } else if ("removeRoads".equals(cmd)) {
            // Clears the road on every cell of the zoo.
            for (ZooCell cell : model.cells.iterate()) {
                model.roads.setRoad(cell, null, true, true);
            }
        } else if ("loadIsland".equals(cmd)) {
            model.player.loadIsland(IslandType.valueOf(islandId));
        } else if ("loadLocalZoo".equals(cmd)) {
            model.player.loadLocalZoo(model.type, null);
        } else if ("expand".equals(cmd)) {
            model.expand(east, north, west, south);
        } else if ("allocate".equals(cmd)) {
            // Centres the footprint on the viewport centre, truncating first. For a centre of
            // (20.7, 10.2) and a 3 by 2 building, x = 20 - 3/2 = 19 and y = 10 - 2/2 = 9.
            BuildingInfo info = model.buildingApi.buildings.getById(id);
            PointFloat pt = model.getViewportCenterModel();
            int x = (int) pt.x - info.width / 2;
            int y = (int) pt.y - info.height / 2;
            model.buildings.buildingAllocation.allocateFromDebugShop(info, x, y, 1);
        } else if ("selectBuilding".equals(cmd)) {
            building.beginMove();
        } else if ("cloneBuilding".equals(cmd)) {
            model.buildings.buildingAllocation.allocate(building.info);
        } else if ("fogShow".equals(cmd)) {
            // fogShow closes the cluster's fog. fogHide opens it with false and fogDissolve with
            // true, so the two differ only in that flag.
            model.clusters.clusterClose(cluster);
        } else if ("fogHide".equals(cmd)) {
            model.clusters.clusterOpen(cluster, false);
        } else if ("fogDissolve".equals(cmd)) {
            model.clusters.clusterOpen(cluster, true);
        } else if ("apply fog".equals(cmd)) {
            // Persists the current cluster fog state.
            model.clusters.save();
        } else if ("save".equals(cmd)) {
            // Writes the whole zoo into the preferences data store.
            model.save(null, preferencesApi.dataStore);
        } else if ("selectObs".equals(cmd)) {
            // Here id is the island object hash code written into the links by renderIslandObjs.
            // An unmatched code ends the request without action.
            IslandObj islandObj = findIslandObjByHashCode(Integer.parseInt(id));
            if (islandObj == null) {
                return;
            }
            RectInt bounds = islandObj.obstacle.bounds;
            // Scrolls the view to the obstacle's bounds origin before starting to move it.
            model.go.centerViewport(bounds.x, bounds.y);
            islandObj.obstacle.beginMove();
        } else if ("removeObs".equals(cmd)) {
            IslandObj islandObj = findIslandObjByHashCode(Integer.parseInt(id));
            if (islandObj == null) {
                return;
            }
            islandObj.obstacle.remove();
        }
    }
    
    /**
     * Scans the obstacles in registry order and returns the first island object whose hashCode
     * equals the given value, so equal hash codes resolve to the earliest obstacle. Returns null
     * when nothing matches.
     */
    private IslandObj findIslandObjByHashCode(int hashCode) {
        RegistryView<Obstacle> obstacles = model.obstacles.obstacles;
        for (int i = 0; i < obstacles.size(); i++) {
            Obstacle obs = obstacles.get(i);
            if (obs.islandObj != null) {
                if (obs.islandObj.hashCode() == hashCode) {
                    return obs.islandObj;
                }
            }
        }
        return null;
    }

    /**
     * Reads the parameter named by the object's id followed by the suffix, so id "tree" with "_x"
     * reads "tree_x". An empty value yields null; any other value comes back trimmed.
     */
    String getString(IdAware<String> id, String prefix) {
        String n = id.getId() + prefix;
        String v = request.get(n);
        return StringHelper.isEmpty(v) ? null : v.trim();
    }

    @Override
    public void processResponse() throws IOException {
        // Ajax calls, from the fog and island object links and the allocation forms, need no page
        // because processRequest has already run their command.
        if (request.isAjax()) {
            return;
        }
        // Sends the template XML as text instead of the page. The export form opens in a new
        // window.
        if ("export".equals(cmd)) {
            String xml = model.writeTemplateXml();
            response.setContentType("text/txt");
            response.getWriter().write(xml);
            return;
        }

        IslandInfo islandInfo = model.currentIslandInfo;
        RectInt bounds = model.cells.getBounds();
        // Shows an empty island id when no island info is current.
        html.text("island: %s, size: %d x %d", islandInfo == null ? "" : islandInfo.id, bounds.w, bounds.h);
        // tabs
        JqxTabs tabs = Jqx.tabs();
        // Builds the view tab's form only when tab index 1, the second title "view", is first
        // initialised. It calls initViewTab, which the view tab's script defines.
        tabs.initTabContent = new JsonRef(
            "function (tab) { if(tab == 1) initViewTab(); }");
        tabs.html = html;
        // The titles must stay in the same order as the tabBegin and tabEnd blocks below, which
        // fill the tabs one by one.
        tabs.renderBegin("file", "view", "resize", "allocate", "remove", "island objs", "clusters");
        // Loads the jQuery Form plugin, which provides the ajaxForm call used by renderAlloc.
        html.includeScript("https://cdnjs.cloudflare.com/ajax/libs/jquery.form/4.2.2/jquery.form.js");

        // tab 1 file
        tabs.tabBegin();
        html.formPost().cmd("refresh", "loadLocalZoo", "save").endForm();
        html.formPost().attrTargetBlank().cmd("export").endForm();
        html.formPost().select("islandId", model.islandsInfoSet.getList(),
            model.currentIslandInfo).cmd("loadIsland").endForm();
        tabs.tabEnd();

        // tab 2 view
        tabs.tabBegin();
        // Turns off the usual document-ready initialisation and wraps renderInitScript in
        // initViewTab instead, so the form is set up when its tab opens.
        viewForm.renderDocumentReadyScript = false;
        render(viewForm);
        html.script();
        html.plain("function initViewTab() {\n");
        viewForm.renderInitScript(html);
        html.plain("}\n");
        html.endScript();
        html.p("Use brush wuth right mouse button");
        tabs.tabEnd();

        // tab 3 resize
        tabs.tabBegin();
        // Each box is prefilled with the value kept from the last request.
        html.formPost().text("east").inputText("east", east, "size", 4)
                .text("north").inputText("north", north, "size", 4)
                .text("west").inputText("west", west, "size", 4)
                .text("south").inputText("south", south, "size", 4).cmd("expand").endForm();

        tabs.tabEnd();
        
        // tab 4 allocate
        tabs.tabBegin();
        renderAllocate();
        tabs.tabEnd();
        
        // tab 5 remove
        tabs.tabBegin();
        html.formPost().cmd("removeBuildings", "removeObstacles", "removeStatiks", "removeRoads").endForm();

        // One id here removes every building, statik and obstacle that carries it.
        html.form().text("id").inputText("id", null).cmd("remove").endForm();

        tabs.tabEnd();

        // Tab for island objects.
        tabs.tabBegin();
        renderIslandObjs();
        tabs.tabEnd();
        
        // Tab for fog clusters.
        tabs.tabBegin();
        renderClusters();
        tabs.tabEnd();
        
        // footer
        tabs.renderEnd();
    }
    
    void renderClusters() throws IOException {
        // Sends the fog command and cluster id as query parameters by ajax, then returns false so
        // the "#" link does not navigate.
        html.script("function cmdFog(cmd, id) { $.ajax({url: '?cmd=' + cmd + '&id=' + id}); return false;}");
        html.formPost();
        html.tableHeader("#", "id", "visible", "polygon", "rect", "actions");
        for (Cluster cluster : model.clusters.clusters) {
            // Each row's three links map to the fogShow, fogHide and fogDissolve commands for that
            // cluster id.
            html.tr().tdRowNum().td(cluster.id).td(cluster.fogVisible).td(cluster.boundsPolygon).td(cluster.boundsRect)
                    .td().a().attrHref("#").attrOnclick("return cmdFog('fogShow', '" + cluster.id + "')").text("show")
                    .endA().a().attrHref("#").attrOnclick("return cmdFog('fogHide', '" + cluster.id + "')").text("hide")
                    .endA().a().attrHref("#").attrOnclick("return cmdFog('fogDissolve', '" + cluster.id + "')")
                    .text("dissolve").endA().endTd().endTr();
        }
        html.endTable();
        // Posting this button runs "apply fog", which saves the clusters.
        html.cmd("apply fog");
        html.endForm();
    }
 
    void renderIslandObjs() {
        // Same ajax helper as cmdFog, used by the select and remove links for island objects.
        html.script("function cmd(cmd, id) { $.ajax({url: '?cmd=' + cmd + '&id=' + id}); return false;}");
        html.formPost();
        html.tableHeader("#", "id", "x", "y", "interaction", "cost", "dropA", "dropR", "cluster", "actions");
        RegistryView<Obstacle> obstacles = model.obstacles.obstacles;
        for (int i = 0; i < obstacles.size(); i++) {
            Obstacle obstacle = obstacles.get(i);
            IslandObj islandObj = obstacle.islandObj;
            if (islandObj != null) {
                String style = "";
                // The hash code identifies the row in its select and remove links, and
                // processRequest resolves it back with findIslandObjByHashCode.
                String n = islandObj.hashCode() + "";
                // Shown as an empty cell when the obstacle's cell has no cluster.
                Cluster cluster = model.clusters.findCluster(obstacle.cell);
                int dropA = 0;
                ResourceType dropR = null;
                Array<ResourceAmount> drop = islandObj.drop;
                // Only the first drop entry is listed. With no drops, the amount stays 0 and the
                // resource stays null.
                if (drop != null && drop.size > 0) {
                    ResourceAmount ra = drop.get(0);
                    dropR = ra.resource;
                    dropA = ra.amount.get();
                }
                // Overlapping obstacles get a pale red row background.
                if (islandObj.obstacle.isOverlaps()) {
                    style = "background-color:#fee";
                }
                html.tr().attrStyle(style).tdRowNum().td(obstacle.info.id).td(obstacle.bounds.x).td(obstacle.bounds.y)
                        .td(islandObj.interaction).td(islandObj.getEnergy()).td(dropA).td(dropR)
                        .td(cluster == null ? null : cluster.id)
                        .td().a()
                        .attrHref("#").attrOnclick("return cmd('selectObs', " + n + ")").text("select").endA()
                        .a().attrHref("#").attrOnclick("return cmd('removeObs', " + n + ")").text("remove").endA()
                        .endTd().endTr();
            }
        }
        html.endTable();
        html.endForm();
    }
    
    void renderAllocate() {
        // Lays out one table cell per info set, side by side in a single row.
        BuildingApi buildingApi = model.buildingApi;
        html.table().tr();
        renderAlloc("islandBuildings", buildingApi.islandBuildings);
        renderAlloc("buildings", buildingApi.buildings);
        renderAlloc("decorations", buildingApi.decorations);
        renderAlloc("obstacles", buildingApi.obstacles);
        renderAlloc("statics", buildingApi.statics);
        html.endTr().endTable();
    }

    void renderAlloc(String name, InfoSet<BuildingInfo> infoSet) {
        // A unique element id lets each form's ajaxForm script bind to its own form.
        String id = "alloc_" + html.nextElementId();
        // Lists the info ids sorted in a 20-row select. Submitting posts allocate with the chosen
        // id by ajax, so the page is not reloaded.
        html.td().formPost().attrId(id).text(name).br()
                .select("id", infoSet.getIdSortedList(), null, "size", 20).br()
                .cmd("allocate").endForm()
                .script().plain("$('#%s').ajaxForm()", id, id).endScript()
                .endTd();
    }
}
