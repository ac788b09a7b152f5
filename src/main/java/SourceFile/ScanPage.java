package SourceFile;

import java.io.File;
import java.io.Serializable;

public final class ScanPage
	implements Serializable
{
	/**
	 * Seitennummer innerhalb des Scans
	 */
	Integer pageNumber;
	/**
	 * Gibt an, welcher Scan das Original war
	 */
	Integer scanNumber;
	/**
	 * Fragebogen-ID
	 */
	Integer rawId;
	/**
	 * Dateiname des Scans
	 */
	String scanName;
	/**
	 * Abmessungen (Breite x Höhe) in Pixel
	 */
	String dimensions;
	/**
	 * Veranstaltung
	 */
	Course2 page;
	/**
	 * Lehrende(r)
	 */
	Person scanner;
	/**
	 * Frage
	 */
	Question3 question;
	/**
	 * Hinweis
	 */
	String note;
	/**
	 * Zeitstempel
	 */
	public Long timestamp;
	/**
	 * Bearbeitungsstatus der Seite
	 */
	PageState state;
	/**
	 * Im Cache liegende Datei des Scans
	 */
	File file;

	/**
	 * Dekompresion-Konstruktor
	 */
	ScanPage()
	{
	}

	public ScanPage( Question3 question, String scanName, Person scanner, Course2 page, File file, Integer rawId, int width, int height, String note )
	{
		this.question = question;
		this.scanName = scanName;
		this.scanner  = scanner;
		this.page = page;
		this.file = file;
		this.rawId = rawId;
		// Stored as "WxH", e.g. width 640 and height 480 give "640x480"; getWidth and getHeight
		// parse this string back.
		this.dimensions = "" + width + "x" + height;
		this.note = note;
		// Every newly created page starts unchecked.
		this.state = PageState.NEW;
	}

	public ScanPage( Question3 question, String scanName, Person scanner, Course2 page, File file, Integer rawId, int width, int height )
	{
		this( question, scanName, scanner, page, file, rawId, width, height, null );
	}

	public final Integer getWidth()
	{
		if ( null == dimensions )
		{
			return null;
		}
		try
		{
			// Keeps the digits before the first "x": "640x480" gives "640". If the pattern does
			// not match, the string stays whole, parsing fails and null is returned.
			return Integer.parseInt( dimensions.replaceAll( "([0-9]+)x.*", "$1" ) );
		}
		catch ( NumberFormatException e )
		{
			return null;
		}
	}

	public final Integer getHeight()
	{
		if ( null == dimensions )
		{
			return null;
		}
		try
		{
			// The greedy ".*" reaches the last "x", so "640x480" gives "480". Unparsable values
			// yield null.
			return Integer.parseInt( dimensions.replaceAll( ".*x([0-9]+)", "$1" ) );
		}
		catch ( NumberFormatException e )
		{
			return null;
		}
	}

	public final File getFile()
	{
		// without a page number the scan file cannot be located
		if ( null == pageNumber && null == file )
		{
			return null;
		}
		// the cached file is loaded lazily
		if ( null == file )
		{
			file = ChoiceAnswerStore.cacheValueFile( pageNumber.intValue(), scanName );
		}
		return file;
	}

}
