import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//***************************** PlotExample ***************************
// An applet that plots a few measured points with their errors, and a main that hosts it in a window.
public class PlotExample extends Plotter {

  public void setup() {
		setPlotSize(400, 300);
		// y starts at -1 so the point at -0.2 and its error bar stay inside the box.
		setLimits(0.0, 10.0, -1.0, 4.0);
		setTicks(0.5, 0.2);
	}

  public void plot(Graphics g) {
		plotStream data = new plotStream();
		// Arguments are x, x error, y, y error.
		data.add(1.0, 0.2, 0.5, 0.3);
		data.add(2.0, 0.2, 1.6, 0.4);
		data.add(3.0, 0.2, 2.4, 0.3);
		data.add(4.0, 0.2, 3.1, 0.5);
		data.add(5.0, 0.2, 2.8, 0.4);
		data.add(6.0, 0.2, 2.2, 0.3);
		data.add(7.0, 0.2, 1.3, 0.4);
		data.add(8.0, 0.2, 0.6, 0.3);
		data.add(9.0, 0.2, -0.2, 0.3);
		horizontalAxis(g);
		plotPoints(g, data);
		// Each switchColor steps to the next colour in a fixed cycle, so the four plots can be
		// told apart.
		switchColor(g);
		plotLines(g, data);
		switchColor(g);
		plotHistogram(g, data);
		switchColor(g);
		plotCurve(g, data);
	}

  // does the applet host's part: a window that holds the applet, made displayable before init()
  public static void main(String[] args) {
		Frame frame = new Frame("PlotExample");
		PlotExample applet = new PlotExample();
		frame.add(applet);
		// The window must be displayable before init(), which sets the applet's size from setup.
		frame.addNotify();
		applet.init();
		applet.start();
		// the window is the applet's size, plot size + 100 each way, plus the frame's insets
		applet.setPreferredSize(applet.getSize());
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			// Without this, closing the window would leave the program running.
			public void windowClosing(WindowEvent e) { System.exit(0); }
		});
		frame.setVisible(true);
	}
}
