/*
 * Represents an image element of a form, holding one image file per language plus a size and
 * scaling flag, and converts it to and from a Question3 widget. Files for catalog languages other
 * than the default count only when perLanguage is set. Reading from a widget puts the
 * canonical-language image under the default language, and setWidget writes it back the same way.
 * scaled, width and height are stored in the widget's tutor flag and its min and max value slots.
 * Each setter changes one field and calls markChanged.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Bild für Bogen
 */
public class ImageItem2 extends Block {

	private static final Logger LOG = Logger.getLogger(ImageItem2.class);
	/**
	 * Label.
	 */
	public String label;
	/**
	 * Breite.
	 */
	public int width;
	/**
	 * Höhe.
	 */
	private int height;
	/**
	 * Zeigt an, ob das Bild skaliert wird.
	 */
	public boolean scaled;
	/**
	 * Zuordnung Sprache zu Bilddatei.
	 */
	private HashMap files = new HashMap();
	/**
	 * Zeigt an, ob das Bild sprachabhängig ist.
	 */
	public boolean perLanguage;

	/**
	 * Bild erstellen.
	 *
	 * @param language Sprache
	 * @param label    Label
	 * @param isScaled skaliert
	 * @param file     Bilddatei
	 * @param maxwidth bildbreite
	 * @param height   Bildhöhe
	 */
	public ImageItem2(Language language, String label, boolean isScaled, File file, int maxwidth, int height) {
		super(null, language);
		this.label = label;
		this.scaled = isScaled;
		this.files.put(language, file);
		this.width = maxwidth;
		this.height = height;
	}

	/**
	 * Used by copyWithParent. It takes the given map as is and does not store sortOrder.
	 */
	private ImageItem2(Integer sortOrder, Language language, String label, boolean isScaled, HashMap files, int maxwidth, int height) {
		super(null, language);
		this.label = label;
		this.scaled = isScaled;
		this.files = files;
		this.width = maxwidth;
		this.height = height;
	}

	public ImageItem2(Question3 widget, Language defaultLanguage, Collection catalogItems) {
		super(widget.getId(), defaultLanguage);

		// The label is the canonical-language question text; scaled, width and height come from
		// the tutor flag and the min and max value slots.
		this.label = widget.getQuestionText(Language.CANONICAL_LANGUAGE);
		this.scaled = widget.isTutor();
		// Sized for the catalog languages plus the default language.
		this.files = new HashMap(catalogItems.size() + 1);
		this.files.put(defaultLanguage, widget.getImageFile(Language.CANONICAL_LANGUAGE));
		this.perLanguage = widget.isImagePerLanguage();
		// Other languages are loaded only for per-language images; otherwise the map holds just
		// the default language.
		if (this.perLanguage) {
			for (Language catalogItem : (Collection<Language>) catalogItems) {
				this.files.put(catalogItem, widget.getImageFile(catalogItem));
			}
		}

		this.width = widget.getMinValue();
		this.height = widget.getMaxValue();
	}

	public final void setLabel(String value) {
		this.label = value;
		markChanged();
	}

	@Override
	public String toString() {
		return this.label;
	}

	@Override
	public final boolean isValid() {
		return false;
	}

	@Override
	public final boolean matches(Object obj, boolean compareIds) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		if (!super.matches(obj, compareIds)) return false;
		ImageItem2 that = (ImageItem2) obj;
		if (this.height != that.height) return false;
		if (this.scaled != that.scaled) return false;
		if (this.width != that.width) return false;
		if (this.perLanguage != that.perLanguage) return false;
		// Files are compared by map equality, so a language mapped to null differs from a language
		// that has no entry at all.
		if (!this.files.equals(that.files)) return false;
		if (this.label != null ? !this.label.equals(that.label) : that.label != null) return false;

