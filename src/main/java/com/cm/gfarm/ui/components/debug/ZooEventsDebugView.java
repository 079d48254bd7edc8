/*
 * Debug panel with one button per Type constant. A click calls startEvent through reflection to
 * start a zoo event, stop the running one, open a file, or run the low-level tutorial update.
 * Below the buttons, a label lists the build-info properties, the version and the platform.
 */
package com.cm.gfarm.ui.components.debug;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.update.ForceTutorialForLowLevelPlayersUpdate;
import com.cm.gfarm.api.player.model.update.ZooUpdate;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;

import java.lang.reflect.Field;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.util.reflect.ReflectHelper;

@Layout
public class ZooEventsDebugView extends ZooDebugView {
    @GdxButton(text = "test", skin = "system")
    public Button                 test;

    @GdxLabel(skin = "system", fit = false)
    public Label                  infoLabel;

    public final Table            table      = new Table();

    /**
     * The width and height given to each button cell.
     */
    float                         w          = 260, h = 30;
    /**
     * Counts the buttons added since the last clear and drives row wrapping.
     */
    int                           count      = 0;

    /**
     * With 8 constants and 3 per row, the rows hold 3, 3 and 2 buttons.
     */
    int                           buttonsRowCount = 3;

    /**
     * Each constant's name is its button label. Constants that reach the default branch are also
     * used as ids in events.eventList, so renaming one changes what it looks up.
     */
    public static enum Type {
        Stop,
        pirate1,
        pirate2,
        pirate3,
        pirate4,
        witch,
        testMessage,
        ForceTutorialForLowLevelPlayersUpdate,
    }

    @Override
    public void init() {
        super.init();
        // init may run more than once, so the table and counter are reset to avoid duplicate
        // buttons.
        table.clear();
        count = 0;
        for (Type eventType : Type.values()) {
            createButton(eventType);
        }
        // These calls end the last, possibly partial, button row so the label gets a row of its
        // own.
        table.row();
        table.row();

        table.add(infoLabel).expandX().center();
        // Both stay null when the base init is skipped on headless desktop.
        if (zoo == null || player == null) {
            return;
        }

        String info = "";
        info += " lastVersionName " + zoo.player.lastVersionName;
        info += " versionCode " + zoo.player.versionCode;
        info += " platform " + ZooPlatform.current;
        info += " startNotificationId " + player.platformApi.startNotificationId;
        infoLabel.setText(info);
        PlatformApi platformApi = zoo.platformApi;
        StringBuilder sb = new StringBuilder();
        if (platformApi.getBuildInfo() != null) {
            // Only property fields of primitive or String type are printed, one per line as
            // name=value.
            Field[] fields = ReflectHelper.getFields(platformApi.getBuildInfo().getClass());
            for (Field f : fields) {
                if (ReflectHelper.isPropertyField(f) && (f.getType().isPrimitive() || f.getType() == String.class)) {
                    sb.append(f.getName()).append("=").append((Object) ReflectHelper.getFieldValue(f, platformApi.getBuildInfo())).append("\n");
                }
            }
        }
        sb.append("\n");

        sb.append("lastVersionName ").append(zoo.player.lastVersionName).append("\n");
        sb.append("versionCode ").append(zoo.player.versionCode).append("\n");
        sb.append("platform ").append(ZooPlatform.current).append("\n");

        infoLabel.setText(sb.toString());

    }

    void createButton(Type eventType) {
        createButton(eventType.name(), "startEvent", eventType);
    }

    public void startEvent(Type eventType) {
        // Beans are fetched from the context on each call rather than from the fields cached in
        // init.
        PlayerApi playerApi = context.getBean(PlayerApi.class);
        Player player = playerApi.getPlayer();
        Zoo zoo = player.getZoo();
        RegularEvents events = zoo.events;
        switch (eventType) {
        case testMessage:
            PlatformApi platformApi = context.getBean(PlatformApi.class);
            platformApi.openFile(null);
            return;
        case Stop:
            // Stop acts only while a stage is running. Otherwise the dialog stays open.
            if (events.currentStage != null) {
                events.timeout.scheduleAfter(1f);
                events.save();
                hideParentDialog();
            }
            return;
        case ForceTutorialForLowLevelPlayersUpdate:
            // The update's hooks run by hand in lifecycle order, and then a confirm event carries
            // the update to listeners.
            hideParentDialog();
            ZooUpdate update = context.getBean(ForceTutorialForLowLevelPlayersUpdate.class);
            update.zoo = player.getZoo();
            update.beforeLoad();
            update.beforeStart();
            update.afterStart();
            zoo.fireEvent(ZooEventType.zooUpdateConfirm, update);
            return;
        default:
            // Constants not handled above are event ids.
            String eventId = eventType.name();
            if (eventId != null) {
                events.startEvent(events.eventList.getById(eventId));
                hideParentDialog();
            }
        }
    }

    void createButton(final String text, final String methodName, final Object... param) {
        // The skin comes from the injected test button, so that button must exist before init
        // builds the buttons.
        Skin skin = test.getSkin();
        Button b = new Button(skin);
        b.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Class<? extends ZooEventsDebugView> klass = ZooEventsDebugView.this.getClass();
                // The method is found by name and parameter count on the runtime class, so an
                // override in a subclass is the one invoked.
                ReflectHelper.invokeQuiet(ReflectHelper.findMethod(klass, methodName, param.length), ZooEventsDebugView.this, param);
            }
        });
        b.add(new Label(text, skin)).expandX().center();
        table.add(b).size(w, h);
        count++;
        // After every third button, 3 then 6 and so on, a new row starts.
        if (count % buttonsRowCount == 0) {
            table.row();
        }
    }

}
