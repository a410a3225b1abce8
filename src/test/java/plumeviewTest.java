/*
 * Opens a fresh plumeframe before each test and disposes of it after, so every test starts from
 * the viewer's initial values and needs a display. Helpers change a control and dispatch the event
 * a user's action would raise. The tests then read the screen's fields, its off-screen picture and
 * the graph's arrays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.image.PixelGrabber;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class plumeviewTest {
    plumeframe frame;
    plumeview applet;

    @Before
    public void start() {
	frame = new plumeframe();
	applet = frame.applet;
    }

    @After
    public void close() {
	frame.dispose();
    }

    // the events that AWT hands a field, a scrollbar and a choice that a user works
    void type(NumInput field, String text) {
	field.setText(text);
	// setText alone raises nothing; the dispatched action event is what runs NumInput.action, as
	// pressing Enter would.
	field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
    }

    void scroll(Scrollbar bar, int value) {
	bar.setValue(value);
	bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					      AdjustmentEvent.TRACK, value));
    }

    void choose(Choice choice, int index) {
	choice.select(index);
	choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED,
					   choice.getItem(index), ItemEvent.SELECTED));
    }

    int[] picture() throws InterruptedException {
	plumescreen screen = applet.thescreen;
	int width = screen.size().width;
	int[] pixels = new int[width*screen.size().height];
	// Reads the off-screen buffer, not the screen; grabPixels blocks until every pixel is copied
	// in default RGB form.
	new PixelGrabber(screen.buffer, 0, 0, width, screen.size().height,
			 pixels, 0, width).grabPixels();
	return pixels;
    }

    // the row of the picture where the plume's shade is centred
    double plumeRow() throws InterruptedException {
	int[] pixels = picture();
	double shade = 0.0, rows = 0.0;
	for (int i = 0; i < pixels.length; i++) {
	    // The shades are greys, so the low byte, blue, is the shade, and white gives dark 0.
	    int dark = 255 - (pixels[i] & 0xff);
	    shade += dark;
	    // i/width is the pixel's row, so the result is the darkness-weighted mean row, e.g. all
	    // darkness in row 10 gives 10.0.
	    rows += dark*(i/applet.thescreen.size().width);
	}
	return rows/shade;
    }

    @Test
    public void startShowsTheViewerLaidOut() {
	assertTrue(applet.isShowing());
	assertEquals("Neutral", applet.atmcond.getSelectedItem());
	Rectangle panel = new Rectangle(applet.controls.size());
	assertEquals(44 + 2, applet.controls.countComponents());
	for (int i = 0; i < applet.controls.countComponents(); i++) {
	    Rectangle r = applet.controls.getComponent(i).bounds();
	    assertFalse(r.isEmpty());
	    assertTrue(panel.contains(r));
	}
	assertTrue(applet.wvnum.bounds().x > applet.wvscroll.bounds().x);
	assertTrue(applet.zmscroll.bounds().y > applet.wvscroll.bounds().y);
	assertTrue(applet.thescreen.bounds().y > applet.toporside.bounds().y);
	assertTrue(applet.cmaxgraph.bounds().y > applet.thescreen.bounds().y);
    }

    @Test
    public void stackHeightScrollbarRaisesTheSidePlume() throws InterruptedException {
	choose(applet.toporside, 1);
	scroll(applet.zmscroll, 1);
	double row = plumeRow();
	// setCoords keeps references, so the last assertion passes only if the graph was handed a new
	// array with other values.
	double[] curve = applet.cmaxgraph.ys;
	scroll(applet.shscroll, 60);
	assertEquals("60.0", applet.shnum.getText());
	assertEquals(60.0, applet.thescreen.stackht, 0.0);
	// A smaller row is higher up, since plumescreen measures height upwards from the bottom edge.
	assertTrue(plumeRow() < row);
	assertFalse(Arrays.equals(curve, applet.cmaxgraph.ys));
    }

    @Test
    public void typedNumbersMoveTheScrollbars() {
	type(applet.wvnum, "7");
	assertEquals(7, applet.wvscroll.getValue());
	assertEquals(7.0, applet.thescreen.windvel, 0.0);
	type(applet.jnum, "50");
	// The test expects 50 to be cut to 10 in both the field and the screen.
	assertEquals("10", applet.jnum.getText());
	assertEquals(10, applet.thescreen.jump);
    }

    @Test
    public void textThatIsNoNumberKeepsTheLastGoodNumber() {
	type(applet.wvnum, "");
	// Empty text fails to parse, so the field shows its last good value, the starting wind speed
	// of 20.
	assertEquals("20.0", applet.wvnum.getText());
	assertEquals(20.0, applet.thescreen.windvel, 0.0);
    }

    @Test
    public void typedEmissionRateStaysWhenAnotherScrollbarMoves() {
	type(applet.ernum, "10.5");
	scroll(applet.wvscroll, 30);
	assertEquals("10.5", applet.ernum.getText());
	assertEquals(10.5, applet.thescreen.emisrate, 0.0);
    }

    @Test
    public void topViewCentresThePlumeAndSideViewGroundsIt() throws InterruptedException {
	int height = applet.thescreen.size().height;
	choose(applet.toporside, 0);
	int[] top = picture();
	// In top view, crosswind distance 0 is at mid-height, so the shade centres there to within a
	// row.
	assertEquals(height/2.0, plumeRow(), 1.0);
	choose(applet.toporside, 1);
	assertTrue(plumeRow() > 0.9*height);
	assertFalse(Arrays.equals(top, picture()));
    }

    @Test
    public void graphHoldsTheCurveOfTheStart() {
	advGraphPaper graph = applet.cmaxgraph;
	assertEquals(50, graph.npoints);
	assertEquals(0.01, graph.xmin, 0.0);
	assertEquals(25.0, graph.xmax, 1e-9);
	for (int i = 0; i < 50; i++) {
	    assertTrue(graph.ys[i] >= graph.ymin && graph.ys[i] <= graph.ymax);
	}
	assertTrue(graph.ymax > graph.ymin);
    }

    @Test
    public void stabilityRedrawsTheCurveOnTheSameAxesAndXmaxFitsThem() {
	advGraphPaper graph = applet.cmaxgraph;
	double[] neutral = graph.ys;
	double ymax = graph.ymax, yscale = graph.yscale;
	choose(applet.atmcond, 5);
	// Choice index 5 sets stability 6: the screen holds the index plus one.
	assertEquals(6, applet.thescreen.atmcond);
	assertFalse(Arrays.equals(neutral, graph.ys));
	// ymax and yscale stay as they were, so a new stability redraws the curve on the old axes.
	assertEquals(ymax, graph.ymax, 0.0);
	assertEquals(yscale, graph.yscale, 0.0);
	scroll(applet.xmscroll, 10);
	assertEquals(10.0, graph.xmax, 1e-9);
    }

    @Test
    public void plumeRiseAndDispersionFollowTheirBranches() {
	// Arguments follow plumescreen's call: exit velocity, exit and air temperatures in kelvin,
	// wind speed, diameter, stack height and stability. The cases cover stabilities 4 to 6 and a
	// low wind of 0.05.
	assertEquals(39.8499, applet.calceffht(5, 483.15, 293.15, 20, 2, 30, 4), 1e-4);
	assertEquals(72.6746, applet.calceffht(20, 483.15, 293.15, 20, 3, 30, 4), 1e-4);
	assertEquals(57.0998, applet.calceffht(5, 483.15, 293.15, 20, 2, 30, 5), 1e-4);
	assertEquals(52.4881, applet.calceffht(5, 483.15, 293.15, 20, 2, 30, 6), 1e-4);
	assertEquals(161.6665, applet.calceffht(5, 483.15, 293.15, 0.05, 2, 30, 6), 1e-4);
	// calcsigz and calcsigy take distance first, then stability.
	assertEquals(200.0, applet.calcsigz(1, 1), 1e-9);
	assertEquals(73.0297, applet.calcsigz(1, 3), 1e-4);
	assertEquals(23.0769, applet.calcsigz(1, 5), 1e-4);
	assertEquals(76.2770, applet.calcsigy(1, 4), 1e-4);
    }
}
