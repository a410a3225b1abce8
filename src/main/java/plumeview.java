/*
 * Runs an interactive model of a smoke plume from a stack. Paired scrollbars and numeric fields
 * set wind speed, stack and gas properties, resolution and view extents, and two Choices pick the
 * stability class and a top or side view. handleEvent keeps each scrollbar and its text field in
 * step, using the *last fields to spot which value changed. transfer then copies every value into
 * the plumescreen and calls solve_cmax, which computes ground concentration at 50 downwind
 * distances (plume height from calceffht, spread from calcsigy and calcsigz) and hands the curve
 * to the advGraphPaper.
 */
import com.helplets.awt.PercentLayout;

import java.applet.Applet;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;

public class plumeview extends Applet {
    /**
     * Concentration-versus-distance graph; solve_cmax replaces its data each time the inputs
     * change.
     */
    advGraphPaper cmaxgraph;
    plumescreen thescreen;
    /**
     * Each input pairs a Scrollbar holding an integer position with a NumInput holding the real
     * value. The xxs2r and xxr2s methods convert between the two, and the *last fields hold what
     * was last seen, so handleEvent only reacts to values that moved.
     */
    Scrollbar wvscroll;
    NumInput wvnum;
    /**
     * Last typed wind speed acted on; the NumInput branch compares the field against it to detect
     * an edit.
     */
    double wvnumlast;
    Scrollbar shscroll;
    NumInput shnum;
    double shlast;
    Scrollbar sdscroll;
    NumInput sdnum;
    int sdlast;
    double sdnumlast;
    Scrollbar erscroll;
    NumInput ernum;
    double erlast;
    double ernumlast;
    Scrollbar gvscroll;
    NumInput gvnum;
    double gvlast;
    Scrollbar gtscroll;
    NumInput gtnum;
    double gtlast;
    Scrollbar tmscroll;
    NumInput tmnum;
    double tmlast;
    Scrollbar jscroll;
    NumInput jnum;
    int jlast;
    double jnumlast;
    Scrollbar xmscroll;
    NumInput xmnum;
    double xmnumlast;
    int xmlast;
    Scrollbar ymscroll;
    NumInput ymnum;
    double ymnumlast;
    int ymlast;
    Scrollbar zmscroll;
    NumInput zmnum;
    double zmnumlast;
    int zmlast;
    Choice atmcond;
    Panel controls;
    Panel blank;
    Panel leftside;
    /**
     * Starts at -1, a position the wind scrollbar (minimum 1) can never have, so the first scroll
     * event always treats wind speed as changed.
     */
    int wvlast = -1;
    double wvnlast = -0.1;
    Choice toporside;
    public void init() {

	// The screen takes the left column between 5% and 50% of its height once leftside is laid out.
	thescreen = new plumescreen();
	thescreen.resize(size().width/2, size().height/2);

	cmaxgraph = new advGraphPaper("Max Ground Conc.",
				       GetFrame(this));
	cmaxgraph.enable();
	cmaxgraph.setsigfig(2);
	cmaxgraph.setConnected(true);
	cmaxgraph.resize(size().width/2, size().height/2);

	controls = new Panel();
	controls.resize(size().width/2, size().height);

	// Arguments are orientation, value, visible amount, minimum and maximum. Each NumInput is
	// seeded from its scrollbar through the matching s2r method, so each scrollbar must exist
	// before its field and its starting position becomes the initial model input.
	wvscroll = new Scrollbar(Scrollbar.HORIZONTAL, 20, 10, 1, 100);
	wvnum = new NumInput(String.valueOf(wvs2r()));
	shscroll = new Scrollbar(Scrollbar.HORIZONTAL, 30, 10, 1, 100);
	shnum = new NumInput(String.valueOf(shs2r()));
	sdscroll = new Scrollbar(Scrollbar.HORIZONTAL, 20, 10, 1, 100);
	sdnum = new NumInput(String.valueOf(sds2r()));
	erscroll = new Scrollbar(Scrollbar.HORIZONTAL, 10, 10, 1, 100);
	ernum = new NumInput(String.valueOf(ers2r()));
	// Gas temperature is the only control whose range starts at 200 rather than near zero.
	gtscroll = new Scrollbar(Scrollbar.HORIZONTAL, 210, 10, 200, 300);
	gtnum = new NumInput(String.valueOf(gts2r()));
	gvscroll = new Scrollbar(Scrollbar.HORIZONTAL, 5, 10, 1, 100);
	gvnum = new NumInput(String.valueOf(gvs2r()));
	tmscroll = new Scrollbar(Scrollbar.HORIZONTAL, 20, 10, 0, 100);
	tmnum = new NumInput(String.valueOf(tms2r()));
	// Resolution has a visible amount of 1 over 1..10; the typed-value branch clamps to the same
	// bounds.
	jscroll = new Scrollbar(Scrollbar.HORIZONTAL, 5, 1, 1, 10);
	jnum = new NumInput(String.valueOf(js2r()));
	xmscroll = new Scrollbar(Scrollbar.HORIZONTAL, 25, 10, 1, 100);
	xmnum = new NumInput(String.valueOf(xms2r()));
	ymscroll = new Scrollbar(Scrollbar.HORIZONTAL, 25, 10, 1, 100);
	ymnum = new NumInput(String.valueOf(yms2r()));
	zmscroll = new Scrollbar(Scrollbar.HORIZONTAL, 25, 10, 1, 100);
	zmnum = new NumInput(String.valueOf(zms2r()));

	atmcond = new Choice();
	atmcond.addItem("Very Unstable");
	atmcond.addItem("Moderately Unstable");
	atmcond.addItem("Somewaht Unstable");
	atmcond.addItem("Neutral");
	atmcond.addItem("Somewhat Stable");
	atmcond.addItem("Stable");
	// Index 3 selects the fourth entry; transfer adds one, so the model starts with class 4.
	atmcond.select(3);
	
	// PercentLayout constraints give each child's edges as percentages of the panel. Each input
	// uses two 4% rows: a label, then scrollbar, field and unit side by side.
	controls.setLayout(new PercentLayout());
	controls.add("left=10 right=70 top=4 bottom=8",
		     new Label("Wind Speed"));
	controls.add("left=10 right=70 top=8 bottom=12",
		     wvscroll);
	controls.add("left=71 right=85 top=8 bottom=12",
		     wvnum);
	controls.add("left=85 right=99 top=8 bottom=12",
		     new Label("m/s"));

	controls.add("left=10 right=70 top=12 bottom=16",
		     new Label("Stack Height"));
	controls.add("left=10 right=70 top=16 bottom=20",
		     shscroll);
	controls.add("left=71 right=85 top=16 bottom=20",
		     shnum);
	controls.add("left=85 right=99 top=16 bottom=20",
		     new Label("m"));

	controls.add("left=10 right=70 top=20 bottom=24",
		     new Label("Stack Diameter"));
	controls.add("left=10 right=70 top=24 bottom=28",
		     sdscroll);
	controls.add("left=71 right=85 top=24 bottom=28",
		     sdnum);
	controls.add("left=85 right=99 top=24 bottom=28",
		     new Label("m"));

	controls.add("left=10 right=70 top=28 bottom=32",
		     new Label("Emission Rate"));
	controls.add("left=10 right=70 top=32 bottom=36",
		     erscroll);
	controls.add("left=71 right=85 top=32 bottom=36",
		     ernum);
	controls.add("left=85 right=99 top=32 bottom=36",
		     new Label("g/s"));

	controls.add("left=10 right=70 top=36 bottom=40",
		     new Label("Gas Temperature"));
	controls.add("left=10 right=70 top=40 bottom=44",
		     gtscroll);
	controls.add("left=71 right=85 top=40 bottom=44",
		     gtnum);
	controls.add("left=85 right=99 top=40 bottom=44",
		     new Label("deg C"));

	controls.add("left=10 right=70 top=44 bottom=48",
		     new Label("Gas Velocity"));
	controls.add("left=10 right=70 top=48 bottom=52",
		     gvscroll);
	controls.add("left=71 right=85 top=48 bottom=52",
		     gvnum);
	controls.add("left=85 right=99 top=48 bottom=52",
		     new Label("m/s"));

	controls.add("left=10 right=70 top=52 bottom=56",
		     new Label("Temperature"));
	controls.add("left=10 right=70 top=56 bottom=60",
		     tmscroll);
	controls.add("left=71 right=85 top=56 bottom=60",
		     tmnum);
	controls.add("left=85 right=99 top=56 bottom=60",
		     new Label("deg C"));

	controls.add("left=10 right=70 top=60 bottom=64",
		     new Label("Atmospheric Conditions"));
	controls.add("left=10 right=90 top=64 bottom=68",
		     atmcond);

	controls.add("left=10 right=70 top=68 bottom=72",
		     new Label("Resolution"));
	controls.add("left=10 right=70 top=72 bottom=76",
		     jscroll);
	controls.add("left=71 right=85 top=72 bottom=76",
		     jnum);
	controls.add("left=85 right=99 top=72 bottom=76",
		     new Label("pixels"));

	controls.add("left=10 right=70 top=76 bottom=80",
		     new Label("X max"));
	controls.add("left=10 right=70 top=80 bottom=84",
		     xmscroll);
	controls.add("left=71 right=85 top=80 bottom=84",
		     xmnum);
	controls.add("left=85 right=99 top=80 bottom=84",
		     new Label("km"));

	controls.add("left=10 right=70 top=84 bottom=88",
		     new Label("Y max"));
	controls.add("left=10 right=70 top=88 bottom=92",
		     ymscroll);
	controls.add("left=71 right=85 top=88 bottom=92",
		     ymnum);
	controls.add("left=85 right=99 top=88 bottom=92",
		     new Label("m"));


	controls.add("left=10 right=70 top=92 bottom=96",
		     new Label("Z max"));
	controls.add("left=10 right=70 top=96 bottom=100",
		     zmscroll);
	controls.add("left=71 right=85 top=96 bottom=100",
		     zmnum);
	controls.add("left=85 right=99 top=96 bottom=100",
		     new Label("m"));


	toporside = new Choice();
	toporside.addItem("Top View");
	toporside.addItem("Side View");

	// Two equal columns: the view selector, screen and graph on the left, the controls on the
	// right.
	setLayout(new GridLayout(1, 2));
	blank = new Panel();
	leftside = new Panel();
	leftside.resize(size().width/2, size().height);
	leftside.setLayout(new PercentLayout());
	leftside.add("left=0 right=100 top=0 bottom=5",
		     toporside);
	leftside.add("left=0 right=100 top=5 bottom=50",
		     thescreen);
	leftside.add("left=0 right=100 top=50 bottom=100",
		     cmaxgraph);


	add(leftside);
	add(controls);
	// Buffers are prepared only after both panels are added. The first transfer fills the screen
	// and curve, and bounds and scales are then fitted to that curve before the final draw.
	thescreen.ready_buffer();
	cmaxgraph.initGrafBuf();
	cmaxgraph.reset();
	cmaxgraph.drawAll();
	transfer();
	solve_cmax();
	cmaxgraph.calcBounds();
	cmaxgraph.calcScales();
	cmaxgraph.drawAll();
    }

