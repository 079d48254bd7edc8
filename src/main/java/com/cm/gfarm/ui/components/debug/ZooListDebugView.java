/*
 * Debug panel that reads a file of saved zoo records, shows them as numbered buttons and loads the
 * chosen record into the current zoo. importButtonClick fills saveList and binds it to the scroll
 * adapter, and each view the adapter adds gets a button wired to zooLoadCallback. autoButtonClick
 * instead walks saveList from the start, loading and saving one record per scheduled run. The file
 * path is kept in prefs, so init re-imports the last file when the panel opens.
 */
package com.cm.gfarm.ui.components.debug;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.impl.ZooSave;

import java.io.File;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxTextField;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.common.gdx.api.view.model.TextButtonView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;

@Layout
public class ZooListDebugView extends ZooDebugView {

    @GdxTextField(skin="system")
    public TextField fileLocationTextField;

    @Click
    @GdxButton(skin="system", text="import")
    public Button importButton;

    @Click
    @GdxButton(skin="system", text="auto")
    public Button autoButton;

    @GdxLabel(skin = "system", text=" ")
    public Label message;

    @Autowired
    public RegistryScrollAdapter<ZooSave, TextButtonView<ZooSave>> saves;

    @Autowired
    public PreferencesApi preferencesApi;

    @Autowired
    public ZooApi zooApi;

    @Preferences
    public ZooListDebugPreferences prefs;

    /**
     * Null until the first import; each later import replaces it rather than merging into it.
     */
    Registry<ZooSave> saveList;

    /**
     * Loads the clicked record, stores it in the preferences data store, then closes the dialog;
     * any exception is logged and its message shown, and the dialog stays open.
     */
    final Callable.CP<ZooSave> zooLoadCallback = new Callable.CP<ZooSave>() {

        @Override
        public void call(ZooSave value) {
            try {
                zoo.loadBytes(value.data);
                zoo.save(preferencesApi.dataStore);
                hideParentDialog();
            } catch (Exception e) {
                log.error("load failed", e);
                message.setText(e.getMessage());
            }
        }
    };

    @Override
    public void init() {
        super.init();

        saves.viewType = cast(TextButtonView.class);
        saves.columns = 10;
        saves.table.defaults().fillX();
        saves.events.addListener(new Callable.CP<PayloadEvent>() {
            @Override
            public void call(PayloadEvent e) {
                RegistryScrollEvent type = (RegistryScrollEvent) e.getType();

                switch (type) {
                case viewAded:
                    TextButtonView<ZooSave> view = saves.eventView;
                    ZooSave m = view.getModel();
                    // The button label is the record's position in saveList counted from zero, so
                    // the third record reads 2.
                    int index = saveList.indexOf(m);
                    setupTextButton(view, zooLoadCallback, message.getStyle(), String.valueOf(index));
                    break;
                }
            }
        });

        // The field is filled before importButtonClick runs because that method reads the path
        // from the field, not from prefs.
        fileLocationTextField.setText(prefs.fileLocation);

        if (prefs.fileLocation != null) {
            importButtonClick();
        }

    }

    public void importButtonClick() {
        String location = fileLocationTextField.getText();
        File file = new File(location);

        // A missing or unreadable file stops here, keeping the earlier list and the stored path.
        if (!file.canRead()) {
            message.setText("Cannot read file");
            return;
        }

        saveList = zooApi.importSavedZooList(file);
        saves.bind(saveList);

        // The path is stored only after the import call has returned, so a path that failed the
        // read check is not written to prefs.
        prefs.fileLocation = location;
        prefs.save();

    }

    public void autoButtonClick() {
        hideParentDialog();
        // Resetting the index while a run is active makes that same chain restart from record
        // zero; the flag keeps a second chain from starting.
        autoIndex = 0;
        if (!autoRunning) {
            autoRunning = true;
            autoLoadRunnable.run();
        }
    }

    int autoIndex = 0;

    boolean autoRunning = false;

    /**
     * Handles one record per run and reschedules itself through timeTaskManager with a delay of 2.
     * For a list of three, the runs load indices 0, 1 and 2, and the fourth run clears autoRunning
     * and stops.
     */
    final Runnable autoLoadRunnable = new Runnable() {

        @Override
        public void run() {

            if (saveList == null || autoIndex >= saveList.size()) {
                autoRunning = false;
                return;
            }

            GenericBean.out("Loading record %d", +autoIndex);

            // A failing record is printed and skipped; the index still advances so the chain goes
            // on.
            try {

                ZooSave save = saveList.get(autoIndex);
                zoo.loadBytes(save.data);
                zoo.save(preferencesApi.dataStore);

            } catch (Exception e) {
                e.printStackTrace();
            }

            autoIndex++;

            game.timeTaskManager.addAfter(autoLoadRunnable, 2);

        }

    };

}
