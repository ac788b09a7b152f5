/*
 * Generates a batch of unique tokens for an authentication domain and delivers them, according to
 * tokenMode, as a text file, a PDF sheet or a mail job. Callers first call configure and set the
 * public fields; execute then checks them, computes tokenCount and calls generateTokens, which
 * fills generatedTokens. The file writers and the mail action read that list through tokenEntries.
 * filePath gets its file suffix in place, and the link modes also create a short link for each
 * token.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.actions.ActionRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Aktion zum Erzeugen von Tokens
 */
public class TokenGenerationAction extends BackgroundTask  {

    private static final Logger logger = Logger.getLogger(TokenGenerationAction.class);




	/**
	 * Authentifizierungsdomäne, für die die Tokens erzeugt werden
	 */
	private AuthDomain authDomain;
	/**
	 * Evaluation, für die Token-Links erzeugt werden
	 */
	private Evaluation authDomainSettings;
	
	/**
	 * Decides both the output branch in execute and whether generateTokens creates short links
	 * (DIRECT_TOKEN_LINKS, ASCII_TOKEN_LINKS).
	 */
	public TokenSelection tokenMode = TokenSelection.DIRECT_TOKENS;
	
	/**
	 * anzahl der tokens die hergestellt werden sollen.
	 * Ergibt sich entweder über die Authentifizierungsdomäne,
	 * oder wird direkt angegeben
	 */
	public int tokenCount;
	public String filePath;
	public String headerText;
	public String subtitleText;
	public String footerText;
	public MailEditorPanel recipientSource;
	/**
	 * Holds the tokens from the last generateTokens call and is cleared by each valid call;
	 * tokenEntries reads it.
	 */
	private LinkedList generatedTokens = new LinkedList();
	
	/**
	 * extra tokens in addition to max participants
	 */
	public int extraTokens;
	
	/**
	 * prozentuale Erhöhung der Tokenzahl bezogen auf die Ziel-Teilnehmerzahl
	 */
	public int surchargePercent;
	
	/**
	 * Passed to getMaxParticipants when emailOnly derives the count; it is set only through
	 * configure.
	 */
	private boolean limitedToAuthDomain;
	/**
	 * wenn gesetzt, wird die Tokenzahl aus der Teilnehmerzahl der Authentifizierungsdomäne berechnet
	 */
	public boolean emailOnly;
	
	/**
	 * wird benötigt wenn tokenMode == EMAIL
	 */
	public TokenMailSender mailAction;
	

	/**
	 * Prepended to each generated text; tokenEntries can strip it again for display.
	 */
	public String tokenPrefix;

	

