/*
 * Plots a series of points, joined or not, inside a titled box with five labelled ticks per axis.
 * It draws into an off-screen image that paint copies to the screen. initGrafBuf must run once the
 * canvas is displayable and sized, and until then drawAll does nothing. Callers hand over points
 * with setCoords, fix the ranges with calcBounds or reset, then call calcScales and then drawAll,
 * because the pixel mappings read the ranges and scales those leave behind.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.math.BigDecimal;
import java.math.MathContext;

public class advGraphPaper extends Canvas {
    // margins in pixels for the title and the tick labels
    static final int LEFT = 60;
    static final int RIGHT = 15;
    static final int TOP = 20;
    static final int BOTTOM = 25;
    String title;
    /**
     * Digits kept in tick labels; 0, the default, is MathContext's unlimited precision, so labels
     * are then not rounded.
     */
    int sigfig;
    boolean connected;
    Image grafbuf;
    int npoints;
    double [] xs;
    double [] ys;
    double xmin, xmax, ymin, ymax;
    double xscale, yscale;

    // the frame is the applet's own; the graph needs nothing from it
    public advGraphPaper(String title, Frame frame) {
	this.title = title;
    }

    public void setsigfig(int sigfig) {
	this.sigfig = sigfig;
    }

    public void setConnected(boolean connected) {
	this.connected = connected;
    }

    public void initGrafBuf() {
	grafbuf = createImage(size().width, size().height);
    }

    public void reset() {
	reset(true);
    }

    public void reset(boolean ranges) {
	npoints = 0;
	if (ranges) {
	    xmin = 0.0;
	    xmax = 1.0;
	    ymin = 0.0;
	    ymax = 1.0;
	    calcScales();
	}
    }

    public void setCoords(int n, double [] x, double [] y) {
	npoints = n;
	// The arrays are held, not copied, so only the first n entries are drawn and later changes to
	// them show on the next drawAll.
	xs = x;
	ys = y;
    }

    public void calcBounds() {
	xmin = xmax = xs[0];
	ymin = ymax = ys[0];
	for (int i = 1; i < npoints; i++) {
	    xmin = Math.min(xmin, xs[i]);
	    xmax = Math.max(xmax, xs[i]);
	    ymin = Math.min(ymin, ys[i]);
	    ymax = Math.max(ymax, ys[i]);
	}
    }

    public void calcScales() {
	// Pixels per unit of range, e.g. a width of 400 gives 400 - 60 - 15 = 325 pixels spread over
	// xmax - xmin.
	xscale = (size().width - LEFT - RIGHT)/(xmax - xmin);
	yscale = (size().height - TOP - BOTTOM)/(ymax - ymin);
    }

    int xpixel(double x) {
	return LEFT + (int)((x - xmin)*xscale);
    }

    int ypixel(double y) {
	// Flipped so that ymin lands on the box's bottom edge at height - BOTTOM and ymax lands on
	// TOP.
	return size().height - BOTTOM - (int)((y - ymin)*yscale);
    }

    String label(double value) {
	return String.valueOf(new BigDecimal(value, new MathContext(sigfig))
			      .doubleValue());
    }

    public void drawAll() {
	int i, px, py;
	double xtick, ytick;
	int width = size().width;
	int height = size().height;
	Graphics g;

	if (grafbuf == null) {
	    return;
	}
	g = grafbuf.getGraphics();
	g.setColor(Color.white);
	g.fillRect(0, 0, width, height);
	g.setColor(Color.black);
	g.drawString(title, LEFT, TOP - 6);
	g.drawRect(LEFT, TOP, width - LEFT - RIGHT, height - TOP - BOTTOM);
	for (i = 0; i <= 4; i++) {
	    xtick = xmin + i*(xmax - xmin)/4.0;
	    ytick = ymin + i*(ymax - ymin)/4.0;
	    px = xpixel(xtick);
	    py = ypixel(ytick);
	    g.drawLine(px, height - BOTTOM, px, height - BOTTOM + 4);
	    g.drawString(label(xtick), px - 10, height - 5);
	    g.drawLine(LEFT - 4, py, LEFT, py);
	    g.drawString(label(ytick), 2, py + 4);
	}
	// Clipped only after the labels, so they still show in the margins while points beyond the
	// current ranges stay inside the box.
	g.clipRect(LEFT, TOP, width - LEFT - RIGHT, height - TOP - BOTTOM);
	g.setColor(Color.blue);
	for (i = 0; i < npoints; i++) {
	    px = xpixel(xs[i]);
	    py = ypixel(ys[i]);
	    g.fillRect(px - 1, py - 1, 3, 3);
	    if (connected && i > 0) {
		g.drawLine(xpixel(xs[i-1]), ypixel(ys[i-1]), px, py);
	    }
	}
	g.dispose();
	repaint();
    }

    public void paint(Graphics g) {
	if (grafbuf != null) {
	    g.drawImage(grafbuf, 0, 0, this);
	}
    }
}
