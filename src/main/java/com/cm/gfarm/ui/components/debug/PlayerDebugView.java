/*
 * Builds a debug panel for the player's zoo with a grid of level buttons, a grid of status
 * buttons, and one slider-with-text row per editable resource plus the visitor count. Level and
 * status buttons change zoo state and then go through openZooSkipIntro, so the zoo opens with its
 * intro marked complete. Every control goes into the controls table, which uses three columns so
 * the grids span its full width. The superclass init always runs first, and nothing is built when
 * isSkipInit reports true after it.
 */
package com.cm.gfarm.ui.components.debug;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.player.model.info.PlayerLevelInfo;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;

import java.util.List;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.impl.debug.DebugViewConfig;
import lorvario.common.gdx.api.screen.impl.debug.ReflectionFormView;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.SliderTextInput;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.value.Range;

@Layout
public class PlayerDebugView extends ZooDebugView implements DebugViewConfig {

    @Autowired
    public GdxViewApi              gdxViewApi;

    @Autowired
    public ReflectionFormView<Player> playerForm;
    @Autowired
    public ScreenApi               screenApi;
    @Autowired
    public PlayerApi               playerApi;

    @Click
    @GdxButton(skin = "system", text = "reset and restart")
    public Button                  reset;

    /**
     * Three-column table holding every control; the grids use colspan(3) and each addControl row
     * fills exactly three cells.
     */
    public final Table             controls = new Table();

    @Override
    public void init() {
        super.init();

        // The superclass init has already run at this point; the early return only skips building
        // the controls.
        if (isSkipInit()) {
            return;
        }

        controls.defaults().pad(4);  

        Skin skin = reset.getSkin();

        // levels
        {
            Table levelTable = new Table();
            levelTable.defaults().pad(2).minSize(32).fill();

            controls.add(levelTable).colspan(3).row();

            List<PlayerLevelInfo> levelInfos = playerApi.getLevelInfos();

            // Starts a new row every 20 buttons, so 45 levels lay out as rows of 20, 20 and 5.
            for (int i = 0; i < levelInfos.size(); i++) {
                if (i % 20 == 0) {
                    levelTable.row();
                }
                // Final copy captured by the click listener, so each button sets its own level.
                final PlayerLevelInfo level = levelInfos.get(i);

                Button button = new TextButton("" + level.level, skin);
                levelTable.add(button).fillX();

                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Sets the level directly on the zoo's XP level metric before the zoo is
                        // reopened.
                        player.getZoo().metrics.xpLevel.setLevel(level.level);
                        openZooSkipIntro();
                    }

                });
            }
        }

        // statuses
        {
            Table statusTable = new Table();
            statusTable.defaults().pad(2).minSize(32).fill();

            controls.add(statusTable).colspan(3).row();

            final Status status = zoo.status;
            List<StatusInfo> statusInfos = status.statuses.getList();

            // Rows of 7 here, so 10 statuses lay out as rows of 7 and 3.
            for (int i = 0; i < statusInfos.size(); i++) {
                if (i % 7 == 0) {
                    statusTable.row();
                }

                final StatusInfo si = statusInfos.get(i);
                Button button = new TextButton("status " + si.getLevel(), skin);
                statusTable.add(button).fillX();

                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {

                        // step back 
                        status.applyLevel(si.getLevel() - 1, false);
                        
                        // claim 
                        status.setClaimable();
                        
                        openZooSkipIntro();
                    }

                });
            }
        }

        // Builds one slider row per ResourceType except the two skipped below, each created from
        // that resource's amount.
        Resources resources = player.getZoo().getResources().resources;
        for (ResourceType type : ResourceType.values()) {

            // XP and NYA are not editable here
            if (type == ResourceType.XP) {
                continue;
            }
            if (type == ResourceType.NYA) {
                continue;
            }

            Resource resource = resources.get(type);
            // Default range is 0 to 999; MONEY, TOKEN and RUBIES widen the maximum to 999999,
            // ZOO_EGG and ZOO_EGG_FRAGMENTS to 9999.
            Range range = new Range(0, 999, 0);

            if (type == ResourceType.MONEY || type == ResourceType.TOKEN || type == ResourceType.RUBIES) {
                range.max = 999999;
            }
            if (type == ResourceType.ZOO_EGG || type == ResourceType.ZOO_EGG_FRAGMENTS) {
                range.max = 9999;
            }

            SliderTextInput input = gdxViewApi.createSliderTextInput(resource.amount, range);
            input.label.setText(type.name());
            addControl(input);
        }

        // The visitor count gets its own 0 to 100 slider row after the resources.
        Range range = new Range(0, 100, 0);
        SliderTextInput input = gdxViewApi.createSliderTextInput(zoo.visitors.visitorCount, range);
        input.label.setText("Visitors");
        addControl(input);

    }

    /**
     * Opens the zoo metrics and completes the intro through its debug hook, so a level or status
     * jump lands directly in the zoo.
     */
    private void openZooSkipIntro() {
        zoo.metrics.open();
        zoo.intro.debugComplete();
    }

    /**
     * Label, slider and text field fill the three columns, and row() ends the line so the next
     * control starts on a fresh one.
     */
    void addControl(SliderTextInput input) {
        controls.add(input.label).left();
        controls.add(input.slider).minWidth(200).fillX();
        controls.add(input.textField).width(60).right();
        controls.row();
    }

    /**
     * Hides the debug dialog before resetting the player obtained from playerApi.
     */
    public void resetClick() {
        screenApi.getDebugView().dialog.hide();

        playerApi.getPlayer().reset();
    }

    @Override
    public boolean disableScroll() {
        return true;
    }

}
