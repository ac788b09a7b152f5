package de.talvano.zensus.paper;

/**
 * A rectangle with double coordinates: its top left corner x, y and its width w and height h.
 */
public class DoubleRectangle {
    public double x;
    public double y;
    public double w;
    public double h;

    public DoubleRectangle() {
    }

    public DoubleRectangle(double x, double y, double w, double h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return w;
    }

    public double getHeight() {
        return h;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + w + " x " + h + "]";
    }
}
