/*
 * A TextField whose getDouble parses the trimmed text; if that fails, it writes back and returns
 * the last value that parsed. Pressing Enter reposts the action as INPUT_EVENT.
 */
import java.awt.Event;
import java.awt.TextField;

public class NumInput extends TextField {
    public static final int INPUT_EVENT = 2001;
    double lastgood;

    public NumInput(String text) {
	super(text);
	getDouble();
    }

    public double getDouble() {
	try {
	    lastgood = Double.valueOf(getText().trim()).doubleValue();
	}
	catch (NumberFormatException e) {
	    setText(String.valueOf(lastgood));
	}
	return lastgood;
    }

    public boolean action(Event evt, Object arg) {
	postEvent(new Event(this, INPUT_EVENT, arg));
	return true;
    }
}
