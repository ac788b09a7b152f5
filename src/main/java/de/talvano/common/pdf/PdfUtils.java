package de.talvano.common.pdf;

import SourceFile.Messages;
import SourceFile.TextDescriber;
import SourceFile.IconLoader;
import SourceFile.FontFamily;
import SourceFile.OTypeNameProvider;
import SourceFile.TextFormat;
import SourceFile.DialogUtils;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;

import de.talvano.common.Stuff;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/** Helperfunctions for pdf operations */
public class PdfUtils {
	private static final Logger logger = Logger.getLogger(PdfUtils.class);

	/** Sets of markers that will be replaced by images. */
	private static List markerSets = new ArrayList();

	static {
		markerSets.add(Messages.collectVariableNames("corr", true));
		markerSets.add(Messages.collectVariableNames("mark", true));
		markerSets.add(Messages.collectVariableNames("tutor", true));
		markerSets.add(Messages.collectVariableNames("digits", true));
		markerSets.add(Messages.collectVariableNames("digitcorr", true));

		for (int i = 0; i < 5; i++) {
			String templateId = Stuff.templateIds[i];
			markerSets.add(Collections.singleton(templateId));
		}
	}

	/** Names of the images. */
	public final static String[] imageNames = new String[10];

	static {
		imageNames[0] = "ausfuellen_korrektur.png";
		imageNames[1] = "ausfuellen_markierung.png";
		imageNames[2] = "attribut_tutor.png";
		imageNames[3] = "digits.png";
		imageNames[4] = "digitcorr.png";
		System.arraycopy(Stuff.templateAttachedImages, 0, imageNames, 5, 5);
	}

	/** Base dimensions of a symbol. */
	private final static float[] baseSymbolSize = new float[]{1.5f / 2.54f * 72, .3f / 2.54f * 72};

	/** Dimensions of the symbols that will replace the markers. */
	public final static float[][] symbolSizes = new float[10][];

	static {
		symbolSizes[0] = symbolSizes[1] = symbolSizes[2] = baseSymbolSize;
		symbolSizes[3] = new float[]{5.4f / 2.54f * 72, 0.9f / 2.54f * 72};
		symbolSizes[4] = new float[]{0.5f / 2.54f * 72, 0.9f / 2.54f * 72};
		symbolSizes[5] = symbolSizes[6] = symbolSizes[7] = symbolSizes[8] = symbolSizes[9] = baseSymbolSize;
	}

	public static Set getMarkerSet(int i) {
		return (Set) markerSets.get(i);
	}

	/**
	 * Replaces markers
	 *
	 * @param string          String that shall be added
	 * @param helper          TextHelper
	 * @return Vector with chunks
	 * @throws DocumentException if there is an error
	 */
	public static Vector toChunks(String string, FontFamily helper) throws DocumentException {
		return toChunksWithSymbols(string, helper, false);
	}

	/**
	 * Replaces markers
	 *
	 * @param string          String that shall be added
	 * @param helper          TextHelper
	 * @param ignoreTags      should tags be ignored?
	 * @return Vector with chunks
	 * @throws DocumentException if there is an error
	 */
	private static Vector toChunksWithSymbols(String string, FontFamily helper, boolean ignoreTags) throws DocumentException {
		Vector vec = new Vector();

		if (containsMarker(string)) {
			int bisher = 0;

			while (bisher < string.length() && containsMarker(string.substring(bisher))) {
				int[] firstPlace;

				String imageName = imageNames[(firstPlace = findEarliestMarker(string.substring(bisher)))[1]];
				float symbolSize[] = symbolSizes[firstPlace[1]];

				if (firstPlace[0] > 0) {
					vec.addAll(toStyledChunks(string.substring(bisher, bisher + firstPlace[0]), helper));
				}
				try {
					if (bisher > 0) {
						addFormattedPhrase(helper, " ", vec);
					}

					vec.add(createImageChunk(imageName, symbolSize, false));
					addFormattedPhrase(helper, " ", vec);

					bisher += firstPlace[0] + firstPlace[2];
				}
				catch (IOException e) {
					throw new DocumentException(e);
				}
			}
			if (bisher < string.length()) {
				vec.addAll(toStyledChunks(string.substring(bisher), helper));
			}
		}
		else {
			if (string.isEmpty()) {
				string = " ";
			}
			vec.addAll(toStyledChunks(string, helper));
		}

		return vec;
	}

