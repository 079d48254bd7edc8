/*
 * Builds a debugging screen around the text label of an UpdateGameDialog. init shows the dialog,
 * removes its button and title, and drives the label through several Chinese texts, right and
 * bottom alignment and a fixed size. When the dialog state becomes SHOWN, a listener adds a debug
 * actor that follows the label's measured text bounds. Through the HttpProcessor callbacks,
 * processRequest applies one command to the label, and processResponse renders an HTML page with
 * command forms and tables of the label's layout state and glyph runs. The label field is set only
 * in init, so both HTTP callbacks depend on init having run first.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.scenes.scene2d.ui.LabelExStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ui.components.dialogs.UpdateGameDialog;

import lorvario.common.api.local.LocalApi;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.Dir;
import lorvario.util.math.RectFloat;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class LabelTestScreen extends GenericTestScreen implements HttpProcessor {

    @Autowired
    public LocalApi localApi;

    @Autowired
    public ScreenApi screenApi;

    @GdxLabel(skin = "system")
    public LabelEx systemLabel;

    /**
     * Not created here: init takes the dialog's own text label, and every later command changes it
     * in place.
     */
    LabelEx label;
    private BitmapFont font;
    private LabelExStyle style;

    /**
     * Scratch rectangle that is refilled on every act call instead of a new one being allocated
     * each frame.
     */
    final RectFloat textBounds = new RectFloat();

    @Override
    public void init() {
        super.init();

        DialogView dialogView = screenApi.dialogManager.showDialog(null, UpdateGameDialog.class);
        UpdateGameDialog dlg = (UpdateGameDialog) dialogView.view;

        // With the button and title removed, the dialog holds only the text label under test.
        dlg.updateButton.remove();
        dlg.title.remove();

        label = dlg.text;
        style = label.getStyleEx();
        font = style.font;

        label.debug = true;
        // The language is switched before any text is set. Each setText replaces the previous
        // text, so after init the label shows the last string in a 353.05 by 103.75 box.
        localApi.setLanguage("zh");
        label.setText("啦啦啦。");
        label.setText("x");
        label.setText("抱歉，请允许我自我介绍一下。我是秘鲁巫师。我正要去参加巫师首脑峰会。");
        label.setAlignment(Align.right, Align.bottom);
        label.setText("这里应该放些长椅，否则动物园里太空了，嗯不，放个单杠会更棒。");
        label.setWidth(353.05f);
        label.setHeight(103.75f);

        // once the dialog is shown, outline the measured text bounds with a debug actor
        dialogView.state.addListener(new HolderListener.Adapter<DialogState>() {
            @Override
            public void afterSet(HolderView<DialogState> holder, DialogState state, DialogState oldState) {
                super.afterSet(holder, state, oldState);
                // Other states are ignored. A bounds actor is added each time the state is set to
                // SHOWN.
                if (state == DialogState.SHOWN) {
                    screenApi.transform(label);
                    Actor boundsActor = new Actor() {
                        @Override
                        public void act(float delta) {
                            // The bounds are shifted by the label's x and y. This treats them as
                            // label-relative and moves them into the parent's coordinates, where
                            // the actor is added.
                            label.getTextBounds(textBounds);
                            textBounds.moveBy(label.getX(), label.getY());
                            ActorHelper.setBounds(this, textBounds);
                        }
                    };
                    boundsActor.debug();
                    // Adding the actor to the label's parent puts the shifted bounds in the same
                    // space as the label's own position.
                    label.getParent().addActor(boundsActor);
                }
            }
        });
    }

    /**
     * The checks are separate ifs, not else-if, so a command is tested against every branch. A
     * command that matches none changes nothing.
     */
    @Override
    public void processRequest(HttpRequest request) {

        String cmd = request.getCmd();
        // The null check handles a command that is not a Dir constant name. A name such as N or SE
        // becomes an alignment through GdxHelper.getAlign.
        Dir dir = LangHelper.enumFindByName(Dir.class, cmd);
        if (dir != null) {
            int align = GdxHelper.getAlign(dir);
            label.setAlignment(align);
        }
        if ("invalidate".equals(cmd)) {
            label.invalidate();
        }
        if ("reduceWidth".equals(cmd)) {
            // Each call narrows the label by 25 units, so 353.05 becomes 328.05. No lower bound is
            // applied here.
            label.setWidth(label.getWidth() - 25);
        }
        if ("systemSkin".equals(cmd)) {
            label.setStyle(systemLabel.getStyle());
        }
        if ("setText".equals(cmd)) {
            String text = request.get("text");
            label.setText(text);
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter html) {
        // The layout and font data are read each time the page is rendered, so the tables reflect
        // the state after the latest command.
        GlyphLayout glyphLayout = label.getGlyphLayout();
        BitmapFont.BitmapFontData data = label.getCache().getFont().getData();
        html.commandsForm("systemSkin", "reduceWidth", "invalidate", "clear", "refresh");
        com.badlogic.gdx.utils.StringBuilder text = label.getText();
        // The textarea is prefilled with the current text, so the setText form edits it instead of
        // starting empty.
        html.form()
                .submitCmd("setText")
                .textarea("text", 40, 2).textPre(text).endTextarea()
                .endForm();

        // A three-by-three compass grid of alignment commands. Each cell submits its Dir name,
        // which processRequest maps to an alignment.
        html.table().
                tr();
        dirRow(html, Dir.NW, Dir.N, Dir.NE);
        dirRow(html, Dir.W, Dir.C, Dir.E);
        dirRow(html, Dir.SW, Dir.S, Dir.SE);
        html
                .propertyTable(
                        "pos", html.floatSize(label.getX(), label.getY()),
                        "size", html.floatSize(label.getWidth(), label.getHeight()),
                        "prefSize", html.floatSize(label.getPrefWidth(), label.getPrefHeight()),
                        "LabelAlign", GdxHelper.getDir(label.getLabelAlign()),
                        "LineAlign", GdxHelper.getDir(label.getLineAlign()),
                        "scale", html.floatSize(label.getScaleX(), label.getScaleY()),
                        "fontScale", html.floatSize(label.getFontScaleX(), label.getFontScaleY()),
                        "data.scale", html.floatSize(data.scaleX, data.scaleY),
                        "runs", glyphLayout.runs.size,
                        "layout.size", html.floatSize(glyphLayout.width, glyphLayout.height)
                );
        html.h3("runs");
        Array<GlyphLayout.GlyphRun> runs = glyphLayout.runs;
        html.tableHeader("#", "x", "y", "width", "glyphs", "text");
        for (GlyphLayout.GlyphRun run : runs) {
            Array<BitmapFont.Glyph> glyphs = run.glyphs;
            StringBuilder sb = new StringBuilder();
            for (BitmapFont.Glyph glyph : glyphs) {
                // The glyph id is used as a character code to rebuild each run's visible text from
                // its glyphs.
                char c = (char) glyph.id;
                sb.append(c);
            }
            html.tr().tdRowNum();
            html.td(run.x).td(run.y).td(run.width);
            html.td(glyphs.size);
            html.td(sb);
            html.endTr();
        }
        html.endTable();
    }

    /**
     * Emits one table row with a command form for each given direction. Three calls with three
     * directions each build the grid.
     */
    void dirRow(HtmlWriter target, Dir... dirs) {
        target.tr();
        for (Dir dir : dirs) {
            target.td().commandsForm(dir).endTd();
        }
        target.endTr();
    }
}
