package lorvario.common.gdx.api.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Collection;

import lorvario.common.api.time.model.Command;
import lorvario.common.api.time.model.CommandManager;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.screen.impl.DialogShowCommand;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.Cache;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

/**
 * Shows dialogs through queued DialogShowCommands. Exclusive dialogs wait in a queue until the
 * exclusive filters, or an idle screen and command queue, let them run.
 */
public class DialogManager extends GenericBean {

    /** builds the show (true) and hide action of a dialog whose view gives none */
    public Callable.CRP2<Action, DialogView, Boolean> dialogActionFactory;

    public final GenericPayloadEventManager<DialogManagerEventType> events = GenericPayloadEventManager.create(this);

    /** a show command waits until every filter accepts it */
    public final Array<Filter<DialogShowCommand>> dialogFilters = new Array<>();

    final Array<DialogShowCommand> exclusives = new Array<>();

    /**
     * Holds one DialogView per view type, created on first request.
     */
    final Cache<DialogView, Class<? extends ModelAwareGdxView<?>>> dialogCache = Cache
        .create(new Callable.CRP<DialogView, Class<? extends ModelAwareGdxView<?>>>() {
            @Override
            public DialogView call(Class<? extends ModelAwareGdxView<?>> viewType) {
                return createDialogView(viewType);
            }
        });

    /**
     * Posted rather than run directly, so the check runs on the render thread after the removal
     * has finished.
     */
    final Runnable checkExclusiveRunnable = new Runnable() {
        @Override
        public void run() {
            checkExclusiveDialogs();
        }
    };

    final RegistryListener<DialogView<?, ?>> screenDialogsListener = new RegistryListener.Adapter<DialogView<?, ?>>() {

        @Override
        public void afterRemove(lorvario.util.lang.registry.RegistryView<DialogView<?, ?>> registry, DialogView<?, ?> element,
            int index) {
            Gdx.app.postRunnable(checkExclusiveRunnable);
        }
    };

    /**
     * Moves the dialog listener to the new screen, so only the current screen's dialog removals
     * trigger a check.
     */
    final HolderListener<Screen> screenListener = new HolderListener.Adapter<Screen>() {
        @Override
        public void afterSet(HolderView<Screen> holder, Screen newValue, Screen oldValue) {
            if (oldValue != null) {
                oldValue.getDialogs().removeListener(screenDialogsListener);
            }
            if (newValue != null) {
                newValue.getDialogs().addListener(screenDialogsListener);
            }
            checkExclusiveDialogs();
        }
    };

    final RegistryListener<Command> commandsListener = new RegistryListener.Adapter<Command>() {

        @Override
        public void afterRemove(lorvario.util.lang.registry.RegistryView<Command> registry, Command element, int index) {
            Gdx.app.postRunnable(checkExclusiveRunnable);
        }
    };

    final CommandManager commandManager;

    public final Holder<DialogView<?, ?>> updatingDialog = new Holder.Impl<>();
    public final Registry<Filter<DialogShowCommand>> exclusiveBlackFilters = RegistryImpl.<Filter<DialogShowCommand>> create();
    public final Registry<Filter<DialogShowCommand>> exclusiveWhiteFilters = RegistryImpl.<Filter<DialogShowCommand>> create();

    public final ScreenApi screenApi;

    DialogManager(ScreenApi screenApi) {
        this.screenApi = screenApi;
        this.commandManager = screenApi.commandManager;
        screenApi.screenHolder.addListener(screenListener);
        commandManager.getCommands().addListener(commandsListener);
    }

