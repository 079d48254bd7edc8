/*
 * License acceptance dialog: it splits the license text into lines, spreads them over a fixed pool
 * of wrapped labels inside a scroll pane driven by a vertical slider, and requires a confirmation
 * checkbox before the agree button is enabled. Agree and disagree both just hide the dialog; the
 * agreed flag read when the dialog starts hiding decides the outcome. Rejection reports to the
 * model, swaps the exit dialog type to a forced-exit dialog and quits.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.StringBuilder;
import com.cm.gfarm.net.LicenseWrapper;
import com.cm.gfarm.ui.components.common.ClosableView;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.GdxGameExitingState;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxSlider;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import com.cm.gfarm.ui.components.common.SliderAndScrollPaneConnection;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.CalcUtils;
import lorvario.util.lang.Holder;
import lorvario.util.lang.StringHelper;

@Layout
public class AcceptPlayerLicenseDialog extends ClosableView<LicenseWrapper> {

	@Click
	@GdxButton
	public Button agreeButton;

	@Click
	@GdxButton
	public Button disagreeButton;

	@Click
	@GdxLabel
	public Label clarificationText;

	@Click
	@GdxButton
	public Button clarificationButton;

	@GdxLabel(fit = false)
	public LabelEx agreementText;

	public final Table agreementTextTable = new Table();

	public final ScrollPaneEx agreementTextScroll = new ScrollPaneEx(
			agreementTextTable);

	@GdxSlider(vertical = true)
	public Slider agreementTextSlider;

	public SliderAndScrollPaneConnection sspc = new SliderAndScrollPaneConnection();

	@Autowired
	public ScreenApi screenApi;

	/**
	 * Captured once on the first bind and restored on each unbind, so the forced-exit swap does
	 * not outlive the dialog.
	 */
	private Class<? extends ModelAwareGdxView<Holder<GdxGameExitingState>>> defaultExitDialogTypeClass;
	
	/**
	 * Reset on every bind; only agreeButtonClick sets it.
	 */
	private boolean agreed = false;

	ArrayList<LabelEx> labels = new ArrayList<LabelEx>();
	/**
	 * With the layout label this gives a pool of 101 labels.
	 */
	int labelsCount = 100;

	/**
	 * Pins the label to the scroll pane's width at call time, on its own row.
	 */
	private void addCell(LabelEx label) {
		agreementTextTable.row();
		float width = agreementTextScroll.getWidth();
		Cell<?> cell = agreementTextTable.add(label);
		cell.minWidth(width);
		cell.maxWidth(width);
		cell.prefWidth(width);
		agreementTextTable.row();
	}

	private void agreeButtonUpdate() {
		// Agree is enabled only while the clarification box is checked.
		agreeButton.setDisabled(!clarificationButton.isChecked());
	}

	private StringBuilder composeDefaultLicenseText() {
		StringBuilder buffer = new StringBuilder();
		// String concatenation gives keys ending in 1 to 4, joined with no separator.
		buffer.append(localApi.getMessage("ui.components.dialogs.AcceptPlayerLicenseDialog.agreementText" + 1));
		buffer.append(localApi.getMessage("ui.components.dialogs.AcceptPlayerLicenseDialog.agreementText" + 2));
		buffer.append(localApi.getMessage("ui.components.dialogs.AcceptPlayerLicenseDialog.agreementText" + 3));
		buffer.append(localApi.getMessage("ui.components.dialogs.AcceptPlayerLicenseDialog.agreementText" + 4));
		return buffer;
	}

	public void agreeButtonClick() {
		agreed = true;
		hideParentDialog();
	}

	public void clarificationButtonClick() {
		agreeButtonUpdate();
	}

	public void clarificationTextClick() {
		// Tapping the clarification text toggles the box like a checkbox.
		clarificationButton.setChecked(!clarificationButton.isChecked());
		agreeButtonUpdate();
	}

	public void disagreeButtonClick() {
		hideParentDialog();
	}

	@Override
	public void init() {
		super.init();

		addCell(agreementText);
		labels.add(agreementText);
		for (int i = 0, size = labelsCount; i < size; i++) {
			LabelEx label = new LabelEx("", agreementText.getStyleEx());
			label.fit = false;
			label.setWrap(true);
			label.setScale(agreementText.getScaleX(), agreementText.getScaleY());
			labels.add(label);
			addCell(label);
		}

		sspc.horizontal = false;
		sspc.slider = agreementTextSlider;
		sspc.scrollPane = agreementTextScroll;
		sspc.invertSliderPos = true;
		sspc.connect();
	}

	@Override
	public void onBind(LicenseWrapper obj) {
		super.onBind(obj);

		if (defaultExitDialogTypeClass == null) {
			defaultExitDialogTypeClass = game.configurator.exitDialogType;
		}

		StringBuilder text;
		// Without a license from the model, the locally composed default text is used.
		if (model.license != null) {
			text = model.license.getText();
		} else {
			text = composeDefaultLicenseText();
		}

		List<String> lines = StringHelper.split(text.toString(), '\n');

		// Clearing every label first stops text from a previous bind remaining in labels this text
		// does not reach.
		for (LabelEx l : labels) {
			l.setText("");
		}
		LabelEx label = labels.get(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0, size = lines.size(); i < size; i++) {
			String line = lines.get(i);
			int index = CalcUtils.remap(i, 0, size, 0, labels.size());
			LabelEx curLabel = labels.get(index);
			sb.append(line).append('\n');
			sb.replace('\u201c', "\"");
			sb.replace('\u201d', "\"");
			// Lines are buffered in sb and written out when the computed label index moves on or
			// the last line is reached.
			if (label != curLabel || i == size - 1) {
				label.setText(sb);
				sb.setLength(0);
				label.layout();
				label = curLabel;
			}
		}
		agreementTextTable.invalidate();
		agreementTextTable.pack();
		// Layout is frozen after the pack so the table keeps the size just computed.
		agreementTextTable.setLayoutEnabled(false);

		// Called after the pack so the slider link runs against the final table size.
		sspc.widgetSizeChanged();

		clarificationButton.setChecked(false);
		agreeButtonUpdate();
		
		agreed = false;
	}

	@Override
	public void onParentDialogStateChange(DialogView<LicenseWrapper, ?> dialog,
			DialogState state) {
		if (state == DialogState.HIDING) {
			if (agreed) {
				model.sendAgreed();
			} else {
				model.rejected();

				// Set before quit so the forced-exit dialog is used for this exit.
				game.configurator.exitDialogType = ForcedExitGameDialog.class;
				screenApi.quit();
			}
		}
	}

	@Override
	public void onUnbind(LicenseWrapper obj) {
		game.configurator.exitDialogType = defaultExitDialogTypeClass;

		super.onUnbind(obj);
	}
}
