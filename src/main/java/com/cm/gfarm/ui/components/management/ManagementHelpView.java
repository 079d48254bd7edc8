/*
 * Popup for a Management object. It shows the default VIP visitor frozen on its first frame behind
 * three shine groups that spin forever at different speeds and scales. Unbinding announces
 * vipHelpPopupClosed and tears all of it down.
 */
package com.cm.gfarm.ui.components.management;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.management.Management;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class ManagementHelpView extends ClosableView<Management> {

    public Group shine1 = new Group();
    public Group shine2 = new Group();
    public Group shine3 = new Group();

    @Autowired
    public ObjView vip;

    @Autowired
    public VisitorApi   visitorApi;

    @Override
    protected void onBind(Management obj) {
        super.onBind(obj);
        // The VIP is looked up by the id in managementInfo and shown without touch input. Seeking
        // to 0 and pausing keeps it on its first frame.
        VisitorInfo vipVisitorInfo = visitorApi.visitors.getById(obj.managementInfo.defaultVipVisitorId);
        vip.bind(vipVisitorInfo);
        vip.getView().setTouchable(Touchable.disabled);
        vip.spineClipRenderer.get().player.seek(0f);
        vip.spineClipRenderer.get().player.pause();

        // At 360° per 7.5 s, shine1 turns 48°/s. shine2 turns the other way at about 43.6°/s, and
        // shine3 turns at 40°/s.
        shine1.addAction(Actions.forever(Actions.rotateBy(360,7.5f)));
        shine2.setScale(0.8f);
        shine2.addAction(Actions.forever(Actions.rotateBy(-360,8.25f)));
        shine3.setScale(1.3f);
        shine3.addAction(Actions.forever(Actions.rotateBy(360,9f)));
    }

    @Override
    protected void onUnbind(Management obj) {
        obj.fireEvent(ZooEventType.vipHelpPopupClosed, obj);
        // Forever actions never finish on their own. Without clearing them, a later bind would
        // stack a second rotation and speed up the shine.
        shine1.clearActions();
        shine2.clearActions();
        shine3.clearActions();
        vip.unbind();
        super.onUnbind(obj);
    }
}