		return true;
	}

	/**
	 * Bilddatei setzen.
	 *
	 * @param language Sprache
	 * @param file     Bilddatei
	 */
	public final void putFile(Language language, File file) {
		this.files.put(language, file);
		markChanged();
	}

	/**
	 * Lösche Bilddatei.
	 *
	 * @param language Sprache
	 */
	public final void removeFile(Language language) {
		// The default language's file cannot be removed. For other languages the key stays with a
		// null value, which isTranslationMissing counts as missing when perLanguage is set.
		if (language.equals(this.language)) {
			return;
		}

		this.files.put(language, null);
		markChanged();
	}

	/**
	 * Erhalte Bilddatei.
	 */
	public final File getFile() {
		return getFileFor(this.language);
	}

	public final File getFileFor(Language language) {
		return (File) this.files.get(language);
	}

	/**
	 * Höhe setzen.
	 *
	 * @param value Höhe im Bogen
	 */
	public final void setHeight(int value) {
		this.height = value;
		markChanged();
	}

	/**
	 * Breite festlegen.
	 *
	 * @param value breite im bogen
	 */
	public final void setWidth(int value) {
		this.width = value;
		markChanged();
	}

	@Override
	public final Question3 createWidget(QuestionBlock parentWidget, int position) {
		HashMap files2 = new HashMap();
		// The new widget gets only the default language's file, stored under the canonical
		// language; setWidget then adds the per-language files.
		files2.put(Language.CANONICAL_LANGUAGE, this.getFileFor(this.language));
		Question3 widget = Question3.createImage(this.label, parentWidget, position, files2, this.width, this.height);
		this.setWidget(widget);
		return widget;
	}

	@Override
	public final void setWidget(Question3 question3) {
		question3.setQuestionText(this.label);
		question3.setImageFile(Language.CANONICAL_LANGUAGE, this.getFileFor(this.language));
		question3.setAttribute(QuestionMetaKey.IMAGE_PER_LANGUAGE, String.valueOf(perLanguage));
		// Each catalog language gets its own file when perLanguage is set, and null otherwise.
		for (Language i : (List<Language>) this.getCatalogItems()) {
			question3.setImageFile(i, this.perLanguage ? this.getFileFor(i) : null);
		}
		question3.setTutor(this.scaled);
		question3.setMinValue(this.width);
		question3.setMaxValue(this.height);
	}

	@Override
	public final void deleteStored() {
		// Deletes the stored widget only when this block has a database id and a widget with that
		// id still exists.
		if (this.getDbId() != null && Question3.exists(this.getDbId())) {
			Question3.findById(this.getDbId()).delete();
		}
	}

	@Override
	public final BlockType getType() {
		return BlockType.IMAGE;
	}

	/**
	 * Skalierung des Bildes setzen.
	 *
	 * @param value true: skalieren
	 */
	public final void setScaled(boolean value) {
		this.scaled = value;
		markChanged();
	}

	@Override
	public final String getDisplayText() {
		return toString();
	}

	@Override
	public final String getDisplayName() {
		return getDisplayText();
	}

	/**
	 * Rejects any mode set that includes bit 8: for example, 8 or 9 give false, while 0 or 4 give
	 * true.
	 */
	@Override
	public final boolean acceptsMode(int modes) {
		// Modus-Bit 8 wird nicht akzeptiert
		return !(modes != 0 && (modes & 8) != 0);
	}

	@Override
	public final ImageItem2 asImage() {
		return this;
	}

	@Override
	public final boolean isImage() {
		return true;
	}

	@Override
	public final boolean isPrintable() {
		return false;
	}

	/**
	 * Setzt, ob pro Sprache ein Bild verwendet werden soll.
	 */
	public final void setPerLanguage(boolean perLanguage) {
		this.perLanguage = perLanguage;
		markChanged();
	}

	@Override
	public final boolean isTranslationMissing(Language language) {
		if (super.isTranslationMissing(language)) return true;
		// With per-language images, a language without a file also counts as missing.
		if (this.perLanguage && this.files.get(language) == null) return true;

		return false;
	}

	@Override
	public final Block copyWithParent(String suffix, AbstractQuestionBlock parent) {
		ImageItem2 newItem;
		// The files map is copied into a new HashMap, so putFile or removeFile on the copy leaves
		// the original's map unchanged, while the File objects themselves are shared. The label
		// suffix is appended with a limit of 300.
		newItem = new ImageItem2(null, this.language, Stuff.appendSuffix(suffix, this.label, 300), this.scaled, new HashMap(this.files), this.width, this.height);
		newItem.attachTo(parent);
		// Set after attachTo, so the markChanged call runs on the already attached copy.
		newItem.setPerLanguage(this.perLanguage);

		return newItem;
	}
}
