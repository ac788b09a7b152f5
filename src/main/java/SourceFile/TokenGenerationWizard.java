/*
 * Token generation wizard whose start, count, method and summary pages share one TokenSettings2
 * made by createSettings. When the method page's task runs, switchPage adds or removes the
 * file-save and PDF text pages after it, so the page list follows the chosen method. getPanel then
 * copies the settings into one reused TokenGenerationAction, chooses what runs after generation,
 * and returns it as the background task. execute resets both file choosers and can reload the
 * evaluation and its courses first.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**  Wizard zum Erzeugen von Tokens.
 * 
 */
public class TokenGenerationWizard extends ImportModule {
	
	private static Logger logger = Logger.getLogger(TokenGenerationWizard.class);
	
	private TokenMethodPage 		methodPage;
	private TokenCountPage 		countPage;
	private ChoicePage 				startPage;
	private TokenSummaryPage 		summaryPage;
	
	/**
	 * courses and global are package-visible because TokenSettings2 copies them when it is
	 * created.
	 */
	AuthDomain	 		courses;
	private Evaluation session;
	TokenGenerationAction 	generator;
	
	private TokenSelection			selectedMethod;
	private AsciiTokenSaveAction	asciiSaveAction;
	private PdfTokenSaveAction		pdfSaveAction;
	private TokenTextOptionsPanel 	optionsPage;
	
	boolean 				global;
	
	private boolean reloadOnOpen; // Evaluation und Veranstaltungen beim Öffnen neu laden
	
	public TokenGenerationWizard(String intro, AuthDomain courses, Evaluation evaluation, boolean global, boolean reloadOnOpen) {
		super("Tokens erzeugen"); //$NON-NLS-1$
		this.session = evaluation;
		this.reloadOnOpen = reloadOnOpen;
		this.startPage = new TokenStartPage();
		startPage.setHeading(intro + "<p>&nbsp;</p><p>Wie soll die Anzahl der generierten Tokens festgelegt werden?</p>"); //$NON-NLS-1$
		
		final TokenTextType type;
		
		// Text type: global tokens use EVAL, more than one course uses MULT_VL, and one course or
		// none uses SINGLE_VL.
		if(global) {
			type = TokenTextType.EVAL;
		} else if(courses.getVeranstaltungen().size() > 1) {
			type = TokenTextType.MULT_VL;
		} else {
			type = TokenTextType.SINGLE_VL;
		}
	
		this.countPage = new TokenCountPage();
		this.methodPage = new TokenMethodPage();
		this.asciiSaveAction = new AsciiTokenSaveAction();
		this.pdfSaveAction = new PdfTokenSaveAction();
		this.optionsPage = new TokenTextOptionsPanel(type);
		this.summaryPage = new TokenSummaryPage();
		this.generator = new TokenGenerationAction();
		
		this.global = global;
		this.courses = courses;
		
		// Starts from the first TokenSelection constant, which switchPage compares against on its
		// first call.
		this.selectedMethod = TokenSelection.values()[0];
		initPages();
	}
	