	/**
	 * Parses the string and tags styles to the contained chunks
	 *
	 * @param s    String to parse
	 * @param font Font in use
	 * @return A vector with styled chunks
	 */
	public static Vector toStyledChunks(String s, FontFamily font) {
		return parseStyledChunks(s, font, Font.NORMAL);
	}

	private static Vector parseStyledChunks(String s, FontFamily font, int openStyles) {
		Vector vec = new Vector();

		int pos = 0;

		while (pos < s.length()) {
			// Boolean, indicates that an opening tag has been found
			boolean open = true;

			int[] tag;

			// Check, if there is an opening tag
			if ((tag = TextFormat.findTag(s.substring(pos), true))[0] == -1) {
				// Check, if there is a closing tag
				if ((tag = TextFormat.findTag(s.substring(pos), false))[0] == -1) {
					addFormattedPhrase(FontFamily.withStyle(font, openStyles | font.fontStyle), s.substring(pos), vec);
					pos = s.length();
					continue;
				}
				open = false;
			}

			int posOpen = pos;
			int length = 0;
			String token;
			String token2;
			int posClose;

			if (open) {
				token = TextFormat.tags[tag[1]];
				posOpen += tag[0];
				length = token.length();
				token2 = TextFormat.tags[tag[1] + 1];
				posClose = posOpen + s.substring(posOpen).indexOf(token2);
			}
			else {
				token = TextFormat.tags[tag[1] - 1];
				token2 = TextFormat.tags[tag[1]];
				posClose = tag[0];
			}
			if (posClose < posOpen) {
				posClose = s.length();
			}

			String content = s.substring(posOpen + length, posClose);

			FontFamily tempFont;
			if (token.equals("[b]")) {
				tempFont = FontFamily.withStyle(font, openStyles | Font.BOLD);
			}
			else if (token.equals("[i]")) {
				tempFont = FontFamily.withStyle(font, openStyles | Font.ITALIC);
			}
			else if (token.equals("[u]")) {
				tempFont = FontFamily.withStyle(font, openStyles | Font.UNDERLINE);
			}
			else {
				throw new IllegalArgumentException("Unknown style tag");
			}

			String help;

			if (open && !(help = s.substring(pos, posOpen)).isEmpty()) {
				addFormattedPhrase(font, help, vec);
			}

			vec.addAll(parseStyledChunks(content, tempFont, font.fontStyle));

			if (posClose + token2.length() == s.length()) {
				vec.add(new Chunk());
			}

			pos = posClose + token2.length();
		}
		return vec;
	}

	public static List splitIntoTokens(String s) {
		List list = new LinkedList();

		int pos = 0;

		while (pos < s.length()) {
			// Boolean, indicates that an opening tag has been found
			boolean open = true;

			int[] tag;

			// Check, if there is an opening tag
			if ((tag = TextFormat.findTag(s.substring(pos), true))[0] == -1) {
				// Check, if there is a closing tag
				if ((tag = TextFormat.findTag(s.substring(pos), false))[0] == -1) {
					addWordTokens(list, s.substring(pos));
					pos = s.length();
					continue;
				}
				open = false;
			}

			int posOpen = pos;
			int length = 0;
			String token;
			String token2;
			int posClose;

			if (open) {
				token = TextFormat.tags[tag[1]];
				posOpen += tag[0];
				length = token.length();
				token2 = TextFormat.tags[tag[1] + 1];
				posClose = posOpen + s.substring(posOpen).indexOf(token2);
			}
			else {
				token = TextFormat.tags[tag[1] - 1];
				token2 = TextFormat.tags[tag[1]];
				posClose = tag[0];
			}

			int end;
			if (posClose < posOpen) {
				end = s.length();
			}
			else {
				end = posClose + token2.length();
			}

			String content = s.substring(posOpen + length - token.length(), end);

			String help;

			if (open && !(help = s.substring(pos, posOpen)).isEmpty()) {
				addWordTokens(list, help);
			}

			list.add(content);

			pos = end;
		}
		return list;
	}

	private static void addWordTokens(List list, String s) {
		for (String line : s.split("\\\\n", -1)) {
			list.add("\n");
			for (String token : line.split(" ")) {
				list.add(token + " ");
			}
		}
	}

