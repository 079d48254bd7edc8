/*
 * Keeps a linear edit history with a cursor, currentEdit, pointing at the last applied edit, or
 * null when everything is undone. addEdit applies the new edit, discards any edits after the
 * cursor and appends it; undo reverts the cursor edit and steps back; redo applies the following
 * edit and steps forward. Each move ends in update, which refreshes the cursor and the
 * undoAvailable and redoAvailable holders exposed to callers.
 */
package lorvario.util.undo.impl;

import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.undo.UndoManager;
import lorvario.util.undo.UndoableEdit;

public class UndoManagerImpl extends GenericBean implements UndoManager {
    final Registry<UndoableEdit> edits = new RegistryImpl<UndoableEdit>();
    final Holder<UndoableEdit> currentEdit = new Holder.Impl<UndoableEdit>();
    int currentEditIndex = -1;

    // statuses
    final Holder<Boolean> undoAvailable = new Holder.Impl<Boolean>(false);
    final Holder<Boolean> redoAvailable = new Holder.Impl<Boolean>(false);

    @Override
    public void addEdit(UndoableEdit edit) {
        // The edit is applied before it is recorded, so a failing apply leaves the history
        // unchanged.
        edit.apply();

        UndoableEdit lastEdit = currentEdit.get();
        int index;
        if (lastEdit == null) {
            // everything undone: drop all edits
            index = -1;
        } else {
            index = edits.indexOf(lastEdit);
        }

        assert lastEdit == null || index >= 0;

        // clean new branch edit
        while (edits.size() > index + 1) {
            edits.remove(edits.size() - 1);
        }
        edits.add(edit);
        update(edit);
    }

    @Override
    public RegistryView<UndoableEdit> edits() {
        return edits;
    }

    @Override
    public HolderView<UndoableEdit> currentEdit() {
        return currentEdit;
    }

    @Override
    public HolderView<Boolean> undoAvailable() {
        return undoAvailable;
    }

    @Override
    public HolderView<Boolean> redoAvailable() {
        return redoAvailable;
    }

    private void checkAvailable(Holder<Boolean> holder) {
        // check operation is available
        if (!holder.get()) {
            // Callers should check canUndo or canRedo first, since an unavailable operation
            // throws.
            throw new IllegalStateException();
        }
    }

    @Override
    public void undo() {
        checkAvailable(undoAvailable);

        UndoableEdit edit = currentEdit.get();
        {
            // can be undo -> edit is assigned
            assert edit != null;
        }

        edit.revert();

        // The previous edit becomes the cursor; if findPrev gives null, undo turns off and redo
        // starts again from the first edit.
        UndoableEdit prevEdit = edits.findPrev(edit);
        update(prevEdit);
    }

    private void update(UndoableEdit edit) {
        currentEdit.set(edit);
        // Undo is available exactly when some edit is current.
        undoAvailable.set(edit != null);

        UndoableEdit nextEdit = getNextEdit();
        redoAvailable.set(nextEdit != null);
    }

    @Override
    public void redo() {
        checkAvailable(redoAvailable);

        UndoableEdit nextEdit = getNextEdit();
        {
            // can be redo -> next edit is assigned
            assert nextEdit != null;
        }
        nextEdit.apply();
        update(nextEdit);
    }

    private UndoableEdit getNextEdit() {
        UndoableEdit nextEdit;
        UndoableEdit edit = currentEdit.get();
        // A null cursor means the position before the first edit, so redo would start from index
        // 0.
        if (edit == null) {
            // start of undo/redo structure
            nextEdit = edits.isEmpty() ? null : edits.get(0);

        } else {
            nextEdit = edits.findNext(edit);
        }
        return nextEdit;
    }

    @Override
    public boolean canUndo() {
        return undoAvailable.get();
    }

    @Override
    public boolean canRedo() {
        return redoAvailable.get();
    }

}
