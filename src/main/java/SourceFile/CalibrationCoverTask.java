/*
 * Produces a calibration questionnaire whose pages are filled with checkbox symbols carrying
 * predefined test marks, optionally preceded by a cover page of notes. execute runs the normal
 * composition, stores the calibration type, then may build the cover PDF and merge it in front.
 * collectOTypes gathers checkbox symbol types from the source questionnaire XML, renderRows pairs
 * each type with every mark spec and lays the chunks out in columns, and getMarkChunk builds and
 * caches one image chunk per combination, tagged with its key. The static marksByKey map ties that
 * key back to its MarkSpec, so drawMark can only resolve keys that getMarkChunk has created.
 */
package SourceFile;

import de.talvano.common.Language;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.DoublePoint;
import de.talvano.zensus.paper.RecoState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.apache.xerces.dom.DeferredElementImpl;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressWarnings({"ClassWithMultipleLoggers", "PublicField"})
public class CalibrationCoverTask extends PdfCompositionTask
{
	private static final Logger logger = Logger.getLogger(CalibrationCoverTask.class);
	// Page margin of 36 points on each side, i.e. half an inch.
	private static final Point margin = new Point(36, 36);
	// Upper-right limit of the mark layout: A4 width minus the margin, and A4 height minus the
	// margin plus 4 points.
	private static final Point cornerPoint = new Point((int) PageSize.A4.getWidth() - margin.x, (int) PageSize.A4.getHeight() - margin.y + 4);

	// Created once by ensureSeparator and shared by every instance; it is the spacer placed before
	// each mark chunk.
	private static Chunk separatorChunk;
	static final float pageHeight = PageSize.A4.getHeight();

