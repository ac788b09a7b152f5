/*
 * setComment loads a ChoiceAnswerStore into the shared comment field and createPartData fills the
 * labels, image and transcription from it. Each action button hands this panel to a listener that
 * acts on that comment and its text area. DefaultSetting.isAnonymizerDisabled chooses the edit
 * style. When it returns true, the user starts editing with the edit button and startEditing locks
 * the comment with tryLock. When it returns false, editing opens at once without a lock and
 * applyEditMode does nothing. setEditable2 switches the four editing buttons and the text area
 * together.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;

/**
 * Editor for one ChoiceAnswerStore. It shows the image, the question and the transcription, and offers
 * the keep, delete, replace, postpone and release actions.
 */
public final class ImageReviewPanel extends AbstractModelEditor {

	private ImagePreview imagePanel;
	private AccessPanel textInput;
	private JButton postponeButton, keepButton, deleteButton, releaseButton, replaceButton;

	/**
	 * Package-visible so the action listeners can read the typed transcription.
	 */
	JTextArea textArea;
	private JLabel statusLabel, viewLabel, sizeLabel, infoLabel, textLabel;
	/**
	 * The store being edited, or null; the keep, delete and replace listeners set it to null once
	 * their action has run.
	 */
	ChoiceAnswerStore comment;

	public final void setComment(final ChoiceAnswerStore comment) {
		// Leaves edit mode on the previous comment first, and releases its lock only if editing
		// was on.
		applyEditMode(false, this.editing);

		this.comment = comment;
		this.createPartData();

		// When this is true, the edit button is shown and editing starts by hand with a lock; when
		// false, editing opens at once without a lock.
		final boolean anonymizeAllowed = DefaultSetting.isAnonymizerDisabled(AppContext.getInstance());
		editButton.setVisible(anonymizeAllowed);
		if (!anonymizeAllowed) {
			// automatically open edit mode
			startEditing();
		}
	}

	/**
	 * Reports edit mode as always on, whatever the editing flag holds.
	 */
	@Override
	protected final boolean isEditMode() {
		return true;
	}

	@Override
	protected final void startEditing() {
		if (this.comment == null) {
			return;
		}

		final boolean anonymizeAllowed = DefaultSetting.isAnonymizerDisabled(AppContext.getInstance());
		if (anonymizeAllowed) {
			// A failed lock reports an error and leaves the panel read-only.
			if (!this.comment.tryLock()) {
				MessageBus.reportError("Kommentar konnte nicht zum Bearbeiten gesperrt werden.");
				return;
			}
		}

		super.prepareEditing();

		if (anonymizeAllowed) {
			editButton.setText("Bearbeiten beenden");
		}
		// While editing, release is enabled only in the automatic style and only if the state
		// requires it; with the edit button shown, it stays off.
		setReleaseEnabled(!anonymizeAllowed && this.comment.getState().requiresRelease);

		this.editing = true;
		setEditable2(this.editing);
	}

	@Override
	protected final void stopEditing(final boolean saveChanges) {
		applyEditMode(saveChanges, true);
	}

	final void applyEditMode(final boolean saveChanges, final boolean disobey) {
		if (!DefaultSetting.isAnonymizerDisabled(AppContext.getInstance())) {
			// In the automatic style nothing below runs, so editing stays on and no lock is
			// released.
			return;
		}

		final String error;
		if (!saveChanges) {
			error = null;
		} else {
			error = null;
		}
		if (error != null) {
			UiFactory.showErrorMessage(error);
			return;
		}
		// disobey decides whether the current comment's lock is released; the action listeners
		// pass false after clearing the comment.
		if (disobey) {
			if (this.comment != null) {
				this.comment.releaseLock();
			}
		}

		// Listeners are fired and focus moves to the edit button only when an edit session
		// actually ends.
		if (this.editing) {
			fireListeners();
			editButton.requestFocusInWindow();
		}
		// Outside edit mode, release is enabled whenever the comment's state requires it.
		setReleaseEnabled(this.comment != null && this.comment.getState().requiresRelease);
		editButton.setText("Bearbeiten");

		this.editing = false;
		setEditable2(this.editing);
	}

	/**
	 * The release button is not touched here; setReleaseEnabled and createPartData decide its
	 * state.
	 */
	@Override
	protected final void setEditable2(final boolean editable) {
		super.setEditable2(editable);

		this.deleteButton.setEnabled(editable);
		this.postponeButton.setEnabled(editable);
		this.keepButton.setEnabled(editable);
		this.replaceButton.setEnabled(editable);
		this.textArea.setEditable(editable);
	}

