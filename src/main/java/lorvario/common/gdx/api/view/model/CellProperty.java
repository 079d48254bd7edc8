/*
 * Maps each constant to the matching Cell getter and setter, so code such as CellAction can read
 * or drive a cell attribute chosen at runtime.
 */
package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

public enum CellProperty {

    width,
    height,

    padTop,
    padLeft,
    padBottom,
    padRight;

    public float get(Cell cell) {
        switch (this) {
            case padBottom:
                return cell.getPadBottom();
            case padLeft:
                return cell.getPadLeft();
            case padRight:
                return cell.getPadRight();
            case padTop:
                return cell.getPadTop();

            case height:
                // Width and height are read from the maximum size, which Cell.width and
                // Cell.height set together with the minimum and preferred sizes.
                return cell.getMaxHeight();
            case width:
                return cell.getMaxWidth();
        }
        // Every constant returns above; this line only completes the method for Java.
        return Float.NaN;
    }

    public void set(Cell cell, Value value) {
        switch (this) {
            case padBottom:
                cell.padBottom(value);
                break;
            case padLeft:
                cell.padLeft(value);
                break;
            case padRight:
                cell.padRight(value);
                break;
            case padTop:
                cell.padTop(value);
                break;

            case height:
                cell.height(value);
                break;
            case width:
                cell.width(value);
                break;
        }
    }
}
