/*
 * Debug HTML page for the zoo controller manager. processRequest handles two commands: execScript
 * stores the submitted script and executes it through model.zoo.go, and showMarinaDialog opens the
 * Marina dialog for the zoo. processResponse then renders the command buttons, a script form
 * prefilled with the last script, and the bound state of the manager and of the current player
 * views.
 */
package com.cm.gfarm.api.zooview.impl.debug;

import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.hud.HUD;
import com.cm.gfarm.ui.components.dialogs.MarinaNPCView;

import java.io.IOException;

import lorvario.util.html.ModelAwareHtmlAdapter;

public class ZooControllerHtmlAdapter extends ModelAwareHtmlAdapter<ZooControllerManager> {

    
    /**
     * Kept across requests so the form shows the script that ran last.
     */
    String script;

    @Override
    public void processRequest() {
        String cmd = request.getCmd();
        if ("execScript".equals(cmd)) {
            script = request.get("script");
            model.zoo.go.exec(script);
        }
        else if ("showMarinaDialog".equals(cmd)) {
            model.dialogs.showDialog( model.zoo, MarinaNPCView.class);
        }
    }
    
    @Override
    public void processResponse() throws IOException {
        html.commandsForm("refresh", "showMarinaDialog");
        html.form().inputText("script", script, "size", 100).submitCmd("execScript").endForm();
        
        // Read from the static current instance and dereferenced without checks, so a player zoo
        // view must exist when the page is rendered.
        PlayerZooView playerView = PlayerZooView.CURRENT_INSTANCE;
        HUD hud = playerView.hud;
        PlayerButtonsView playerButtonsView = playerView.playerButtonsView;
        ZooView zooView = playerView.zooView;
        AbstractZooController controller = model.controller.get();
        
        html.p("ZooControllerManager: mode=%s, bound=%s, controller=%s, setZooModeInProgress=%s", model.zooMode.get(), model.isBound(), controller, model.setZooModeInProgress);
        html.p("playerView: bound=%s", playerView.isBound());
        html.p("playerButtons: bound=%s", playerButtonsView.isBound());
        html.p("zooView: bound=%s", zooView.isBound());
        html.p("hud: bound=%s", hud.isBound());
        
        // Allocation and selection details are printed only while the manager is bound.
        if(model.isBound()) {
            html.p("buildingAllocation=" + model.buildingAllocation.origin.get());
            html.p("speciesAllocation=" + model.speciesAllocation.origin.get());
            html.p("obstacleSelection=" + model.obstacleSelection.getModel());
        }
    }
}
