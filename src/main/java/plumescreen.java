/*
 * Shades a grid of jump-sized blocks by Gaussian plume concentration. With type 0 it shows ground
 * level across the wind, and otherwise the vertical plane under the centreline. prepaint gets the
 * effective stack height and spreads from the plumeview it sits in and scales every block against
 * the largest value. It then draws into the buffer, so ready_buffer must have run first.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public class plumescreen extends Canvas {
    int atmcond;
    double windvel;
    double stackht;
    double stackdia;
    double emisrate;
    double gasexitv;
    double gasexitt;
    double temp;
    int jump;
    double xscale;
    double yscale;
    double zscale;
    int type;
    Image buffer;

    public void ready_buffer() {
	buffer = createImage(size().width, size().height);
    }

    public void prepaint() {
	int i, j, shade;
	int width = size().width;
	int height = size().height;
	// Rounds up so a partial last block is still covered, e.g. a width of 505 with jump 10 gives
	// 51 columns.
	int nx = (width + jump - 1)/jump;
	int ny = (height + jump - 1)/jump;
	double x, y, z, row, sigmay, sigmaz, effht;
	double cmax = 0.0;
	double [][] conc = new double[nx][ny];
	Component anchorpoint = this;
	while (!(anchorpoint instanceof plumeview)) {
	    anchorpoint = anchorpoint.getParent();
	}
	plumeview applet = (plumeview) anchorpoint;

	effht = applet.calceffht(gasexitv, gasexitt + 273.15, temp + 273.15,
				 windvel, stackdia, stackht, atmcond);
	// one value for each jump x jump block, at the block's centre
	for (i = 0; i < nx; i++) {
	    x = (i + 0.5)*jump/xscale;
	    sigmay = applet.calcsigy(x, atmcond);
	    sigmaz = applet.calcsigz(x, atmcond);
	    for (j = 0; j < ny; j++) {
		row = (j + 0.5)*jump;
		if (type == 0) {
		    y = (row - height/2.0)/yscale;
		    z = 0.0;
		}
		else {
		    y = 0.0;
		    z = (height - row)/zscale;
		}
		// The second exponential reflects the plume off the ground as if from a source at -effht.
		conc[i][j] = 1e6*emisrate/(2.0*Math.PI*sigmay*sigmaz*windvel)
		    *Math.exp(-y*y/(2.0*sigmay*sigmay))
		    *(Math.exp(-(z - effht)*(z - effht)/(2.0*sigmaz*sigmaz))
		      + Math.exp(-(z + effht)*(z + effht)/(2.0*sigmaz*sigmaz)));
		cmax = Math.max(cmax, conc[i][j]);
	    }
	}

	Graphics g = buffer.getGraphics();
	g.setColor(Color.white);
	g.fillRect(0, 0, width, height);
	for (i = 0; i < nx; i++) {
	    for (j = 0; j < ny; j++) {
		if (conc[i][j] > 0.0) {
		    // The largest value is drawn black and half of it grey 128; blocks of zero stay white,
		    // which also keeps a cmax of 0 from being divided by.
		    shade = 255 - (int)(255.0*conc[i][j]/cmax);
		    g.setColor(new Color(shade, shade, shade));
		    g.fillRect(i*jump, j*jump, jump, jump);
		}
	    }
	}
	g.dispose();
	repaint();
    }

    public void paint(Graphics g) {
	if (buffer != null) {
	    g.drawImage(buffer, 0, 0, this);
	}
    }
}
