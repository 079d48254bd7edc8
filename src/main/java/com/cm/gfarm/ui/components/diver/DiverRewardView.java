/*
 * Shows the reward for a finished scuba diver mission. Binding fills the reward labels and starts
 * the diver's visitor on a talking clip. Once the parent dialog reports SHOWN, the view plays a
 * chest spine clip, fades in a shining effect after a delay and flies reward item groups along
 * cubic Bezier paths. The current mission's token amount picks the layout: pearl, XP and token
 * when it is above zero, otherwise pearl and XP. Unbinding records a resource anchor, claims the
 * mission reward and detaches the visitor; chestRenderer comes from init, so init must run before
 * onBind.
 */
package com.cm.gfarm.ui.components.diver;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverInfo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.view.model.MoveBezierCubic;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointInt;

@Layout
public class DiverRewardView extends ClosableView<Scubadiver> {

    @Autowired
    public ObjView               visitorView;

    @Info
    public ScubadiverInfo        scubadiverInfo;

    @Autowired
    public VisitorApi            visitorApi;

    /**
     * Groups for the two-item layout; onBind hides them and clears their actions, and
     * startRewardItemsAnimation reveals them.
     */
    public Group                 pearlReward002 = new Group();
    public Group                 expReward002   = new Group();

    @GdxLabel
    public Label                 scubaRewardPearlText2;

    @GdxLabel
    public Label                 scubaRewardExpText2;

    @GdxLabel
    public Label                 scubaRewardCurrencyText3;

    @GdxLabel
    public Label                 scubaRewardPearlText3;

    @GdxLabel
    public Label                 scubaRewardExpText3;

    /**
     * Groups for the three-item layout, used when the mission rewards tokens; onBind resets them
     * the same way as the two-item groups.
     */
    public Group                 pearlReward003 = new Group();

    public Group                 expReward003   = new Group();

    public Group                 tokenReward003 = new Group();

    /**
     * Holds the shining effect, drawn at half scale; it stays hidden until the delayed fade-in
     * after SHOWN.
     */
    public final Group           spineEffectGroup    = new Group();
    
    /**
     * Hosts the chest spine; it is hidden on bind and shown on SHOWN, so the chest never appears
     * before its fade-in clip starts.
     */
    public final Group           spineEffectActor    = new Group();
    
    @GdxButton
    @Click
    public Button                fulfillButton;

    public SpineClipRenderer     chestRenderer;

    /**
     * Center of the fulfill button's first child, in the button's local coordinates; it stays 0
     * when the button is missing or has no children.
     */
    float anchorX;         
    float anchorY;         
    @Autowired
    public ResourceAnchorManager resourceAnchorManager;
    
    @Override
    public void init() {
        super.init();

        zooViewApi.createShining(spineEffectGroup, 1);
        spineEffectGroup.setScale(0.5f);
        // The chest renderer is created once, and its listener added here is never removed, so
        // chestEofListener checks isBound to stay inert between showings.
        chestRenderer = zooViewApi.addSpineFit(spineEffectActor, scubadiverInfo.scubadiverChestSpine, null, null);

        chestRenderer.player.eofCounter.addListener(chestEofListener);
        
        // Width and height are halved to reach the center, for example a child at (10, 4) sized
        // 60x20 gives an anchor of (40, 14).
        if(fulfillButton != null && fulfillButton.hasChildren()){
            Actor a = fulfillButton.getChildren().get(0);
            anchorX = a.getX() + a.getWidth() / 2;
            anchorY = a.getY() + a.getHeight() / 2;
        }
    }

