/*
 * Loads the questions of an ILIAS test export as a background task. execute finds a QTI XML file
 * inside context.file, parses it into an XmlElement tree, and passes the tree to parseAssessment,
 * which builds one ImportedQuestion per item. The resulting list is then stored in
 * context.questions. Parsed scores are kept in thousandths. The task also narrows context.course
 * from ONE to a PointsInterval that fits the scores seen, and it collects per-question warnings
 * that IliasFileStep shows after the run. context must be set before execute.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipException;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Reads the questions of a test exported from ILIAS in QTI format. The
 * results are stored in the 'context' data of the wizard.
 */
public class IliasQuestionImport extends BackgroundTask
{
	/**
	 * Shared wizard data, assigned by IliasFileStep.createTask. It supplies the input file and
	 * receives the questions and the chosen interval.
	 */
	QtiImportData context;
	
	/**
	 * Replaced by a fresh list on each run, so a list handed to context by an earlier run is not
	 * appended to.
	 */
	private List questions = new LinkedList();
	
	/**
	 * Maps question text to a list of warning strings; it is cleared at the start of each run.
	 */
	HashMap warnings = new HashMap();

	static
	{
		Logger.getLogger(IliasQuestionImport.class);
	}

	/**
	 * Executes the import.
	 */
	@Override
	@SneakyThrows
	public void execute()
	{
		// Resets the interval to ONE before any score is read, so alignment is judged only against
		// this run's questions.
		context.course = PointsInterval.ONE;	
		questions = new LinkedList();
		warnings.clear();

		fireProgress(3, "", "Lade ILIAS-Datei");
		
		// Find the QTI file inside the input file.
		File oneFile;
		try
		{
			// Looks inside the chosen file for an entry matching '.*qti.*xml'; a null result means
			// the file holds no test.
			if ((oneFile = Stuff.findFile(context.file, ".*qti.*xml",
					"ilias", "xml")) == null)
				throw new CatalogException("Konnte keinen ILIAS-Test finden in: " + context.file.getName()
						+ "\nBitte wählen Sie eine Datei, die einen aus ILIAS exportierten Test im QTI-Format enthält.");
			
			// set up XML representation
			XmlElement xml = new XmlElement();
			// The reader decodes the file as UTF-8 before the parser sees any characters.
			xml.parse(Files.newBufferedReader(oneFile.toPath(), Charset.forName("UTF-8")));
			
			parseAssessment(xml);
			
			// Reached only when parsing succeeds; if parseAssessment throws, context.questions
			// keeps its previous value.
			context.questions = questions;
		}
		catch(ZipException e)
		{
			// A broken archive is reported with the same message as a file that holds no test.
			throw new CatalogException(
					"Konnte keinen ILIAS-Test finden in: " + context.file.getName()
							+ "\nBitte wählen Sie eine Datei, die einen aus ILIAS exportierten Test im QTI-Format enthält.");
		}
		catch(IOException e)
		{
			throw new CatalogException(e);
		}
	}