	@Override
	public String getName() {
		return "Tokens erzeugen";
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
	
	/**
	 * erzeugt die Tokens und gibt sie je nach tokenMode aus
	 */
	@Override
	public void execute() {
		// configure must have been called with a domain first.
		if (authDomain == null) {
			throw new CatalogException("Ohne Authentifizierungsdomäne können keine Token erzeugt werden");
		}
		// emailOnly and EMAIL mode are rejected as a pair before any token is created.
		if (emailOnly && tokenMode == TokenSelection.EMAIL) {
			throw new CatalogException("Programmierfehler. Siehe Kommentar im Quelltext.");
		}
		// The three file modes need an existing parent directory; otherwise the user sees a dialog
		// and the action stops.
		if (tokenMode == TokenSelection.PDF || tokenMode == TokenSelection.ASCII_TOKENS || tokenMode == TokenSelection.ASCII_TOKEN_LINKS) {
			File parent = new File(filePath).getParentFile();
			if (!parent.isDirectory()) {
				new DialogHost("Das gewählte Verzeichnis ist ungültig. Es konnten keine Tokens erzeugt werden.").execute();
				throw new CatalogException("Ungültiges Verzeichnis gewählt");
			}
			
		}
		try {
			if (emailOnly) {
				tokenCount = authDomain.getMaxParticipants(limitedToAuthDomain);
				// Adds the surcharge with integer math: 40 participants and 10 percent give 40 *
				// 11000 / 10000 = 44, while 33 give 36 because the remainder is cut. extraTokens
				// then adds a fixed number.
				tokenCount = tokenCount * (100 * (100 + surchargePercent)) / 10000;
				tokenCount += extraTokens;
			}
			// anzahl an tokens erhöht sich um eins, wenn ein zusätzlicher Empfänger eingetragen wurde
			if (recipientSource != null && recipientSource.getExtraContent() != null) {
				tokenCount++;
			}
			// Runs before any output, so every mode below reads the fresh generatedTokens; a count
			// of zero or less throws here.
			generateTokens(tokenCount);
			if (tokenMode == TokenSelection.ASCII_TOKENS || tokenMode == TokenSelection.ASCII_TOKEN_LINKS) {
				writeTextFile(tokenMode == TokenSelection.ASCII_TOKEN_LINKS);
			}
			if (tokenMode == TokenSelection.PDF) {
				writePdfFile();
			}
			if (tokenMode == TokenSelection.EMAIL) {
				String errors = "";
				String[] rec = recipientSource.getRecipientArray();
				// Without recipients no mail is queued and only an error is shown, although
				// generation has already run.
				boolean recipients = rec != null && rec.length > 0;
				if (!recipients) {
					errors += "- keine EmpfängerInnen gefunden\n";
				}
				if (!recipients) {
					UiFactory.showErrorMessage("Daten fehlen:\n" + errors);
				} else {
					mailAction.addToAddresses(rec);
					String extra = recipientSource.getExtraContent();
					if (extra != null) {
						// zusätzliche Empfängeradresse
						mailAction.addToAddress(extra);
					}
					// The mail action gets prefix-stripped entries and runs later through the
					// queue, not inside this call.
					mailAction.tokenIterator = tokenEntries(true);
					ActionRunner.queueAction(mailAction);
				}
			} // mode ==eMail
		} catch (IOException e) {
			throw new CatalogException("Tokenerzeugen fehlgeschlagen." + e.toString());
		}
		
		// The desktop is refreshed only when the context is initialized, so the action also
		// completes without one.
		if (AppContext.isInitialized()) {
    		Desktop d = AppContext.getDesktop();
			d.refresh();
		}
		
		fireProgress(100, "Tokens erzeugen", "Fertig.");
		
	}

	private void writeTextFile(boolean links) throws FileNotFoundException, UnsupportedEncodingException {
		// The suffix is added to filePath itself, so afterwards the field holds the name actually
		// written.
		if (!filePath.endsWith(".txt"))  { 
			filePath += ".txt";
		}
		PrintWriter writer = new PrintWriter(filePath, "UTF-8");
		if (links) {
			// After this header, each line holds either the short link URL found for the token or
			// its display text.
			writer.println("URLs mit einkodiertem Token für: " + authDomain.describeLinks());
		} else {
			writer.println("Tokens für: " + authDomain.describeLinks());
		}
		writer.println("---------------------------------------------------------");
		Iterator i = tokenEntries(true);
		while (i.hasNext()) {
			TokenEntry e = (TokenEntry) i.next();
			if (links) {
				writer.println(ShortLinks.findUrlByToken(e.token));
			} else {
				writer.println(e.displayText);
			}
		}
		writer.close();
	}

	/**
	 * @throws CatalogException
	 */
	private void writePdfFile() {
		if (!filePath.endsWith(".pdf"))  { 
			filePath += ".pdf";
		}
		Document document = new Document(PageSize.A4);
        FileOutputStream out = null;
        try {
			out = new FileOutputStream(filePath);
			PdfWriter writer = PdfWriter.getInstance(document, out);
			document.open();
			 
			Paragraph temp = new Paragraph();
			PdfFormatter.addTextLine("Tokenliste, ", FontFamily.withStyle(PdfFormatter.smallFont(), Font.BOLD), temp);
			PdfFormatter.addTextLine(buildValidityText(), PdfFormatter.smallFont(), temp);
		
		
			document.add(temp);

			// Two equal columns hold one token card per cell.
			PdfPTable table = AppFrames.createPdfTable(new float[] {50.0f, 50.0f});
			
			// oberer Rand
			document.setMargins(document.leftMargin(), document.rightMargin(), 59f, document.bottomMargin());
			Iterator i = tokenEntries(true);
			// Steps two tokens per row: with tokenCount 5 the loop runs for 0, 2 and 4, and at 4
			// the second cell stays empty because 4 < 4 fails. Progress fires when the index is a
			// multiple of ten.
			for (int multip2 = 0; multip2 < tokenCount; multip2 += 2) {
				TokenEntry entry = (TokenEntry) i.next();
				table.addCell(createTokenCell(entry.displayText));
				if (multip2 < tokenCount - 1) {
					entry = (TokenEntry) i.next();
					table.addCell(createTokenCell(entry.displayText));
				} else {
					table.addCell(new PdfPCell());
				}
				if (multip2 % 10 == 0) {
					fireProgress(multip2 * 100 / tokenCount, getName(), "Erzeugen.");
				}
			}
			document.add(table);
			document.close();
			writer.close();
		} catch (DocumentException e) {
			throw new CatalogException(e.toString());
		} catch (FileNotFoundException e) {
			throw new CatalogException(e.toString());
		} finally {
			// The stream is closed here even when writing failed.
			IOUtils.closeQuietly(out);
		}
        
	}
	/**
	 * erzeugt n neue, bisher nicht vergebene Tokens.
	 * 
	 * @param n anzahl der token
	 */
	public final void generateTokens(int n) {
		// Zero or negative n is rejected before the list is cleared, so a failed call keeps the
		// previous tokens.
		if (n <= 0) {
			throw new IllegalArgumentException("kann keine nicht-positive Anzahl Tokens generieren: " +n);
		}
		generatedTokens.clear();
		// Each candidate is lower-cased before lookup in this set, and its lower-case form is
		// added after creation, so a batch never repeats a text that differs only in case.
		Set tokenSet = Token.listTexts(null);
		// Progress step: n = 25 gives m10th 2, so progress fires on every second token; n below 10
		// gives 0, which is raised to 1.
		int m10th = n / 10;
		if (m10th <= 0) {
			m10th = 1; 
		}

		for (int i = 0; i < n; i++) {
			String tokenStr = RandomBase.randomString(10);
			if (tokenPrefix != null) {
				tokenStr = tokenPrefix + tokenStr; 
			}
            String lwcTokenStr = Messages.toLowerCaseLocalized(tokenStr);
			while(tokenSet.contains(lwcTokenStr)) {
				logger.debug("doppeltes token erzeugt, try again");
				// On a clash a fresh 10-character string is drawn and prefixed again, until its
				// lower-case form is unused.
				tokenStr = RandomBase.randomString(10);
				if (tokenPrefix != null) {
					tokenStr = tokenPrefix + tokenStr;
				}
				lwcTokenStr = Messages.toLowerCaseLocalized(tokenStr);
			}
			Token tk = Token.create(tokenStr, authDomain, TokenType.getTypeOne());
			// Link modes create, for each token, a short link to the evaluation URL of
			// authDomainSettings.
			if (tokenMode == TokenSelection.DIRECT_TOKEN_LINKS || tokenMode == TokenSelection.ASCII_TOKEN_LINKS) {
				String dirURL = PortalOptionsPage.getEvalUrl(authDomainSettings);
				ShortLinks.createShortlink(tk, authDomainSettings, dirURL);
			} 
			tokenSet.add(lwcTokenStr);
			int duration = i + 1;
			if (duration % m10th == 0) {
 				fireProgress(duration * 100 / n, "Tokens erzeugen", "Tokens werden erzeugt.");
			}
			generatedTokens.add(tk);
		}
	}

	/**
	 * erzeugt eine zelle für einen token-text
	 */
	private PdfPCell createTokenCell(String s) {
		// Each card stacks the header, the bold subtitle, the token text in a 20-point font and
		// the footer, centred with 10 points of padding.
		Paragraph p = new Paragraph();
		PdfFormatter.addTextLine(headerText, PdfFormatter.smallFont(), p);

		Paragraph p2 = new Paragraph();
        PdfFormatter.addTextLine(subtitleText + "\n", FontFamily.withStyle(PdfFormatter.smallFont(), Font.BOLD), p2);
        
        Paragraph big = new Paragraph();
        FontFamily familyMedium = FontFamily.create(PdfFormatter.smallFont().fontNames, 20.0f, 0);
        PdfFormatter.addTextLine(s + "\n", familyMedium, big);

        Paragraph p4 = new Paragraph();
        PdfFormatter.addTextLine(footerText, PdfFormatter.smallFont(), p4);
        
        Paragraph p5 = new Paragraph();
        p5.add(p);
        p5.add(p2);
        p5.add(big);
        p5.add(p4);
        
		PdfPCell cell = new PdfPCell(p5);
		cell.setPadding(10f);
		cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		
		return cell;
	}

	/**
	 * liefert die erzeugten Tokens; bei strippedPrefix ohne vorangestellten tokenPrefix
	 * @param strippedPrefix
	 * @return
	 */
	public final Iterator tokenEntries(boolean strippedPrefix) {
		List output = new ArrayList();
		Iterator i = generatedTokens.iterator();
		while (i.hasNext()) {
			Token tk = (Token) i.next();
			String text = tk.code.value;
			// Only a text that actually starts with the prefix is cut: prefix ab and text abXYZ
			// give XYZ.
			if (strippedPrefix && (tokenPrefix != null) && text.startsWith(tokenPrefix)) {
				text = text.substring(tokenPrefix.length());
			}
			// A new list of entries is built on each call, so every caller gets its own iterator.
			output.add(new TokenEntry(tk, text));
		}
		return output.iterator();
	}


	/**
	 * bestimme f&uuml;r wen die tokens gedacht sind;
	 * diese info wird gebraucht um den token zu erzeugen
	 */
	public final void configure(AuthDomain eval, Evaluation settings, boolean limitedToDomain) {
		authDomain = eval;
		authDomainSettings = settings;
		limitedToAuthDomain = limitedToDomain;
	}



	/**
	 * Builds "gültig für: " followed by the evaluation labels and then the course names, all
	 * separated by commas; a comma joins the two groups only when both are non-empty.
	 */
	private String buildValidityText() {
		StringBuffer buff = new StringBuffer();
		buff.append("gültig für: ");
		List evaluations = authDomain.getEvaluations();
		Iterator iteratorEval = evaluations.iterator();
		while (iteratorEval.hasNext()) {
			Evaluation eval = (Evaluation) iteratorEval.next();
			buff.append(eval.getLabel(true));
			if (iteratorEval.hasNext()) {
				buff.append(",");
			}
		}
		Iterator iteratorCourse = authDomain.getVeranstaltungen().iterator();
		if (iteratorCourse.hasNext() && !evaluations.isEmpty()) {
			buff.append(",");
		}
		while (iteratorCourse.hasNext()) {
			buff.append(((Course2) iteratorCourse.next()).toString());
			if (iteratorCourse.hasNext()) {
				buff.append(",");
			}
		}

		return buff.toString();
	}
}
