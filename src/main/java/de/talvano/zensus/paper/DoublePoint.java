package de.talvano.zensus.paper;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A point with double coordinates, such as a corner found on a scanned page. A point that was not
 * found is marked null: its coordinates are NaN until it is set again.
 */
public class DoublePoint {
    public double x;
    public double y;

    public DoublePoint() {
    }

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** A point that was not found (null) leaves this one not found too. */
    public void setLocation(Point2D p) {
        if (p == null) {
            setNull();
            return;
        }
        setLocation(p.getX(), p.getY());
    }

    public void setLocation(DoublePoint p) {
        setLocation(p.x, p.y);
    }

    /** Back to the origin, as a new point starts. */
    public void reset() {
        setLocation(0, 0);
    }

    /** Marks the point as not found. */
    public void setNull() {
        setLocation(Double.NaN, Double.NaN);
    }

    public boolean isNull() {
        return Double.isNaN(x) || Double.isNaN(y);
    }

    public double distance(DoublePoint p) {
        return Math.hypot(x - p.x, y - p.y);
    }

    public Point toAwtPoint() {
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DoublePoint)) {
            return false;
        }
        DoublePoint p = (DoublePoint) o;
        return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
