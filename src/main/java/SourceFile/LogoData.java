/*
 * Holds a logo file, its title, description and language on behalf of an owning list item. The
 * setters only change these fields, and writeChanges hands them to the owner through attachFile
 * and then saves the owner. The interface getters are crossed over: getPath returns the title and
 * getName returns the description.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;

public final class LogoData
	implements FileLocation
{

	private File file;
	public String title;
	public String description;
	private Language language;
	private ListItem2 owner;

	/** The size the logo is printed in (the description). */
	public String size;

	/** Mime type of the logo image, taken from the extension of its file; null without a file. */
	public String mimeType;

	private LogoData(ListItem2 owner, File file, String name, String path, Language lang)
	{
		this.owner = owner;
		this.file = file;
		mimeType = mimeTypeOf(file);
		title = name;
		description = path;
		// size starts as a copy of the description, and setPath keeps the two equal.
		size = path;
		language = lang;
	}

	@Override
	public final void setFile(File f)
	{
		file = f;
		mimeType = mimeTypeOf(f);
	}

	/**
	 * Used by both the constructor and setFile, so mimeType follows whichever file was set last;
	 * the type depends only on the extension in the file name.
	 */
	private static String mimeTypeOf(File f)
	{
		return f == null ? null : MimeTypes.getImageMimeTypeByExtension(FileChooserField.extractExtension(f.getName()));
	}

	@Override
	public final void setName(String n)
	{
		title = n;
	}

	@Override
	public final void setPath(String p)
	{
		description = p;
		size = p;
	}

	@Override
	public final boolean writeChanges()
	{
		// The owner receives the file, title and description under the stored language first, and
		// the owner's own save result becomes this method's result.
		owner.attachFile(language, file, title, description);
		return owner.writeChanges();
	}

	@Override
	public final String getPath()
	{
		return title;
	}

	@Override
	public final String getName()
	{
		return description;
	}

	@Override
	public final String getExtension()
	{
		// This type offers no extension, so callers of FileLocation must not ask it for one.
		throw new UnsupportedOperationException();
	}

	@Override
	public final File getFile()
	{
		return file;
	}

	/**
	 * Package-level constructor; the byte argument is ignored.
	 */
	LogoData(ListItem2 item, File file, String name, String path, Language lang, byte param)
	{
		this(item, file, name, path, lang);
	}
}
