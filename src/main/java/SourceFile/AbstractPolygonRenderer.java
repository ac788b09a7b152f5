/*
 * Builds a closed arrow outline from polygon points supplied by a subclass. Each point is scaled
 * by 80% of the area's width, rotated about the origin by the given angle and joined in order into
 * a GeneralPath. Subclasses define the shape only through getPoints, and the fill colour is fixed
 * to black.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

public abstract class AbstractPolygonRenderer
	extends DeviationArrowPainter
{
	private static final Logger log = Logger.getLogger(AbstractPolygonRenderer.class);

	private static final Color fillColor = Color.black;

	protected AbstractPolygonRenderer(TypedProperties props)
	{
		super(props);
	}

	protected final GeneralPath createArrowPath(Rectangle area, double rotation)
	{
		// The first point is read without a length check, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		float[][] points = getPoints();

		if (log.isDebugEnabled())
		{
			log.debug("area = " + area);
		}

		float viewWidth = area.height;
		float scFactor = 0.8f;
		// the polygon points are scaled relative to the area's width, then rotated
		float maxDir = area.width * scFactor;

		// Rotation is about (0,0). For example, width 50 gives maxDir 40, so point (0.5, 0)
		// becomes (20, 0), and a rotation of π/2 moves it to about (0, 20).
		AffineTransform factorTf = AffineTransform.getRotateInstance(rotation);
		GeneralPath arrow = new GeneralPath();
		Point2D.Float p = new Point2D.Float(points[0][0] * maxDir, points[0][1] * maxDir);
		factorTf.transform(p, p);
		arrow.moveTo(p.x, p.y);
		if (log.isDebugEnabled()) 
		{
			log.debug("starting at 0.0,0.0");
		}
		for (int i = 1; i < points.length; i++)
		{
			p = new Point2D.Float(points[i][0] * maxDir, points[i][1] * maxDir);
			factorTf.transform(p, p);
			arrow.lineTo(p.x, p.y);
			if (log.isDebugEnabled()) 
			{
				log.debug("lineto: " + p.x + "," + p.y);
			}
		}
		arrow.closePath();
		return arrow;
	}

	protected abstract float[][] getPoints();


	protected final Color getIndicatorColor()
	{
		return fillColor;
	}

}
