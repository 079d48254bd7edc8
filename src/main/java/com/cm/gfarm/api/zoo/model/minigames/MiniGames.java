/*
 * Zoo extension that holds the current mini game, creates games by type and gives XP rewards to a
 * unit.
 */
package com.cm.gfarm.api.zoo.model.minigames;

import com.cm.gfarm.api.zoo.model.ZooExtension;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.HolderView;

public interface MiniGames extends ZooExtension {
    
    HolderView<MiniGame> getGame();

    MiniGame createGame(MiniGameType type);
    
    void rewardWithXp(int xp, Unit unit);
}
