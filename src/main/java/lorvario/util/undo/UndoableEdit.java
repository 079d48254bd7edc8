/*
 * A pair of no-argument operations, apply and revert, for one edit.
 */
package lorvario.util.undo;

public interface UndoableEdit {

	void apply();

	void revert();
}
