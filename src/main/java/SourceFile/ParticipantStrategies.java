/*
 * Tab perspective that offers the ways of assigning participants as segmented buttons: named,
 * anonymous and generic pages, or the perspective view alone under a professional licence. The
 * strategies list fixes the button order that reset, getIconBaseName and getRows depend on. reset
 * leaves all buttons free until questionnaires are printed or flagged participants exist, then
 * locks onto the strategy findInitialPage derives. canSwitchTo refuses switches on failed variable
 * checks, printed questionnaires or a non-editable target page, and onStrategyChanged pushes busy
 * state and generic mode into Application.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.gui.KlausMain;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JToggleButton;

public final class ParticipantStrategies extends
		AbstractSegmentedTabPerspective {

	private ParticipantsBaseView namedStrategy;

	private ParticipantsView perspectiveStrategy;

	private AnonymousParticipantsPanel anonymousStrategy;

	private ParticipantCreationPage genericStrategy;

	/**
	 * Index i here matches button i and row i of getRows.
	 */
	private List strategies;

	public ParticipantStrategies() {

		namedStrategy = new ParticipantsBaseView(this);
		perspectiveStrategy = new ParticipantsView(this);
		anonymousStrategy = new AnonymousParticipantsPanel(this);
		genericStrategy = new ParticipantCreationPage(this);

		strategies = new LinkedList();

		// A professional licence yields one button and stops here; otherwise named sits at index
		// 0, and an advanced licence adds anonymous at 1 and generic at 2.
		if (KlausMain.isProfessionalLicence()) {
			strategies.add(perspectiveStrategy);
			return;
		}

		strategies.add(namedStrategy);

		if (KlausMain.isAdvancedLicence()) {
			strategies.add(anonymousStrategy);
			strategies.add(genericStrategy);
		}

	}

	@Override
	public final String getNothingSelectedText() {
		return Messages.getDefaultMessage(
						"klausparticipants.please.select.strategy", new Object[0]);

	}

	@Override
	public final AbstractView findInitialPage() {

		// Derives the page from the exam setup. With no courses and no generic-question default,
		// the superclass choice applies. Otherwise generic with two option sets gives the generic
		// page, two option sets alone the anonymous page, and neither the named page. Generic
		// without two option sets throws.
		if (KlausMain.isProfessionalLicence()) {
			return perspectiveStrategy;
		}

		if (!KlausMain.isAdvancedLicence()) {
			return namedStrategy;
		}

		// default empty
		if (Course2.loadCourses(AppContext.getCurrentEvaluation()).isEmpty()
			&& !DefaultProperty
					.exists("klaus.use.generic.quest", AppContext.getCurrentSubject())) {
			return super.findInitialPage();
		}

		boolean generic = Application.isGenericQuestionMode();
		boolean twoOptionSets = Application.hasTwoOptionSets();

		if (generic && twoOptionSets) {
			return genericStrategy;
		}

		if (!generic && twoOptionSets) {
			return anonymousStrategy;
		}

		if (!generic) {
			return namedStrategy;
		}

		// generic and not partIdNo not possible
		throw new IllegalStateException(
				"generic and not partIdNo not possible");

	}

	@Override
	public final String getTitle() {

		return this.getTooltip();
	}

	@Override
	public final ModuleInfo getIcons() {

		return ModuleInfo
				.ofImage("klaus_2-icon-teilnehmer.png");
	}

	@Override
	public final String getTooltip() {

		return Messages.getDefaultMessage(
				"klausparticipants.ti.participants", new Object[0]);
	}

	@Override
	public final String getDescription() {

		return null;
	}

	@Override
	public final void reset() {

		super.reset();

		// Flagged participants are looked up only when nothing has been printed yet.
		boolean alreadyPrinted = Questionnaire.hasQuestionnaires();

		boolean resultsExist = false;

		if (!alreadyPrinted) {
			resultsExist = Application.hasFlaggedParticipant();
		}

		// nothing printed and no results yet: every strategy may be chosen
		if (!alreadyPrinted && !resultsExist) {
			JToggleButton button;

			// Button i shows the id of strategy i as its tooltip, relying on the shared ordering.
			for (int i = 0; i < buttons.length; i++) {
				(button = buttons[i]).setEnabled(true);
				button.setToolTipText(((AbstractView) strategies
						.get(i)).getId());
			}

			return;
		}

		// The values 0 to 2 follow the non-professional list order. The perspective view or a
		// superclass page leaves -1, which disables every button.
		int activeStrategyIndex = -1;

		AbstractView strategy = findInitialPage();

		if (strategy == namedStrategy) {
			activeStrategyIndex = 0;
		} else if (strategy == anonymousStrategy) {
			activeStrategyIndex = 1;
		} else if (strategy == genericStrategy) {
			activeStrategyIndex = 2;
		}

		JToggleButton button;

		for (int i = 0; i < buttons.length; i++) {
			button = buttons[i];

			if (i == activeStrategyIndex) {
				button.setEnabled(true);
				button.setToolTipText(((AbstractView) strategies
						.get(i)).getId());
				continue;
			}

			button.setEnabled(false);

			// When both apply, the already-printed reason is the one shown.
			if (alreadyPrinted) {
				button.setToolTipText(Messages.getDefaultMessage(
						"klausparticipants.er.no.switch.already.printed",
						new Object[0]));
			} else {
				button.setToolTipText(Messages.getDefaultMessage(
						"klausparticipants.er.no.switch.results.exist",
						new Object[0]));
			}
		}
	}

	@Override
	public final void onStrategyChanged(AbstractView newStrategy) {

		super.onStrategyChanged(newStrategy);

		// Only page-based strategies carry busy state and generic mode into the application. Generic
		// mode is the generic strategy's (the anonymous and generic pages answer isValid with their
		// Swing layout state).
		if (newStrategy instanceof PageViewHost) {
			// Only page-based strategies report a busy state; generic mode is on exactly when the
			// generic page is chosen.
			PageViewHost pageHost = (PageViewHost) newStrategy;

			Application.updateExamStructure(pageHost.isBusy());
			Application.setGenericQuestionMode(newStrategy == genericStrategy);
		}
	}

	@Override
	public final void refresh() {

		super.refresh();

		// super.refresh() runs first, then the current page is closed, then all views are
		// reloaded (refreshing the current view here would come back to this method).
		if (currentPage instanceof PageViewHost) {
			((PageViewHost) currentPage).onClose();
		}

		// Reloads every view of the current context after the page has been closed.
		AppContext.reloadCurrent();
	}

	@Override
	public final String getIconName() {

		// If the perspective is locked and the unlock request is refused, the returned text tells
		// the caller to skip the action without an error dialog, instead of naming an icon.
		if (Application.isParticipantPerspectiveLocked()) {

			if (!Application.requestPerspectiveUnlock(this
					.getTooltip())) {
				return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
			}
		}

		return super.getIconName();
	}

	@Override
	public final String getLabel() {

		return Messages.getDefaultMessage(
				"klausparticipants.select.strategy", new Object[0]);
	}

	@Override
	protected final String getIconBaseName(final int index) {

		// Index 2 and above get the generic icon; under a professional licence the single button
		// gets the named icon.
		if (index == 0) {
			return "but_participants_named";
		}

		if (index == 1) {
			return "but_participants_anonymous";
		}

		return "but_participants_generic";
	}

	@Override
	protected final int getButtonCount() {

		return strategies.size();
	}

	@Override
	public final AbstractView[][] getRows() {

		// One row per strategy, each holding a single view, in button order.
		AbstractView[][] result = new AbstractView[strategies
				.size()][];

		for (int i = 0; i < strategies.size(); i++) {

			result[i] = new AbstractView[] { (AbstractView) strategies
					.get(i) };
		}

		return result;
	}

	@Override
	public final String describe() {

		StringBuilder result = new StringBuilder();

		// The anonymous and generic help texts are added only under an advanced licence, matching
		// the strategies offered.
		result.append(Messages.getDefaultMessage(
				"klausparticipants.he.perspective", new Object[0]));

		if (KlausMain.isAdvancedLicence()) {

			result.append(Messages.getDefaultMessage(
					"klausparticipants.he.anonymous.participants",
					new Object[0]));

			result.append(Messages.getDefaultMessage(
					"klausparticipants.he.generic.questionnaires",
					new Object[0]));
		}

		return result.toString();
	}

	@Override
	public final boolean canSwitchTo(final AbstractView view) {

		// Switching to a named-participants view first checks variable usage in the normal
		// questionnaire text in the default language and in two top-right header properties. On
		// failure it shows the reason gathered by checkVariableUsage and refuses.
		if ((view instanceof ParticipantsBaseView)) {

			StringBuilder reason = new StringBuilder();

			boolean usageOk = Application
					.checkVariableUsage(
							reason,
							AppContext.getCurrentEvaluation()
									.findByKind(
											QuestionnaireKind2.NORMAL)
									.getTextIn(
											Language
													.getDefaultLanguage()),
							EvalProperty.get(
									"exam.questionsheet.topright",
									AppContext.getCurrentEvaluation())
									.getValue(),
							EvalProperty.get(
									PrintOption.TOP_RIGHT_KEY,
									AppContext.getCurrentEvaluation())
									.getValue());

			if (!usageOk) {
				UiFactory
						.showErrorMessage("Der Wechsel auf eine andere Zuordnung der Prüflinge ist nicht möglich. Grund:\n\n"
								+ reason);
				return false;
			}
		}

		// Once questionnaires exist, no switch is allowed, whatever the target.
		if (Questionnaire.hasQuestionnaires()) {
			UiFactory
					.showErrorMessage(Messages
							.getDefaultMessage(
									"klausparticipants.er.no.switch.already.printed",
									new Object[0]));
			return false;
		}

		// A page-based target decides by isEditable and is told onChanged only when the switch
		// goes ahead.
		if ((view instanceof PageViewHost)) {
			PageViewHost model = (PageViewHost) view;

			boolean allowSwitch = model.isEditable();

			if (allowSwitch) {
				model.onChanged();
			}

			return allowSwitch;
		}

		return true;
	}

}