    /**
     * Must run on the Gdx thread, since it creates scene actors.
     */
    DialogView createDialogView(final Class<? extends ModelAwareGdxView<?>> viewType) {
        assert GdxHelper.isGdxThread();
        DialogView dialogView = new DialogView<>();
        dialogView.viewType = viewType;
        DialogEx dialog = new DialogEx(this, dialogView);
        dialogView.dialog = dialog;
        dialog.fadeTime = GdxContextGame.instance.info.dialogFadeTime;
        ModelAwareGdxView view = screenApi.viewApi.createView(viewType);
        dialogView.view = view;
        dialog.setUserObject(view);
        Actor actor = (Actor) view.getView();
        assert actor != null;
        dialog.addActor(actor);
        dialogView.findDefaultButton();
        for (DialogShowCommand cmd : exclusives) {
            if (cmd.dialogView == dialogView) {
                checkExclusiveDialogs();
                break;
            }
        }
        return dialogView;

    }

    public void checkExclusiveDialogs() {
        // An empty queue or no screen means there is nothing to check.
        if (exclusives.size == 0) {
            return;
        }
        Screen screen = screenApi.getScreen();
        if (screen == null) {
            return;
        }
        for (int i = 0; i < exclusives.size; i++) {
            DialogShowCommand cmd = exclusives.get(i);
            // A command is skipped while its dialog is not hidden or a show command for the same
            // type is already queued or running.
            if (cmd.dialogView.state.is(DialogState.HIDDEN)
                && !isDialogScheduled(cmd.dialogView.viewType)) {
                Boolean accept = null;
                int j = 0;
                // Any black filter that rejects wins. Otherwise any white filter that accepts
                // wins. Otherwise the dialog runs only when the screen has no dialogs and no
                // command is queued or running.
                for (; j < exclusiveBlackFilters.size(); j++) {
                    Filter<DialogShowCommand> filter = exclusiveBlackFilters.get(j);
                    if (!filter.accept(cmd)) {
                        accept = false;
                        break;
                    }
                }
                if (accept == null) {
                    for (j = 0; j < exclusiveWhiteFilters.size(); j++) {
                        Filter<DialogShowCommand> filter = exclusiveWhiteFilters.get(j);
                        if (filter.accept(cmd)) {
                            accept = true;
                            break;
                        }
                    }
                }
                if (accept == null) {
                    accept = screen.getDialogs().size() == 0 && commandManager.getCommands().size() == 0
                        && commandManager.getRunningCommand().get() == null;
                }
                if (accept) {
                    // Decrementing i keeps the loop on the element that moved into the removed
                    // slot.
                    exclusives.removeIndex(i--);
                    commandManager.addCommand(cmd);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialog(M model, Class<V> viewType,
        boolean exclusive, Group group) {
        return showDialogWithStyle(model, viewType, exclusive, group, null);
    }

    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialogWithStyle(M model, Class<V> viewType, String style) {
        return showDialogWithStyle(model, viewType, false, null, style);
    }

    /**
     * @param style
     *            name of the skin's WindowStyle, the default one when null
     */
    @SuppressWarnings("unchecked")
    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialogWithStyle(M model, Class<V> viewType,
        boolean exclusive, Group group, String style) {
        assert GdxHelper.isGdxThread();
        if (!exclusive) {
            // Reads the raw cache, so this check never creates a view. A visible or already
            // scheduled dialog of this type is returned instead of being queued twice.
            DialogView view = dialogCache.cache.get(viewType);
            if (view != null) {
                if (isDialogVisibleOrScheduled(viewType)) {
                    return view;
                }
            }
        }
        DialogView<M, V> dialogView = dialogCache.get(viewType);
        // Cancels pending fade or hide actions left on the reused dialog.
        dialogView.dialog.clearActions();
        DialogShowCommand cmd = commandManager.createCommand(DialogShowCommand.class);
        cmd.dialogManager = this;
        cmd.dialogView = dialogView;
        cmd.model = model;
        cmd.group = group;
        cmd.style = style;
        if (exclusive) {
            // Exclusive requests wait in the queue and may start at once if the check accepts
            // them.
            exclusives.add(cmd);
            checkExclusiveDialogs();
        } else {
            commandManager.addCommand(cmd);
        }
        return dialogView;
    }

    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialog(M model, Class<V> viewType) {
        return showDialog(model, viewType, false, null);
    }

    public void showDialogView(DialogShowCommand cmd) {
        DialogView dialogView = cmd.dialogView;
        Object model = cmd.model;
        ModelAwareGdxView view = dialogView.view;
        assert view != null;
        // Rebinds only when the model differs, so showing the same model again keeps the current
        // binding.
        if (view.getModel() != model) {
            view.bind(model);
        }
        dialogView.dialog.setStyle(getWindowStyle(cmd.style));
        Group group = cmd.group;
        Screen screen = screenApi.getScreen();
        if (group == null && screen != null) {
            group = screen.getDialogGroup(dialogView);
        }
        if (group == null) {
            Stage stage = screenApi.getStage();
            dialogView.dialog.show(stage);
        } else {
            DialogEx dialog = dialogView.dialog;
            dialog.show(group);
        }
        screenApi.viewApi.showView(view, true);
    }

    public boolean isDialogVisible(Class viewType) {
        return findDialog(viewType) != null;
    }

    @SuppressWarnings("unchecked")
    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> findDialog(Class<V> viewType) {
        Screen screen = screenApi.getScreen();
        if (screen != null) {
            RegistryView<DialogView<?, ?>> dialogs = screen.getDialogs();
            // Searches from the last registered dialog, the top one, down. A null viewType matches
            // any dialog, and subtypes also match.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                DialogView view = dialogs.get(i);
                Class<? extends ModelAwareGdxView> type = view.viewType;
                if (viewType == null || viewType.isAssignableFrom(type)) {
                    return view;
                }
            }
        }
        return null;
    }

    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> hideDialog(Class<V> viewType) {
        DialogView<M, V> dialog = findDialog(viewType);
        if (dialog != null) {
            dialog.dialog.hide();
        }
        return dialog;
    }

    public boolean isDialogScheduled(Class<?> viewType) {
        // The running command is checked first, then queued commands from newest to oldest.
        Command runningCommand = commandManager.getRunningCommand().get();
        DialogShowCommand dsc = checkCommandFor(runningCommand, viewType);
        if (dsc == null) {
            RegistryView<Command> commands = commandManager.getCommands();
            for (int i = commands.getSize() - 1; i >= 0; i--) {
                Command command = commands.get(i);
                dsc = checkCommandFor(command, viewType);
                if (dsc != null) {
                    break;
                }
            }
        }
        return dsc != null;
    }

    DialogShowCommand checkCommandFor(Command command, Class<?> viewType) {
        DialogShowCommand result = null;
        // Matches only DialogShowCommands whose view type is viewType or a subtype; a null
        // viewType matches any.
        if (command instanceof DialogShowCommand) {
            DialogShowCommand dsc = (DialogShowCommand) command;
            DialogView dialogView = dsc.dialogView;
            if (viewType == null || viewType.isAssignableFrom(dialogView.viewType)) {
                result = dsc;
            }
        }
        return result;
    }

    public boolean isDialogVisibleOrScheduled(Class<?> viewType) {
        return isDialogVisible(viewType) || isDialogScheduled(viewType);
    }

    public <M, V extends ModelAwareGdxView<M>> boolean isDialogCached(Class<V> viewType) {
        return dialogCache.cache.containsKey(viewType);
    }

    public int removeExclusives(Object model) {
        int result = 0;
        // Iterates backwards so removals do not shift unvisited entries. Matching uses model
        // identity.
        for (int i = exclusives.size - 1; i >= 0; i--) {
            DialogShowCommand cmd = exclusives.get(i);
            if (cmd.model == model) {
                exclusives.removeIndex(i);
                result++;
            }
        }
        return result;
    }

    public HolderView<DialogView<?, ?>> getUpdatingDialog() {
        return updatingDialog;
    }

    public Registry<Filter<DialogShowCommand>> getExclusiveFiltersBlack() {
        return exclusiveBlackFilters;
    }

    public Registry<Filter<DialogShowCommand>> getExclusiveFiltersWhite() {
        return exclusiveWhiteFilters;
    }

    public Callable.CRP2<Action, DialogView, Boolean> getDialogActionFactory() {
        return dialogActionFactory;
    }

    public void setDialogActionFactory(Callable.CRP2<Action, DialogView, Boolean> dialogActionFactory) {
        this.dialogActionFactory = dialogActionFactory;
    }

    public void clearCache() {
        // Each cached view is hidden, unbound and disposed before the cache is emptied, so later
        // requests build new views.
        for (ObjectMap.Entry<Class<? extends ModelAwareGdxView<?>>, DialogView> entry : dialogCache.cache.entries()) {
            DialogView dialog = entry.value;
            ModelAwareGdxView view = dialog.view;
            if (view != null) {
                view.hideParentDialog();
                view.unbindSafe();
                screenApi.viewApi.disposeView(view);
            }
        }
        dialogCache.cache.clear();
    }

    public void preload(Class<? extends ModelAwareGdxView<?>> viewType) {
        dialogCache.get(viewType);
    }

    public void hideAllDialogs() {
        Screen screen = screenApi.getScreen();
        if (screen != null) {
            RegistryView<DialogView<?, ?>> dialogs = screen.getDialogs();
            // Iterates from the top down; only SHOWING or SHOWN dialogs are hidden.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                DialogView<?, ?> dialogView = dialogs.get(i);
                DialogState state = dialogView.state.get();
                if (state == DialogState.SHOWING || state == DialogState.SHOWN) {
                    dialogView.hide();
                }
            }
        }
    }


    /** a dialog shown, queued or waiting, with the model it shows */
    public static class DialogWithModel {
        public DialogView dialogView;
        public Object dialogModel;
        /** the command that shows it; null once shown */
        public DialogShowCommand command;
    }

    Array<DialogWithModel> getDialogs(boolean visible, boolean scheduled, boolean exclusive) {
        Array<DialogWithModel> result = new Array<>();
        Screen screen = screenApi.getScreen();
        if (visible && screen != null) {
            for (DialogView<?, ?> dialogView : screen.getDialogs()) {
                add(result, dialogView, dialogView.view == null ? null : dialogView.view.getModel(), null);
            }
        }
        if (scheduled) {
            add(result, commandManager.getRunningCommand().get());
            for (Command command : commandManager.getCommands()) {
                add(result, command);
            }
        }
        if (exclusive) {
            for (DialogShowCommand cmd : exclusives) {
                add(result, cmd);
            }
        }
        return result;
    }

    void add(Array<DialogWithModel> result, Command command) {
        if (command instanceof DialogShowCommand) {
            DialogShowCommand cmd = (DialogShowCommand) command;
            add(result, cmd.dialogView, cmd.model, cmd);
        }
    }

    void add(Array<DialogWithModel> result, DialogView dialogView, Object model, DialogShowCommand cmd) {
        DialogWithModel d = new DialogWithModel();
        d.dialogView = dialogView;
        d.dialogModel = model;
        d.command = cmd;
        result.add(d);
    }

    /**
     * @param result
     *            takes the dialogs found, may be null
     * @param viewType
     *            null for any
     * @return how many were found
     */
    public int findDialogs(boolean visible, boolean scheduled, boolean exclusive, Array<DialogView> result, Class<?> viewType) {
        int n = 0;
        for (DialogWithModel d : getDialogs(visible, scheduled, exclusive)) {
            if (viewType == null || viewType.isAssignableFrom(d.dialogView.viewType)) {
                n++;
                if (result != null) {
                    result.add(d.dialogView);
                }
            }
        }
        return n;
    }

    public boolean hasDialog(boolean visible, boolean scheduled, boolean exclusive, Class<?> viewType) {
        return findDialogs(visible, scheduled, exclusive, null, viewType) > 0;
    }

    public boolean hasDialogs(boolean visible, boolean scheduled, boolean exclusive, Filter<DialogView<?, ?>> filter) {
        for (DialogWithModel d : getDialogs(visible, scheduled, exclusive)) {
            if (filter == null || filter.accept(d.dialogView)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the shown dialogs the filter accepts and drops the queued and waiting ones; a null
     * filter accepts all.
     */
    @SuppressWarnings("unchecked")
    public void removeDialogs(boolean visible, boolean scheduled, boolean exclusive, Filter<DialogWithModel> filter) {
        for (DialogWithModel d : getDialogs(visible, scheduled, exclusive)) {
            if (filter == null || filter.accept(d)) {
                if (d.command == null) {
                    d.dialogView.hide();
                } else if (!exclusives.removeValue(d.command, true)) {
                    ((Registry<Command>) commandManager.getCommands()).removeSafe(d.command);
                }
            }
        }
    }

    public void removeDialogsByViewType(boolean visible, boolean scheduled, boolean exclusive, final Class<?> viewType) {
        removeDialogs(visible, scheduled, exclusive, new Filter<DialogWithModel>() {
            @Override
            public boolean accept(DialogWithModel d) {
                return viewType.isAssignableFrom(d.dialogView.viewType);
            }
        });
    }

    public void removeDialogs(Class<?> viewType) {
        removeDialogsByViewType(true, true, true, viewType);
    }

    public boolean isDialogVisibleAndNotHiding(Class<?> viewType) {
        for (DialogWithModel d : getDialogs(true, false, false)) {
            if ((viewType == null || viewType.isAssignableFrom(d.dialogView.viewType))
                && d.dialogView.state.is(DialogState.SHOWING, DialogState.SHOWN)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDialogVisibleOrScheduled(Class<?> viewType, boolean exclusive) {
        return hasDialog(true, true, exclusive, viewType);
    }

    /** hides at once and unbinds the cached dialogs of these view types */
    public void unbindAllDialogs(Collection<Class<? extends ModelAwareGdxView<?>>> viewTypes) {
        for (Class<? extends ModelAwareGdxView<?>> viewType : viewTypes) {
            DialogView dialogView = dialogCache.cache.get(viewType);
            if (dialogView != null) {
                dialogView.dialog.hideImmediately();
                dialogView.view.unbindSafe();
            }
        }
    }

    public boolean acceptDialogFilters(DialogShowCommand cmd) {
        for (Filter<DialogShowCommand> filter : dialogFilters) {
            if (!filter.accept(cmd)) {
                return false;
            }
        }
        return true;
    }

    /** the skin's WindowStyle of that name, the default one when null */
    public Window.WindowStyle getWindowStyle(String name) {
        Skin skin = screenApi.graphicsApi.getDefaultSkin();
        return name == null ? skin.get(Window.WindowStyle.class) : skin.get(name, Window.WindowStyle.class);
    }

    /** called by DialogEx on each state change */
    void onDialogStateChange(DialogView dialogView) {
        DialogState state = dialogView.state.get();
        Screen screen = dialogView.dialog.screen;
        if (state == DialogState.SHOWING) {
            screen = dialogView.dialog.screen = screenApi.getScreen();
            if (screen != null) {
                screen.dialogViews.add(dialogView, true);
            }
        } else if (state == DialogState.HIDING) {
            screenApi.viewApi.showView(dialogView.view, false);
        }
        updatingDialog.set(dialogView);
        events.fireEvent(DialogManagerEventType.DialogUpdate, dialogView);
        updatingDialog.set(null);
        if (state == DialogState.HIDDEN) {
            if (screen != null) {
                screen.dialogViews.removeSafe(dialogView);
            }
            events.fireEvent(DialogManagerEventType.DialogHidden, dialogView);
            if (dialogView.view != null) {
                dialogView.view.unbindSafe();
            }
        }
    }
}