    /**
     * Wind speed uses the scrollbar position directly; the r2s cast truncates, so a typed 7.9
     * moves the scrollbar to 7.
     */
    public double wvs2r() {
	return wvscroll.getValue();
    }
    public int wvr2s(double wvin) {
	return (int)wvin;
    }
    public double shs2r() {
	return shscroll.getValue();
    }
    public int shr2s(double shin) {
	return (int)shin;
    }
    /**
     * Diameter is kept in tenths: position 20 gives 2.0, and sdr2s(2.37) gives 23.
     */
    public double sds2r() {
	return sdscroll.getValue()/10.0;
    }
    public int sdr2s(double sdin) {
	return (int)(sdin*10.0);
    }
    public double ers2r() {
	return erscroll.getValue();
    }
    public int err2s(double erin) {
	return (int)erin;
    }
    public double gts2r() {
	return gtscroll.getValue();
    }
    public int gtr2s(double gtin) {
	return (int)gtin;
    }
    public double gvs2r() {
	return gvscroll.getValue();
    }
    public int gvr2s(double gvin) {
	return (int)gvin;
    }
    public double tms2r() {
	return tmscroll.getValue();
    }
    public int tmr2s(double tmin) {
	return (int)tmin;
    }
    public double js2r() {
	return jscroll.getValue();
    }
    public int jr2s(double jin) {
	return (int)jin;
    }
    public double xms2r() {
	return xmscroll.getValue();
    }
    public int xmr2s(double xmin) {
	return (int)xmin;
    }
    /**
     * Y and Z extents are kept in hundreds: position 25 gives 2500.0, and ymr2s(2550) gives 25.
     */
    public double yms2r() {
	return ymscroll.getValue()*100.0;
    }
    public int ymr2s(double ymin) {
	return (int)(ymin/100.0);
    }
    public double zms2r() {
	return zmscroll.getValue()*100.0;
    }
    public int zmr2s(double zmin) {
	return (int)(zmin/100.0);
    }