	// The 30 test cases cycled by renderRows for each symbol type; null-mark EMPTY entries give
	// unmarked boxes, and width and alpha are applied in drawMark.
	private MarkSpec[] markSpecs = new MarkSpec[]{
			new MarkSpec(null, 0, 0, RecoState.EMPTY), new MarkSpec(null, 0, 0, RecoState.EMPTY),
			new MarkSpec(new CrossMark(new DoublePoint(.5f, .5f), 2, 2f, 0f, 1, 0f, 0f), .8f, 1, RecoState.MARKED),
			new MarkSpec(new CrossMark(new DoublePoint(.5f, .5f), 4, .7, 0f, 4, .7, 0f), .8f, 1, RecoState.MARKED),
			new MarkSpec(new CrossMark(new DoublePoint(.5f, .5f), 1, 0f, 1.5f, 1, 0f, 0f), .8f, 1, RecoState.MARKED),
			new MarkSpec(new CrossMark(new DoublePoint(.5f, .5f), 4, 1f, 1.5f, 1, 0f, 0f), .8f, 1, RecoState.MARKED),
			new MarkSpec(null, 0, 0, RecoState.EMPTY), new MarkSpec(null, 0, 0, RecoState.EMPTY),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.5f, .5f)), .8f, 1, RecoState.MARKED),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.35, .35)), .8f, 1, RecoState.MARKED),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.65, .35)), .8f, 1, RecoState.MARKED),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.65, .65)), .8f, 1, RecoState.MARKED),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.35, .65)), .8f, 1, RecoState.MARKED),
			// differing mark widths
			new MarkSpec(new PlainCrossMark(new DoublePoint(.5f, .5f)), 1.3f, 1, RecoState.MARKED),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.35, .35)), 1.3f, 1, RecoState.MARKED),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.65, .35)), 1.3f, 1, RecoState.MARKED),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.65, .65)), 1.3f, 1, RecoState.MARKED),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.35, .65)), 1.3f, 1, RecoState.MARKED),
			// differing mark alphas
			new MarkSpec(new PlainCrossMark(new DoublePoint(.5f, .5f)), 1.3f, .75f, RecoState.MARKED),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.5f, .5f)), 1.3f, .5f, RecoState.MARKED),
			new MarkSpec(new PlainCrossMark(new DoublePoint(.5f, .5f)), 1.7f, 1, RecoState.MARKED),
			// special marks
			new MarkSpec(null, 0, 0, RecoState.EMPTY), new MarkSpec(null, 0, 0, RecoState.EMPTY),
			new MarkSpec(new ChecklistMark(new DoublePoint(.5f, .5f)), .8f, 1, RecoState.MARKED),
			new MarkSpec(new ChecklistMark(new DoublePoint(.65, .65)), .8f, 1, RecoState.MARKED),
			new MarkSpec(new ChecklistMark(new DoublePoint(.5f, .5f)), 1.3f, 1, RecoState.MARKED),
			new MarkSpec(new ChecklistMark(new DoublePoint(.65, .65)), 1.3f, 1, RecoState.MARKED),
			// corrected marks
			new MarkSpec(new CorrectedMark(new DoublePoint(.5f, .5f), .9), .8f, 1, RecoState.CORRECTED),
			new MarkSpec(new CorrectedMark(new DoublePoint(.5f, .5f), .7), 1f, 1, RecoState.CORRECTED),
			new MarkSpec(new CorrectedMark(new DoublePoint(.5f, .5f), .9), 1.2f, 1, RecoState.CORRECTED),
	};


	/** Questionnaire whose symbol types are used; defaults are used if not set */
	public Questionnaire sourceQuestionnaire;


	@SneakyThrows
	public void execute()
	{
		// The normal composition must finish before the questionnaire is typed as calibration and
		// saved.
		super.execute();
		questionnaire.setType(QuestionnaireType.TYPE_CALIBRATION);
		questionnaire.writeChanges();
		// Without the caliPrntCS preference no cover is made and the composed file is left as it
		// is.
		if(!AppPreferences.getBoolean("caliPrntCS"))
			return;
		Document piDocument = new Document();
		File calibrationNotes;
		try
		{
			// The cover is written to a temporary PDF that is merged in front of the questionnaire
			// below.
			calibrationNotes = Initializer.createTempFile("calibration_cover_", ".pdf", false);
			PdfWriter writer = PdfWriter.getInstance(piDocument, Stuff.createOutputStream(calibrationNotes.getAbsolutePath()));
			// Empty content and the stamp are attached before open(), which the text additions
			// below require.
			super.addEmptyContent(piDocument);
			paperStamp.attach(writer, piDocument);
			piDocument.open();
			PdfFormatter.addTextToDocumentAligned(piDocument,
					new StringBuilder().append("!!").append(Messages.getDefaultMessage("klauspdfcomposition.calibration")).
							append("\n\n\n").toString(),
					getTextStyle(), getTitleStyle(), Element.ALIGN_CENTER, PdfFormatter.lineSpacing);
			PdfFormatter.addTextToDocumentAligned(piDocument,
					Messages.getDefaultMessage("createcalibration.note"), getTextStyle(), getTitleStyle(),
					Element.ALIGN_JUSTIFIED, PdfFormatter.lineSpacing);
		}
		catch (DocumentException | IOException e)
		{
			logger.error("while creating calibration cover", e);
			throw new AppException(Messages.getDefaultMessage("createcalibration.er.could.not.create.notes"));
		}
		finally
		{
			// Closing in finally completes the cover file on success and releases it on failure;
			// isOpen skips documents that never opened.
			if (piDocument.isOpen())
				piDocument.close();
		}
		// Cover first, questionnaire second; the merge writes to a .tmp sibling, which then
		// replaces the questionnaire file.
		File[] docsToMerge = new File[2];
		docsToMerge[0] = new File(calibrationNotes.getAbsolutePath());
		docsToMerge[1] = new File(questionnaireFile);
		PdfFormatter.mergePdfFiles(docsToMerge, questionnaireFile + ".tmp", paperStamp, duplex);
		try
		{
			Stuff.moveFile(new File(questionnaireFile + ".tmp"), new File(questionnaireFile));
		}
		catch (IOException e)
		{
			logger.error("while trying to rename file", e);
			throw new AppException(Messages.getDefaultMessage("generic.could.not.move.tempfiles"));
		}
	}

	public final boolean writeIntroText(Document pDocument, float pHeight)
	{
		return false;
	}

	@Override
	protected final Paragraph createTitleParagraph()
	{
		return null;
	}

	// Fills pages with columns of mark chunks from the top down: each chunk takes its width plus
	// the separator width of vertical space, and chunks are added while the next one fits above
	// the bottom margin. Columns continue rightward while one more chunk fits before
	// cornerPoint.x.
	@SneakyThrows
	protected final void renderRows(Document pDocument, PdfWriter pPdfWriter)
	{
		// Clearing the per-run cache forces fresh chunks; marksByKey is static and keeps entries,
		// which same keys simply overwrite.
		chunkCache.clear();
		ColumnText ct = new ColumnText(pPdfWriter.getDirectContentUnder());
		ct.setAlignment(Element.ALIGN_JUSTIFIED_ALL);
		Object[] oTypes = collectOTypes();
		int x = margin.x;
		int y;
		float highestChunk = 0;
		int maskedIndex = 0;
		int oTypeIndex = 0;
		Chunk maskedChunk = getMarkChunk(markSpecs[maskedIndex], oTypes[oTypeIndex]);
		ensureSeparator();
		while (maskedChunk.getWidthPoint() < cornerPoint.x - x)
		{
			y = cornerPoint.y;
			while (maskedChunk.getWidthPoint() < y - margin.y - separatorChunk.getWidthPoint())
			{
				ct.addText(separatorChunk);
				ct.addText(maskedChunk);
				highestChunk = Math.max(highestChunk, maskedChunk.getWidthPoint());
				y -= maskedChunk.getWidthPoint() + separatorChunk.getWidthPoint();
				// After a full pass over markSpecs the next symbol type is used, wrapping around,
				// so 30 specs and the three fallback types repeat after 90 chunks.
				maskedIndex = (maskedIndex + 1) % markSpecs.length;
				if (maskedIndex == 0)
					oTypeIndex = (oTypeIndex + 1) % oTypes.length;
				maskedChunk = getMarkChunk(markSpecs[maskedIndex], oTypes[oTypeIndex]);
			}
			// The column is as wide as its widest chunk and spans from the bottom margin to
			// cornerPoint.y.
			ct.setSimpleColumn(x, margin.y, x + highestChunk, cornerPoint.y);
			ct.go();
			// The next column starts 2.8344444 widest-chunk widths to the right, leaving a gap of
			// 1.8344444 of them; highestChunk resets for that column.
			x += highestChunk + 1.8344444f * highestChunk;
			highestChunk = 0;
		}
	}

	protected final String getBlankFill(long maxValue)
	{
		return null;
	}

	@Nullable
	@Override
	protected final String getNumberLabel(int layout, long maxValue, String content)
	{
		return null;
	}

	@Override
	protected final String getFillerText(int layout, long maxValue, String pCHKBXFmt, String pFillerText, String pDefault)
	{
		return null;
	}

	protected final long getMaxValue(Question3 q)
	{
		return 0;
	}

	protected final int getDefaultValue(Question3 q)
	{
		return 0;
	}

	protected final PdfPCell createQuestionCell(String wording, String instructions, Question3 question,
			boolean first)
	{
		return null;
	}

	protected final int getPageHeight()
	{
		return 1;
	}

	// Builds the separator once from a blank 1x1 image scaled to 0.1 cm; synchronized keeps two
	// first calls from racing on the static field.
	@SneakyThrows
	private static synchronized void ensureSeparator()
	{
		if (separatorChunk == null)
		{
			separatorChunk = PdfUtils
					.createScaledImageChunk(new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR),
							PdfUtils.cmToPoints(.1f));
		}
	}

	// Draws a creation stamp in the default locale's date-time format, centred beneath the page
	// content, MARK_WIDTH plus two font sizes plus 2 points below the top. Font and size come from
	// the first styled chunk; with no chunks nothing is drawn.
	@SuppressWarnings("HardCodedStringLiteral")
	@Override
	final void writeOutput(PdfWriter pPdfWriter, Document pDocument, List pStartPages)
	{
		DateFormat df = DateFormat.getDateTimeInstance();
		String stamp = Messages.getDefaultMessage("createcalibration.calistamp", df.format(createdDate));
		PdfContentByte dc = pPdfWriter.getDirectContentUnder();
		Vector chunks = PdfUtils.toStyledChunks(stamp, getHeaderStyle());
		if (!chunks.isEmpty())
		{
			BaseFont bf = ((Chunk) chunks.get(0)).getFont().getBaseFont();
			float size = ((Chunk) chunks.get(0)).getFont().getSize();
			float y = pDocument.getPageSize().getHeight() - MARK_WIDTH - 2 * size - 2;
			float x = pDocument.getPageSize().getWidth() / 2;
			dc.beginText();
			dc.setFontAndSize(bf, size);
			dc.setTextMatrix(50, 20);
			dc.showTextAligned(Element.ALIGN_CENTER, stamp, x, y, 0);
			dc.endText();
		}
	}

	@Nullable
	@Override
	final String maybeDemoQuestion(String pText)
	{
		return null;
	}

	@Nullable
	@Override
	final String maybeDemoAnswer(String pText)
	{
		return null;
	}

	@Nullable
	@Override
	final String getQuestionLabel(Question3 pQuestion)
	{
		return null;
	}

	private Map chunkCache = new HashMap(150);

	/** calls createScaledImageChunk if needed */
	@SneakyThrows
	private Chunk getMarkChunk(MarkSpec pSpec, Object selector)
	{
		// A selector is either an OType, drawn here, or an [image, name] pair whose image is used
		// as is.
		BufferedImage markImage = null;
		String key;
		if (selector instanceof Object[])
		{
			markImage = (BufferedImage) ((Object[]) selector)[0];
			key = ((Object[]) selector)[1].toString();
		}
		else
		{
			key = selector.toString();
		}
		// The key joins symbol name, alpha, width, state and, for specs with a mark, the mark's
		// toString and center; both EMPTY specs share one key and one chunk.
		key += "-" + pSpec.alpha + "-" + pSpec.width + "-" + pSpec.state;
		if (pSpec.mark != null)
		{
			key += "-" + pSpec.mark + "-" + pSpec.mark.center;
		}
		if (chunkCache.get(key) == null)
		{
			Chunk chunk;
			Color col = getBackgroundColor();
			if (markImage == null)
			{
				assert selector instanceof PdfUtils.OType;
				markImage = PdfUtils
						.drawSymbolImage((PdfUtils.OType) selector, col != null ? Character.valueOf('W') : null, col);
			}
			// Image pairs and coloured symbols are sized by shape, detected from the key prefix:
			// circle size for circles, character size otherwise; plain symbols use the default
			// size.
			if (selector instanceof Object[] || col != null)
			{
				float size;
				if (key.startsWith(PdfUtils.OType.CIRCLE.toString()))
					size = PdfUtils.circleSymbolSize;
				else
					size = PdfUtils.characterSymbolSize;
				chunk = PdfUtils.createScaledImageChunk(markImage, size);
			}
			else
			{
				chunk = PdfUtils.createScaledImageChunk(markImage, PdfUtils.defaultSymbolSize);
			}
			// The tag carries the key behind a calibrate: prefix, which is how a rendered chunk is
			// matched back to its spec in marksByKey.
			chunk.setGenericTag("calibrate:" + key);
			chunkCache.put(key, chunk);
			marksByKey.put(key, pSpec);
		}

		return (Chunk) chunkCache.get(key);
	}

	// Static so the static drawMark can reach it; filled by getMarkChunk and never cleared.
	private static Map marksByKey = new HashMap<>(150);

	// Paints the spec for key pInfo into pRect: antialiased, black at the spec's alpha, with a
	// stroke of width times rect width / 12.5, e.g. 0.8 on a 10 point box gives 0.64. Specs
	// without a mark draw nothing.
	public static void drawMark(Graphics2D pG, Rectangle pRect, String pInfo)
	{
		final MarkSpec spec = (MarkSpec) marksByKey.get(pInfo);
		if (spec.mark != null)
		{
			pG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			pG.setStroke(new BasicStroke(spec.width * pRect.getWidth() / 12.5f, BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_ROUND));
			pG.setColor(new Color(0, 0, 0, spec.alpha));
			spec.mark.draw(pG, pRect);
		}
	}

	/** @return non-null; elements are {@code OType}s or arrays of the form {@code [BufferedImage, name]} */
	@SneakyThrows
	private Object[] collectOTypes()
	{
		if (sourceQuestionnaire != null)
		{
			try
			{
				final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// no external entities in the questionnaire XML
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				final DocumentBuilder builder = factory.newDocumentBuilder();
				final InputSource source = new InputSource();
				source.setCharacterStream(new StringReader(sourceQuestionnaire.getXml()));
				org.w3c.dom.Document doc = builder.parse(source);
				Set oTypes = new HashSet();
				Set blocks = new HashSet();
				Node qn;
				NodeList questionnaires = doc.getElementsByTagName("QUESTIONNAIRE");
				for (int j = 0; j < questionnaires.getLength(); j++)
				{
					qn = questionnaires.item(j);
					NodeList questionNodes = qn.getChildNodes();

					for (int i = 0; i < questionNodes.getLength(); i++)
					{
						qn = questionNodes.item(i);
						if (isQuestionNode(qn))
							collectAnswers(oTypes, (DeferredElementImpl) qn);
						else if (qn.getNodeName().equals("QUESTION_BLOCK"))
							collectBlock(oTypes, blocks, (DeferredElementImpl) qn);
					}
				}
				// An empty set falls through to the defaults, because renderRows needs at least
				// one type to index.
				if (!oTypes.isEmpty())
					return oTypes.toArray(new Object[oTypes.size()]);
			}
			catch (IOException | SAXException | ParserConfigurationException e)
			{
				logger.error("parsing otypes", e);
				throw new AppException(Messages.getDefaultMessage("createcalibration.er.could.not.identify.crosses"), e);
			}
		}
		// Fallback symbol types when no source questionnaire is set or it has no checkboxes.
		return new PdfUtils.OType[]{PdfUtils.OType.CIRCLE, PdfUtils.OType.RECTANGLE, PdfUtils.OType.PENTAGON};
	}

	private static boolean isQuestionNode(Node pNode)
	{
		return pNode.getNodeName().equals("FREEQUESTION") || pNode.getNodeName().equals("MCQUESTION") ||
				isMatrixNode(pNode);
	}

	// A NUMQ node counts as a question only when its TYPE attribute equals the matrix layout code.
	private static boolean isMatrixNode(Node pNode)
	{
		String nodeName = pNode.getNodeName();
		if (!nodeName.equals("NUMQ"))
			return false;
		String s = pNode.getAttributes().getNamedItem("TYPE").getNodeValue();
		return s.equals(NumberLayout.MATRIX.code);
	}

	private void collectBlock(Set pOTypes, Set pBlocks, DeferredElementImpl pBlock)
	{
		NodeList nodes = pBlock.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			final Node node = nodes.item(i);
			if (isQuestionNode(node))
				collectAnswers(pOTypes, (DeferredElementImpl) node);
			else if (node.getNodeName().equals("QUESTION_BLOCK"))
				collectBlock(pOTypes, pBlocks, (DeferredElementImpl) node);
		}
	}

	// getElementsByTagName searches all descendants, so ANSWER and CHECKBOX elements are found at
	// any depth below the question.
	@SuppressWarnings("ConstantConditions")
	private static void collectAnswers(Set pHive, DeferredElementImpl pQuestion)
	{
		NodeList answers = pQuestion.getElementsByTagName("ANSWER");
		for (int k = 0; k < answers.getLength(); k++)
		{
			DeferredElementImpl answer = (DeferredElementImpl) answers.item(k);
			NodeList cbs = answer.getElementsByTagName("CHECKBOX");
			for (int l = 0; l < cbs.getLength(); l++)
			{
				Node cb = cbs.item(l);
				String oTypeStr = cb.getAttributes().getNamedItem("OTYPE").getNodeValue();
				pHive.add(PdfUtils.OType.findByName(oTypeStr));
			}
		}
	}

	@Override
	public final void setDuplex(DuplexMode pDuplex)
	{
		// Stored for execute, which passes it to mergePdfFiles when the cover is added.
		duplex = pDuplex;
	}

	/** The calibration sheet is set up like the other print jobs: render mode, output, course, duplex. */
	public final void setPaperMode(RenderMode mode)
	{
		setMode(mode);
	}

	public final void setOutput(String fileName, PdfEncryptor encryptor)
	{
		setSource(fileName, encryptor);
	}

	public final void setCourse(Course2 course, Language language, ListItem2 questionnaireSettings)
	{
		init(course, language, questionnaireSettings);
	}

	public final void setDuplexMode(DuplexMode mode)
	{
		setDuplex(mode);
	}
}