	private void createPartData() {
		viewLabel.setVisible(shouldShowLabels());
		sizeLabel.setVisible(shouldShowLabels());
		viewLabel.setText(FormatHelper.wrapHtml(FormatHelper
				.wrapBold(Messages.getDefaultMessage("anonymizeview.va"))));
		// With no comment, every label and the text are cleared and release is disabled.
		if (null == comment) {
			infoLabel.setText(null);
			textLabel.setText(null);
			textArea.setText(null);
			releaseButton.setEnabled(false);
			statusLabel.setText(null);
			return;
		}

		// Question text longer than this limit is shortened for the label; when the shortened text
		// differs in length, the full text becomes a tooltip wrapped at 100.
		final int len = 110;
		final File imageFile = this.comment.getImageFile();
		this.imagePanel.setImageFile(imageFile);

		final Course2 event = this.comment.getEvent();
		final String releaseReason = ChoiceAnswerStore.questionLabel(event);
		this.sizeLabel.setText(releaseReason);

		final Question3 question = this.comment.getQuestion();
		final String questionText = question.getQuestionText(Language.CANONICAL_LANGUAGE);
		final String shortText = Stuff.shorten(questionText, len);
		final String typeName = question.getTypeName();
		this.infoLabel.setText(FormatHelper.wrapHtml(FormatHelper.wrapBold(typeName)));
		this.textLabel.setText(FormatHelper.wrapHtml(Stuff.escapeHtml(shortText)));
		if (questionText.length() != shortText.length()) {
			this.textLabel.setToolTipText(Stuff.formatTooltip(questionText, 100, true));
		} else {
			this.textLabel.setToolTipText(null);
		}
		this.textArea.setText(this.comment.getTranscription());

		final PageState state = this.comment.getState();
		this.releaseButton.setEnabled(state.requiresRelease);
		this.statusLabel.setText(state.getDisplayText());
	}

	@Override
	public final String getHint() {
		return null;
	}

	@Override
	protected final void layoutComponents(final JPanel m) {
		m.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Status")));
		m.add(this.statusLabel);
		m.add(this.viewLabel);
		m.add(this.sizeLabel);
		m.add(this.infoLabel);
		m.add(this.textLabel);
		m.add(this.imagePanel, new CC().gapTop("unrel").spanX().grow().push().minHeight("100"));
		m.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Text")), new CC().spanX().alignX("left")
				.gapTop("unrel"));
		m.add(this.textInput.getPanel(), new CC().spanX().grow().push());

		// split(5) puts the replace, keep, delete, postpone and release buttons in one
		// left-aligned row; the double unrelated gap sets release apart.
		final CC cc3 = new CC().alignX("left").gapAfter("rel").gapTop("unrel").spanX().split(5);
		m.add(this.replaceButton, cc3);
		m.add(this.keepButton, new CC().gapAfter("rel"));

		m.add(this.deleteButton, new CC().gapAfter("rel"));
		m.add(this.postponeButton, new CC().gapAfter("2*unrel"));
		m.add(this.releaseButton);
	}

	/**
	 * Must run before layoutComponents or setComment, which use these fields; each action button
	 * gets a listener that holds this panel.
	 */
	@Override
	public final void initComponents() {
		this.statusLabel = UiFactory.createEmptyLabel();
		this.viewLabel = UiFactory.createEmptyLabel();
		this.sizeLabel = UiFactory.createEmptyLabel();
		this.infoLabel = UiFactory.createEmptyLabel();
		this.textLabel = UiFactory.createEmptyLabel();
		this.imagePanel = new ImagePreview(null, null, true, true, false, false);
		this.textInput = new AccessPanel("", true);
		this.textArea = this.textInput.getTextArea();

		this.keepButton = new JButton("als Bild behalten");
		this.keepButton.setToolTipText(ChoiceAnswerStore.getKeepLabel());
		this.keepButton.addActionListener(new KeepImageListener(this));

		this.deleteButton = UiFactory.createButton("löschen");
		this.deleteButton.setToolTipText(ChoiceAnswerStore.getDeleteLabel());
		this.deleteButton.addActionListener(new DeleteImageListener(this));

		this.replaceButton = UiFactory.createButton("durch Text ersetzen");
		this.replaceButton.setToolTipText(ChoiceAnswerStore.getAnonymizeLabel());
		this.replaceButton.addActionListener(new ReplaceWithTextListener(this));

		this.postponeButton = UiFactory.createButton("zurückstellen");
		this.postponeButton.setToolTipText(ChoiceAnswerStore.getDeferLabel());
		this.postponeButton.addActionListener(new PostponeListener(this));

		// The release button gets its tooltip only from setReleaseEnabled.
		this.releaseButton = UiFactory.createButton("freigeben");
		this.releaseButton.addActionListener(new ReleaseListener(this));
	}

	@Override
	public final JComponent getSelectorComponent() {
		return null;
	}

	/**
	 * False only in demo mode with the one-wave, one-questionnaire survey mode; in that case
	 * viewLabel and sizeLabel are hidden.
	 */
	private static boolean shouldShowLabels() {
		if (Initializer.isDemoMode()
				&& AppContext.getInstance().getSurveyMode() == ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE) {
			return false;
		}
		return true;
	}

	@Override
	public final void resetEditor() {
		// Ends any edit session, releasing the lock if one was active, before clearing the panel.
		applyEditMode(false, this.editing);
		this.comment = null;
		this.createPartData();
	}

	@Override
	public final String getLabel() {
		return "Handschrifttexte abtippen";
	}

	/**
	 * Anything that is not a ChoiceAnswerStore fails the cast; null clears the panel.
	 */
	@Override
	public final void setItemObject(final Object object) {
		this.setComment((ChoiceAnswerStore) object);
	}

	/**
	 * Reading the state when enabled needs a non-null comment; callers pass true only when one is
	 * set.
	 */
	private void setReleaseEnabled(final boolean enabled) {
		this.releaseButton.setEnabled(enabled);
		if (enabled) {
			final PageState state = this.comment.getState();
			this.releaseButton.setToolTipText("Die im verteilten Anonymisierer gewählte Aktion durchführen: "
					+ state.label);
		} else {
			this.releaseButton.setToolTipText(null);
		}
	}
}
