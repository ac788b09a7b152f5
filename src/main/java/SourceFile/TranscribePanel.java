/*
 * Works through the pending handwritten free-text images of the current evaluation one at a time.
 * loadNextItem reserves an item, and refreshView fills the labels, image and text area from it.
 * The listeners created in createContent act on currentItem and then call loadNextItem again. When
 * no item is left, or on quit or refresh, clearCurrentItem releases the item's lock and disables
 * the buttons. Those listeners read the package-private fields, so createContent must have set
 * them before any action runs. After each refreshView the parent's change listener is called and
 * focus is queued for the text area.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Panel for transcribing handwritten free texts shown as scanned images.
 */
public class TranscribePanel extends AbstractView {
	
	static {
		Logger.getLogger(TranscribePanel.class);
	}
	
	JTextArea textArea;
	ImagePreview imageView;
	/**
	 * The item reserved for transcription, or null when none is shown. While it is null,
	 * refreshView disables the action buttons.
	 */
	ChoiceAnswerStore currentItem;
	private JButton deleteButton;
	private JButton keepButton;
	private JButton commitButton;
	private ScanViewer imageInfoBar;
	private JLabel pathLabel;
	private JButton deferButton;
	AnonymizeView navigator;
	private ActionListener changeListener;
	private JLabel waveLabel;
	private JLabel dateLabel;
	private JLabel participantLabel;
	private JLabel participantCaption;
	private JLabel idLabel;
	private JLabel textPreviewLabel;
	/**
	 * Where to set the focus
	 */
	JTextArea focusField;
	/**
	 * Event thread task that focuses the text area.
	 */
	private Runnable focusRequest;

	/**
	 * Creates a new panel without displaying it.
	 * @param anav
	 * 		The parent view. It contains the link to the current object in the
	 * 		table, which has changed.
	 * @param lst
	 * 		A listener informing the parent view when the current object in the
	 * 		table has changed.
	 */
	public TranscribePanel(
		final AnonymizeView anav, final ActionListener lst) {
		super(false);
		this.navigator = anav;
		this.changeListener = lst;
		init();
	}

	/**
	 * Reserves the next item only while the evaluation still has pending ones. With 3 pending, one
	 * is reserved and shown. With 0, the view is cleared and the navigator is reset.
	 */
	final void loadNextItem() {
		final Evaluation ev = AppContext.getCurrentEvaluation();
		if (ChoiceAnswerStore.countPendingForEvaluation(ev.getId(), null, false) > 0) {
			currentItem = ChoiceAnswerStore.reserveNext(
				AppContext.getCurrentEvaluation(), null);
			// The old image and text are blanked before refreshView loads those of the new item.
			imageView.setImageFile(null);
			textArea.setText("");
			refreshView();
		}
		else {
			// currentItem is nulled first, so clearCurrentItem finds nothing to release here.
			currentItem = null;
			clearCurrentItem();
			navigator.reset2();
		}
	} // loadNextItem()

	@Override
	public final void refresh() {
		// Releases the current item, hides the image dialog, reloads the evaluation's cache, and
		// then dispatches a change through SilentHandler.
		clearCurrentItem();
		imageInfoBar.imageDialog.setVisible(false);
		final Evaluation ev = AppContext.getCurrentEvaluation();
		ev.cache.reload();
		DataChangeDispatcher.dispatch(SilentHandler.getInstance());
	} // refresh()

	@Override
	public final void reset() {
		// Visibility is worked out again on each reset because it depends on the current
		// evaluation.
		waveLabel.setVisible(isWaveLabelVisible());
		dateLabel.setVisible(isWaveLabelVisible());
		participantCaption.setVisible(isParticipantVisible());
		participantLabel.setVisible(isParticipantVisible());
		loadNextItem();
	} // reset()

	@Override
	public final BackgroundTask getParentNode() {
		return null;
	}

	/**
	 * Also makes the text area read-only whenever the buttons are disabled.
	 */
	private void setButtonsEnabled(boolean enabled) {
		deleteButton.setEnabled(enabled);
		deferButton.setEnabled(enabled);
		keepButton.setEnabled(enabled);
		commitButton.setEnabled(enabled);
		textArea.setEditable(enabled);
	}

