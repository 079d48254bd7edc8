/*
 * Drives scripted UI tests against a running zoo game by emulating taps, finding views in the
 * scene2d stage and waiting for dialogs to appear or hide. A subclass implements test(), and
 * doTest wraps it with timing, popup listening and error capture. Test code runs off the Gdx
 * thread and hands work to the UI thread through runInUiThread, then sleeps for fixed periods so
 * the game can react. Dialog show and hide events arrive through call(), which closes registered
 * dialogs and wakes a thread blocked in waitPopupOpen. A timeout or load failure sets
 * failureByTime, which makes later helpers skip their work or throw.
 */
package com.cm.gfarm.script;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupState;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCenterer;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector.PopupStateDetectorCallback;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;
import com.cm.gfarm.ui.components.purchase.PurchaseView;
import com.cm.gfarm.ui.components.warehouse.WarehouseSlotView;
import com.cm.gfarm.ui.components.warehouse.WarehouseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.view.ModelAwareView;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.DialogEx;
import lorvario.common.gdx.api.screen.DialogManagerEventType;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable.CP;
import lorvario.util.lang.Callable.CR;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.ValueOrError;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.math.map2d.Map2D;

public abstract class TestScript extends TestScriptHelper implements CP<PopupStateDetectorCallback> {

    static private final Vector2 tmpVec = new Vector2();
    static private final PointFloat tmpPoint = new PointFloat();
    /**
     * Shared scratch vector that setupPosition overwrites before copying its values into a new
     * PointFloat.
     */
    static final Vector2 v2 = new Vector2();
    /**
     * Reset by waitPopupOpen and incremented by each actor click.
     */
    private int clickCount;

    @Autowired
    public Image clickImage;
    @Autowired
    public GraphicsApi graphicsApi;
    @Autowired
    public InputApi inputApi;
    @Autowired
    public PopupStateDetector popupStateDetector;
    @Autowired
    public ScreenApi screenApi;

    /**
     * Running count of clicks, used only in log output.
     */
    int step = 0;
    /**
     * Time of the last emulated tap; findView uses it to let the UI settle before searching.
     */
    private long clickedTime;
    /**
     * Once set, clicks and popup waits are skipped and checkInterrupted throws, so the running
     * test() stops at its next helper call.
     */
    private boolean failureByTime;
    private long startExecution;
    private long executionTime;

    /**
     * View class that waitPopupOpen is blocked on; the Class object also serves as the monitor
     * that call() notifies.
     */
    private Class<? extends ModelAwareGdxView> popupToWait;

    /**
     * View types that are hidden automatically whenever their dialog is shown.
     */
    ArrayList<Class<? extends ModelAwareView>> autoClose = new ArrayList<Class<? extends ModelAwareView>>();

    public TestScript() {
        // Every script closes purchase dialogs by default, so an unexpected purchase prompt does
        // not block the test.
        registerForAutoClose(PurchaseView.class);
    }

    /**
     * Returns true when test() completes and no timeout was flagged; on any Throwable it stores
     * the error under this script when a map is given, or prints it otherwise, and returns false.
     * end() runs on every path.
     */
    public boolean doTest(HashMap<TestScript, Throwable> errorResult) {
        out("    ");
        out("   TestScript.start " + getClass().getSimpleName());

        // Caches the zoo for the helpers; end() clears it again, which also marks the listener as
        // removed.
        zoo = getZoo();

        popupStateDetector.addListener(this);

        try {
            startExecution = System.currentTimeMillis();
            test();
            out("   TestScript.done " + getClass().getSimpleName());
            out("    ");
            // Checked after test() returns so that a timeout flagged during the run still turns a
            // normal finish into a failure.
            checkInterrupted();
        } catch (Throwable e) {
            out("   TestScript.error " + getClass().getSimpleName());
            out("    ");
            if (errorResult != null) {
                errorResult.put(this, e);
                return false;
            } else {
                e.printStackTrace();
                return false;
            }
        } finally {
            end();
        }
        return true;
    }
    
