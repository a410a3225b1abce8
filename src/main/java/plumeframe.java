import java.awt.Event;
import java.awt.Frame;

/*
 * Does the part of an applet's host: puts a plumeview in a shown Frame,
 * so that it has a peer and a size, then starts it.
 */
public class plumeframe extends Frame {
    plumeview applet;

    public plumeframe() {
	super("plumeview");
	applet = new plumeview();
	add("Center", applet);
	resize(800, 600);
	show();
	applet.init();
	applet.start();
	validate();
    }

    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY) {
	    System.exit(0);
	}
	return super.handleEvent(evt);
    }

    public static void main(String[] args) {
	new plumeframe();
    }
}