    /**
     * Copies every control into the plumescreen, so the screen and graph come from one snapshot of
     * all inputs. Values are read from the NumInput fields, not the scrollbars. The Choice index
     * is shifted to 1..6 to match the classes tested by calcsigz, calcsigy and calceffht. prepaint
     * runs only after all fields are set.
     */
    public void transfer() {
	thescreen.atmcond = atmcond.getSelectedIndex()+1;
	thescreen.windvel = wvnum.getDouble();
	thescreen.stackht = shnum.getDouble();
	thescreen.stackdia = sdnum.getDouble();
	thescreen.emisrate = ernum.getDouble();
	thescreen.gasexitv = gvnum.getDouble();
	thescreen.gasexitt = gtnum.getDouble();
	thescreen.temp = tmnum.getDouble();
	thescreen.jump = (int)jnum.getDouble();
	// Pixels per unit: a 300-pixel-wide screen with X max 25 gives 12 per unit. Y and Z both scale
	// against the screen height. A zero maximum gives an infinite scale under double division.
	thescreen.xscale = thescreen.size().width/xmnum.getDouble();
	thescreen.yscale = thescreen.size().height/ymnum.getDouble();
	thescreen.zscale = thescreen.size().height/zmnum.getDouble();
	thescreen.type = toporside.getSelectedIndex();
	thescreen.prepaint();
	solve_cmax();
    }
	
