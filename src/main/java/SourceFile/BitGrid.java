/*
 * Keeps a black-and-white image in memory as one BitSet per row. One constructor copies a
 * rectangle of any MonoImage and can trim it to the bounding box of its black pixels; the other
 * copies a BitGrid and clears black pixels lying next to a mask's black pixels. Each constructor
 * computes the black density once. For JSON, rows are written as a "pixels" array of long words
 * and rebuilt before the remaining fields are read.
 */
package SourceFile;

import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.JsonSerializable;
import com.esotericsoftware.jsonbeans.JsonValue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class BitGrid
	extends MonoImage
	implements JsonSerializable
{
	static {
		Logger.getLogger(BitGrid.class);
	}

	public int width;
	public int height;
	/**
	 * Transient, so writeFields skips it; write and read handle the rows explicitly under
	 * "pixels".
	 */
	private transient ArrayList /*<BitSet>*/ rows;
	private double blackDensity;
	private Integer dpi;
	
	/** For serialization. */
	@SuppressWarnings("unused")
	private BitGrid() {}
	
	/**
	 * @see MonoImage#cropGrid(int, int, int, int, boolean)
	 */
	public BitGrid(MonoImage image, int x0, int y0, int width, int height, boolean trim)
	{
		dpi = image.getDpi();
		
		// The dpi is taken first; a zero or negative size then throws before any pixel is read.
		if (width <= 0 || height <= 0)
		{
			throw new IllegalArgumentException("width and height must be positive");
		}
		
		ArrayList /*<BitSet>*/ rows = new ArrayList /*<BitSet>*/(height);
		int blackPixels = 0;
		int xMin = Integer.MAX_VALUE;
		int xMax = 0;
		int yMin = Integer.MAX_VALUE;
		int yMax = 0;
		
		for (int y=0; y < height; y++)
		{
			BitSet row = new BitSet(width);
			rows.add(row);
			
			for (int x=0; x < width; x++)
			{
				// The source is read at absolute coordinates, while the grid itself uses local
				// coordinates starting at 0.
				boolean isBlackPixel = image.isBlackPixel(x0 + x, y0 + y);
				row.set(x, isBlackPixel);
				
				if (isBlackPixel)
				{
					blackPixels++;
					
					if (trim)
					{
						xMin = Math.min(x, xMin);
						xMax = Math.max(x, xMax);
						yMin = Math.min(y, yMin);
						yMax = Math.max(y, yMax);
					}
				}
			}
		}
		
		// An all-white region is never trimmed and keeps its full size, with density 0.
		if (trim && blackPixels > 0)
		{
			// -------------------------------------------------- Zeilen trimmen:
			for (int i=height; i > yMax + 1; i--)
			{
				rows.remove(rows.size() - 1);
			}
			
			for (int i=0; i < yMin; i++)
			{
				rows.remove(0);
			}
			
			// -------------------------------------------------- Spalten trimmen: 
			width  = xMax - xMin + 1;
			height = yMax - yMin + 1;

			this.rows = new ArrayList /*<BitSet>*/(height);
			
			for (Iterator /*<BitSet>*/ iter = rows.iterator(); iter.hasNext(); )
			{
				BitSet row = (BitSet) iter.next();

				BitSet newRow = new BitSet(width);
				this.rows.add(newRow);
				
				for (int x=0; x < width; x++)
				{
					// Shifts each kept row left by xMin.
					newRow.set(x, row.get(xMin + x));
				}
			}
		}
		else
		{
			this.rows = rows; 
		}
		
		this.width  = width;
		this.height = height;
		// In the trim case the count comes from the whole rectangle but the area is the trimmed
		// one: 4 black pixels in a 2x2 block of a 10x10 region give 4/4 = 1.0, not 4/100.
		this.blackDensity = (double) blackPixels / (width * height);
	}
	
	public BitGrid(BitGrid image, BitGrid mask, Point maskPos)
	{
		dpi = image.dpi; 
		width  = image.width;
		height = image.height;
		rows = new ArrayList(height);
		
		// These are compared inclusively below, so the mask region reaches one pixel past the
		// mask's right and bottom edges.
		int lastRow = maskPos.x + mask.width;
		int lastCol = maskPos.y + mask.height;
		
		int blackPixels = 0;
		
		for (int y=0; y < height; y++)
		{
			BitSet row = new BitSet(width);
			rows.add(row);
			
			for (int x=0; x < width; x++)
			{
				boolean isBlackPixel = image.isBlackPixel(x, y);
				
				// Pixel entfernen, die im Bereich der Maske neben einem schwarzen Maskenpixel liegen
				if (isBlackPixel && x >= maskPos.x && x <= lastRow && y >= maskPos.y && y <= lastCol)
				{
					// A black pixel is cleared if any of the 9 mask cells around its mask-relative
					// position is black. For example, with maskPos (5,5), pixel (7,6) is cleared
					// if mask (2,1) is black.
					for (int yy=-1; yy < 2; yy++)
					{
						for (int xx=-1; xx < 2; xx++)
						{
							if (mask.isBlackPixel(x - maskPos.x + yy, y - maskPos.y + xx))
							{
								isBlackPixel = false;
								break;
							}
						}
					}
				}
				
				row.set(x, isBlackPixel);
				
				if (isBlackPixel)
				{
					blackPixels++;
				}
			}
		}
		
		this.blackDensity = (double) blackPixels / (width * height);
	}
	
	/**
	 * @see SourceFile.MonoImage#isBlackPixel(int, int)
	 */
	public final boolean isBlackPixel(int x, int y)
	{
		// The bounds test short-circuits before rows.get, so out-of-range coordinates give false;
		// the mask neighbourhood check relies on this at the mask's edges.
		return x >= 0 && x < width && y >= 0 && y < height
				&& ((BitSet)rows.get(y)).get(x);
	}
	
	/**
	 * @see SourceFile.MonoImage#getBlackDensity()
	 */
	public final double getBlackDensity()
	{
		return blackDensity;
	}
	
	/**
	 * @see SourceFile.MonoImage#getWidth()
	 */
	public final int getWidth()
	{
		return width;
	}
	
	/**
	 * @see SourceFile.MonoImage#getHeight()
	 */
	public final int getHeight()
	{
		return height;
	}
	
	/**
	 * @see SourceFile.MonoImage#getDpi()
	 */
	public final @NotNull Integer getDpi()
	{
		return dpi;
	}

	@Override
	public String toString()
	{
		// Indices are zero-padded to two digits and each pixel prints two characters, so the
		// header lines up with the columns.
		StringBuilder sb = new StringBuilder("\n    ");
		
		for (int i=0; i<width; i++)
		{
			if (i < 10)
			{
				sb.append("0");
			}
			
			sb.append(i);
		}
		
		sb.append("\n");
		
		for (int y=0; y<height; y++)
		{
			if (y < 10)
			{
				sb.append("0");
			}
			
			sb.append(y);
			sb.append(": ");
			
			for (int x=0; x<width; x++)
			{
				if (isBlackPixel(x, y))
				{
					sb.append("XX");
				}
				else
				{
					sb.append("  ");
				}
			}
			
			sb.append("\n");
		}
		
		return sb.toString();

	}
	
	@Override
	public void write (Json json)
	{
		// Writes the plain fields, then one object per row holding that BitSet's words as a long
		// array.
		json.writeFields(this);
		json.writeArrayStart("pixels");
		
		for (Iterator /*<BitSet>*/ iter = rows.iterator(); iter.hasNext(); )
		{
			json.writeObjectStart();
			json.writeValue("words", ((BitSet) iter.next()).toLongArray());
			json.writeObjectEnd();
		}
		
		json.writeArrayEnd();
	}
	
	@Override
	public void read (Json json, JsonValue jsonData)
	{
		ArrayList /*<JsonValue>*/ pixels = json.readValue("pixels", ArrayList.class, jsonData);
		this.rows = new ArrayList /*<BitSet>*/(pixels.size());
		
		for (Iterator /*<JsonValue>*/ iter = pixels.iterator(); iter.hasNext(); )
		{
			JsonValue row = (JsonValue) iter.next();
			// child() is the row's single "words" entry.
			rows.add (BitSet.valueOf (row.child().asLongArray()));
		}
		
		// The pixels entry is removed so readFields sees only the plain fields.
		jsonData.remove("pixels");
		
		json.readFields(this, jsonData);
	}
	
}