	/**
	 * Walks root, then assessment, then section, then item, and builds one question per item.
	 * Root-level names are compared exactly, while names inside an item go through
	 * Messages.equalsCollated. A root-level item marks a question pool. The method throws when no
	 * assessment element is found, with a pool-specific message if a pool was seen.
	 */
	private void parseAssessment(XmlElement root) throws CatalogException
	{
		fireProgress(20, "", "Lese Aufgaben");		

		boolean isAssessment = false;
		boolean isPool = false;

		Enumeration en1 = root.children.elements();
		while (en1.hasMoreElements()) {
			XmlElement element1 = (XmlElement) en1.nextElement();
			if ("assessment".equals(element1.name)) {
				isAssessment = true;
				
				Enumeration en2 = element1.children.elements();
				while (en2.hasMoreElements()) {
					XmlElement element2 = (XmlElement) en2.nextElement();
					if ("section".equals(element2.name)) {
						Enumeration en3 = element2.children.elements();
						while (en3.hasMoreElements()) {
							XmlElement element3 = (XmlElement) en3.nextElement();
							if ("item".equals(element3.name)) {
							
								// Per-item state. points stays null until a score is found and
								// otherwise falls back to a default after the walk.
								String questionText = null;
								Integer points = null;
								File image = null;
								HashMap<String, String> possibleAnswers = new HashMap<String, String>();
								List<String> currentCorrectAnswersKeys = new ArrayList<String>();
								List<String> currentCorrectAnswers = new ArrayList<String>();
								boolean multipleChoice = false;
								// Without an ident attribute the question's id is null.
								String id = element3.getAttribute("ident", null);
 
								Enumeration en32 = element3.children.elements();
								while (en32.hasMoreElements()) {
									XmlElement item = (XmlElement) en32.nextElement();
									String name = item.name.trim();
									// question
									if (Messages.equalsCollated(name, "presentation")) {
										Enumeration en4 = item.children.elements();
										while (en4.hasMoreElements()) {
											XmlElement presentation = (XmlElement) en4.nextElement();
											if (Messages.equalsCollated(presentation.name, "flow")) {
												Enumeration en5 = presentation.children.elements();
												while (en5.hasMoreElements()) {
													XmlElement flow = (XmlElement) en5.nextElement();
													if (Messages.equalsCollated(flow.name, "material")) {
														// The material element supplies the question text
														// and an optional image; a later material element in
														// the same flow overwrites both.
														questionText = extractText(flow);
														try
														{
															image = findImage(flow);
														}
														catch(IOException e)
														{
															throw new CatalogException(e);
														}
													}
													// single or multiple choice?
													if (Messages.equalsCollated(flow.name, "response_lid")) {
														// Any rcardinality value other than 'Single' makes
														// the question multiple choice.
														multipleChoice = (!Messages.equalsCollated("Single", flow.getAttribute("rcardinality", null)));
														Enumeration en6 = flow.children.elements();
														while (en6.hasMoreElements()) {
															XmlElement responseLid = (XmlElement) en6.nextElement();
															if (Messages.equalsCollated(responseLid.name, "render_choice")) {
																Enumeration en7 = responseLid.children.elements();
																while (en7.hasMoreElements()) {
																	XmlElement renderChoice = (XmlElement) en7.nextElement();
																	if (Messages.equalsCollated(renderChoice.name, "response_label")) {
																		// The label's ident keys both the answer order and
																		// the answer text in possibleAnswers; if a label has
																		// several material children, the last one sets the
																		// text.
																		String key = renderChoice.getAttribute("ident", null);
																		// remember all possible answers (also incorrect ones) 
																		currentCorrectAnswersKeys.add(key);
																		
																		Enumeration en8 = renderChoice.children.elements();
																		while (en8.hasMoreElements()) {
																			XmlElement material = (XmlElement) en8.nextElement();
																			if (Messages.equalsCollated(material.name, "material")) {
																				possibleAnswers.put(key, extractText(material));
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
									// correct answer and points
									if (Messages.equalsCollated(name, "resprocessing")) {
										Enumeration en4 = item.children.elements();
										while (en4.hasMoreElements()) {
											XmlElement resprocessing = (XmlElement) en4.nextElement();
											if (Messages.equalsCollated(resprocessing.name, "respcondition")) {
												// Takes the content of the last varequal child of
												// conditionvar. The setvar in the same respcondition
												// uses it to look up the answer text.
												String correctKey = null;
												Enumeration en5 = resprocessing.children.elements();
												while (en5.hasMoreElements()) {
													XmlElement respcondition = (XmlElement) en5.nextElement();
													if (Messages.equalsCollated(respcondition.name, "conditionvar")) {
														Enumeration en6 = respcondition.children.elements();
														while (en6.hasMoreElements()) {
															XmlElement conditionvar = (XmlElement) en6.nextElement();
															if (Messages.equalsCollated(conditionvar.name, "varequal"))
																correctKey = conditionvar.text;
														}
														
													}
													else if (Messages.equalsCollated(respcondition.name, "setvar")) {
														// A score of zero or less marks a wrong answer and
														// is skipped; only a positive score records
														// correctKey's answer as correct.
														Integer p = parseScore(respcondition.text);
														if (p > 0)
														{
															if (!multipleChoice)
															{
																// For single choice the first positive score sets
																// points. A different later score adds a warning,
																// and points keeps the larger value: 2000 then 3000
																// gives 3000, while 3000 then 2000 stays 3000.
																if (points == null || points.equals(p))
																	points = p;
																else
																{
																	boolean change = (p > points);
								
																	StringBuilder msg = new StringBuilder();
																	msg.append("Die korrekte Antwort '");
																	msg.append(possibleAnswers.get(correctKey));
																	msg.append("' hat eine abweichende Punktzahl"
																			+ " (");
																	msg.append(PointsFormatter.formatPoints(p));
																	msg.append(" statt ");
																	msg.append(PointsFormatter.formatPoints(points));
																	msg.append(").");
									
																	if (change)
																		msg.append("<br>Sie ist die neue Punktzahl für diese Aufgabe.");
																	else
																		msg.append("<br>Sie wird ignoriert, die Punktzahl für diese Aufgabe bleibt bei "
																				+ PointsFormatter.formatPoints(points) + ".");
									
																	if (change)
																		points = p;

																	addWarning(questionText, msg.toString());
																}
															}
															else // multiple choice: take sum of points
															{
																// For multiple choice the positive scores add up, so
																// setvars of 1000 and 500 give 1500.
																if (points == null)
																	points = 0;
																points += p;
															}
															// Looks up the key from the last varequal read
															// before this setvar; if none was read, correctKey
															// is null.
															currentCorrectAnswers.add(possibleAnswers.get(correctKey));	
														}
													}													
												}
											}
											else if (Messages.equalsCollated(resprocessing.name, "outcomes")) {
												Enumeration en5 = resprocessing.children.elements();
												while (en5.hasMoreElements()) {
													XmlElement outcomes = (XmlElement) en5.nextElement();
													if (Messages.equalsCollated(outcomes.name, "decvar")) {
														// A maxvalue replaces whatever points holds at that
														// moment, and setvars read afterwards still compare
														// against it or add to it, so the result depends on
														// element order.
														if (outcomes.getAttribute("maxvalue", null) != null)
															points = parseScore(outcomes.getAttribute("maxvalue", null));
													}
												}
											}
										} // while en4
									}
								}
								// Answer texts follow response_label order; a key without a
								// material child gives a null entry.
								List<String> currentAllAnswers = new ArrayList<String>();
								for (String key : currentCorrectAnswersKeys)
									currentAllAnswers.add(possibleAnswers.get(key));
								
								// add question
								ImportedQuestion q = new ImportedQuestion();
								q.title = questionText;
								q.multipleChoice = multipleChoice;
								q.answers = currentAllAnswers;
								q.correctAnswers = currentCorrectAnswers;
								// Set default value if data does not specify
								// an explicit score.
								if (points == null)
								{
									// Default used when neither a setvar nor a decvar supplied a
									// score.
									points = 100;
								}
								q.points = points;
								q.ident = id;
								q.image = image;
										
								// If the score does not fit the current interval, the first
								// NORMAL-mode interval that fits the score and lists the current
								// interval as compatible replaces it. If none qualifies, a
								// rounding warning is added and the interval stays as it is.
								if (!context.course.isAligned(points.intValue()))
								{
									// Find an interval which is compatible
									// with the current one and with the
									// current score.
									for (PointsInterval i : PointsInterval.valuesFor(ConnectionMode.NORMAL))
									{
										if (i.isAligned(points.intValue()) && i.compatibleIntervals().contains(context.course))
										{
											context.course = i;
											break;
										}
									}
		
									if (!context.course.isAligned(points.intValue()))
										addWarning(questionText, "Die Punktzahl  '" + PointsFormatter.formatPoints(points) + " ist unvereinbar mit der Punktegenauigkeit der vorhergehenden Aufgaben ( "
												+ context.course + ").<br>Diese Punktzahl wird entsprechend gerundet.");
								}
								
								questions.add(q);
							}
						}
					}
				}
			}
			
			else if ("item".equals(element1.name)) {
				// Only marks a pool; the items themselves are not imported.
				isPool = true;
			}
		}

		if (!isAssessment)
		{
			if (isPool)
				throw new CatalogException("Keinen ILIAS-Test gefunden, Datensatz ist ein ILIAS-Pool. "
						+ "Erstellen Sie in ILIAS zunächst einen ILIAS-Test, exportieren Sie diesen und laden Sie ihn hier neu ein.");
			else throw new CatalogException("Keinen ILIAS-Test gefunden. Der Datensatz ist kein Export eines ILIAS-Tests. "
					+ "Erstellen Sie in ILIAS zunächst einen Test, exportieren Sie diesen und laden Sie ihn hier neu ein.");
		}
	}

	/**
	 * Turns a decimal score string into truncated thousandths: '2.5' gives 2500 and '0.0005' gives
	 * 0. A blank string gives 0, negative values are clamped to 0, and text that is not a number
	 * throws NumberFormatException.
	 */
	private static int parseScore(String v)
	{
		if (Stuff.isBlank(v))
			return 0;
		else
		{
			Double d = Double.parseDouble(v);
			if (d < 0)
				d = 0d;
			d *= 1000.0;
			return d.intValue();
		}
	}

	// warnings unique to the questions, not the whole import
	private void addWarning(String questionTitle, String s)
	{
		// Appends to this title's list, creating the list on first use. Questions with equal text,
		// or with null text, share one list.
		List<String> list;
		if (warnings.containsKey(questionTitle))
			list = (List<String>) warnings.get(questionTitle);
		else list = new ArrayList<String>();
		
		list.add(s);
		warnings.put(questionTitle, list);
	}

	/**
	 * Returns the file for the first matimage child, found inside context.file by its uri. The
	 * last four characters of the uri are passed as the extension, so 'img/a.png' gives '.png';
	 * the uri must therefore have at least four characters.
	 */
	private File findImage(XmlElement element) throws IOException {
		Enumeration en = element.children.elements();
		while (en.hasMoreElements()) {
			XmlElement child = (XmlElement) en.nextElement();
			if (Messages.equalsCollated(child.name, "matimage")) {
				String value = child.getAttribute("uri", null);
				String end = value.substring(value.length()-4);
				return Stuff.findFile(context.file, ".*" + value, value, end);
			}
		}
		return null;
	}

	/**
	 * Converts only the first mattext child and returns null if there is none. The tag
	 * replacements are case-sensitive, so upper-case tags are not converted and are later stripped
	 * like any other tag.
	 */
	private static String extractText(XmlElement element)
	{
		Enumeration en = element.children.elements();
		while (en.hasMoreElements()) {
			XmlElement child = (XmlElement) en.nextElement();
			if (Messages.equalsCollated(child.name, "mattext")) {
				String value = child.text;
				// handle formatting (partial) by converting to wiki syntax
				value = value.replaceAll("<strong>", "[b]");
				value = value.replaceAll("</strong>", "[/b]");
				value = value.replaceAll("<i>", "[i]");
				value = value.replaceAll("</i>", "[/i]");
				// Only the single word character before the tag is captured, so 'x<sup>2</sup>'
				// becomes '[math]x^2[/math]'. A sup with no word character before it is left for
				// the stripping step.
				value = value.replaceAll("(\\w)<sup>(.*?)</sup>", "[math]" + "$1" + "^" + "$2" + "[/math]");
				value = value.replaceAll("(\\w)<sub>(.*?)</sub>", "[math]" + "$1" + "_" + "$2" + "[/math]");
				// remove any remaining tags
				return value.replaceAll("\\<.*?\\>", "");
			}
		}
		return null;
	}

	@Override
	public String getName()
	{
		return "Fragen aus ILIAS importieren";
	}
	
	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