    public boolean handleEvent(Event evt) {
	double dlast;
	int last;
	
	// Graph events only trigger a redraw and do not return, so the checks below still run.
	if (evt.target instanceof advGraphPaper) {
	    cmaxgraph.drawAll();
	}
	
	// Any scrollbar event checks all eleven scrollbars rather than the event target. Each one
	// whose position differs from its last value rewrites its text field and calls transfer.
	if (evt.target instanceof Scrollbar) {
	    last = wvscroll.getValue();
	    if (last != wvlast) {
		wvlast = last;
		wvnum.setText(String.valueOf(wvs2r()));
		wvnumlast = wvnum.getDouble();
		transfer();
	    }
	    last = shscroll.getValue();
	    if (last != shlast) {
		shlast = last;
		shnum.setText(String.valueOf(shs2r()));
		transfer();
	    }
	    last = sdscroll.getValue();
	    if (last != sdlast) {
		sdlast = last;
		sdnum.setText(String.valueOf(sds2r()));
		sdnumlast = sdnum.getDouble();
		transfer();
	    }
	    last = erscroll.getValue();
	    if (last != erlast) {
		erlast = last;
		ernum.setText(String.valueOf(ers2r()));
		transfer();
	    }
	    last = gtscroll.getValue();
	    if (last != gtlast) {
		gtlast = last;
		gtnum.setText(String.valueOf(gts2r()));
		transfer();
	    }
	    last = gvscroll.getValue();
	    if (last != gvlast) {
		gvlast = last;
		gvnum.setText(String.valueOf(gvs2r()));
		transfer();
	    }
	    last = tmscroll.getValue();
	    if (last != tmlast) {
		tmlast = last;
		tmnum.setText(String.valueOf(tms2r()));
		transfer();
	    }
	    last = jscroll.getValue();
	    if (last != jlast) {
		jlast = last;
		jnumlast = js2r();
		jnum.setText(String.valueOf(js2r()));
		transfer();
	    }
	    // Changing a view extent also refits the graph's bounds and scales, because the curve's x
	    // range or the screen scales change.
	    last = xmscroll.getValue();
	    if (last != xmlast) {
		xmlast = last;
		xmnumlast = xms2r();
		xmnum.setText(String.valueOf(xms2r()));
		transfer();
		solve_cmax();
		cmaxgraph.calcBounds();
		cmaxgraph.calcScales();
		cmaxgraph.drawAll();
	    }
	    last = ymscroll.getValue();
	    if (last != ymlast) {
		ymlast = last;
		ymnumlast = yms2r();
		ymnum.setText(String.valueOf(yms2r()));
		transfer();
		solve_cmax();
		cmaxgraph.calcBounds();
		cmaxgraph.calcScales();
		cmaxgraph.drawAll();
	    }
	    last = zmscroll.getValue();
	    if (last != zmlast) {
		zmlast = last;
		zmnumlast = zms2r();
		zmnum.setText(String.valueOf(zms2r()));
		transfer();
		solve_cmax();
		cmaxgraph.calcBounds();
		cmaxgraph.calcScales();
		cmaxgraph.drawAll();
	    }
	    return true;
	}
	// The reverse direction: each field whose value differs from its last recorded value moves its
	// scrollbar through r2s, then records the scrollbar's resulting position.
	if ((evt.target instanceof NumInput) &&
	    (evt.id == NumInput.INPUT_EVENT )) {
	    dlast = wvnum.getDouble();
	    if (dlast != wvnumlast) {
		wvscroll.setValue(wvr2s(wvnum.getDouble()));
		wvlast = wvscroll.getValue();
		wvnumlast = dlast;
		transfer();
	    }

	    dlast = shnum.getDouble();
	    if (dlast != shlast) {
		shscroll.setValue(shr2s(shnum.getDouble()));
		shlast = shscroll.getValue();
		transfer();
	    }
	    
	    dlast = sdnum.getDouble();
	    if (dlast != sdnumlast) {
		sdscroll.setValue(sdr2s(sdnum.getDouble()));
		sdnumlast = dlast;
		sdlast = sdscroll.getValue();
		transfer();
	    }
	    
	    dlast = ernum.getDouble();
	    if (dlast != erlast) {
		erscroll.setValue(err2s(ernum.getDouble()));
		erlast = erscroll.getValue();
		ernumlast = dlast;
		transfer();
	    }
	    
	    dlast = gtnum.getDouble();
	    if (dlast != gtlast) {
		gtscroll.setValue(gtr2s(gtnum.getDouble()));
		gtlast = gtscroll.getValue();
		transfer();
	    }
	    
	    dlast = gvnum.getDouble();
	    if (dlast != gvlast) {
		gvscroll.setValue(gvr2s(gvnum.getDouble()));
		gvlast = gvscroll.getValue();
		transfer();
	    }
	    
	    dlast = tmnum.getDouble();
	    if (dlast != tmlast) {
		tmscroll.setValue(tmr2s(tmnum.getDouble()));
		tmlast = tmscroll.getValue();
		transfer();
	    }
	    
	    dlast = jnum.getDouble();
	    // Resolution is clamped to 1..10 and written back as an integer, so 12.6 becomes 10 and
	    // 3.7 shows as 3 and sets the scrollbar to 3.
	    if (dlast < 1.0) {
		dlast = 1.0;
	    }
	    if (dlast > 10.0) {
		dlast = 10.0;
	    }
	    if (dlast != jnumlast) {
		jnumlast = dlast;
		jnum.setText(String.valueOf((int)dlast));
		jscroll.setValue(jr2s(dlast));
		System.out.println(String.valueOf(jr2s(dlast)));
		jlast = jscroll.getValue();
		transfer();
	    }

	    dlast = xmnum.getDouble();
	    if (dlast != xmnumlast) {
		xmnumlast = dlast;
		xmscroll.setValue(xmr2s(dlast));
		xmlast = xmscroll.getValue();
		transfer();
		solve_cmax();
		cmaxgraph.calcBounds();
		cmaxgraph.calcScales();
		cmaxgraph.drawAll();
	    }

	    dlast = ymnum.getDouble();
	    if (dlast != ymnumlast) {
		ymnumlast = dlast;
		ymscroll.setValue(ymr2s(dlast));
		ymlast = ymscroll.getValue();
		transfer();
		solve_cmax();
		cmaxgraph.calcBounds();
		cmaxgraph.calcScales();
		cmaxgraph.drawAll();
	    }

	    dlast = zmnum.getDouble();
	    if (dlast != zmnumlast) {
		zmnumlast = dlast;
		zmscroll.setValue(zmr2s(dlast));
		zmlast = zmscroll.getValue();
		transfer();
		solve_cmax();
		cmaxgraph.calcBounds();
		cmaxgraph.calcScales();
		cmaxgraph.drawAll();
	    }

	    
	    return true;
	}
	// Events from anything else go to the default Applet handling.
	return super.handleEvent(evt);
    }