    @Override
    protected void onBind(Scubadiver diver) {
        super.onBind(diver);

        // Resets effects left over from an earlier showing, so a pending fade-in cannot reveal the
        // shining before the chest plays again.
        spineEffectGroup.clearActions();
        spineEffectGroup.setVisible(false);
        spineEffectActor.setVisible(false);

        // Rewinds the chest so each showing starts from the first frame.
        chestRenderer.player.seek(0);
        VisitorInfo visitorInfo = diver.getVisitorInfo();

        // With no visitor info, the visitor view is never bound, and onUnbind skips listener
        // removal by checking isBound.
        if (visitorInfo != null) {
            visitorView.bind(visitorInfo);
            SpineClipPlayer player = visitorView.spineClipRenderer.get().player;
            player.eofCounter.addListener(eofListener);
            player.play(zooViewApi.getTime(), zooViewApi.getDiverVisitorClips().talking);
        }

        // Uses the same token test as startRewardItemsAnimation, so the filled labels match the
        // animated groups; the other layout's labels keep whatever text they had.
        Resources resources = diver.getMissionId(diver.currentMissionId).rewardResources;
        long DEFAULT = 0;
        if(resources.get(ResourceType.TOKEN).getAmount() > DEFAULT){
            set(scubaRewardPearlText3, resources, ResourceType.PEARL);
            set(scubaRewardExpText3, resources, ResourceType.XP);
            set(scubaRewardCurrencyText3, resources, ResourceType.TOKEN);
        }else {
            set(scubaRewardPearlText2, resources, ResourceType.PEARL);
            set(scubaRewardExpText2, resources, ResourceType.XP);
        }
        
        // Every group starts hidden with no pending actions; the Actions.show() in each animation
        // sequence makes the group visible only after its delay.
        pearlReward003.setVisible(false);
        expReward003.setVisible(false);
        tokenReward003.setVisible(false);
        pearlReward002.setVisible(false);
        expReward002.setVisible(false);
        pearlReward003.clearActions();
        expReward003.clearActions();
        tokenReward003.clearActions();
        pearlReward002.clearActions();
        expReward002.clearActions();
    }

    /**
     * Writes the amount as a decimal string, for example 25 pearls becomes "25".
     */
    void set(Label label, Resources resources, ResourceType type) {
        label.setText(String.valueOf(resources.getAmount(type)));
    }

    @Override
    protected void onUnbind(Scubadiver model) {
        // The listener is removed before unbinding while the renderer is still reachable through
        // the bound view.
        if (visitorView.isBound()) {
            visitorView.spineClipRenderer.get().player.eofCounter
                    .removeListener(eofListener);
            visitorView.unbindSafe();
        }
        // Passes the anchor taken in init, then claims the reward before the superclass unbinds
        // while the model is still available.
        resourceAnchorManager.obtainResourceAnchorFromWidgetPos(anchorX,anchorY);
        model.claimMissionReward();
        super.onUnbind(model);
    }