	private void refreshView() {
		// With no item, every label, the text and the info bar are cleared and all actions are
		// disabled.
		if (currentItem == null) {
			idLabel.setText(null);
			textPreviewLabel.setText(null);
			dateLabel.setText(null);
			participantLabel.setText(null);
			pathLabel.setText(null);
			setButtonsEnabled(false);
			textArea.setText(null);
			imageInfoBar.reset();
		}
		else {
			final File f = currentItem.getImageFile();
			imageView.setImageFile(f);
			pathLabel.setText(currentItem.getId() + "/" +
				currentItem.getState());
			setButtonsEnabled(true);
			Course2 ev = currentItem.getEvent();
			dateLabel.setText(ChoiceAnswerStore.questionLabel(ev));
			ParticipantRecord p = currentItem.getRawData();
			String pName;
			if (p != null) {
				pName = p.toString();
			} else {
				pName = "<unbekannt>";
			}
			participantLabel.setText(pName);
			Question3 q = currentItem.getQuestion();
			String text = q.getQuestionText(Language.CANONICAL_LANGUAGE);
			// The preview shows at most what Stuff.shorten returns for 110.
			String shownText = Stuff.shorten(text, 110);
			idLabel.setText(FormatHelper.wrapHtml(
				FormatHelper.wrapBold(q.getTypeName())));
			textPreviewLabel.setText(FormatHelper.wrapHtml(
				Stuff.toHtml(shownText)));
			// A length difference means the text was shortened, so the full text goes into a
			// tooltip. An unshortened text gets no tooltip, which clears any left from the
			// previous item.
			if (text.length() != shownText.length()) {
				textPreviewLabel.setToolTipText(
					Stuff.shortenForTooltip(text, 100, true));
			} else {
				textPreviewLabel.setToolTipText(null);
			}
			// The scan is looked up by raw-data id and page number. If it has a TIFF path, the
			// database result is shown. Otherwise the lock owner and the transcription start time
			// are shown.
			ScanFile scan = currentItem.getEvent().getScan(
				currentItem.getRawDataId(), currentItem.getPageNo());
			if (scan != null && scan.getTiffPath() != null) {
				imageInfoBar.showDbResult(scan, q.getId());
			} else {
				imageInfoBar.showResult(currentItem.lock.getOwnerName(),
					currentItem.getTranscribeStarted(), q.getId());
			}
			// Loads the text stored on the item, such as text kept earlier by defer.
			textArea.setText(currentItem.getTranscription());
		}
		repaint();
		if (changeListener != null) {
			// The parent is notified with a null event, so its listener must not read the event.
			changeListener.actionPerformed(null);
		}
		if (currentItem != null) {
			// Focus is requested later on the event thread, after the current event has been
			// handled.
			EventQueue.invokeLater(focusRequest);
		}
	} // refreshView()

	@Override
	public final String getId() {
		return "Abtippen";
	}

