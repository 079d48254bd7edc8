/*
 * Debug page for the whole zoo. processResponse shows the profit reset time and XP metrics and a
 * form for starting a dialog. It then adds three tabs: the registered adapters with their flags,
 * the zoo's current save data as Base64 in a text area that can be posted back, and the contents
 * of three task managers. processRequest handles "load", which decodes that Base64, loads metrics
 * to read a version code, then loads the bytes, saves them and restarts the zoo inside the
 * player's loading flow. It also handles "dialogStart", which starts a dialog by set id.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import java.io.IOException;
import java.util.Date;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.util.AsyncSync;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUITabs;
import lorvario.util.io.Base64;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.LevelProgressLong;

public
class ZooHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {

    @Autowired
    public
    PlatformApi platformApi;
    
    @Autowired
    public
    PreferencesApi preferencesApi;
    
    static
    final
    String 
    CMD_LOAD = "load";
    
    static
    final
    String
    PARAM_DATA = "data";
    
    @Override
    public 
    void processResponse() throws IOException {
        final Zoo zoo = model;
        
        // t holds the previous working thread only when it is another thread; null means the
        // current thread already owned the zoo, and nothing needs restoring at the end.
        Thread t = zoo.isWorkingThreadCurrent() ? null : zoo.workingThread;
        
        zoo.setWorkingThreadCurrent();

        SystemTimeTask resetTask = zoo.profits.resetTask;
        if(resetTask == null)
            html.p("Profit reset time: null");
        else
            html.p("Profit reset time: %s (%d sec left)", 
                    new Date(resetTask.getTime()), 
                    (int)resetTask.getTimeLeftSec());

        LevelProgressLong xpLevel = model.metrics.xpLevel;
        // progress is the normalized level progress printed with two decimals, for example 0.25 at
        // a quarter of the way to the next level.
        html.p("Open = %s, Level=%d, xp=%d, progress=%.2f"
                , zoo.metrics.isOpen()
                , xpLevel.getLevel()
                , xpLevel.getLong()
                , xpLevel.getProgressNormal());
            
        html.form().inputText("dialogSetId", null).cmd("dialogStart").endForm();
        zoo.dialog.processResponse(response, html);
        
        EasyUI easyUI = new EasyUI(html);
        EasyUITabs tabs = easyUI.tabs();
        tabs.begin();

        tabs.beginTab("adapters");
        {
            html.tableHeader(
                "#", "simpleName", "fieldName", "started", "dataStoreName", "version", "disabled"
                , "visitDisabled", "visitSaveDisabled", "visitUseLocal"
                , "islandDisabled", "islandOnly"
            );
            for(ZooAdapter adapter : zoo.adapters) {
                // Boolean flags show as "1" when set and as an empty cell otherwise.
                html.tr().tdRowNum().td(adapter.getSimpleName()).td(adapter.getFieldName()).td(adapter.started ? "1" : "").td(adapter.getDataStoreName()).td(adapter.getVersion()).td(adapter.disabled ? "1" : "")
                .td(adapter.isVisitDisabled() ? "1" : "").td(adapter.isVisitSaveDisabled() ? "1" : "").td(adapter.isVisitUseLocal() ? "1" : "")
                .td(adapter.isIslandDisabled() ? "1" : "").td(adapter.isIslandOnly() ? "1" : "")
                .endTr();
            }
            html.endTable();
        }
        tabs.endTab();

        tabs.beginTab("data");
        {
            // The zoo is serialized with the game's data store and Base64-encoded, so posting the
            // form unchanged with cmd "load" sends the current state back.
            byte[] oldBytes = zoo.saveBytes(model.game.dataStore);
            String oldBytesBase64 = Base64.instance.encode(oldBytes);
        
            html.formPost();
            html.textarea(PARAM_DATA, 160, 50);
            html.plain(oldBytesBase64);
            html.endTextarea();
            html.submit("cmd", CMD_LOAD);
            html.endForm();
        }
        tabs.endTab();

        tabs.beginTab("tasks");
        {
            html.h3("timeTaskManager");
            {
                html.tableHeader("#", "state", "created", "time left", "runnable");
                // Named t1 so that it does not hide the saved working thread t.
                for(TimeTask t1 : zoo.timeTaskManager.tasks()) {
                    html.tr()
                            .tdRowNum()
                            .td(t1.state)
                            .td(t1.created)
                            .td(t1.getTimeLeftSec())
                            .td(t1.runnable)
                            .endTr();
                }
                html.endTable();
            }
            
            writeSystemTimeTaskManager("systemTimeTaskManager", zoo.systemTimeTaskManager);
            
            writeSystemTimeTaskManager("systemTimeTaskManagerDurable", zoo.systemTimeTaskManagerDurable);
        }
        tabs.endTab();
        
        tabs.end();

        if(t != null)
            model.setWorkingThread(t);
        
    }
        
    /**
     * Unlike the timeTaskManager table, the created time is formatted with
     * StringHelper.formatDate.
     */
    void writeSystemTimeTaskManager(String name, SystemTimeTaskManager timeTaskManager) {
        {
            html.h3(name);
            html.tableHeader("#", "state", "created", "time left", "runnable");
            for(SystemTimeTask t : timeTaskManager.tasks()) {
                html.tr()
                        .tdRowNum()
                        .td(t.state)
                        .td(StringHelper.formatDate(t.created))
                        .td(t.getTimeLeftSec())
                        .td(t.runnable)
                        .endTr();
            }
            html.endTable();
        }
    }
    
    @Override
    public 
    void processRequest() throws IOException {
     
        final Zoo zoo = model;
        
        // cmd is the base adapter's command value, not read from request here.
        if (CMD_LOAD.equals(cmd)) {
            String text = get(PARAM_DATA);
            // The decoded bytes serve twice: as the TransientDataStore passed to metrics.load, and
            // later for loadBytes.
            final byte[] oldBytes2 = Base64.instance.decode(text);

            final TransientDataStore dataStore = new TransientDataStore(oldBytes2);
            out("loaded zoo before upgrades");
            out("%s", dataStore);
            
            // The store is printed before and after metrics.load, so any change made by that load
            // shows in the output; the version code it reads is passed on to loadBytes.
            zoo.saveAdapters();
            zoo.metrics.load(dataStore);

            final int version = zoo.metrics.loadedVersionCode;
            
            out("loaded zoo after upgrades");
            out("%s", dataStore);
            
            // Inside the loading flow, with LOCAL given for both zoo types, the order is: load the
            // bytes at the read version, save to both the transient store and the preferences
            // store, then start the zoo.
            zoo.player.doWithLoading(new AsyncSync() {
                @Override
                public
                void async() throws Exception {
                    zoo.loadBytes(oldBytes2, true, version);
                    zoo.save(dataStore, preferencesApi.dataStore);
                    zoo.start();
                }
            }, ZooType.LOCAL, ZooType.LOCAL);
            
        }else if("dialogStart".equals(cmd)){
            // The dialog set id comes from the text field of the form written in processResponse.
            zoo.dialogStart(request.get("dialogSetId"));
        }
        
    }

}