	/** Opening spaces pattern */
	private final static Pattern leadingSpacePattern = Pattern.compile("^(\\s+)(.*)$", Pattern.DOTALL);

	/** Closing spaces pattern */
	private final static Pattern trailingSpacePattern = Pattern.compile("^(.*)(\\s+)$", Pattern.DOTALL);
	private final static Pattern invalidCharPattern = Pattern.compile("[^\u0000-\uFFFF]");

	/**
	 * Add formatted phrase
	 *
	 * @param font    Font
	 * @param content Text
	 * @param vec     Vec to add
	 */
	public static void addFormattedPhrase(FontFamily font, String content, List vec) {
		LinkedList tokens = new LinkedList();

		String opening = "";

		Matcher matcher;
		if ((matcher = leadingSpacePattern.matcher(content)).find()) {
			opening = matcher.group(1);
			content = matcher.group(2);
		}

		String trailing = "";
		if ((matcher = trailingSpacePattern.matcher(content)).find()) {
			content = matcher.group(1);
			trailing = matcher.group(2);
		}

		if (!content.isEmpty()) {
			addWordTokens(tokens, content);
			if (!tokens.isEmpty()) {
				tokens.remove(0);
				if (!tokens.isEmpty()) {
					tokens.add(((String) tokens.remove(tokens.size() - 1)).replaceFirst(" $", ""));
				}
			}
		}

		if (!opening.isEmpty()) {
			tokens.addFirst(opening);
		}

		if (!trailing.isEmpty()) {
			tokens.addLast(trailing);
		}

		for (Object token1 : tokens) {
			String token = (String) token1;
			Phrase phrase;
			try {
				phrase = font.getFontSelector().process(token);
			}
			catch (Exception e) {
				logger.error(new StringBuilder().append("Invalid character in ").append(token).toString(), e);
				token = invalidCharPattern.matcher(token).replaceAll("");
				phrase = font.getFontSelector().process(token);
			}

			for (Iterator it = phrase.iterator(); it.hasNext();) {
				Object o1 = it.next();
				Chunk o = (Chunk) o1;
				vec.add(o);
			}
		}
	}

	/**
	 * Creates a chunk consisting of an image
	 *
	 * @param imageName  Name of the image
	 * @param symbolSize Dimension of the image
	 * @param lower      Should the image be lowered?
	 * @return The chunk
	 * @throws IOException       if the image cannot be loaded
	 * @throws DocumentException if the image cannot be scaled
	 */
	public static Chunk createImageChunk(String imageName, float[] symbolSize, boolean lower) throws IOException, DocumentException {
		// Create image and scale it
		Image corrImage = Image.getInstance(IconLoader.loadResource(imageName), null, false);
		corrImage.scaleToFit(symbolSize[0], symbolSize[1]);

		// Lower the image
		if (lower) {
			return new Chunk(corrImage, 0, -symbolSize[1] / 3);
		}
		else {
			return new Chunk(corrImage, 0, 0);
		}
	}

	/**
	 * Creates a scaled chunk containing an image
	 *
	 * @param image Image to insert
	 * @param size  Scaling factor
	 * @return Chunk containing the image
	 * @throws BadElementException by Itext
	 * @throws IOException         by Itext
	 */
	public static Chunk createScaledImageChunk(java.awt.Image image, float size) throws BadElementException, IOException {
		return createSizedImageChunk(Image.getInstance(image, null, false), size, size, 0);
	}

	/**
	 * Creates a chunk containing the specified image with the specified dimensions
	 *
	 * @param image   Image to insert
	 * @param x       Horizontal size
	 * @param y       Vertical size
	 * @param lowered Lowered? Should indicate the baseline of the image
	 * @return Chunk containing the image
	 */
	public static Chunk createSizedImageChunk(Image image, float x, float y, float lowered) {
		image.scaleAbsolute(x, y);
		return new Chunk(image, 0, lowered);
	}