	@Override
	protected final JComponent createContent() {
		// These components exist only once createContent has run. refreshView, reset and the
		// listeners all rely on them.
		textPreviewLabel = UiFactory.createEmptyLabel();
		pathLabel = UiFactory.createEmptyLabel();
		dateLabel = UiFactory.createEmptyLabel();
		participantLabel = UiFactory.createEmptyLabel();
		JScrollPane imageScroller = UiFactory.createScrollPane();
		imageView = new ImagePreview(null, imageScroller, true, true, false,
			false);
		imageScroller.setViewportView(imageView);
		imageInfoBar = new ScanViewer(true);
		AccessPanel accessPanel = new AccessPanel("", true);
		// focusField and textArea both refer to the same text area of accessPanel.
		focusField = accessPanel.getTextArea();
		focusRequest = new FocusFieldTask(this);
		JButton quitButton = UiFactory.createButton(Messages
			.getDefaultMessage("directanonymizeview.bt.quit"));
		quitButton.addActionListener(new QuitListener(this));
		textArea = accessPanel.getTextArea();
		keepButton = new JButton(Messages
			.getDefaultMessage("directanonymizeview.bt.keep"));
		keepButton.setToolTipText(ChoiceAnswerStore.getKeepLabel());
		keepButton.addActionListener(new KeepListener(this));
		deleteButton = UiFactory.createButton(Messages
			.getDefaultMessage("directanonymizeview.bt.delete"));
		deleteButton.setToolTipText(ChoiceAnswerStore.getDeleteLabel());
		deleteButton.addActionListener(new TranscribeCommentDeleteListener(this));
		commitButton = UiFactory.createButton(Messages
			.getDefaultMessage("directanonymizeview.bt.commit"));
		commitButton.setToolTipText(ChoiceAnswerStore.getAnonymizeLabel());
		commitButton.addActionListener(new CommitListener(this));
		deferButton = UiFactory.createButton(Messages
			.getDefaultMessage("directanonymizeview.bt.defer"));
		deferButton.setToolTipText(ChoiceAnswerStore.getDeferLabel());
		deferButton.addActionListener(new DeferListener(this));
		
		// The three zoom toggles share one button group. Only the full-page toggle is given true
		// as its last argument.
		JToggleButton fullPageButton = UiFactory.createToggleButton(
			"tb_zoom_fullpage_ft", "png", "Vollständiges Bild",
			new FullPageZoomListener(this), true);
		JToggleButton fitWidthButton = UiFactory.createToggleButton(
			"tb_zoom_fitwidth_ft", "png", "Auf Breite skaliert",
			new FitWidthZoomListener(this), false);
		JToggleButton originalSizeButton = UiFactory.createToggleButton(
			"tb_zoom_1_1", "png", "Originalgröße",
			new OriginalSizeZoomListener(this), false);
		UiFactory.createButtonGroup(new AbstractButton[]{fullPageButton,
			fitWidthButton, originalSizeButton});
		TranscribeShortcutListener skl = new TranscribeShortcutListener(this);
		// The layout has two columns and wraps after every two cells: the caption column does not
		// grow, and the value column takes the spare width.
		ScrollableMigPanel panel = new ScrollableMigPanel(
			new LC().wrapAfter(2).hideMode(3), new AC().grow(0f).gap().grow(
				100f));
		// The ID/state row is added only when enabled, but refreshView still sets pathLabel's
		// text.
		if (AppContext.isIdStateShown()) {
			panel.add(UiFactory.createPlainLabel(FormatHelper
				.wrapBold("ID/state")),
				new CC().alignX("right"));
			panel.add(pathLabel);
		}
		waveLabel = UiFactory.createPlainLabel(FormatHelper
			.wrapBold(Messages.getDefaultMessage("anonymizeview.va")));
		panel.add(waveLabel, new CC().alignX("right"));
		panel.add(dateLabel, new CC().growX().pushX());
		panel.add(UiFactory.createPlainLabel(FormatHelper
			.wrapBold("Datei")), new CC().alignX("right"));
		panel.add(imageInfoBar.infoLabel, new CC().growX().pushX());
		participantCaption = UiFactory.createPlainLabel(FormatHelper
			.wrapBold(Messages.getDefaultMessage("anonymizeview.participant")));
		panel.add(participantCaption, new CC().alignX("right").gapTop(
			"unrel"));
		panel.add(participantLabel,
			new CC().gapTop("unrel").growX().pushX());
		idLabel = UiFactory.createEmptyLabel();
		panel.add(idLabel, new CC().alignX("right")
			.gapTop("unrel"));
		panel.add(textPreviewLabel, new CC().growX()
			.pushX().gapTop("unrel"));
		// This empty growing label opens a row split into five cells, pushing the image button and
		// the three zoom toggles to the right.
		panel.add(UiFactory.createPlainLabel(""), new CC().gapTop(
			"unrel").spanX().split(5).growX());
		panel.add(imageInfoBar.imageButton, new CC().gapRight("2*unrel")
			.gapTop("unrel"));
		panel.add(fullPageButton, new CC().gapTop("unrel"));
		panel.add(fitWidthButton, new CC().gapTop("unrel"));
		panel.add(originalSizeButton, new CC().gapTop("unrel"));
		panel.add(imageScroller, new CC().spanX().grow().push().minHeight(
			"100"));
		panel.add(UiFactory.createPlainLabel(FormatHelper
				.wrapBold("Text")), new CC().spanX().gapTop("unrel"));
		panel.add(accessPanel.getTextAreaPanel(), new CC()
			.spanX().grow(100f, 50f).push(100f, 50f).minHeight("50"));
		// Commit, keep, delete, defer and quit share one row. The four action buttons get equal
		// widths through the "buttons" size group, and quit is tagged to the right.
		panel.add(commitButton, new CC().spanX().alignX("left")
			.gapAfter("rel").gapTop("unrel").split(5).sizeGroupX("buttons"));
		panel.add(keepButton, new CC().gapAfter("rel").sizeGroupX("buttons"));
		panel.add(deleteButton, new CC().gapAfter("rel").sizeGroupX("buttons"));
		panel.add(deferButton, new CC().sizeGroupX("buttons"));
		panel.add(quitButton, new CC().tag("right"));
		// Attaches the Ctrl shortcuts for commit, defer, keep and delete to the panel.
		DialogUtils.addKeyListener2(panel, skl);
		return panel;
	} // createContent()
	
	/**
	 * The wave row is hidden only when Initializer.isQuestorAnyDistribution is true and the
	 * evaluation uses ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE. In every other case it is shown.
	 */
	private static boolean isWaveLabelVisible() {
		if (Initializer.isQuestorAnyDistribution()) {
			Evaluation ev = AppContext.getCurrentEvaluation();
			if (ev.getSurveyMode() == ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE) {
				return false;
			}
		}
		return true;
	} // isWaveLabelVisible()

	/**
	 * Participant data is shown only in a distribution where isQuestorAnyDistribution holds, and
	 * only for the types KNOWN_W_MAPPING or PSEUDONYMOUS. Any other participant type hides the
	 * row.
	 */
	private static boolean isParticipantVisible() {
		if (!Initializer.isQuestorAnyDistribution()) {
			return false;
		}
		Evaluation ev = AppContext.getCurrentEvaluation();
		ParticipantType pt = ev.getParticipantType();
		if (pt == ParticipantType.KNOWN_W_MAPPING || 
			pt == ParticipantType.PSEUDONYMOUS) {
			return true;
		}
		return false;
	} // isParticipantVisible()
	
	@Override
	protected final String getTitle() {
		return "Handschrifttexte abtippen";
	}

	@Override
	public final String getName6() {
		return "Handschrifttexte abtippen";
	}

	/**
	 * The lock is released before the reference is dropped. refreshView then disables the actions
	 * and notifies the parent.
	 */
	final void clearCurrentItem() {
		if (currentItem != null) {
			currentItem.releaseLock();
		}
		currentItem = null;
		imageView.setImageFile(null);
		textArea.setText("");
		refreshView();
	} // clearCurrentItem()

	@Override
	public final String getHelpTopic() {
		return "reco_anonymize";
	}
} // class TranscribePanel
