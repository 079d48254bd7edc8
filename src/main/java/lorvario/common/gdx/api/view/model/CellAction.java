/*
 * Animates one size or padding value of the table cell that holds the action's actor. Each update
 * writes an interpolated number into current and relays out the table; reset pins the end value.
 */
package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Pools;

import lorvario.common.gdx.GdxContextGame;
import lorvario.util.lang.LangHelper;

public class CellAction extends TemporalAction {
    float current;
    float end;
    public CellProperty property;
    float start;
    public Table table;
    /**
     * The same Value object is handed to the cell on every update and reads current at layout
     * time, so the cell sees the latest number.
     */
    final Value value = new Value() {

        @Override
        public float get(Actor context) {
            return current;
        }
    };

    Cell getCell() {
        return table.getCell(actor);
    }

    void freezeIfDebug() {
        if (GdxContextGame.instance.isDebug()) {
            // sleep
            LangHelper.sleep(10000L);
        }
    }

    @Override
    protected void update(float percent) {
        Cell cell = getCell();
        if (null != cell) {
            // For example, start 0, end 20 and percent 0.25 give current 5.
            current = start + (end - start) * percent;
            property.set(cell, value);
            table.invalidateHierarchy();
        } else {
            freezeIfDebug();
        }
    }

    @Override
    public void reset() {
        Cell cell = getCell();
        // The cell is looked up before super.reset, which clears the actor; a fixed end Value then
        // detaches the cell from this pooled object.
        super.reset();
        if (null != cell) {
            property.set(cell, new Value.Fixed(end));
            table.invalidateHierarchy();
        } else {
            freezeIfDebug();
        }
    }

    public static CellAction create(Table table, CellProperty property, float start, float end, float duration, Interpolation interpolation) {
        CellAction action = Pools.obtain(CellAction.class);
        action.table = table;
        action.property = property;
        action.start = start;
        action.end = end;
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }
}
