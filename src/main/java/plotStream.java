/*
 * Collects plot points as four parallel Vectors of boxed Doubles (x, x error, y, y error), which
 * grow together and are read back by index. The Plotter drawing routines take one as input.
 */
import java.util.Vector;

//***************************** plotStream ***************************
public class plotStream{

  // same numbers that we will be plotting
  public Vector XX = new Vector();
  public Vector YY = new Vector();
  public Vector XXerr = new Vector();
  public Vector YYerr = new Vector();

  /**
   * The count comes from XX alone, which matches the other Vectors because every add appends to
   * all four.
   */
  public int size() { return XX.size(); }

  public void add(double x, double y) {
    // Omitted errors are stored as zero, which plotPoint draws as no bar.
    add( x, 0, y, 0 );
  }

  public void add(double x, double y, double yerr) {
    add( x, 0, y, yerr );
  }

  // most general one
  public void add(double x, double xerr, double y, double yerr) {
    XX.addElement(new Double(x));
    YY.addElement(new Double(y));  
		XXerr.addElement(new Double(xerr));
		// A negative error is still stored after the warning.
		if (xerr < 0.0) System.out.println("  The error on x should be positive.");
		YYerr.addElement(new Double(yerr));  
		if (yerr < 0.0) System.out.println("  The error on y should be positive.");
  }

	public double x(int i) {
		return ((Double)XX.elementAt(i)).doubleValue();
	}	

	public double y(int i) {
		return ((Double)YY.elementAt(i)).doubleValue();
	}	

	public double xerr(int i) {
		return ((Double)XXerr.elementAt(i)).doubleValue();
	}	

	public double yerr(int i) {
		return ((Double)YYerr.elementAt(i)).doubleValue();
	}	
}