    public long getExecutionTime() {
        return executionTime;
    }

    /**
     * Can run twice, once from failureByTime and once from doTest's finally block; the zoo null
     * check makes sure the listener is removed only on the first call. It also releases any thread
     * blocked in waitPopupOpen.
     */
    private void end() {
        executionTime = System.currentTimeMillis() - startExecution;
        stopWaitingPopup();
        if (zoo != null) {
            zoo = null;
            popupStateDetector.removeListener(this);
        }
    }

    public void failureByTime() {
        failureByTime = true;
        end();
    }

    /**
     * Sets the same flag as a timeout, so a load or save failure stops the script the same way.
     */
    public void failureLoadSave() {
        failureByTime = true;
        end();
    }

    protected abstract void test();

    @Override
    public void call(PopupStateDetectorCallback callback) {
        if (callback.popupState==PopupState.DIALOG_SHOWN) {
            out("TestScript.call() + SHOW dialog "+callback.dialogView.viewType);
        }
        if (callback.popupState==PopupState.DIALOG_HIDDEN) {
            out("TestScript.call() - HIDE dialog "+callback.dialogView.viewType);
        }        
        if (callback.popupState==PopupState.DIALOG_SHOWN) {
            tryAutoClose(callback);
        }
        if (popupToWait != null && callback.popupState == PopupState.DIALOG_SHOWN && callback.dialogView.viewType == popupToWait) {
            stopWaitingPopup();
        }
    }

