/*
 * Draws two-dimensional data plots in an applet by rendering once into an off-screen image that
 * paint then copies to the screen. init sets default size and limits, calls the subclass setup,
 * draws a frame with ticks and labels, clips to the frame, and then calls the subclass plot with
 * the image's Graphics. Every drawing helper maps data coordinates to pixels through the inner
 * point class, which reads the shared limits and per-pixel scales. Because setPlotSize does not
 * recompute those scales, setup must set the size before calling setLimits.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public abstract class Plotter extends Applet{

  /**
   * Pixel width and height of the framed data area; the applet and image are 100 pixels larger
   * each way to leave room for labels.
   */
  int plotxsize, plotysize;     // size of actual plot
	static int maxplotsize = 2000;
	/**
	 * point adds plotxoffset to every x pixel, so xa lands 50 pixels from the left edge.
	 */
	static int plotxoffset = 50, plotyoffset = 50; 	// left bottom corner of plot
	/**
	 * point uses plotymargin as the pixel row of yb, so the top of the frame sits 20 pixels below
	 * the image top.
	 */
	static int plotxmargin = 5, plotymargin = 20;
	static int dotoffset = 0;

  /**
   * xpixel and ypixel are the data span of one pixel; with xa=0, xb=1 over 400 pixels, xpixel is
   * 0.0025.
   */
  double xa, xb, ya, yb, xticksize, yticksize, xpixel, ypixel;
	boolean xticksint, yticksint;
  Font font;
  /**
   * Pixel lengths of minor ticks and labelled ticks, and the half-length of error-bar end caps.
   */
  static int tick=5, bigtick=10, bar=3;
	static double TINY = 1.0e-30;
	/**
	 * Position in the switchColor cycle; 0 means the next call picks green.
	 */
	int whichColor;

	Image theplot;
	Graphics theplotg;

  public void init() {

		// Cover most common case
    plotxsize = 400;
    plotysize = 300;
    xa = 0.0;
    xb = 1.0;
    ya = 0.0;
    yb = 1.0;
    xticksize = 0.2;     
    yticksize = 0.2;
		xpixel = (xb-xa)/(plotxsize);  
		ypixel = (yb-ya)/(plotysize);  
    font   = new Font("SansSerif",Font.PLAIN,16);      
		whichColor = 0;
 
		// draw the plot
		setup();

		// save plot in buffer
    theplot = createImage(plotxsize+100,plotysize+100);
    // Everything is drawn into the buffer once here; paint only copies it, so later changes to
    // limits or data do not show until the buffer is redrawn.
    theplotg = theplot.getGraphics();
		theplotg.setColor(Color.white);
		theplotg.fillRect(0,0,plotxsize+100,plotysize+100);

		theplotg.setColor(Color.black);
		drawRect(theplotg, xa, ya, xb, yb);
    makexTicks(theplotg);
    makeyTicks(theplotg);
    // The clip is set after the frame and ticks so tick labels outside the frame stay visible,
    // while everything plot draws is cut at the frame.
    setplotClip(theplotg);
		plot(theplotg);

  }

	/**
	 * Runs before theplot and theplotg exist, so it can only configure size, limits and ticks.
	 */
	public abstract void setup();
	/**
	 * Receives the buffer's Graphics, already black and clipped to the frame.
	 */
	public abstract void plot(Graphics g);

  public void paint(Graphics g) {
		g.drawImage(theplot,0,0,plotxsize+100,plotysize+100,this);
	}

  public void setPlotSize(int n, int m) {
		plotxsize = n;
		plotysize = m;
		// Sizes above maxplotsize only print a warning; the values are still applied.
		if ( (n > maxplotsize) || (m > maxplotsize) ) {
			System.out.println(
			 " Please choose a size less than the maximum plot size of "
			 + maxplotsize + " . ");
		}
		setSize(plotxsize+100,plotysize+100);
	}

  public void setLimits( double xA, double xB, double yA, double yB) {
		xa = xA;
		xb = xB;
		ya = yA;
		yb = yB;
		// Reversed or equal limits are only reported; they are kept as given.
		if ((xa >= xb) || (ya >= yb)) {
	    System.out.println("  This plotter assumes xa < xb, ya < yb ");
		}
		xpixel = (xb-xa)/(plotxsize);  
		ypixel = (yb-ya)/(plotysize); 
    // Default spacing is a tenth of each range, so labelled ticks fall every half range; x from 0
    // to 10 gives spacing 1 and labels 0, 5 and 10.
    setTicks((xb-xa)/10, (yb-ya)/10);
	}
  
	public void setTicks(double ticksizex, double ticksizey) {
	// this decides whether the tick labels are whole numbers
		xticksize = ticksizex;	
		yticksize = ticksizey;
		xticksint = false;
		yticksint = false;
		// Labels appear every fifth tick, so whole-number labels are used when five tick spacings
		// make an integer; spacing 0.2 gives 1.0 and labels "0", "1", while 0.1 gives 0.5 and
		// keeps decimal labels.
		int integer = (int)(5.0*xticksize);
		if (5.0*xticksize - integer < 1.0e-10) xticksint = true;
		integer = (int)(5.0*yticksize);
		if (5.0*yticksize - integer < 1.0e-10) yticksint = true;
	}

	void setplotClip(Graphics g) {
		point pa, pb;
		// (xa, yb) is the frame's top-left pixel and (xb, ya) its bottom-right.
		pa = new point( xa, yb);
		pb = new point( xb, ya);
		g.setClip(pa.x, pa.y, pb.x-pa.x, pb.y-pa.y);
	}

	public void drawLine( Graphics g, double xA, double yA, double xB, double yB) {
		point pa, pb;
		pa = new point( xA, yA);
		pb = new point( xB, yB);
		g.drawLine(pa.x, pa.y, pb.x, pb.y);
	}

	void verticalAxis( Graphics g, double x) {
		point pa, pb;
		pa = new point( x, ya);
		pb = new point( x, yb);
		g.drawLine(pa.x, pa.y, pb.x, pb.y);
	}

	void verticalAxis( Graphics g) {
		point pa, pb;
		pa = new point( 0.0, ya);
		pb = new point( 0.0, yb);
		g.drawLine(pa.x, pa.y, pb.x, pb.y);
	}

	void horizontalAxis( Graphics g, double y) {
		point pa, pb;
		pa = new point( xa, y);
		pb = new point( xb, y);
		g.drawLine(pa.x, pa.y, pb.x, pb.y);
	}

	void horizontalAxis( Graphics g) {
		point pa, pb;
		pa = new point( xa, 0.0);
		pb = new point( xb, 0.0);
		g.drawLine(pa.x, pa.y, pb.x, pb.y);
	}

	void drawRect( Graphics g, double xA, double yA, double xB, double yB) {
		point pa, pb;
		pa = new point( xA, yA);
		pb = new point( xB, yB);
		// pa is the bottom-left corner and pb the top-right, so the top edge is pb.y and the
		// height pa.y-pb.y; this needs xA<xB and yA<yB.
		g.drawRect(pa.x, pb.y, pb.x-pa.x, pa.y-pb.y);
	}

	void drawString( Graphics g, String text, double x, double y ) {
		point pi;
		pi = new point( x, y);
		g.drawString(text, pi.x, pi.y);	
	}

	void plotPoint( Graphics g, double x, double dx, double y, double dy ) {
	// let (dx,dy) be the error bars in x and y.
		point pi;
		pi = new point( x, y);
		// A 5-pixel disc centred on the point.
		g.fillOval(pi.x-2, pi.y-2, 5,5);
		if ( dx > 0.0) {
			point pl, pu;
			pl = new point( x-dx, y);
			pu = new point( x+dx, y);
			g.drawLine(pl.x, pl.y, pu.x, pu.y);	
			// Each end cap runs bar pixels either side of the bar; bars are skipped when the error
			// is zero or negative.
			g.drawLine(pl.x, pl.y-bar, pl.x, pl.y+bar);	
			g.drawLine(pu.x, pu.y-bar, pu.x, pu.y+bar);	
		}
		if (dy > 0.0) {
			point pl, pu;
			pl = new point( x, y-dy);
			pu = new point( x, y+dy);
			g.drawLine(pl.x, pl.y, pu.x, pu.y);	
			g.drawLine(pl.x-bar, pl.y, pl.x+bar, pl.y);	
			g.drawLine(pu.x-bar, pu.y, pu.x+bar, pu.y);	
		}
	}


	void makexTicks(Graphics tg) {
		double x;
		int ix;
		// Only ticks within the limits are drawn, as the clip is set after them. The 1.0e-10 keeps
		// the ticks that lie on a limit.
		int xmax = (int)Math.floor(xb/xticksize + 1.0e-10);
		// With xa=0, xb=1 and spacing 0.2, xb/xticksize may come out just under 5, and the epsilon
		// still gives ix from 0 to 5.
		int xmin = (int)Math.ceil(xa/xticksize - 1.0e-10);
    tg.setFont(font);
    FontMetrics FM = getFontMetrics(font);	
		int toff = FM.getAscent();

		for ( ix=xmin; ix<=xmax; ix++  ) {

			// Integer division makes this true only for multiples of five, negatives included:
			// -5/5*5 is -5, while -3/5*5 is 0.
			if (ix/5*5 == ix) {
				x = ix*xticksize;				
				drawLine(tg, x, ya, x, ya+bigtick*ypixel);					 
				drawLine(tg, ix*xticksize, yb, ix*xticksize, yb-bigtick*ypixel);					 
				String label = ""+x;
				if (xticksint) label = ""+(int)x;
				// Half the label's pixel width is converted to data units to centre it on the
				// tick, and the baseline is placed ascent+5 pixels below the frame.
				drawString(tg, label, x-0.5*FM.stringWidth(label)*xpixel, ya-(toff+5)*ypixel);				
			}
			else {
				drawLine(tg, ix*xticksize, ya, ix*xticksize, ya+tick*ypixel);					 
				drawLine(tg, ix*xticksize, yb, ix*xticksize, yb-tick*ypixel);					 
			}

		} 

	}

	void makeyTicks(Graphics tg) {
		double y;
		int iy;
		int ymax = (int)Math.floor(yb/yticksize + 1.0e-10);
		int ymin = (int)Math.ceil(ya/yticksize - 1.0e-10);
    tg.setFont(font);
    FontMetrics FM = getFontMetrics(font);	
		int toff = FM.getAscent();

		for ( iy=ymin; iy<=ymax; iy++  ) {

			if (iy/5*5 == iy) {
				y = iy*yticksize;				
				drawLine(tg, xa, y, xa+bigtick*xpixel, y);					 
				drawLine(tg, xb, y, xb-bigtick*xpixel, y);					 
				String label = ""+y;
				if (yticksint) label = ""+(int)y;
				int width = FM.stringWidth(label);
				// The label ends 5 pixels left of the frame; lowering the baseline by half the
				// ascent centres the text on the tick.
				drawString(tg, label, xa-(width+5)*xpixel, y-0.5*toff*ypixel);
			}
			else {
				drawLine(tg, xa, iy*yticksize, xa+tick*xpixel, iy*yticksize);					 
				drawLine(tg, xb, iy*yticksize, xb-tick*xpixel, iy*yticksize);					 
			}

		} 

	}

	// examples of routines to plot standard plots.
	// plotStream holds the coordinates and error bars of the points.

  public void plotPoints(Graphics g, plotStream p) {
		for (int i=0; i<p.size(); i++) {
      plotPoint( g, p.x(i), p.xerr(i), p.y(i), p.yerr(i) );
		}
	}

  public void plotLines(Graphics g, plotStream p) {
	// this connects the points only, 
	// for more ability to handle segmented curves, 
	// use two arrays.
		int x, y;
		point pi;
		// Needs at least one point, since an empty stream makes x(0) throw
		// ArrayIndexOutOfBoundsException.
		pi = new point( p.x(0), p.y(0) );
		x = pi.x;
		y = pi.y;
		for (int i=1; i<p.size(); i++) {
			int xp, yp;
			point pc;
			pc = new point( p.x(i), p.y(i) );
			xp = pc.x;
			yp = pc.y;
			// Segments join pixel positions, each reusing the previous end point.
			g.drawLine( x, y, xp, yp );
			x = xp;
			y = yp;
 		}	
	}

  public void plotHistogram(Graphics g, plotStream p) {
	// uses horizontal bar size,
	// assumes uniform bin widths.
		int N = p.size();		
		double[] bx = new double[N+1];
		double[] by = new double[N+1];
		double xi;
		xi = p.x(0);
		double xim = xi;
		// Bin edges are midpoints between neighbouring x values, with half a spacing added at both
		// ends; x = 1, 2, 3 gives edges 0.5, 1.5, 2.5, 3.5. This needs at least two points.
		bx[0] = xi - 0.5*(p.x(1)-xi);
    for (int i=1; i<N; i++) {
			xim = xi;
			xi = p.x(i);		
			by[i-1] = p.y(i-1);
			bx[i] = 0.5*(xi + xim);
		}	
		by[N-1] = p.y(N-1);
	// last bin: push xi up by 0.5 of previous width
		bx[N] = xi + 0.5*(xi - xim);
		by[N] = ya;

	// total height to lower bound
		drawLine(g, bx[0], ya, bx[0], by[0]);
		// Each bin draws its top and then a vertical to the next bin's height; by[N]=ya drops the
		// last bin to the bottom.
		for (int i=0; i<N; i++) {
    	drawLine(g, bx[i], by[i], bx[i+1], by[i]);
    	drawLine(g, bx[i+1], by[i], bx[i+1], by[i+1]);
		}

	}

	public void plotCurve(Graphics g, plotStream ps) {
	// walks along the spline in steps of about one pixel of arc length

		Dspline spline = new Dspline(ps);
		double s, end, s_incr;
		end = spline.end();
		// Steps are in pixels of arc length, because Dspline measures s in pixels.
		s_incr = 1.1;
		s=0.0;
		point pi;
		pi = new point( spline.x(0.0), spline.y(0.0) );
		int x = pi.x;
		int y = pi.y;
		// s only increases, which the spline's forward-only cursors require; the last step may go
		// past end by up to s_incr.
		while (s < end) {
			s += s_incr;
			pi.reset( spline.x(s), spline.y(s) );
			int xp = pi.x;
			int yp = pi.y;
			// Steps that land on the same pixel are skipped so no zero-length lines are drawn.
			if (xp == x && yp == y) continue;
			g.drawLine( x, y, xp, yp );
			x = xp;
			y = yp;
		}

	}

	/**
	 * Cycles through nine colours starting with green; after black the counter resets, so the next
	 * call gives green again.
	 */
	public void switchColor(Graphics g) {
		whichColor++;
		switch (whichColor) {
    	case 1: g.setColor(Color.green);
					break;
    	case 2: g.setColor(Color.red);
					break;
    	case 3: g.setColor(Color.blue);
					break;
    	case 4: g.setColor(Color.orange);
					break;
    	case 5: g.setColor(Color.cyan);
					break;
    	case 6: g.setColor(Color.magenta);
					break;
    	case 7: g.setColor(Color.gray);
					break;
    	case 8: g.setColor(Color.pink);
					break;
    	case 9: g.setColor(Color.black);
					whichColor = 0;
					break;
		}
	}

	/**
	 * Inner class, so each conversion uses the outer plot's current limits and scales.
	 */
	class point {
		int x, y;
		point(double X, double Y) {
			reset(X , Y);
		}
		void reset(double X, double Y) {
			// With defaults, X=0.5 gives x=50+200=250, and Y=0.5 gives y=300+20-150=170; y is
			// flipped because screen rows grow downward.
			x = plotxoffset + (int) ( (X-xa)/xpixel + TINY );
			y = plotysize + plotymargin - (int) ( (Y-ya)/ypixel + TINY );
		}
	}

	/**
	 * Parametric cubic spline through the points, with x and y each a spline in cumulative pixel
	 * distance s and zero second derivatives at both ends.
	 */
	class Dspline {

		double[] xvals, yvals, svals, x2vals, y2vals;
		double send;
		int n, lastx, lasty;

		Dspline( plotStream ps ) {
			n = ps.size();
			xvals = new double[n];	
			yvals = new double[n];	
			svals = new double[n];	
			x2vals = new double[n];	
			y2vals = new double[n];	
			xvals[0] = ps.x(0);
			yvals[0] = ps.y(0);
			svals[0] = 0.0;
			for (int i=1; i<n; i++) {
				xvals[i] = ps.x(i);
				yvals[i] = ps.y(i);
				// Distances are measured in pixels, so both axes weigh equally on screen;
				// consecutive equal points give a zero interval, and later divisions by it produce
				// infinite or NaN values.
				svals[i] = svals[i-1] + Math.sqrt( 
					(xvals[i]-xvals[i-1])*(xvals[i]-xvals[i-1])/(xpixel*xpixel) +
					(yvals[i]-yvals[i-1])*(yvals[i]-yvals[i-1])/(ypixel*ypixel) );
		    }
			send = svals[n-1];

			double[] xx2, yy2;
			xx2 = new double[n];
			yy2 = new double[n];

			x2vals[0] = 0.0;
			y2vals[0] = 0.0;
			xx2[0] = 0.0;
			yy2[0] = 0.0;
			// tridiagonalize
			double sig, pivotx, pivoty;
			// Forward pass of the tridiagonal solve: x2vals and y2vals hold elimination factors,
			// and xx2 and yy2 hold the reduced right-hand sides.
			for (int i=1; i<n-1; i++) {
				sig = (svals[i] - svals[i-1])/(svals[i+1]-svals[i-1]);
				pivotx = sig*x2vals[i-1] + 2.0;
				x2vals[i] = (sig-1.0)/pivotx;
				pivoty = sig*y2vals[i-1] + 2.0;
				y2vals[i] = (sig-1.0)/pivoty;
				xx2[i] = (xvals[i+1]-xvals[i])/(svals[i+1]-svals[i])
				 				-(xvals[i]-xvals[i-1])/(svals[i]-svals[i-1]);
				xx2[i] = (6.0*xx2[i]/(svals[i+1]-svals[i-1]) - sig*xx2[i-1])/pivotx;					
				yy2[i] = (yvals[i+1]-yvals[i])/(svals[i+1]-svals[i])
				 				-(yvals[i]-yvals[i-1])/(svals[i]-svals[i-1]);
				yy2[i] = (6.0*yy2[i]/(svals[i+1]-svals[i-1]) - sig*yy2[i-1])/pivoty	;				
			}
			x2vals[n-1] = 0.0;
			// back solution
			for (int i=n-2; i>=0; i--) {
				// Back substitution turns the stored factors into second derivatives, starting
				// from the zero value at the last point.
				x2vals[i] = x2vals[i]*x2vals[i+1] + xx2[i];
				y2vals[i] = y2vals[i]*y2vals[i+1] + yy2[i];
			}
			// Interval cursors for x() and y(); they only move forward, so calls must come with
			// non-decreasing s.
			lastx = 0;
			lasty = 0;
		}

		double end() { return send; }

		double x(double s) {
			while((s>svals[lastx+1])&&(lastx < n-2)) lastx++;
			// Needs n of at least 2; s past the last knot stays in the last interval and is
			// extrapolated.
			double bigness = svals[lastx+1]-svals[lastx];
			double xplus = (svals[lastx+1]-s)/bigness;
			double xminus = (s-svals[lastx])/bigness;
			// Linear blend of the two knots plus a cubic term from their second derivatives; at
			// the midpoint both weights are 0.5 and each cubic factor is -0.375.
			return xplus*xvals[lastx]+xminus*xvals[lastx+1] + (
				(xplus*xplus*xplus-xplus)*x2vals[lastx] +
				(xminus*xminus*xminus-xminus)*x2vals[lastx+1] 
			)*bigness*bigness/6.0 ;
		}

		double y(double s) {
			while((s>svals[lasty+1])&&(lasty < n-2)) lasty++;
			// Separate cursor from x(), so x and y can be evaluated at the same s in either order.
			double bigness = svals[lasty+1]-svals[lasty];
			double yplus = (svals[lasty+1]-s)/bigness;
			double yminus = (s-svals[lasty])/bigness;
			return yplus*yvals[lasty]+yminus*yvals[lasty+1] + (
				(yplus*yplus*yplus-yplus)*y2vals[lasty] +
				(yminus*yminus*yminus-yminus)*y2vals[lasty+1] 
			)*bigness*bigness/6.0 ;
		}
	}

}
