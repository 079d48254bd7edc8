/*
 * Tracks tutorial progress by turning step definitions from tutorSteps into live TutorStep beans,
 * held in active, and recording finished definitions in completed. addSteps picks the definitions
 * that are not completed and whose start condition matches (the init flag, a zoo event, a revealed
 * cluster on the current island, or a quest), and addStep creates and registers a bean for each. A
 * registered step is activated only when the zoo type and island type match, and while activated
 * it receives dialog and zoo events. passivateStep moves a step to completed and can chain to the
 * step named by next. All of this state is persisted through save and load, and a debug HTTP page
 * lists the steps and can manipulate them.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogEvent;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventEx;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.islands.island0.tutor.Island0TutorLogic;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Tutor extends ZooAdapter {

    /**
     * System property name: when its value parses as true, activateTutorial returns at once, so no
     * init steps are added or activated; an unset property counts as false.
     */
    public static final String TEST_SKIP_TUTORIAL = "testSkipTutorial";

    /**
     * Island-specific tutor logic, bound to this tutor at the end of start; its data is saved and
     * loaded between the completed ids and the sub-step index, so its position in the stream is
     * fixed.
     */
    @Autowired
    @Bind(".")
    public Island0TutorLogic island0TutorLogic;

    /**
     * All step definitions; addSteps walks them in this set's order, so that order decides the
     * order in which matching steps are added.
     */
    @Info
    public InfoSet<TutorStepInfo> tutorSteps;

    /**
     * Tooltips keyed by a step id, or by "stepId.suffix" when showTooltip is given a suffix.
     */
    @Info
    public InfoSet<TooltipInfo> tutorTooltips;

    /**
     * Live steps, looked up by the step id string: addStep refuses an id already present, and
     * processRequest finds steps with findByKey.
     */
    public final RegistryMap<TutorStep, String> active = LangHelper.registryMap();

    /**
     * Definitions of passivated steps, added without duplicates; addSteps skips any definition
     * found here by identity, so a completed step is not added again.
     */
    public final Array<TutorStepInfo> completed = LangHelper.array();

    /**
     * Index of the last completed sub-step reported through onSubStepCompleted; -1 means none, and
     * it is persisted from data version 3 on.
     */
    public int initTutorLastCompletedStepIndex = -1;

    @Override
    public void start() {
        super.start();
        if (GdxContextGame.instance != null && GdxContextGame.instance.isDebug()) {
            // resolve every next step id so that broken references show up in debug
            for (TutorStepInfo step : tutorSteps) {
                if (step.next != null) {
                    tutorSteps.getById(step.next);
                }
            }
        }

        // Steps started by the event already running are only registered here (checkActivation
        // false); they get activated in the deferred pass of activateTutorial.
        AbstractRegularEvent currentEvent = zoo.events.currentEvent.get();
        if (currentEvent != null) {
            addSteps(currentEvent.getEventId(), null, null, false);
        }

        // In debug builds, holding left shift or touching with two fingers at start skips
        // activateTutorial, so registered steps stay inactive.
        boolean skipTutorial = false;
        Input input = Gdx.input;
        if (GdxHelper.isDebug() && input != null) {
            skipTutorial = input.isKeyPressed(Input.Keys.SHIFT_LEFT) || (input.isTouched(0) && input.isTouched(1));
        }

        if (!skipTutorial) {
            activateTutorial();
        }

        island0TutorLogic.bind(this);
    }

    public void activateTutorial() {
        if (Boolean.valueOf(System.getProperty(TEST_SKIP_TUTORIAL))) {
            return;
        }

        // Deferred to the next zoo run: first registers the init-flagged steps, then tries to
        // activate every active step, including those restored by load and by the current event.
        zoo.runNextTime(new Runnable() {

            @Override
            public void run() {
                addSteps(null, null, null, false);
                // checkAndActivateStep returns false for steps that are already activated or that
                // belong to another zoo or island, so repeating this pass never activates a step
                // twice.
                for (TutorStep step : active) {
                    checkAndActivateStep(step);
                }
            }

        });
    }

    public boolean isStepCompleted(TutorStepType type) {
        // Linear search that returns true as soon as any completed definition has the given type.
        for (TutorStepInfo step : completed) {
            if (step.getType() == type) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void clear() {
        super.clear();

        log.debugMethod();

        // Resets to the state of a fresh instance: no live steps, no completed records, and
        // sub-step index -1.
        active.removeAll();
        completed.clear();
        initTutorLastCompletedStepIndex = -1;
    }

    @Override
    public void save(DataIO out) {
        // Write order is: the active count, each active step's id hash, the completed id hashes,
        // the island logic data, and then the sub-step index; load must read in exactly this
        // order, and any format change needs a new getVersion value.
        out.writeSize(active);
        for (TutorStep item : active) {
            out.writeIdHash(item);
        }
        out.writeIdHashArray(completed);
        island0TutorLogic.save(out);
        out.writeInt(initTutorLastCompletedStepIndex);
    }

    @Override
    public void load(DataIO in, byte version) {
        int size = in.readSize();
        for (int i = 0; i < size; i++) {
            // Entries that resolve to null are skipped, so only steps that still exist in
            // tutorSteps are recreated.
            TutorStepInfo info = in.readIdHashSafe(tutorSteps);
            if (info != null) {
                // Uses checkTutorial true, but addStep skips activation while the zoo is loading;
                // activation then comes from activateTutorial.
                addStep(info);
            }
        }

        in.readIdHashArraySafe(tutorSteps, completed);
        island0TutorLogic.load(in, version);
        // The index exists only in version 3 data and later; for version 2 data the field keeps
        // its current value, which is -1 after clear.
        initTutorLastCompletedStepIndex = version >= 3 ? in.readInt() : initTutorLastCompletedStepIndex;
    }

    @Override
    public byte getVersion() {
        // Compared in load (version >= 3 reads the sub-step index).
        return 3;
    }

    @BindMethodEvents(@Bind(".zoo.dialog.events"))
    public void onDialogEvent(PayloadEvent payloadEvent) {
        // Only activated steps whose definition is the dialog's user object get the event;
        // activateDialog passes the definition as the user object, so only the step that opened
        // the dialog receives its events.
        GenericDialogEvent event = (GenericDialogEvent) payloadEvent.getType();
        for (TutorStep step : active) {
            if (step.activated) {
                Object dialogUserObject = zoo.dialog.getUserObject();
                TutorStepInfo stepInfo = step.info;
                if (stepInfo == dialogUserObject) {
                    step.onDialogEvent(event, payloadEvent);
                }
            }
        }
    }

    public TutorStep addStep(TutorStepInfo info, boolean checkTutorial) {
        log.debugMethod("info", info.getId());
        // A duplicate id returns null and changes nothing, so callers such as passivateStep's
        // next-step chaining must accept null.
        if (active.containsKey(info.id)) {
            if (log.isDebugEnabled()) {
                log.debug("addStep IslandTutorStep already exists: %s", info.getId());
            }
            return null;
        }

        TutorStepType type = info.getType();
        // The bean class comes from the step type's implType, so one definition type maps to one
        // TutorStep subclass.
        TutorStep step = context.getBean(type.implType);

        step.manager = this;
        step.info = info;
        step.initRefs();

        // Registered before the activation check because checkAndActivateStep validates that the
        // step is in active.
        active.add(step);
        // While the zoo is loading the step is only registered; activation waits for a later
        // check.
        if (checkTutorial && !zoo.isLoading()) {
            checkAndActivateStep(step);
        }

        save();
        return step;
    }

    public TutorStep addStep(TutorStepInfo info) {
        return addStep(info, true);
    }

    boolean checkAndActivateStep(TutorStep step) {
        log.debugMethod("step", step.getId());

        // Precondition: the step must already be registered in active.
        validate(active.contains(step));

        if (step.activated) {
            return false;
        }

        TutorStepInfo info = step.info;

        // An island type alone implies ZooType.ISLAND. For example, activateZooType null with
        // activateIslandType set requires both an island zoo and that island; with both null, the
        // step activates in any zoo.
        ZooType zooType = info.activateZooType;
        if (zooType == null && info.activateIslandType != null) {
            zooType = ZooType.ISLAND;
        }
        if (zooType != null && zooType != zoo.type) {
            return false;
        }

        if (info.activateIslandType != null && info.activateIslandType != zoo.getIslandType()) {
            return false;
        }

        activateStep(step);
        return true;
    }

    void activateStep(TutorStep step) {
        log.debugMethod("step", step.getId());
        // The flag is set before onActivate, so isStepActivated already reports the step as active
        // inside the hook.
        step.activated = true;
        step.onActivate();
    }

    public void passivateStep(TutorStep step, boolean activateNext) {
        log.debugMethod("step", step.getId());

        validate(active.contains(step));

        // Order matters: the hook runs first, then the step leaves active, is recorded once in
        // completed, and tutorStepPassivated is fired, all before the next step is added and
        // checked for activation.
        step.onPassivate();
        active.remove(step);

        LangHelper.addIfMissing(step.info, completed);
        fireEvent(ZooEventType.tutorStepPassivated, step);

        if (activateNext) {
            String nextId = step.info.next;
            if (nextId != null) {
                // Resolves the next id; the debug check in start resolves these same ids early.
                TutorStepInfo nextInfo = tutorSteps.getById(nextId);
                addStep(nextInfo);
            }
        }

        save();
    }

    public void passivateStep(TutorStep step) {
        passivateStep(step, true);
    }

    public void activateDialog(TutorStepInfo info) {
        // The definition serves as both dialog content and user object; onDialogEvent compares the
        // user object to route events back to the step.
        zoo.dialog.activate(info, info);
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);

        // Each event type that can start steps maps to one addSteps criterion, with activation
        // checked; the show events for inventory, inapps and quest hide the current tooltip.
        switch (type) {
            case eventActivated:
                AbstractRegularEvent regularEvent = (AbstractRegularEvent) event.getPayload();
                ZooEventId eventId = regularEvent.getEventId();
                addSteps(eventId, null, null, true);
                break;
            case scheduledEventActivated:
                AbstractFestiveZooEventEx festiveEvent = (AbstractFestiveZooEventEx) event.getPayload();
                eventId = festiveEvent.getEventId();
                addSteps(eventId, null, null, true);
                break;
            case clusterUpdate: {
                Cluster cluster = (Cluster) event.getPayload();
                // Only clusters whose fog is no longer visible start cluster steps.
                if (!cluster.fogVisible) {
                    addSteps(null, cluster.id, null, true);
                }
            }
            break;
            case islandQuestFulfilled:
            case islandQuestFinished:
                IslandQuest quest = (IslandQuest) event.getPayload();
                addSteps(null, null, quest.getId(), true);
                break;
            case islandInventoryShow:
            case islandInappsShow:
            case islandQuestShow:
                fireEvent(ZooEventType.tooltipHide, null);

                break;
        }

        // Runs after the switch, so steps that addSteps has just activated also receive this
        // event.
        for (TutorStep step : active) {
            if (step.activated) {
                step.onZooEvent(type, event);
            }
        }
    }

    void addSteps(ZooEventId eventId, String clusterId, String questId, boolean checkActivation) {
        IslandType type = zoo.getIslandType();

        for (TutorStepInfo step : tutorSteps) {
            // Identity check: only the exact definition objects recorded as completed are skipped.
            if (completed.contains(step, true)) {
                continue;
            }

            // A definition qualifies if any condition holds: its init flag, the same event id
            // (reference compare), the same cluster on the current island, or the same quest id.
            // For example, a clusterUpdate for cluster "c1" on island X adds steps whose
            // initCluster is "c1" and whose initIsland is X.
            boolean activateStep = step.init;
            activateStep |= eventId != null && eventId == step.initEvent;
            activateStep |= clusterId != null && clusterId.equals(step.initCluster) && step.initIsland == type;
            activateStep |= questId != null && questId.equals(step.initQuest);

            if (activateStep) {
                addStep(step, checkActivation);
            }
        }
    }

    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);

        // Debug endpoint: the step id comes from the "id" parameter and the command picks the
        // action.
        String stepId = request.get("id");
        String cmd = request.getCmd();
        request.reflectionMethodByCommandExec(this);

        // Resolved only when an id is given; "activate" and "activateDialog" use this definition.
        TutorStepInfo islandTutorStepInfo = stepId == null ? null : tutorSteps.getById(stepId);

        if ("clearCompleted".equals(cmd)) {
            completed.clear();
            saveInWorkingThread();
        } else if ("activate".equals(cmd)) {
            addStep(islandTutorStepInfo);
        } else if ("activateDialog".equals(cmd)) {
            activateDialog(islandTutorStepInfo);
        } else {
            // The remaining commands act on a live step found by id in active.
            TutorStep step = active.findByKey(stepId);
            if ("passivate".equals(cmd)) {
                passivateStep(step, true);
            } else if ("remove".equals(cmd)) {
                // Passivates without chaining to next, then removes the step from completed so
                // addSteps can start it again.
                passivateStep(step, false);
                completed.removeValue(step.info, true);
                save();
            } else if ("addPointer".equals(cmd)) {
                String componentNames = request.get("componentNames");
                ViewComponentRef ref = new ViewComponentRef();
                ref.componentNames = StringHelper.parseStringArray(componentNames);
                zoo.pointers.createPointer(PointerType.VIEW_COMPONENT, ref).setPersistent();
            }

            // The island logic receives every command not handled by the first three branches.
            island0TutorLogic.processRequest(request);
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        HttpRequest request = response.getRequest();
        // Renders in order: the command forms, the pointer form, the completed ids with the
        // sub-step index, the active steps with per-step commands, the completed list, the island
        // logic section, and all step definitions.
        out.commandsForm("refresh", "marinaNeedHelpTaskSpeedup", "seedsTaskSpeedup", "clearCompleted", "addDust");

        out.form() //
        .inputText("componentNames", request.get("componentNames"), "size", "80") //
        .cmd("addPointer") //
        .endForm() //
        ;

        out.propertyTable("completed", StringHelper.csvIds(completed), "initTutorLastCompletedStepIndex", initTutorLastCompletedStepIndex);

        out.h3("active");
        out.tableHeader("#", "id", "type", "name", "activated", "completed", "cmd");
        for (TutorStep step : active) {
            out.tr().tdRowNum().td(step.info.id) //
            .td(step.info.getType()) //
            .td(step.getClass().getSimpleName()) //
            .td(step.activated) //
            .td(completed.contains(step.info, true)) //
            .td().form().inputHidden("id", step.getId()) //
            .cmd("activateDialog") //
            .cmd("remove") //
            .cmd("passivate") //
            .endForm().endTd() //
            .endTr();
        }
        out.endTable();

        out.h3("completed");
        out.tableHeader("#", "id");
        for (TutorStepInfo step : completed) {
            out.tr().tdRowNum().td(step.id).endTr();
        }
        out.endTable();

        island0TutorLogic.processResponse(response, out);

        out.h3("islandTutorSteps");
        out.tableHeader("#", "id", "type", "completed", "cmd");
        for (TutorStepInfo islandTutorStep : tutorSteps) {
            out.tr().tdRowNum() //
            .td(islandTutorStep.id) //
            .td(islandTutorStep.getType().implType.getSimpleName()) //
            .td(completed.contains(islandTutorStep, false)) //
            .td().form().inputHidden("id", islandTutorStep.id)//
            .cmd("activate") //
            .cmd("activateDialog") //
            .endForm() //
            .endTd() //
            .endTr(); //
        }
        out.endTable();
    }

    public TooltipInfo showTooltip(final TutorStep step, Object suffix) {
        // Tooltip id is the step id, plus "." and the suffix when one is given; for example, step
        // "tut1" with suffix 2 gives "tut1.2".
        String id = step.info.id;
        if (suffix != null) {
            id = id + "." + suffix;
        }

        TooltipInfo tooltipInfo = tutorTooltips.getById(id);

        // Fired at once if the zoo has started, otherwise on the next zoo run; the info is
        // returned in both cases.
        if (zoo.isStarted()) {
            fireEvent(ZooEventType.tooltipShow, tooltipInfo);
        } else {
            zoo.runNextTime(new Runnable() {

                @Override
                public void run() {
                    fireEvent(ZooEventType.tooltipShow, tooltipInfo);
                }

            });
        }
        return tooltipInfo;
    }

    public TooltipInfo showTooltip(TutorStep step) {
        return showTooltip(step, null);
    }

    /**
     * you can use it as *this.tooltipInfo=hideTooltip(this.tooltipInfo);*
     */
    public TooltipInfo hideTooltip(TooltipInfo tooltipInfo) {
        fireEvent(ZooEventType.tooltipHide, tooltipInfo);
        return null;
    }

    public boolean isEnergyTutorComplete() {
        // Each of these checks passes for either the base step type or its island1 counterpart.
        return isStepComplete(TutorStepType.energyOutDialog) || isStepComplete(TutorStepType.island1_energyOutDialog);
    }

    public boolean isPlantTreeTutorAllowed() {
        return isStepActivated(TutorStepType.greenSeedsFind) || isStepActivated(TutorStepType.island1_st4_3_greenSeedsFind);
    }

    public boolean isPlantTreeRemoveTutorAllowed() {
        return isStepActivated(TutorStepType.greenRemove) || isStepActivated(TutorStepType.island1_st4_4_greenRemove);
    }

    public boolean isStepActivated(TutorStepType type) {
        for (TutorStep step : active) {
            // Steps that are registered but not activated do not count.
            if (!step.activated) {
                continue;
            }
            if (step.info.getType() == type) {
                return true;
            }
        }
        return false;
    }

    public boolean isStepComplete(TutorStepType type) {
        for (TutorStepInfo step : completed) {
            if (step.getType() == type) {
                return true;
            }
        }
        return false;
    }

    public void onSubStepCompleted(TutorStep step, int index) {
        log.debugMethod("step", step.info.id, "index", index);
        // Records the sub-step index, fires tutorStepCompleted on the zoo, and saves, so the index
        // survives a reload.
        this.initTutorLastCompletedStepIndex = index;
        zoo.fireEvent(ZooEventType.tutorStepCompleted, step);
        save();
    }

    public void debugSkipTutorial() {
        for (TutorStep step : zoo.tutor.active) {
            // Passivates, without chaining to next, each active step whose type name starts with
            // "init".
            if (step.info.getType().name().startsWith("init")) {
                zoo.tutor.passivateStep(step, false);
            }
        }
    }

}