    /**
     * The hide is posted to run on a later UI frame instead of being called inside the callback.
     * The dialog reference is captured first so the runnable does not depend on the callback
     * object.
     */
    private void tryAutoClose(PopupStateDetectorCallback callback) {
        if (autoClose.contains(callback.dialogView.viewType)) {
            out("TestScript.tryAutoClose() " + callback.dialogView.viewType);
            final DialogEx dialog = callback.dialogView.dialog;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    dialog.hide();
                }
            });
        }
    }

    /**
     * Notifies while holding the Class monitor that waitPopupOpen waits on, then clears the field
     * so later shown events no longer match.
     */
    private void stopWaitingPopup() {
        if (popupToWait != null) {
            synchronized (popupToWait) {
                popupToWait.notifyAll();
            }
            popupToWait = null;
        }
    }

    /**
     * popupToWait is set inside the synchronized block, so call() cannot notify before this thread
     * is waiting. It wakes when the popup is shown or after 30 seconds, whichever comes first, and
     * then sleeps 3 more seconds so the popup can finish appearing. With failureByTime set it
     * returns at once.
     */
    private void waitPopupOpen(Class<? extends ModelAwareGdxView> popupToWait) {
        if (!failureByTime) {
            out("TestScript.waitPopupOpen() " + popupToWait);
            clickCount = 0;
            try {
                synchronized (popupToWait) {
                    this.popupToWait = popupToWait;
                    popupToWait.wait(30 * 1000);
                }
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected void click(Actor actor) {
        click(false, actor);
    }

    /**
     * Taps the centre of the actor's bounds. For bounds at x=100, y=200 with width 40 and height
     * 20, the stage point is (120, 210), which is converted to screen coordinates before the
     * emulated touch. Null actors are ignored, and each click is followed by a 5 second pause.
     */
    protected void click(final boolean holdDelay, final Actor actor) {
        if (!failureByTime && actor != null) {
            step++;
            out("TestScript.click() step " + step + " " + actor.getName());
            clickCount++;
            // эмуляция нажатия на свэйдж интерфейсе
            runInUiThread(new CR<Actor>() {
                @Override
                public Actor call() {
                    Rectangle rect = ActorHelper.calculateBounds(actor, true);
                    Vector2 vv = new Vector2(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
                    out("clicked stage coord  " + vv);
                    // Input events take screen coordinates, so the stage point has to be
                    // converted; the conversion also flips the y axis.
                    screenApi.getStage().stageToScreenCoordinates(vv);
                    out("clicked screen coord " + vv);
                    final int x = (int) vv.x;
                    final int y = (int) vv.y;
                    emulateClick(x, y, holdDelay);
                    return null;
                }
            });
            LangHelper.sleep(5 * 1000);
        }
    }


    private long getClickedDelta() {
        return System.currentTimeMillis() - clickedTime;
    }

    /**
     * x and y are screen coordinates, passed unchanged to emulateClick; unlike the actor click
     * there is no pause afterwards.
     */
    protected void click(final float x, final float y) {
        if (!failureByTime) {
            step++;
            out("TestScript.click() to position x " + x + " y " + y);
            runInUiThread(new CR<Actor>() {
                @Override
                public Actor call() {
                    emulateClick(x, y, false);
                    return null;
                }
            });
        }
    }

    /**
     * Must run on the Gdx thread. It presses at the screen point and releases either at once or,
     * with holdDelay, after about 3.5 seconds. Then it shows a marker image at the tapped spot for
     * 13 seconds.
     */
    private void emulateClick(final float x, final float y, final boolean holdDelay) {
        assert GdxHelper.isGdxThread();

        clickedTime = System.currentTimeMillis();

        inputApi.touchDown((int) x, (int) y, 0, 0);
        if (holdDelay) {
            // The release is a runnable that posts itself again every frame until its deadline has
            // passed, so the UI thread keeps running during the long press instead of blocking.
            Gdx.app.postRunnable(new Runnable() {
                final long t = System.currentTimeMillis() + 3500;
                @Override
                public void run() {
                    if (t < System.currentTimeMillis()) {
                        inputApi.touchUp((int) x, (int) y, 0, 0);
                    }
                    else{
                        Gdx.app.postRunnable(this);
                    }
                }
            });
        }
        else{
            inputApi.touchUp((int) x, (int) y, 0, 0);
        }

        // вывод изображения клика на экран в месте нажания
        Drawable drawable = graphicsApi.getDrawable("hud-office-attn");
        // The same autowired image is reused for every click. Adding it again moves it to the top
        // of the root, and its earlier removal action is still queued.
        screenApi.getStage().getRoot().addActor(clickImage);
        clickImage.setDrawable(drawable);
        clickImage.setTouchable(Touchable.disabled);
        clickImage.setSize(20, 20);
        clickImage.setAlign(Align.center);
        // корректировка с координат экрана в координаты гл системы
        Vector2 s = new Vector2(x, y);
        // Converts the screen point back into root-local coordinates so the marker lands where the
        // touch went.
        screenApi.getStage().getRoot().screenToLocalCoordinates(s);
        clickImage.setPosition(s.x, s.y);
        clickImage.addAction(Act.sequence(Act.delay(13f), Act.removeActor()));
    }

    @SuppressWarnings("unchecked")
    protected <T extends ModelAwareGdxView> T findView(Class<T> viewClass) {
        return findView(viewClass, null);
    }

    @SuppressWarnings("unchecked")
    protected <T extends ModelAwareGdxView> T findView(Class<T> viewClass, String modelId) {
        out("TestScript.findView() " + viewClass);

        long clickedDelta = getClickedDelta();
        if (clickedDelta <= 4000) {
            LangHelper.sleep(4000 - clickedDelta);
        }

        T view = find(viewClass, modelId);
        if (view == null) {
            waitPopupOpen(viewClass);
            view = find(viewClass, modelId);
        }
        if (view != null) {
            Class<ScrollPane> c = ScrollPane.class;
            Actor viewActor = (Actor) view.getView();
            ScrollPane scroll = ActorHelper.findAnecestor(c, viewActor);
            if (scroll != null) {
                RectFloat rc = new RectFloat();
                ActorHelper.getBounds(viewActor, rc);
                rc.expand(20);
                scroll.scrollTo(rc.x, rc.y, rc.w, rc.h);
                scroll.updateVisualScroll();
                sleep(3000);
            }
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    protected <T extends ModelAwareGdxView> T find(final Class<T> viewClass) {
        return findView(viewClass, null);
    }

    /**
     * Walks the current screen's stage tree on the UI thread. If the UI thread has not started the
     * search within runInUiThread's one second window, the result is null.
     */
    protected <T extends ModelAwareGdxView> T find(final Class<T> viewClass, final String modelId) {
        checkInterrupted();
        System.out.println("TestScript.find() " + viewClass + " modelId " + modelId);
        T view = runInUiThread(new CR<T>() {
            @Override
            public T call() {
                System.out.println("TestScript.find() call " + viewClass + " modelId " + modelId);
                T foundView = null;

                Group root = getRoot();
                foundView = findViewInternal(root, viewClass, modelId);

                System.out.println("TestScript.find() call foundView is null: " + (foundView==null));
                return foundView;
            }

            // Depth-first and in child order: an actor is tested before its children, and the
            // first match wins. The match needs the user object's class to be exactly viewClass,
            // so subclasses do not match. A non-null modelId must equal the string id of the
            // view's model.
            private <T extends ModelAwareGdxView> T findViewInternal(Group root, Class<T> viewClass, String modelId) {
                checkInterrupted();
                for (Actor a : root.getChildren()) {
                    Object userObject = a.getUserObject();
                    if (userObject != null && userObject.getClass() == viewClass) {
                        if (modelId == null) {
                            return (T) userObject;
                        }
                        T t = (T) userObject;
                        if (modelId.equals(IdAware.Impl.getStringId(t.getModel()))) {
                            return t;
                        }
                    }
                    if (a instanceof Group) {
                        T findView = findViewInternal((Group) a, viewClass, modelId);
                        if(findView != null) {
                            return findView;
                        }
                    }
                }
                return null;
            }
        });
        checkInterrupted();
        return view;
    }

    /**
     * Throws on the UI thread and then on the calling thread. The second throw is the one that
     * aborts test() and reaches doTest's catch.
     */
    private void checkInterrupted() {
        if (failureByTime) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                        LangHelper.throwRuntime("Interrupted due to timeout.");
                }
            });

            LangHelper.throwRuntime("Interrupted due to timeout.");
        }
    }

    protected Group getRoot() {
        // Uses the stage of the current screen's view, which is the tree that find searches.
        return screenApi.getScreen().getView().getStage().getRoot();
    }

    protected void run(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }

    /**
     * Blocks until the runnable has run.
     */
    @Override
    protected void runInUiThread(Runnable runnable) {
        GdxHelper.runInUiThread(runnable);
    }

    /** runs the callback in the gdx thread, waits a second and returns its result, or null if it has not started yet */
    @Override
    public <T> T runInUiThread(final CR<T> callback) {
        // Must not be called on the Gdx thread, because the one second sleep would stall the
        // thread that has to run the callback. An exception from the callback is stored in result
        // instead of escaping on the UI thread.
        assert !GdxHelper.isGdxThread();
        final AtomicBoolean gdxStarted = new AtomicBoolean();
        final ValueOrError<T> result = ValueOrError.create();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                gdxStarted.set(true);
                try {
                    T val = callback.call();
                    result.setValue(val);
                } catch (Exception ex) {
                    result.setError(ex);
                }
            }
        };

        Gdx.app.postRunnable(runnable);
        sleep(1000);

        return gdxStarted.get() ? result.getResult() : null;
    }

    protected void waitDialogHidden(Runnable run) {
        waitDialogHidden(null, run);
    }

    protected void waitDialogHidden(Class<? extends ModelAwareView> clazz) {
        waitDialogHidden(clazz, null);
    }

    protected void waitDialogHidden(Class<? extends ModelAwareView> clazz, Runnable run) {
        waitDialogHidden(clazz, false, 0, run);
    }

    /**
     * Installs a dialog-manager listener, runs the action and blocks until a dialog of type clazz,
     * or any dialog when clazz is null, is hidden, or until maxWaitTime ms pass (5 minutes when
     * maxWaitTime is 0 or less). With autoClose, each matching dialog update in the SHOWN state is
     * hidden right away, which is how addExperience gets past level-up popups.
     */
    protected void waitDialogHidden(final Class<? extends ModelAwareView> clazz, final boolean autoClose, final int maxWaitTime, final Runnable run) {
        final CP<PayloadEvent> waitObj = new CP<PayloadEvent>() {
            @SuppressWarnings("rawtypes")
            @Override
            public void call(PayloadEvent event) {
                if (autoClose && event.getType() == DialogManagerEventType.DialogUpdate) {
                    DialogView dv = (DialogView) event.getPayload();
                    if (dv != null) {
                        if (dv.viewType == clazz || clazz == null) {
                            DialogState state = dv.state.get();
                            switch (state) {
                            case SHOWN:
                                dv.dialog.hide();
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
                System.out.println("TestScript.waitDialogHidden type " + event.getType());
                if (event.getType() == DialogManagerEventType.DialogHidden) {
                    DialogView dialogView = (DialogView) event.getPayload();

                    System.out.println("TestScript.waitDialogHidden viewType " + dialogView.viewType);

                    Class<? extends Object> viewType = dialogView.viewType;
                    if (viewType == clazz || clazz == null) {
                        out("TestScript.waitAsyncLoading() DONE " + clazz);
                        try {
                            screenApi.dialogs().events.removeListener(this);
                        } catch (Exception e) {
                            ;
                        }
                        // Here this is the anonymous listener, the same object the waiting thread
                        // holds and waits on, so this notifyAll wakes that wait.
                        synchronized (this) {
                            notifyAll();
                        }
                    }
                }
            }
        };
        screenApi.dialogs().events.addListener(waitObj);
        out("TestScript.waitAsyncLoading() " + clazz);
        int maxWaitTimeMillis = maxWaitTime > 0 ? maxWaitTime : 5 * 60 * 1000;

        // The action runs while this thread holds waitObj's monitor, so the listener's notifyAll,
        // which needs the same monitor, has to wait until this thread enters the wait and releases
        // it; a quick hide is not lost.
        synchronized (waitObj) {
            LangHelper.safeRun(run);
            LangHelper.wait(waitObj, maxWaitTimeMillis);
        }
        // The listener may already have removed itself on success, so a failure to remove it here
        // is ignored.
        try {
            screenApi.dialogs().events.removeListener(waitObj);
        } catch (Exception e) {
            ;
        }
    }

    protected final void registerForAutoClose(Class<? extends ModelAwareView> viewClass) {
        System.out.println("TestScript.registerForAutoClose() " + viewClass);
        autoClose.add(viewClass);
    }

    /**
     * Blocks until the first dialog of any type is hidden after forgetMe is called, with the
     * default 5 minute limit.
     */
    protected final void doForgetMe() {
        waitDialogHidden(new Runnable() {
            @Override
            public void run() {
                zoo.player.forgetMe();
            }
        });
    }

    protected final boolean select(String objId) {
        return select(objId, -1);
    }

    protected final boolean tap(String objId) {
        return tap(objId, -1);
    }

    /**
     * param is the habitat species count used when objId names a species or is null; -1 means any
     * count. It opens the unit info through a view script, waits 15 seconds, and returns false
     * only when no matching building exists.
     */
    protected final boolean select(String objId, int param) {
        boolean success = true;
        Building selectObject = selectBuildingObject(objId, param);
        if (selectObject != null) {
            openUnitInfo(selectObject.getUnitRef());
            LangHelper.sleep(15000);
        } else {
            success = false;
        }
        return success;
    }

    public void tapOnProducer() {
        // Picks the first visitor of this type; if none exists, the null result fails here.
        selectVisitor("producer").onTap(true);
    }

    /**
     * Taps through real emulated input at the building's position rather than through a view
     * script, then waits 15 seconds.
     */
    protected final boolean tap(String objId, int param) {
        boolean success = true;
        Building selectObject = selectBuildingObject(objId, param);
        if (selectObject != null) {
            tapUnit(selectObject.getUnit());
            LangHelper.sleep(15000);
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Long-presses through the view script variant of tapUnit, then waits 15 seconds.
     */
    protected final boolean hold(String objId, int param) {
        boolean success = true;
        Building selectObject = selectBuildingObject(objId, param);
        if (selectObject != null) {
            tapUnit(selectObject.getUnitRef(), true);
            LangHelper.sleep(15000);
        } else {
            success = false;
        }
        return success;
    }

    /**
     * A null objId selects a habitat by species count only. A species id selects a habitat that
     * holds that species, and a building id selects the first building with that id. Any other
     * object type yields null. The id must resolve to an ObjInfo or validation fails.
     */
    private Building selectBuildingObject(String objId, int param) {
        Building building = null;
        ObjInfo objInfo = null;
        if (objId != null) {
            AbstractIdEntity temp = getIdEntity(objId);
            LangHelper.validate(temp instanceof ObjInfo, "Required ObjInfo, incorrect type is: " + temp.getClass());
            objInfo = (ObjInfo) temp;
            if (objInfo == null) {
                LangHelper.throwRuntime("objectId to select invalid: " + objId);
            }
        }
        if (objId == null || objInfo.getObjType() == ObjType.SPECIES) {
            building = selectHabitat(objId, param);
        } else if (objInfo != null && objInfo.getObjType() == ObjType.BUILDING) {
            building = selectBuilding(objId);
        }
        return building;
    }

    private void openUnitInfo(final int unitRef) {
        ZooViewApi zooViewApi = context.getBean(ZooViewApi.class);
        // For unitRef 42 the script is
        // "waitForPopup(allClosed),centerViewport(ref=42),openUnitInfo", so it waits for open
        // popups to close, centres on the unit and then opens its info.
        zooViewApi.executeScript(getZoo(), true, "waitForPopup(allClosed),centerViewport(ref=" + unitRef + "),openUnitInfo");
    }

    /**
     * Centres the viewport on the object, waits 3 seconds for the camera, then maps the object's
     * view centre to widget and screen coordinates and taps there.
     */
    private  void tapUnit(final Unit unit) {
        Obj obj = unit.get(Obj.class);
        obj.centerViewport();
        sleep(3000);

        PointFloat pf = setupPosition(obj.viewBounds);
        Vector2 screen = new Vector2(pf.x, pf.y);
        screenApi.getStage().stageToScreenCoordinates(screen);
        click(screen.x, screen.y);
    }

    private void tapUnit(final int unitRef) {
        tapUnit(unitRef, false);
    }

    /**
     * Maps a model point linearly from the current viewport onto the game field widget. With
     * viewport x=100 and w=200, a centre at x=150 gives px=0.25, and on an 800-wide widget that
     * becomes x=200. The same mapping is applied on the y axis.
     */
    private PointFloat setupPosition(RectFloat viewBounds) {
        float modelX = viewBounds.getCenterX();
        float modelY = viewBounds.getCenterY();

        ZooViewApi zooViewApi = context.getBean(ZooViewApi.class);
        ZooView zooView = zooViewApi.getZooView(getZoo());
        UnitViewManager.GameFieldWidget widget = zooView.unitViewManager.widget;
        RectFloat vp = zooView.unitViewManager.window.viewport;

        float px = (modelX - vp.x) / vp.w;
        float py = (modelY - vp.y) / vp.h;
        
        v2.set(widget.getWidth() * px, widget.getHeight() * py);
        return new PointFloat(v2.x, v2.y);
    }

    @Deprecated
    private  void tapUnit(final int unitRef, boolean hold) {
        System.out.println("TestScript.tapUnit() " + unitRef + " hold " + hold);
        ZooViewApi zooViewApi = context.getBean(ZooViewApi.class);
        // Выбираем здание
        clickedTime = System.currentTimeMillis();
        zooViewApi.executeScript(getZoo(), true, "waitForPopup(allClosed),centerViewport(ref=" + unitRef + "),wait(2),tap(force" + (hold ? ",longPress" : "") + ")");
    }

    private Building selectBuilding(final String buildingId) {
        Building result = runInUiThread(new CR<Building>() {
            @Override
            public Building call() {
                // Returns the first building with this id, or null when there is none.
                ArrayList<Building> list = zoo.go.collectBuilding(buildingId);
                return !list.isEmpty() ? list.get(0) : null;
            }
        });
        return result;
    }

    private Visitor selectVisitor(final String buildingId) {
        Visitor result = runInUiThread(new CR<Visitor>() {
            @Override
            public Visitor call() {
                ArrayList<Visitor> list = zoo.visitors.go.collectVisitor(buildingId);
                return !list.isEmpty() ? list.get(0) : null;
            }
        });
        return result;
    }
    /**
     * A speciesCount of -1 skips the count filter. 0 returns the first empty habitat and ignores
     * speciesId. Any other count also needs the habitat's species id to equal speciesId when one
     * is given. The search covers only genericHabitat buildings and returns null when nothing
     * matches.
     */
    private Building selectHabitat(final String speciesId, final int speciesCount) {
        assert speciesCount <= 3 : "Provided incorrect speciesCount " + speciesCount + "; must be 0, 1 , 2, or 3";

        Building result = runInUiThread(new CR<Building>() {
            @Override
            public Building call() {
                Building habitatFound = null;
                ArrayList<Building> list = zoo.go.collectBuilding("genericHabitat");
                for (Building b : list) {
                    Habitat habitat = b.get(Habitat.class);
                    if (speciesCount >= 0) {
                        int speciesCount1 = habitat.getSpeciesCount();
                        if (speciesCount1 != speciesCount) {
                            continue;
                        }
                    }
                    if (speciesCount == 0) {
                        habitatFound = b;
                        break;
                    } else {
                        if (speciesId != null && !habitat.getSpeciesInfo().id.equals(speciesId)) {
                            continue;
                        }
                        habitatFound = b;
                        break;
                    }
                }
                return habitatFound;
            }
        });
        return result;
    }

    @Deprecated
    private void cancelAllDialogs() {
        if (screenApi != null) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    RegistryView<DialogView<?, ?>> ds = screenApi.getScreen().dialogViews;
                    for (DialogView<?, ?> d : ds) {
                        if (d.state.is(DialogState.SHOWN)) {
                            d.dialog.hideImmediately();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only upper bounds are validated against the map size. The cell centre is first centred in
     * the viewport using strict centring, then after a 3 second wait the centre is converted from
     * model to widget to screen coordinates and tapped on the UI thread.
     */
    protected final void tap(int cellX, int cellY) {
        out("Tap click to cell x " + cellX + " y " + cellY);
        Map2D<ZooCell> cells = getZoo().cells.map;
        LangHelper.validate(cellX < cells.width, "Wrong X coordinage to tap on cell: cellX " + cellX + " cellY " + cellY + " but map has only " + cells.width + " " + cells.height);
        LangHelper.validate(cellY < cells.height, "Wrong Y coordinage to tap on cell: cellX " + cellX + " cellY " + cellY + " but map has only " + cells.width + " " + cells.height);

        final ZooCell zooCell = cells.get(cellX, cellY);

        final ZooViewApi zooViewApi = context.getBean(ZooViewApi.class);
        final ZooView zooView = zooViewApi.getZooView(getZoo());
        final ViewportCenterer viewportCenterer = zooView.viewportCenterer;
        
        runInUiThread(new Runnable() {
            @Override
            public void run() {
                viewportCenterer.centerToStaticModelPos(null, zooCell.getCx(), zooCell.getCy(), 1, 10000, CenterViewportScript.CenteringType.STRICT, null, null, true);
            }
        });

        LangHelper.sleep(3000);

        runInUiThread(new Runnable() {

            @Override
            public void run() {
                ZooViewApi zooViewApi = context.getBean(ZooViewApi.class);
                ZooView zooView = zooViewApi.getZooView(getZoo());
                UnitViewManager uwm = zooView.unitViewManager;
                PointFloat target = new PointFloat();
                uwm.modelToWidget(zooCell.getCx(), zooCell.getCy(), target);
                Vector2 v2 = new Vector2(target.x, target.y);
                screenApi.getStage().stageToScreenCoordinates(v2);
                out("Tap click to screen " + v2);
                emulateClick(v2.x, v2.y, false);
            }
        });
    }


    protected final void clickOutside() {
        // Taps a fixed screen point near the left edge, meant to land outside open popups.
        click(10, 400);
    }

    protected final void showToast(Object msg) {
        ZooControllerManager zcm = context.getBean(ZooControllerManager.class);
        zcm.toastAdapter.showToast(String.valueOf(msg), true);
    }

    /**
     * Only sleeps over 10 seconds are logged.
     */
    protected final void sleep(int time) {
        if (time > 10000) {
            System.out.println("TestScript.sleep() " + time);
        }
        LangHelper.sleep(time);
    }

    protected final void addExperience(final int amount) {
        // Level-up popups raised by the XP grant are hidden as they appear. The wait ends when one
        // is hidden, or after 40 seconds.
        waitDialogHidden(PlayerLevelUpView.class, true, 40 * 1000,  new Runnable() {
            @Override
            public void run() {
                addResource(amount, false, ResourceType.XP);
            }
        });
    }
    
    public final void findOnWarehouse(final String objectId) {
        findOnWarehouse(objectId, -1);
    }

    /**
     * Looks for a building slot first and then a species slot with this id. It fails if neither
     * exists, or if count is 0 or more and differs from the slot's amount. It then opens the
     * warehouse, switches to the tab matching the slot type and clicks the slot whose model id
     * equals objectId.
     */
    public final void findOnWarehouse(final String objectId, final int count) {
        boolean countMatches = true;
        final WarehouseSlot ws = runInUiThread(new CR<WarehouseSlot>() {
            @Override
            public WarehouseSlot call() {
                WarehouseSlot ws = zoo.warehouse.findBuildingSlot(objectId);
                if (ws==null) {
                    ws = zoo.warehouse.findSpeciesSlot(objectId);
                }
                return ws;
            }
        });
        
        validate(ws!=null, "findOnWarehouse item not found "+objectId);
        if (count>=0) {
            // The countMatches ternary reduces to checking that the slot amount equals count.
            validate(ws.amount.getInt()!=count?false:countMatches, "findOnWarehouse item count missmatch for "+objectId+"; requested: "+count+" found: "+ws.amount.getInt());
        }
        
        tap("warehouse");
        switch (ws.type) {
        case BUILDING:
            click(findView(WarehouseView.class).buildingsButton);
            break;
        case SPECIES:
            click(findView(WarehouseView.class).speciesButton);
            break;
        case HABITATS:
            click(findView(WarehouseView.class).habitatsButton);
            break;
        default:
            break;
        }            
        click(findView(WarehouseSlotView.class, objectId).content);
    }
    
    /**
     * Prefers a save under the local source resources folder and falls back to the internal file
     * of the same relative path; the returned handle may still point to a missing file.
     */
    protected final FileHandle getTestSave(String name) {
        String pathName = "TestScriptSave/" + name + ".txt";
        FileHandle file = Gdx.files.local("/src/main/resources/" + pathName);
        if (!file.exists()) {
            file = Gdx.files.internal(pathName);
        }
        return file;
    }

    public void hideAllDialogs() {
        // Hides dialogs through the dialog manager of the ScreenApi bean looked up from the
        // context, not through the autowired field.
        ScreenApi s = context.getBean(ScreenApi.class);
        s.dialogManager.hideAllDialogs();
    }


}