	/**
	 * Looks for the earliest occuring marker
	 *
	 * @param string String to check
	 * @return Position of the earliest marker in the string, the index of its marker set and its length
	 */
	private static int[] findEarliestMarker(String string) {
		int laengeSString = string.length();
		int firstPlace = laengeSString;
		string = Messages.toLowerCaseLocalized(string);

		int[] result = new int[3];
		for (int i = 0; i < markerSets.size(); i++) {
			for (String m : (Set<String>) getMarkerSet(i)) {
				int last;
				if ((last = string.indexOf(m)) >= 0 && last < firstPlace) {
					firstPlace = last;
					result[0] = firstPlace;
					result[1] = i;
					result[2] = m.length();
				}
			}
		}

		return result;
	}

	private static boolean containsMarker(String string) {
		string = Messages.toLowerCaseLocalized(string);
		for (int i = 0; i < markerSets.size(); i++) {
			for (String m : (Set<String>) getMarkerSet(i)) {
				if (string.contains(m)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Creates a bullet chunk with the default font size
	 *
	 * @param helper Text helper
	 * @return Chunk with bullet list symbol
	 */
	public static Chunk createBulletChunk(FontFamily helper) {
		return new Chunk("\u2022", FontFactory.getFont("Helvetica", (int) (helper.fontSize * 1.5)));
	}

	/**
	 * Converts from Points to cm
	 *
	 * @param what Points
	 * @return cm
	 */
	public static float pointsToCm(float what) {
		return what / 72f * 2.54f;
	}

	/**
	 * Converts from mm to Points
	 *
	 * @param what mm
	 * @return Points
	 */
	public static float mmToPoints(float what) {
		return what / 25.4f * 72f;
	}

	/**
	 * Converts from cm to Points
	 *
	 * @param what cm
	 * @return Points
	 */
	public static float cmToPoints(float what) {
		return what / 2.54f * 72f;
	}

	/** Converts from cm (as double, e.g. a barcode size) to Points. */
	public static float cmToPoints(double what) {
		return (float) (what / 2.54 * 72.0);
	}

	public static float cmToInch(float what) {
		return what / 2.54f;
	}

	/** A bullet in the given font, as the symbol of a list. */
	public static Chunk renderSymbol(FontFamily font) {
		Phrase phrase = font.getFontSelector().process("\u2022");
		if (phrase.getChunks().isEmpty()) {
			return new Chunk("-");
		}
		return (Chunk) phrase.getChunks().get(0);
	}

	/**
	 * Converts from inches to cm
	 *
	 * @param what Inches
	 * @return cm
	 */
	public static float inchesToCm(float what) {
		return what * 2.54f;
	}

	/**
	 * Converts from inches to mm
	 *
	 * @param what Inches
	 * @return mm
	 */
	public static float inchesToMm(float what) {
		return what * 25.4f;
	}

	/**
	 * Converts from cm to inches
	 *
	 * @param what cm
	 * @return inches
	 */
	public static float cmToInches(float what) {
		return what * .393f;
	}

	public static BufferedImage drawSymbolImage(OType type, Character character, Color color) {

		BufferedImage image = renderSymbol(type);

		if (character != null) {
			Graphics2D graphics2D = image.createGraphics();

			if (type.name().startsWith("FILLED")) {
				graphics2D.setColor(Color.WHITE);
			}
			else {
				graphics2D.setColor(color);
			}
			graphics2D.setFont(DialogUtils.dialogFont.deriveFont(60f));
			FontMetrics fontMetrics = graphics2D.getFontMetrics();
			graphics2D.drawString(String.valueOf(character), (image.getWidth() - fontMetrics.charWidth(character)) / 2, (image.getHeight() + fontMetrics.getAscent() - fontMetrics.getDescent()) / 2);
		}
		return image;
	}

	/**
	 * Creates an image of the given O-Type symbol
	 *
	 * @param type O-Type
	 * @return Image showing the O-Type symbol
	 */
	public static BufferedImage renderSymbol(OType type) {
		int size = 10;
		if (type == OType.BIG_CIRCLE) {
			size = 7;
		}
		// Bild erzeugen
		BufferedImage bi = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D bi_g2d = bi.createGraphics();
		// Antialiasing aktivieren
		bi_g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// schwarze Farbe verwenden
		bi_g2d.setColor(new Color(1, 1, 1));
		// Linienbreite setzen
		bi_g2d.setStroke(new BasicStroke(size, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));

		int recta = 100 - size - 1;

		int smallt = size + 4;
		int smallrect = recta - 8 - size;
		switch (type) {
		case FILLED_CIRCLE:
			bi_g2d.fillOval(size / 2, size / 2, recta, recta);
			break;
		case FILLED_RECTANGLE:
			bi_g2d.fillRect(size / 2, size / 2, recta, recta);
			break;
		case FILLED_CROSSED_CIRCLE:
			bi_g2d.fillOval(size / 2, size / 2, recta, recta);
			drawCross(bi_g2d, size << 1, 100);
			break;
		case FILLED_OCTAGON:
			drawOctagon(bi_g2d, 100, size, true);
			break;
		case FILLED_PENTAGON:
			drawPentagon(bi_g2d, 100, size, true);
			break;
		case SMALL_FILLED_RECTANGLE:
			bi_g2d.fillRect(smallt, smallt, smallrect, smallrect);
			break;
		case SMALL_FILLED_CROSSED_RECTANGLE:
			bi_g2d.fillRect(smallt, smallt, smallrect, smallrect);
			drawCross(bi_g2d, size << 1, 100);
			break;
		case CIRCLE:
		case BIG_CIRCLE:
			bi_g2d.drawOval(size / 2, size / 2, recta, recta);
			break;
		case CROSS:
			drawCross(bi_g2d, size << 1, 100);
			break;
		case RECTANGLE:
			bi_g2d.drawRect(size / 2, size / 2, recta, recta);
			break;
		case SMALL_RECTANGLE:
			bi_g2d.drawRect(smallt, smallt, smallrect, smallrect);
			break;
		case CROSSED_RECTANGLE_THIN:
			bi_g2d.drawRect(size / 2, size / 2, recta, recta);
			drawCross(bi_g2d, size * 1.2f, 100);
			break;
		case CROSSED_CIRCLE_THIN:
			bi_g2d.drawOval(size / 2, size / 2, recta, recta);
			drawCross(bi_g2d, size * 1.2f, 100);
			break;
		case CROSSED_RECTANGLE:
			bi_g2d.drawRect(size / 2, size / 2, recta, recta);
			drawCross(bi_g2d, size << 1, 100);
			break;
		case CROSSED_CIRCLE:
			bi_g2d.drawOval(size / 2, size / 2, recta, recta);
			drawCross(bi_g2d, size << 1, 100);
			break;
		case CROSSED_PENTAGON:
			drawPentagon(bi_g2d, 100, size, false);
			drawCross(bi_g2d, size << 1, 100);
			break;
		case SMALL_CROSSED_RECTANGLE:
			bi_g2d.drawRect(smallt, smallt, smallrect, smallrect);
			drawCross(bi_g2d, size << 1, 100);
			break;
		case OCTAGON:
			drawOctagon(bi_g2d, 100, size, false);
			break;
		case PENTAGON:
			drawPentagon(bi_g2d, 100, size, false);
			break;
		case EMPTY:
			break;
		case NUMBER_RECO:
			bi_g2d.setStroke(new BasicStroke(2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1, new float[]{1, 9}, 5f));
			bi_g2d.drawRect(17, 10, 66, 80);
			break;
		default:
			throw new IllegalArgumentException(new StringBuilder().append("O-Type:").append(type).append(", is not supported").toString());
		}

		bi_g2d.dispose();
		return bi;
	}

	/** Images of the symbols, rendered once per type by getImage. */
	private static final Map symbolImages = new HashMap();

	/**
	 * The image of the symbol of the type, as renderSymbol draws it; rendered on first use and then
	 * shared.
	 */
	public static synchronized BufferedImage getImage(OType type) {
		BufferedImage image = (BufferedImage) symbolImages.get(type);
		if (image == null) {
			image = renderSymbol(type);
			symbolImages.put(type, image);
		}
		return image;
	}

	/** O-Typ Image Cache */
	private static Map imageCache = new HashMap(18);

	/** Symbol size in points */
	public static float defaultSymbolSize = 0.25f / 2.54f * 72;

	public static final TextDescriber defaultHelper;

	static {
		defaultHelper = new OTypeNameProvider();
	}

	public final static float circleSymbolSize = .2946f / 2.54f * 72;
	public final static float characterSymbolSize = .268f / 2.54f * 72;

	public static Chunk createTaggedSymbolChunk(OType oType, String assessmentId, int nvd, QuestionType questionType,
	                                            boolean ai, @Nullable Character clearIfMissing) {
		return createColoredTaggedSymbolChunk(oType, assessmentId, nvd, questionType, ai, clearIfMissing, null);
	}

	/**
	 * Creates a chunk containing a symbol
	 *
	 * @param oType          OType
	 * @param ai             highlights the symbol with a background colour
	 * @param clearIfMissing character drawn into the symbol, may be null
	 * @param texturedColor  colour of the character, may be null
	 * @return symbol chunk
	 */
	public static Chunk createSymbolChunk(OType oType, boolean ai, @Nullable Character clearIfMissing, @Nullable Color texturedColor) {
		float symbolSize;
		if (clearIfMissing != null) {
			if (oType == OType.CIRCLE || oType == OType.CROSSED_CIRCLE || oType == OType.FILLED_CIRCLE) {
				symbolSize = circleSymbolSize;
			}
			else {
				symbolSize = characterSymbolSize;
			}
		}
		else {
			symbolSize = defaultSymbolSize;
			if (oType == OType.BIG_CIRCLE) {
				symbolSize *= 1.5;
			}
			else if (oType == OType.NUMBER_RECO) {
				symbolSize = 0.9f / 2.54f * 72;
			}
		}

		Map global;
		if ((global = (Map) imageCache.get(oType)) == null) {
			global = new HashMap();
			imageCache.put(oType, global);
		}

		Map cache;
		if ((cache = (Map) global.get(clearIfMissing)) == null) {
			cache = new HashMap();
			global.put(clearIfMissing, cache);
		}

		Image image;
		if ((image = (Image) cache.get(texturedColor)) == null) {
			BufferedImage bi = drawSymbolImage(oType, clearIfMissing, texturedColor);
			try {
				image = Image.getInstance(bi, null);

				image.scaleAbsolute(symbolSize, symbolSize);
				cache.put(texturedColor, image);
			}
			catch (BadElementException | IOException e) {
				logger.error("", e);
			}
		}

		Chunk c = new Chunk(image, 0, 0);

		if (ai) {
			c.setBackground(new Color(150, 150, 0));
		}
		return c;
	}

	public static Chunk createColoredTaggedSymbolChunk(OType oType, String assessmentId, int nvd, QuestionType questionType,
	                                                   boolean ai, @Nullable Character clearIfMissing, @Nullable Color texturedColor) {

		Chunk c = createSymbolChunk(oType, ai, clearIfMissing, texturedColor);

		// zum wiederfinden tagen
		c.setGenericTag(new StringBuilder().append(assessmentId).append(';').append(nvd).append(';').append(questionType)
		                .append(';').append(oType).toString());
		return c;
	}

	private static void drawCross(Graphics2D bi_g2d, float strokeSize, int size) {
		bi_g2d.setStroke(new BasicStroke(strokeSize, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		float t = strokeSize * .55f;
		bi_g2d.draw(new Line2D.Float(t, t, 100 - t, 100 - t));
		bi_g2d.draw(new Line2D.Float(t, 100 - t, 100 - t, t));
	}

	/**
	 * Draws a pentagon at the O-Symbol-Location
	 *
	 * @param bi_g2d Graphics to draw on
	 * @param size   Is not used :(
	 * @param off    Offset for stroke
	 * @param filled Filled pentagon?
	 */
	private static void drawPentagon(Graphics bi_g2d, int size, int off, boolean filled) {
		Polygon p = new Polygon();
		int pSize1 = 100 - off;
		int pSize2 = off / 2;
		final int c = 100 - pSize2;
		final int d = (int) (pSize1 / 2.75);
		int e = (int) (pSize1 / 1.618 * .309);
		p.addPoint(50, pSize2);
		p.addPoint(c, d + pSize2);
		p.addPoint(100 - e - pSize2, c);
		p.addPoint(e + pSize2, c);
		p.addPoint(pSize2, d + pSize2);
		p.addPoint(50, pSize2);

		if (filled) {
			bi_g2d.fillPolygon(p);
		}
		else {
			bi_g2d.drawPolygon(p);
		}
	}

	private static void drawOctagon(Graphics bi_g2d, int size, int off, boolean filled) {
		Polygon p = new Polygon();
		int pSize = (int) ((100 - off) / (2 + Math.sqrt(2d)));
		int pSize2 = off / 2;

		p.addPoint(pSize2 + pSize, pSize2);
		p.addPoint(100 - pSize2 - pSize, pSize2);
		p.addPoint(100 - pSize2, pSize2 + pSize);
		p.addPoint(100 - pSize2, 100 - pSize2 - pSize);
		p.addPoint(100 - pSize2 - pSize, 100 - pSize2);
		p.addPoint(pSize2 + pSize, 100 - pSize2);
		p.addPoint(pSize2, 100 - pSize2 - pSize);
		p.addPoint(pSize2, pSize2 + pSize);
		p.addPoint(pSize2 + pSize, pSize2);

		if (filled) {
			bi_g2d.fillPolygon(p);
		}
		else {
			bi_g2d.drawPolygon(p);
		}
	}

	/** O Types with userfriendly names. */
	public enum OType {
		CIRCLE(1, "circle"),
		RECTANGLE(2, "rectangle"),

		FILLED_CIRCLE(3, null),
		FILLED_RECTANGLE(4, null),
		CROSSED_CIRCLE(5, null),
		SMALL_CROSSED_RECTANGLE(6, null),
		CROSSED_RECTANGLE(7, null),
		SMALL_FILLED_CROSSED_RECTANGLE(8, null),
		FILLED_CROSSED_CIRCLE(9, null),
		SMALL_FILLED_RECTANGLE(10, null),
		SMALL_RECTANGLE(11, null),
		PENTAGON(12, null),
		CROSSED_PENTAGON(13, null),
		FILLED_PENTAGON(14, null),
		OCTAGON(15, null),
		FILLED_OCTAGON(16, null),
		CROSS(17, null),
		EMPTY(18, null),
		NUMBER_RECO(19, null),
		BIG_CIRCLE(20, null),

		CROSSED_CIRCLE_THIN(0, null),
		CROSSED_RECTANGLE_THIN(0, null);


		private int id;

		private String dbId;

		OType(int id, @NonNls String dbId) {
			this.id = id;
			this.dbId = dbId;
		}

		/**
		 * The O-Type's int representation
		 *
		 * @return id
		 */
		public final int getId() {
			return id;
		}

		public final String getName() {
			return Messages.getDefaultMessage(new StringBuilder("pdfutils.otype.").append(toString().toLowerCase()).toString(), new Object[0]);
		}

		public static OType findById(String selection) {
			if (selection == null) {
				return null;
			}
			for (OType oType : values()) {
				if (selection.equals(oType.dbId)) {
					return oType;
				}
			}
			return null;
		}

		public static OType findByName(String selection) {
			if (Stuff.isNullOrEmpty(selection)) {
				return null;
			}
			for (OType oType : values()) {
				if (selection.equals(oType.toString())) {
					return oType;
				}
			}
			return null;
		}

		public final String getDbId() {
			return dbId;
		}

		public final OType deriveResultOType(boolean isCrossed, boolean isFilled, boolean isCross, boolean isSmall) {
			if (!isCrossed && !isFilled && !isCross) {
				return EMPTY;
			}

			if (!isFilled && !isCross && !isSmall) {
				return this;
			}

			if (!(isFilled || isCross)) {
				if (this == RECTANGLE) {
					return SMALL_RECTANGLE;
				}
				return this;
			}

			if (isFilled) {
				if (isCross) {
					if (this == CIRCLE) {
						return FILLED_CROSSED_CIRCLE;
					}
					if (this == RECTANGLE) {
						return SMALL_FILLED_CROSSED_RECTANGLE;
					}
				}
				else {
					if (this == CIRCLE) {
						return FILLED_CIRCLE;
					}
					if (this == RECTANGLE) {
						return isSmall ? SMALL_FILLED_RECTANGLE : FILLED_RECTANGLE;
					}
					if (this == PENTAGON) {
						return FILLED_PENTAGON;
					}
				}
				return this;
			}
			else if (isCrossed) {
				if (this == CIRCLE) {
					return CROSSED_CIRCLE;
				}
				if (this == RECTANGLE) {
					return isSmall ? SMALL_CROSSED_RECTANGLE : CROSSED_RECTANGLE;
				}
				if (this == PENTAGON) {
					return CROSSED_PENTAGON;
				}
				return this;
			}
			else {
				return CROSS;
			}
		}
	}

}