    /**
     * A selection in either Choice (stability class or view) reruns transfer; other actions go to
     * the default handler.
     */
    public boolean action(Event evt, Object arg) {
	if (evt.target instanceof Choice) {
	    transfer();
	    return true;
	}
	else {
	    return super.action(evt, arg);
	}
    }

    /**
     * Evaluates the curve from the values transfer last stored in thescreen, plus X max read
     * directly from its field. Both temperatures are converted to kelvin before the plume height
     * is computed.
     */
    public void solve_cmax() {
	int i;
	int nx = 50;
	double sigmaz, sigmay;
	double conc, cona, effht;
	double factor, pi, tprime, gtprime;
	double [] x = new double[nx];
	double [] cmax = new double[nx];

	
	// pi is obtained as 4·atan(1).
	pi = 4.0*Math.atan(1.0);
	gtprime = thescreen.gasexitt + 273.15;
	tprime = thescreen.temp + 273.15;
	effht = calceffht(thescreen.gasexitv, gtprime, tprime,
			  thescreen.windvel,  thescreen.stackdia,
			  thescreen.stackht, thescreen.atmcond);
	
	// downwind distances are spaced logarithmically from 0.01 km up to X max
	factor = Math.pow((xmnum.getDouble()/0.01),(1.0/(nx-1)));
	// With X max 25, factor = 2500^(1/49) ≈ 1.173, so x runs 0.01, 0.01173 and so on, reaching 25
	// at i = 49.
	for (i = 0; i < nx; i++) {
	    if (i == 0) {
		x[i] = 0.01;
	    }
	    else {
		x[i] = x[i-1]*factor;
	    }
	    // Keeps the spread functions from receiving zero, which would make both sigmas zero and
	    // the division below infinite.
	    if (x[i] == 0.0) {
		x[i] = 0.001;
	    }
	    // x is multiplied by 1000 inside the sigma functions, so both sigmas come back a thousand
	    // times the x unit.
	    sigmaz = calcsigz(x[i], thescreen.atmcond);
	    sigmay = calcsigy(x[i], thescreen.atmcond);
	    // Centreline factor Q / (2π·σy·σz·u), scaled by 1e6; a zero wind speed makes it infinite.
	    cona = 1e6*thescreen.emisrate/
		(2.0*pi*sigmay*sigmaz*thescreen.windvel);
	    conc = 0.5/Math.pow(sigmaz,2.0);
	    // Ground-level value 2·cona·exp(−H²/(2σz²)); the factor of 2 doubles the single-source
	    // term. Higher effht or smaller σz pushes the value toward zero.
	    cmax[i] = 2.0*cona*Math.exp(-conc*Math.pow(effht,2.0));
	}
	// reset(false) clears the old series before setCoords loads the 50 new points.
	cmaxgraph.reset(false);
	cmaxgraph.setCoords(nx, x, cmax);
	cmaxgraph.drawAll();
    }

