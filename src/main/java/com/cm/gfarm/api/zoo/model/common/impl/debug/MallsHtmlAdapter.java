/*
 * Debug page that writes a refresh form and then a table of mall requirements. Each entry in
 * model.requirements becomes one row, with a 1-based row number followed by its id, level and
 * status locks, capacity and price.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.malls.Malls;

import java.io.IOException;

import lorvario.util.html.ModelAwareHtmlAdapter;

public class MallsHtmlAdapter extends ModelAwareHtmlAdapter<Malls> {

    @Override
    public void processResponse() throws IOException {
        html.commandsForm("refresh");

        html.h3("Requirements");
        
        html.tableHeader("#", "id", "levelLock", "statusLock", "capacity", "price");
        int rownum = 0;
        for (MallRequirement req : model.requirements.values()) {
            html.tr().td(++rownum).td(req.attrInfo.id).td(req.levelLock)
            		.td(req.statusLock).td(req.capacity).td(req.price).endTr();
        }
        html.endTable();
    }

}
