package com.cm.gfarm.socialization;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.thrift.api.AvatarId;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.registry.RegistryMap;

/**
 * Choose your character screen related model
 *
 */
public class Avatar extends BindableImpl<Socialization> implements DataSerializer {

    //
    // components
    //

    @Info
    public InfoSet<AvatarInfo> avatars;

    @Autowired
    public SingleSelection<AvatarInfo> selection;

    /**
     * list of character images that was given to player for free or purchased
     */
    final Array<AvatarInfo> purchasedAvatars = LangHelper.array();

    /**
     * list of character images available for selection
     */
    public final RegistryMap<AvatarInfo, String> avatarList = LangHelper.registryMap();

    //
    // constructor
    //

    @Override
    public void init() {
        super.init();
        // The selection works over avatarList, so only listed avatars can be selected.
        selection.bind(avatarList);
    }

    @Override
    public void destroy() {
        selection.unbind();
        super.destroy();
    }

    //
    // methods
    //

    @Override
    protected void onBind(Socialization model) {
        super.onBind(model);
        AvatarInfo selected = getSelectedAvatarInfo();
        // Keeps the current selection across a rebind. Falls back to the WOMAN0 avatar when
        // nothing is selected.
        initAvatarList(selected != null ? selected : getAvatarInfo(AvatarId.WOMAN0));
    }

    @Override
    protected void onUnbind(Socialization model2) {
        // Unbinding drops purchases and the list; they return only through load or
        // addPurchasedAvatar.
        purchasedAvatars.clear();
        avatarList.removeAll();
        super.onUnbind(model2);
    }

    /**
     * add new character image to list of that one that user have
     *
     * @param info
     *            avatar image info
     */
    public void addPurchasedAvatar(AvatarInfo info) {
        // The zoo's infos (a sale's article, a reward) hold their own copy of the avatar: its id names this list's.
        info = avatars.getById(info.id);
        // Compared by identity. A duplicate is ignored and fires no event and no save.
        if (!purchasedAvatars.contains(info, true)) {
            purchasedAvatars.add(info);
            avatarList.add(info);
            // Without a bound model the avatar is only recorded, with no event and no save.
            if (model != null) {
                if (this.model.zoo != null) {
                    this.model.zoo.fireEvent(ZooEventType.avatarAdded, info);
                }
                model.save();
            }
        }
    }

    public void removePurchasedAvatar(AvatarInfo info) {
        if (purchasedAvatars.contains(info, true)) {
            purchasedAvatars.removeValue(info, true);
            avatarList.remove(info);
            model.save();
        }
    }

    /**
     * gets character image info from id
     */
    public AvatarInfo getAvatarInfo(AvatarId key) {
        // A null key gives null.
        return key == null ? null : avatars.getById(key.name());
    }

    /**
     * gets character id from character image info
     */
    public AvatarId getAvatarId(AvatarInfo info) {
        // info.id must be the name of an AvatarId constant, otherwise valueOf throws
        // IllegalArgumentException.
        return AvatarId.valueOf(info.id);
    }

    /**
     * gets current selected character image info
     */
    public AvatarInfo getSelectedAvatarInfo() {
        return selection.selected.get();
    }

    /**
     * gets current selected character image id
     */
    public AvatarId getSelectedAvatarId() {
        AvatarInfo selected = getSelectedAvatarInfo();
        return selected == null ? null : getAvatarId(selected);
    }

    //
    // serialization
    //

    @Override
    public void save(DataIO out) {
        log.debugMethod();
        // Write order is selected avatar, then purchased list; load reads them in the same order.
        out.writeIdHash(getSelectedAvatarInfo());
        out.writeIdHashArray(purchasedAvatars);
    }

    @Override
    public void load(DataIO in) {
        log.debugMethod();

        AvatarInfo selected = in.readIdHash(avatars, true);
        in.readIdHashArraySafe(avatars, purchasedAvatars);
        initAvatarList(selected);
    }

    /**
     * fills list with character images that are free for all and purchased
     * character images
     */
    void initAvatarList(AvatarInfo selected) {
        selection.loop = true;
        avatarList.removeAll();
        // Rebuilds the list as base avatars plus purchased ones, in the order of avatars.
        out: for (AvatarInfo info : avatars) {
            if (info.base || purchasedAvatars.contains(info, true)) {
                avatarList.add(info);
            } else {
                continue out;
            }
        }
        // A null selected leaves the current selection unchanged.
        if (selected != null) {
            select(selected);
        }
    }

    /**
     * if avatarInfo was given for free or is purchased method returns true
     * otherwise false
     *
     * @see #purchasedAvatars
     */
    public boolean isPurchased(AvatarInfo avatarInfo) {
        return purchasedAvatars.contains(avatars.getById(avatarInfo.id), true);
    }

    /**
     * select new character image
     */
    public void select(AvatarInfo info) {
        // An NPC avatar is never selected directly. It is replaced by the last non-NPC avatar in
        // avatars; if every avatar is NPC, it stays as given.
        if (info.npc) {
            out: 
            for (AvatarInfo ai : avatars) {
                if (!ai.npc) {
                    info = ai;
                } else {
                    continue out;
                }
            }
        }
        // Selecting an unlisted avatar records it as purchased, with an event and a save when
        // bound.
        if (!avatarList.contains(info)) {
            addPurchasedAvatar(info);
        }
        selection.select(info);
    }

}