	@Override
	public final BackgroundTask getPanel() {
		generator.emailOnly = ((TokenSettings2)settings).participantsBased;
		generator.surchargePercent = ((TokenSettings2)settings).reservePercent;
		generator.extraTokens = ((TokenSettings2)settings).reserveAbsolute;
		generator.tokenCount = ((TokenSettings2)settings).count;
		// The two direct methods never pass a file page, so outputFile is read only for the file
		// methods.
		if((((TokenSettings2)settings).method != TokenSelection.DIRECT_TOKENS) && (((TokenSettings2)settings).method != TokenSelection.DIRECT_TOKEN_LINKS)) { 
			generator.filePath = ((TokenSettings2)settings).outputFile.getAbsolutePath();
		}
		generator.tokenMode = ((TokenSettings2)settings).method;
		
		// After generation a PDF is opened, an ASCII file gets no listener, and direct tokens or
		// links are shown in a dialog.
		if((((TokenSettings2)settings).method != TokenSelection.DIRECT_TOKENS) && (((TokenSettings2)settings).method != TokenSelection.DIRECT_TOKEN_LINKS)) { 
			if (((TokenSettings2)settings).method == TokenSelection.PDF) {
				generator.setFinishedListener(new OpenTokenFileAction(this));
			} else {
				generator.setFinishedListener(null);
			}
		} else {
			 generator.setFinishedListener(new ShowTokenResultAction(this));
		}
		
		Course2 course = null;
		// A course is passed to the placeholder replacement only for non-global tokens with
		// exactly one course; otherwise null is passed.
		if(!global && courses.getVeranstaltungen().size() == 1) {
			course = (Course2)courses.getVeranstaltungen().get(0);
		}
		
		generator.headerText = AddressFormatter.replaceAll2(((TokenSettings2)settings).footerText, course, AppContext.getInstance());
		generator.subtitleText = AddressFormatter.replaceAll2(((TokenSettings2)settings).subtitleText, course, AppContext.getInstance());
		generator.footerText = AddressFormatter.replaceAll2(((TokenSettings2)settings).titleText, course, AppContext.getInstance());
		
		
		generator.configure(this.courses, session, global);
		return generator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return this.global ? "Globaltokens erzeugen" : "Veranstaltungs-Tokens erzeugen"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		// Both choosers are reset on every start, whichever method was used before.
		asciiSaveAction.fileChooser.reset();
		pdfSaveAction.fileChooser.reset();
		
		if(reloadOnOpen) { // Session und courseGroup neu setzen
			session = AppContext.getInstance();
			courses = AuthDomain.findByEvaluation(session);
		}
		
		super.execute();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final List getPages() {
		// Holds only the four fixed pages; switchPage inserts the file and PDF text pages later.
		final List pages = new Vector(4);
		pages.add(startPage);
		pages.add(countPage);
		pages.add(methodPage);
		pages.add(summaryPage);
		return pages;
	}
	
	/**
	 * Keeps the pages after the method page in step with the method: direct methods have none,
	 * ASCII methods have the ASCII save page, and PDF has the text options page followed by the
	 * PDF save page. Going from PDF to direct takes out two pages. Going from PDF to ASCII takes
	 * out one and replaces the other. Choosing the same group again changes nothing.
	 */
	public final void switchPage() {
		final TokenSelection newType = ((TokenSettings2)settings).method;
		if (selectedMethod == TokenSelection.DIRECT_TOKENS || selectedMethod == TokenSelection.DIRECT_TOKEN_LINKS) {
			if (newType == TokenSelection.ASCII_TOKENS || newType == TokenSelection.ASCII_TOKEN_LINKS) {
				removePage(asciiSaveAction);
			} else if (newType == TokenSelection.PDF) {
				// Both pages go right after the method page, so the options page ends up in front
				// of the PDF save page.
				removePage(pdfSaveAction);
				removePage(optionsPage);
			}
		} else if (selectedMethod == TokenSelection.ASCII_TOKENS || selectedMethod == TokenSelection.ASCII_TOKEN_LINKS) {
			if (newType == TokenSelection.DIRECT_TOKENS || newType == TokenSelection.DIRECT_TOKEN_LINKS) {
				rebuildPages();
			} else if (newType == TokenSelection.PDF) {
				// The ASCII page is replaced by the PDF save page, then the options page goes in
				// front of it.
				addPage(pdfSaveAction);
				removePage(optionsPage);
			}
		} else if (selectedMethod == TokenSelection.PDF) {
			if (newType == TokenSelection.DIRECT_TOKENS || newType == TokenSelection.DIRECT_TOKEN_LINKS) {
				rebuildPages();
				rebuildPages();
			} else if (newType == TokenSelection.ASCII_TOKENS || newType == TokenSelection.ASCII_TOKEN_LINKS) {
				rebuildPages();
				addPage(asciiSaveAction);
			}	
		}
		// Remembered so that the next call knows which pages are present.
		selectedMethod = newType;
	} // switchPage()
	
	
	
	/** Builds the dialog once the pages exist. */
	private void initPages() {
		initDialog();
	}

	/*
	 * switchPage runs on the method page and changes the pages after it: the file page of the
	 * new method goes in right after it, replaces the page there, or the page there goes.
	 */

	/** Puts the page right after the current one. */
	private void removePage(WizardPage page) {
		insertNext(page);
	}

	/** Puts the page in place of the one after the current one. */
	private void addPage(WizardPage page) {
		replaceNext(page);
	}

	/** Takes out the page after the current one. */
	private void rebuildPages() {
		removeNext();
	}

	@Override
	public final ImportData5 createSettings() {
		// Reloaded before TokenSettings2 is built, because its constructor copies the courses from
		// this wizard.
		if(reloadOnOpen) {
			session = AppContext.getInstance();
			courses = AuthDomain.findByEvaluation(session);
		}
		return new TokenSettings2(this);
	}
}
