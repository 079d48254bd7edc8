package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

public interface UnlockDialogModel {


    /**
     * Локализованный текст.
     */
    public String getText();

    /**
     * Тип тьютора
     */
    public ObjInfo getTutorInfo();

    /**
     * Тип объекта который разблокируется (предпочтительнее чем unlockDrawable)
     */
    public ObjInfo getUnlockInfo();
    public Drawable getUnlockDrawable();
    public boolean isBaby();

    /**
     * Тип уровня награды (если null то награды нет)
     */
    public Integer getUnlockMedal();

    /**
     * Наличие этого скрипта определяет способ закрытия диалога
     * (есть -> кнопка просмотра, иначе кнопка "далее")
     */
    public ScriptBatch viewButtonScript();

    public boolean isValid();

    public boolean isTutorFlippedHor();
}
