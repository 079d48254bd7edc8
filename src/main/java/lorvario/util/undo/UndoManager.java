/*
 * Contract for an edit history with undo and redo, exposing the edits, current edit and
 * availability flags as views.
 */
package lorvario.util.undo;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryView;

public interface UndoManager {

	void addEdit(UndoableEdit edit);

	RegistryView<UndoableEdit> edits();

	HolderView<UndoableEdit> currentEdit();

	HolderView<Boolean> undoAvailable();

	HolderView<Boolean> redoAvailable();

	void undo();

	void redo();

	boolean canUndo();

	boolean canRedo();
}
