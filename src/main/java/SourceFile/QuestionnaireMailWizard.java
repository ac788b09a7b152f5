/*
 * Base of a wizard that mails questionnaires as PDFs. It starts on a recipient page whose task
 * sorts questionnaires into those already generated and those still to generate. nextPage then
 * routes through a summary step and one of two settings pages to the progress and result pages.
 * getPanel turns the collected MailWizardData into a QuestionnaireMailer, with one task per
 * document plus optional per-category ZIP tasks. Subclasses only supply the two settings panels,
 * through createMainPage and createAlternatePage.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QuestionnaireMailWizard extends AbstractNamedStep
{
	private QuestionnairePrintPanel mainPage;
	private ListPrintDialogBase alternatePage;
	private TargetSelectionPage targetPage;
	private RecipientSummaryStep targetSelectionPage = new RecipientSummaryStep();
	private QuestionnaireViewStep firstPage;
	private QuestionnaireViewStep secondPage;
	private EmailComposeStep2 progressPage;
	private QuestionnaireMailSummaryPage resultPage;
	/**
	 * Package-private so QuestionnaireMailSentListener can call it after sending. May be null.
	 */
	Executable finishedListener;

	protected QuestionnaireMailWizard(Executable finishedListener)
	{
		super("Fragebögen per E-Mail senden");
		progressPage = new EmailComposeStep2(this);
		resultPage = new QuestionnaireMailSummaryPage();
		this.finishedListener = finishedListener;
		// These hooks run before any subclass constructor body, so subclass fields are still unset
		// when the pages are built. The view steps must wrap the pages that exist at this point.
		mainPage = createMainPage();
		alternatePage = createAlternatePage();
		firstPage = new QuestionnaireViewStep(mainPage);
		secondPage = new QuestionnaireViewStep(alternatePage);
		initialize();
	}

	/**
	 * Built once and then reused, because nextPage identifies the current page by reference.
	 */
	private TargetSelectionPage getTargetPage()
	{
		if (targetPage == null)
		{
			targetPage = new TargetSelectionPage(mainPage);
		}

		return targetPage;
	}

	protected abstract QuestionnairePrintPanel createMainPage();

	protected abstract ListPrintDialogBase createAlternatePage();

	@Override
	public final WizardPage nextPage()
	{
		if (currentPage == getTargetPage())
		{
			// When the generic questionnaire feature is on and some questionnaires still need
			// generating, the summary step comes next. With nothing to generate, the settings
			// pages are skipped and mailing starts directly. Otherwise the questionnaire settings
			// page follows.
			if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)
					&& !((MailWizardData) data).recipientsByKey.isEmpty())
			{
				return targetSelectionPage;
			}
			else if (((MailWizardData) data).recipientsByKey.isEmpty())
			{
				return progressPage;
			}
			else
			{
				return firstPage;
			}
		}
		else if (currentPage == targetSelectionPage)
		{
			// Normal questionnaires use the main settings page. Any other kind uses the cover
			// sheet page.
			if (((MailWizardData) data).mode == QuestionnaireKind.NORMAL_QUESTIONNAIRE)
			{
				return firstPage;
			}
			else
			{
				return secondPage;
			}
		}
		else if (currentPage == firstPage || currentPage == secondPage)
		{
			return progressPage;
		}
		else if (currentPage == progressPage)
		{
			return resultPage;
		}

		// Reached from the result page or from any page this wizard does not know.
		throw new IllegalStateException();
	}

	@Override
	public final WizardPage getStartPage()
	{
		return getTargetPage();
	}

	@Override
	public final boolean hasNext()
	{
		// Only the result page ends the wizard.
		if (currentPage != resultPage)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public final boolean isFinalPage()
	{
		if (currentPage == resultPage)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public BackgroundTask getPanel()
	{
		// Builds the tasks in order: PDFs still to generate, then existing PDFs, then optional
		// category archives. It then copies the compose form's cc, attachment, subject and body
		// into the mailer.
		QuestionnaireMailer mailer = new QuestionnaireMailer();
		MailEditorPanel mailForm = ((MailWizardData) data).mailForm;
		List list = new ArrayList();

		if (!((MailWizardData) data).recipientsByKey.isEmpty())
		{
			if (((MailWizardData) data).mode == QuestionnaireKind.NORMAL_QUESTIONNAIRE)
			{
				QuestionnairePdfRenderer job = new QuestionnairePdfRenderer();
				job.showDebugMarks = mainPage.colorCheckBox.isSelected();
				// A single renderer, configured once from the main page, is shared by every
				// GeneratePdfTask.
				job.setSettings(new RenderSettings(mainPage.getSheetsPerPdf(),
						mainPage.twoPerPageCheckBox.isSelected(), mainPage.isParticipantCountSelected(),
						mainPage.getCountRangeStart(), mainPage.getCopyCount(),
						mainPage.getDuplexMode(), null));

				for (Map.Entry<Course2, List<Language>> entry : ((MailWizardData) data).recipientsByKey
						.entrySet())
				{
					Course2 questionnaire = entry.getKey();

					for (Language language : entry.getValue())
					{
						// Each questionnaire gets one task per language that is still missing.
						list.add(new GeneratePdfTask(questionnaire, language, mainPage
								.getSelectedSettings(), job, (MailWizardData) data));
					}
				}
			}
			else
			{
				// Cover sheets are generated once per questionnaire in the canonical language,
				// whatever languages the map lists.
				CoverSheetJob job = new CoverSheetJob();
				job.prepare(alternatePage.getPrintOptions(), false);
				for (Course2 questionnaire : ((MailWizardData) data).recipientsByKey.keySet())
				{
					list.add(new GeneratePdfTask(questionnaire, Language.CANONICAL_LANGUAGE,
							null, job, (MailWizardData) data));
				}
			}
		}

		// Already generated documents are loaded, one task per questionnaire and language.
		if (!((MailWizardData) data).documentNames.isEmpty())
		{
			for (Map.Entry<Course2, List> entry : ((MailWizardData) data).documentNames.entrySet())
			{
				Course2 questionnaire = entry.getKey();

				for (Object o : entry.getValue())
				{
					Language language = (Language) o;
					list.add(new LoadExistingPdfTask(questionnaire, language, (MailWizardData) data));
				}
			}
		}

		if (((MailWizardData) data).targetType == RecipientMode.CATEGORY_EMAILS)
		{
			// Tasks are grouped by the category of their source. Each grouped task loses its own
			// recipients but stays in the list, and one ZipArchiveTask per category is appended
			// after them.
			HashMap categories = new HashMap();

			for (Object o : list)
			{
				AbstractMailTask task = (AbstractMailTask) o;
				Category category = task.getSource().getCategory();
				List categoryTasks = (List) categories.get(category);

				if (categoryTasks == null)
				{
					categoryTasks = new ArrayList();
					categories.put(category, categoryTasks);
				}

				categoryTasks.add(task);
				task.clearRecipients();
			}

			for (Object o : categories.keySet())
			{
				Category category = (Category) o;
				list.add(new ZipArchiveTask(category, (List) categories.get(category),
						(MailWizardData) data));
			}
		}

		// The cast holds because list was created as an ArrayList.
		mailer.items = (ArrayList) list;
		mailer.setCc(mailForm.getCcText());
		mailer.setAttachment(mailForm.getAttachmentFile());
		mailer.from = MailEditorPanel.getSenderAddress();
		mailer.senderName = MailEditorPanel.getSenderName();
		mailer.setSubject(mailForm.subjectField.getText());
		mailer.setBody(mailForm.bodyArea.getText());
		// Both listeners read the mailer's result lists when they fire, so they show the final
		// counts.
		mailer.setFinishedListener(new QuestionnaireMailSentListener(this, mailer));
		mailer.setErrorListener(new MailErrorListener(this, mailer));
		return mailer;
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public final String getErrorTitle()
	{
		return "Fragebögen per E-Mail versenden";
	}

	@Override
	public final ImportData5 createModel()
	{
		return new MailWizardData();
	}
}
