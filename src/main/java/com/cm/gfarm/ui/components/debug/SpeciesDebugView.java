/*
 * Builds a debug grid of every known species, with one column per rarity, where each cell shows a
 * species id and a button with its warehouse amount. Species are bucketed by rarity ordinal first,
 * and the row count is the largest bucket size. Clicking a button stores one unit of that species
 * in the zoo warehouse. A zoo event listener then rewrites that button's text from the store
 * event's slot amount, linking warehouse changes back to the grid through a species-to-button map.
 */
package com.cm.gfarm.ui.components.debug;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseStore;

import java.util.HashMap;
import java.util.List;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;

public class SpeciesDebugView extends ZooDebugView {

    @Autowired
    public GraphicsApi graphicsApi;
    @Autowired
    public SpeciesApi speciesApi;

    public final Table table = new Table();

    @Override
    public void init() {
        super.init();
        // Exits before the table is attached or any zoo listener is registered.
        if (isSkipInit()) {
            return;
        }

        setView(table);
        
        final Warehouse wh = zoo.warehouse;

        // group species by rarity, one column per rarity
        List<SpeciesInfo> infoList = speciesApi.getSpeciesInfoSet().getList();
        // One bucket per rarity ordinal; a bucket stays null until a species of that rarity
        // appears.
        @SuppressWarnings("unchecked")
        Array<SpeciesInfo> infoListBuckets[] = new Array[SpeciesRarity.COUNT];
        int rows = 0;
        for (final SpeciesInfo speciesInfo : infoList) {
            SpeciesRarity rarity = speciesInfo.rarity;
            Array<SpeciesInfo> arr = infoListBuckets[rarity.ordinal()];
            if (arr == null) {
                arr = infoListBuckets[rarity.ordinal()] = new Array<SpeciesInfo>();
            }
            arr.add(speciesInfo);
            // Tracks the tallest column, e.g. buckets of sizes 3, 5 and 1 give 5 table rows.
            rows = Math.max(rows, arr.size);
        }

        table.defaults().pad(4);
        
        Skin skin = graphicsApi.getSystemSkin();
        
        final HashMap<SpeciesInfo, TextButton> warehouseButtons = new HashMap<SpeciesInfo, TextButton>();
        
        for (int i = 0; i < rows; i++) {
            for (SpeciesRarity rarity : SpeciesRarity.values()) {
                // A cell is added for every rarity in every row, even with no species, so columns
                // stay aligned by rarity; shorter columns end in empty cells.
                Cell cell = table.add().fillX();
                Array<SpeciesInfo> arr = infoListBuckets.length > rarity.ordinal() ? infoListBuckets[rarity.ordinal()] : null;
                // Fills the cell only when this rarity's bucket has an i-th species; with sizes 3
                // and 5, rows 3 and 4 stay empty in the first column.
                if (arr != null && arr.size >= i + 1) {
                    final SpeciesInfo speciesInfo = arr.get(i);
                    Table cellTable = new Table();
                    Label label = new Label(StringHelper.substring(speciesInfo.id, 11), skin);
                    cellTable.add(label).expandX().align(Align.left);
                    WarehouseSlot warehouseSlot = wh.getSpecies().findByKey(speciesInfo.id);
                    // Species with no warehouse slot yet start at "0".
                    TextButton button = new TextButton(warehouseSlot == null ? "0" : String.valueOf(warehouseSlot.amount.getInt()), skin);
                    button.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            wh.storeSpecies(speciesInfo.id, 1, true);
                        }
                    });
                    cellTable.add(button).width(30).height(30);
                    cell.setActor(cellTable);
                    // Keyed by SpeciesInfo so the event listener can find the button from a store
                    // event's slot species info.
                    warehouseButtons.put(speciesInfo, button);
                }
            }
            table.row();
        }

        Callable.CP<PayloadEvent> listener = new Callable.CP<PayloadEvent>() {
            
            @Override
            public void call(PayloadEvent event) {
                ZooEventType eventType = (ZooEventType) event.getType();
                switch (eventType) {
                case warehouseStore:
                    WarehouseStore payload = (WarehouseStore) event.getPayload();
                    LibrarySpecies species = payload.slot.species;
                    // Slots without a species are skipped, since there is no key to look up.
                    if (species != null) {
                        TextButton button = warehouseButtons.get(species.info);
                        button.setText(String.valueOf(payload.slot.amount.getInt()));
                    }
                    break;

                default:
                    break;
                }
            }
        };
        
        zoo.addEventListener(listener);
    }
}