    /**
     * Vertical spread by stability class 1..6. Any value not equal to 1..5, class 6 included,
     * takes the last branch. Classes 1 and 2 grow linearly with x. For class 4 at x = 1: 60/√2.5 ≈
     * 37.9.
     */
    public double  calcsigz(double x, double atmcond) {
	double sigmaz;
	if (atmcond == 1.0) {
	    sigmaz = x*(0.2)*(1000.0);
	}
	else if (atmcond == 2.0) {
	    sigmaz = x*(0.12)*(1000.0);
	}
	else if (atmcond == 3.0) {
	    sigmaz = x*(0.08)*(1000.0)*(1.0/Math.sqrt(1.0+0.2*x));
	}
	else if (atmcond == 4.0) {
	    sigmaz = x*(0.06)*(1000.0)*(1.0/Math.sqrt(1.0+1.5*x));
	}
	else if (atmcond == 5.0) {
	    sigmaz = x*(0.03)*(1000.0)*(1.0/(1.0+0.3*x));
	}
	else {
	    sigmaz = x*(0.016)*(1000.0)*(1.0/(1.0+0.3*x));
	}
	return sigmaz;
    }
    

    /**
     * Horizontal spread: every class uses x·k·1000/√(1+0.1x) and only k differs. For class 4 at x
     * = 1: 80/√1.1 ≈ 76.3.
     */
    public double calcsigy(double x, double atmcond) {
	double sigmay;

	if (atmcond == 1.0) {
	    sigmay = x*(0.22)*(1000.0)*(1.0/Math.sqrt(1.0+0.1*x));
	}
	else if (atmcond == 2.0) {
	    sigmay = x*(0.16)*(1000.0)*(1.0/Math.sqrt(1.0+0.1*x));
	}
	else if (atmcond == 3.0) {
	    sigmay = x*(0.11)*(1000.0)*(1.0/Math.sqrt(1.0+0.1*x));
	}
	else if (atmcond == 4.0) {
	    sigmay = x*(0.08)*(1000.0)*(1.0/Math.sqrt(1.0+0.1*x));
	}	
	else if (atmcond == 5.0) {
	    sigmay = x*(0.06)*(1000.0)*(1.0/Math.sqrt(1.0+0.1*x));
	}
	else {
	    sigmay = x*(0.04)*(1000.0)*(1.0/Math.sqrt(1.0+0.1*x));
	}
	return sigmay;
    }
    

        
    /**
     * Expects both temperatures in kelvin, as solve_cmax passes them. Powers are formed as
     * exp(k·log v), so f0 must be positive: gas no hotter than the air makes log return NaN or
     * −Infinity, and that propagates into the height.
     */
    public double calceffht(double gasexitv, double gasexitt, double temp, 
			   double windvel, double stackdia, double stackht, 
			   double atmcond) {
	double effht;
	double f0;
	double x0;
	double stabparam;
	double buoyflux;

	double rise, m1, m2;
	
	f0 = (2.4492*gasexitv*Math.pow(stackdia,2.0)
	      *  ((gasexitt-temp)/gasexitt));
	// f0 picks which power law sets x0: exponent 0.4 above 55, otherwise 0.625.
	if (f0 > 55.0) {
	    x0 = 34.0*Math.exp((0.4)*Math.log(f0));
	}
	else {
	    x0 = 14.0*Math.exp((0.625)*Math.log(f0));
	}
	// Classes below 5 use one rise formula. With the start-up values (gas velocity 5, diameter
	// 2.0, 483.15 K gas, 293.15 K air, wind 20, stack 30), f0 ≈ 19.26 and x0 ≈ 88.9. The rise is
	// then 1.6·2.68·45.9/20 ≈ 9.85, giving effht ≈ 39.9.
	if (atmcond < 5.0) {
	    effht = stackht + 1.6*Math.exp(Math.log(f0)/3.0)
		*Math.exp(2.0*Math.log(3.5*x0)/3.0)/windvel;
	}
	else {
	    // Class 5 and class 6 differ only in the numerator of the stability parameter, which is
	    // divided by air temperature.
	    if (atmcond < 6.0) {
		stabparam = 0.19612/temp;
	    }
	    else {
		stabparam = 0.34321/temp;
	    }
	    // Same expression as f0, recomputed for the stable branch.
	    buoyflux = 2.4492*gasexitv*Math.pow(stackdia,2.0)
		*(gasexitt-temp)/gasexitt;
	    m1 = 2.4*Math.exp(Math.log(buoyflux/(stabparam*windvel))/3.0);
	    m2 = 5.0*Math.exp(Math.log(buoyflux)/4.0)
		*Math.exp(-3.0*Math.log(stabparam)/8.0);
	    // The smaller of the two rise estimates is used.
	    rise = Math.min(m1, m2);
	    effht = stackht + rise;
	}
	return effht;
    }

    /**
     * Climbs the parent chain until it reaches a Frame. The component must have a Frame ancestor;
     * otherwise getParent eventually returns null and the next call throws NullPointerException.
     */
    public Frame GetFrame(Object obj) {
            Object anchorpoint;
            anchorpoint = obj;
            while (!(anchorpoint instanceof Frame)) {
                      anchorpoint = ((Component) anchorpoint).getParent();
                        }
            return (Frame) anchorpoint;
    }
}
