/*
 * Tests Plotter and plotStream by hosting an anonymous Plotter in a Frame, letting init() run the
 * given setup and plot callbacks, then reading pixels of the image left in theplot. With the
 * default 200 by 100 plot over 0..10 by 0..5 there are 20 pixels per unit each way, and the box
 * spans pixels 50..250 across and 20..120 down, so expected pixels can be computed by hand.
 * Helpers map plot coordinates through Plotter.point and test 3 by 3 pixel neighbourhoods for
 * anything not white; out() captures the warnings printed to System.out.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Test;
import static org.junit.Assert.*;

public class PlotterTest {

  /**
   * JUnit makes a new instance for each test, so each test gets its own Frame, disposed
   * afterwards.
   */
  Frame frame = new Frame();

  @After
  public void dispose() { frame.dispose(); }

  // an applet that extends Plotter, hosted as an applet is: in a displayable Frame before init()
  Plotter show(Consumer<Plotter> setup, BiConsumer<Plotter, Graphics> plot) {
    // Both overrides just forward to the lambdas, so each test supplies its own setup and drawing.
    Plotter p = new Plotter() {
      public void setup() { setup.accept(this); }
      public void plot(Graphics g) { plot.accept(this, g); }
    };
    // Tests read theplot right after init(), without any paint call.
    frame.add(p);
    frame.addNotify();
    p.init();
    return p;
  }

  /**
   * 200 pixels over 10 units and 100 pixels over 5 units give 20 pixels per unit on both axes.
   */
  Plotter show(BiConsumer<Plotter, Graphics> plot) {
    return show(p -> { p.setPlotSize(200, 100); p.setLimits(0, 10, 0, 5); }, plot);
  }

  static BufferedImage image(Plotter p) { return (BufferedImage)p.theplot; }

  // true when every pixel from (x0,y0) to (x1,y1) is white
  static boolean blank(Plotter p, int x0, int y0, int x1, int y1) {
    for (int x = x0; x <= x1; x++)
      for (int y = y0; y <= y1; y++)
        if (image(p).getRGB(x, y) != Color.white.getRGB()) return false;
    return true;
  }

  // true when something is drawn within a pixel of the point that plot coordinates (x,y) map to
  static boolean drawn(Plotter p, double x, double y) {
    // A one-pixel margin around the mapped pixel tolerates rounding in where a line or marker
    // lands.
    Plotter.point pi = p.new point(x, y);
    return !blank(p, pi.x-1, pi.y-1, pi.x+1, pi.y+1);
  }

  static void assertDrawn(Plotter p, double... xy) {
    // The message names the failing coordinate pair.
    for (int i = 0; i < xy.length; i += 2) assertTrue(xy[i] + "," + xy[i+1], drawn(p, xy[i], xy[i+1]));
  }

  static String out(Runnable r) {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf));
    // System.out is restored in finally so a throwing call does not leave later output captured.
    try { r.run(); } finally { System.setOut(old); }
    return buf.toString();
  }

  /**
   * Arguments are read as x,y pairs and added with no errors.
   */
  static plotStream stream(double... xy) {
    plotStream s = new plotStream();
    for (int i = 0; i < xy.length; i += 2) s.add(xy[i], xy[i+1]);
    return s;
  }

  @Test
  public void drawsPlot() {
    Plotter p = show((q, g) -> { g.setColor(Color.red); q.drawLine(g, -5, 1.5, 15, 1.5); });
    BufferedImage im = image(p);
    assertEquals(300, im.getWidth());
    assertEquals(200, im.getHeight());
    assertTrue(blank(p, 60, 0, 299, 19));
    assertEquals(Color.black.getRGB(), im.getRGB(50, 60));    // box, left side
    assertEquals(Color.black.getRGB(), im.getRGB(150, 20));   // box, top
    // x = 5 maps to 50 + 5*20 = 150; the box bottom is at 120 and a big tick reaches up to 112.
    assertEquals(Color.black.getRGB(), im.getRGB(150, 112));  // big tick at x = 5
    // A small tick reaches 117 but not 112, so it is shorter than a big one.
    assertEquals(Color.black.getRGB(), im.getRGB(130, 117));  // small tick at x = 4
    assertEquals(Color.white.getRGB(), im.getRGB(130, 112));
    assertFalse(blank(p, 140, 121, 160, 199));                // its label
    assertEquals(Color.red.getRGB(), im.getRGB(100, 90));     // what plot drew
    // The red line at y = 1.5 lands on pixel row 120 - 1.5*20 = 90 and spans x = -5..15, yet
    // nothing is drawn outside columns 50..250.
    assertTrue(blank(p, 0, 90, 49, 90));                      // clipped to the box
    assertTrue(blank(p, 251, 90, 299, 90));
    // paint() must reproduce the stored image on any Graphics.
    BufferedImage shown = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
    p.paint(shown.getGraphics());
    assertEquals(Color.red.getRGB(), shown.getRGB(100, 90));
    assertEquals(Color.black.getRGB(), shown.getRGB(50, 60));
  }

  @Test
  public void mapsPlotCoordinatesToPixels() {
    Plotter p = show(q -> { q.setPlotSize(200, 100); q.setLimits(-1, 4, 2, 7); }, (q, g) -> {});
    Plotter.point a = p.new point(-1, 2), b = p.new point(4, 7), c = p.new point(1.5, 4.5);
    // x = 1.5 gives 50 + (1.5+1)*200/5 = 150, y = 4.5 gives 120 - (4.5-2)*100/5 = 70.
    assertEquals(Arrays.asList(50, 120, 250, 20, 150, 70), Arrays.asList(a.x, a.y, b.x, b.y, c.x, c.y));
  }

  @Test
  public void setsTicks() {
    Plotter p = show(q -> { q.setTicks(1, 1); q.setLimits(0, 5, 0, 2.5); }, (q, g) -> {});
    // setLimits after setTicks overrides the earlier ticks of 1.
    assertEquals(0.5, p.xticksize, 1e-12);                   // reset to a tenth of the range
    assertEquals(0.25, p.yticksize, 1e-12);
    // The test expects xticksint set for a 0.2 tick and cleared for 0.25.
    p.setTicks(0.2, 0.25);
    assertTrue(p.xticksint);
    assertFalse(p.yticksint);
  }

  Plotter ticked(double a, double b, double tick) {
    return show(q -> { q.setPlotSize(200, 100); q.setLimits(a, b, a, b); q.setTicks(tick, tick); }, (q, g) -> {});
  }

  @Test
  public void drawsTicksOnlyWithinLimits() {
    // Ticks fall on multiples of 0.1, and the nearest below the limit, 0.5, must not be drawn
    // outside the box.
    assertTrue(blank(ticked(0.55, 1.55, 0.1), 0, 100, 49, 199));      // none at 0.5, left of and below the box
    Plotter p = ticked(-1.55, -0.55, 0.1);                             // none at -0.5, right of and above it
    assertTrue(blank(p, 251, 0, 299, 199) && blank(p, 0, 0, 299, 16));
    // -2.5 and 2.5 are themselves tick positions, so their labels must appear near pixels 50 and
    // 250.
    p = ticked(-2.5, 2.5, 0.5);                                        // labels on the limits stay
    assertFalse(blank(p, 47, 121, 65, 199) || blank(p, 235, 121, 265, 199));
  }

  @Test
  public void warnsAndStillApplies() {
    Plotter p = show((q, g) -> {});
    assertTrue(out(() -> p.setPlotSize(2500, 100)).contains("maximum plot size"));
    assertEquals(2600, p.getWidth());
    // Reversed x limits warn but are used: x = 0 maps to 50 + (0-1)*2500/(0-1) = 2550.
    assertTrue(out(() -> p.setLimits(1, 0, 0, 1)).contains("assumes xa < xb"));
    assertEquals(2550, p.new point(0, 0).x);
    // An empty y range also warns, and the test expects ypixel to be 0.
    assertTrue(out(() -> p.setLimits(0, 1, 1, 1)).contains("assumes xa < xb"));
    assertEquals(0.0, p.ypixel, 0.0);
  }

  @Test
  public void collectsPoints() {
    plotStream s = new plotStream();
    s.add(1, 2);
    s.add(3, 4, 0.5);
    s.add(5, 0.1, 6, 0.2);
    assertEquals(3, s.size());
    assertEquals(Arrays.asList(1.0, 0.0, 2.0, 0.0), Arrays.asList(s.x(0), s.xerr(0), s.y(0), s.yerr(0)));
    assertEquals(Arrays.asList(3.0, 0.0, 4.0, 0.5), Arrays.asList(s.x(1), s.xerr(1), s.y(1), s.yerr(1)));
    assertEquals(Arrays.asList(5.0, 0.1, 6.0, 0.2), Arrays.asList(s.x(2), s.xerr(2), s.y(2), s.yerr(2)));
    // Negative errors print one warning per axis, yet the values are still stored.
    String said = out(() -> s.add(7, -0.1, 8, -0.2));
    assertTrue(said.contains("error on x should be positive"));
    assertTrue(said.contains("error on y should be positive"));
    assertEquals(-0.2, s.yerr(3), 0.0);
  }

  @Test
  public void plotsPointsWithErrorBars() {
    plotStream s = new plotStream();
    s.add(2, 1, 2, 1);
    s.add(5, 2);
    // Negative errors must draw no bars, unlike the positive ones of the first point.
    s.add(8, -1, 2, -1);
    Plotter p = show((q, g) -> q.plotPoints(g, s));
    assertDrawn(p, 2, 2, 5, 2, 8, 2);
    // Three pixels off the centre lies inside a marker but outside any bar end of a point with no
    // errors.
    Plotter.point c = p.new point(5, 2);                      // no zero-length bar's ends
    assertTrue(blank(p, c.x, c.y-3, c.x, c.y-3) && blank(p, c.x-3, c.y, c.x-3, c.y));
    assertDrawn(p, 1, 2, 3, 2, 2, 1, 2, 3);
    // Half a unit is 10 pixels, beyond the marker, so these points show both the marker's extent
    // and the lack of bars on the third point.
    assertFalse(drawn(p, 5.5, 2) || drawn(p, 5, 2.5) || drawn(p, 7.5, 2) || drawn(p, 8, 1.5));
  }

  @Test
  public void plotsLines() {
    Plotter p = show((q, g) -> q.plotLines(g, stream(1, 1, 5, 4, 9, 1)));
    assertDrawn(p, 3, 2.5, 7, 2.5);
    // Only segments between successive points are drawn, with nothing down to the bottom.
    assertFalse(drawn(p, 5, 1));
  }

  @Test
  public void plotsHistogram() {
    Plotter p = show((q, g) -> q.plotHistogram(g, stream(3, 2, 4, 4, 5, 3)));
    // Each bin is one unit wide around its x, with steps at midpoints such as 3.5 and 4.5 and
    // outer edges at 2.5 and 5.5 running down from the first and last tops.
    assertDrawn(p, 2.5, 1, 3, 2, 3.5, 3, 4, 4, 4.5, 3.5, 5, 3, 5.5, 1.5);
    assertFalse(drawn(p, 3, 3) || drawn(p, 6, 1) || drawn(p, 2, 1));
  }

  @Test
  public void plotsCurveThroughPoints() {
    Plotter p = show(q -> { q.setPlotSize(200, 200); q.setLimits(0, 10, 0, 10); }, (q, g) -> {
      q.plotCurve(g, stream(1, 1, 5, 4, 9, 1));
      // x goes 1, 4, 1 here, so the curve must follow points that turn back in x.
      q.plotCurve(g, stream(1, 5, 4, 7, 1, 9));
    });
    assertDrawn(p, 1, 1, 5, 4, 9, 1, 1, 5, 4, 7, 1, 9);
    assertFalse(drawn(p, 3, 2.5) || drawn(p, 2.5, 6));       // curves, not the chords
  }

  @Test
  public void switchesColors() {
    List<Color> seen = new ArrayList<>();
    // Nine colours cycle from green, so the tenth call returns to green.
    show((q, g) -> { for (int i = 0; i < 10; i++) { q.switchColor(g); seen.add(g.getColor()); } });
    assertEquals(Arrays.asList(Color.green, Color.red, Color.blue, Color.orange, Color.cyan,
        Color.magenta, Color.gray, Color.pink, Color.black, Color.green), seen);
  }

  @Test
  public void drawsInPlotCoordinates() {
    Plotter p = show(q -> { q.setPlotSize(200, 200); q.setLimits(-10, 10, -10, 10); }, (q, g) -> {
      q.drawLine(g, 1, -8, 8, -8);
      // The arguments are two corners: (8,3) lies on the right edge at x = 8, and the inside at
      // (5,5) stays blank.
      q.drawRect(g, 2, 2, 8, 8);
      q.drawString(g, "X", -8, 5);
      q.horizontalAxis(g);
      q.horizontalAxis(g, -4);
      q.verticalAxis(g);
      q.verticalAxis(g, -6);
    });
    assertDrawn(p, 4, -8, 2, 5, 5, 8, 8, 3, 5, 2, -5, 0, -5, -4, 0, -5, -6, -7);
    // The string's point is its lower left, so text appears in the 10 pixels above and to its
    // right.
    Plotter.point x = p.new point(-8, 5);
    assertFalse(blank(p, x.x, x.y-10, x.x+10, x.y-1));
    assertFalse(drawn(p, 5, 5) || drawn(p, -3, -2) || drawn(p, 5, -6));
  }
}