    final HolderListener<MInt> chestEofListener = new HolderListener.Adapter<MInt>() {

        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            // This fires only when the counter rises above its previous value while the chest is
            // still playing, and then switches to the looping main clip. The listener is added
            // once in init and never removed, so isBound keeps it inert between showings.
            if (isBound() && oldValue != null && newValue != null) {
                if (newValue.getValue() > oldValue.getValue() && chestRenderer.player.isPlaying()) {
                    chestRenderer.loop(scubadiverInfo.scubadiverChestClipMainLoop);
                }
            }
        }

    };

    final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {

        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            // When the talking clip's counter rises while the player is still playing, the visitor
            // switches to the idle clip.
            if (visitorView != null && oldValue != null && newValue != null) {
                if (newValue.getValue() > oldValue.getValue() && visitorView.spineClipRenderer.get().player.isPlaying()) {
                    SpineClip clip = zooViewApi.getDiverVisitorClips().idle;
                    visitorView.spineClipRenderer.get().player.play(zooViewApi.getTime(), clip);
                }
            }

        }

    };

    /**
     * The button only hides the dialog; the reward is claimed in onUnbind.
     */
    public void fulfillButtonClick() {
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Scubadiver, ?> dialog, DialogState state) {
        super.onParentDialogStateChange(dialog, state);
        // Only SHOWN starts anything, so the chest and item animations run once the dialog has
        // finished appearing.
        switch (state) {
        case SHOWN:
            spineEffectActor.setVisible(true);
            // The fade-in clip plays first; its end raises the eof counter, and chestEofListener
            // switches to the main loop.
            chestRenderer.play(scubadiverInfo.scubadiverChestClipFadeIn);
            startRewardItemsAnimation();
            // Alpha is set to zero before fadeIn so the shining rises from transparent; the
            // timeTaskManager defers it by scubadiverChestShiningDelay.
            model.timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    spineEffectGroup.setVisible(true);
                    spineEffectGroup.getColor().a = 0.0f;
                    spineEffectGroup.addAction(Actions.fadeIn(0.5f));
                }
            } , scubadiverInfo.scubadiverChestShiningDelay);
            break;
        default:
            break;
        }

    }

    /**
     * Each group is placed at its start, then runs a delay, a show and a Bezier move. The token
     * test repeats the one in onBind so the same layout is chosen.
     */
    private void startRewardItemsAnimation() {
        if(model.getMissionId(model.currentMissionId).rewardResources.get(ResourceType.TOKEN).getAmount() > 0){
            // PEARL
            MoveBezierCubic pearlReward003Action = createItemAction(scubadiverInfo.pearlReward003StartPos,
                    scubadiverInfo.pearlReward003CubicControlPos, scubadiverInfo.pearlReward003Duration);
            // Setting the position now keeps the hidden group at its start point through the
            // delay, so it does not appear at its layout spot first.
            pearlReward003.setX(scubadiverInfo.pearlReward003StartPos.x);
            pearlReward003.setY(scubadiverInfo.pearlReward003StartPos.y);
            pearlReward003.addAction(Actions.sequence(Actions.delay(scubadiverInfo.pearlReward003Delay), Actions.show(),
                    pearlReward003Action));

            // EXP
            MoveBezierCubic expReward003Action = createItemAction(scubadiverInfo.expReward003StartPos,
                    scubadiverInfo.expReward003CubicControlPos, scubadiverInfo.expReward003Duration);
            expReward003.setX(scubadiverInfo.expReward003StartPos.x);
            expReward003.setY(scubadiverInfo.expReward003StartPos.y);
            expReward003.addAction(Actions.sequence(Actions.delay(scubadiverInfo.expReward003Delay), Actions.show(),
                    expReward003Action));

            // TOKEN
            MoveBezierCubic tokenReward003Action = createItemAction(scubadiverInfo.tokenReward003StartPos,
                    scubadiverInfo.tokenReward003CubicControlPos, scubadiverInfo.tokenReward003Duration);
            tokenReward003.setX(scubadiverInfo.tokenReward003StartPos.x);
            tokenReward003.setY(scubadiverInfo.tokenReward003StartPos.y);
            tokenReward003.addAction(Actions.sequence(Actions.delay(scubadiverInfo.tokenReward003Delay), Actions.show(),
                    tokenReward003Action));
        }else {
            // PEARL
            MoveBezierCubic reward002Action = createItemAction(scubadiverInfo.pearlReward002StartPos,
                    scubadiverInfo.pearlReward002CubicControlPos, scubadiverInfo.pearlReward002Duration);
            pearlReward002.setX(scubadiverInfo.pearlReward002StartPos.x);
            pearlReward002.setY(scubadiverInfo.pearlReward002StartPos.y);
            pearlReward002.addAction(Actions.sequence(Actions.delay(scubadiverInfo.pearlReward002Delay), Actions.show(),
                    reward002Action));

            // EXP
            MoveBezierCubic expReward002Action = createItemAction(scubadiverInfo.expReward002StartPos,
                    scubadiverInfo.expReward002CubicControlPos, scubadiverInfo.expReward002Duration);
            expReward002.setX(scubadiverInfo.expReward002StartPos.x);
            expReward002.setY(scubadiverInfo.expReward002StartPos.y);
            expReward002.addAction(Actions.sequence(Actions.delay(scubadiverInfo.expReward002Delay), Actions.show(),
                    expReward002Action));
        }


    }

    /**
     * The path ends at (0, 0) in the parent's coordinates. For example, start (120, -80) with
     * control (60, 40) over 0.6 seconds curves toward the control point and lands at the origin.
     * The action is taken from the Actions pool.
     */
    private MoveBezierCubic createItemAction(PointInt startPos, PointInt cubicControlPos, float duration) {
        MoveBezierCubic moveBezier = Actions.action(MoveBezierCubic.class);
        moveBezier.setEnd(0, 0);
        moveBezier.setStart(startPos.x, startPos.y);
        moveBezier.setControlPoint(cubicControlPos.x, cubicControlPos.y);
        moveBezier.setDuration(duration);
        // pow2In starts slow and accelerates into the end point.
        moveBezier.setInterpolation(Interpolation.pow2In);
        return moveBezier;
    }

}
