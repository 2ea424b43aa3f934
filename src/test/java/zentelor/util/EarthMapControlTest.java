/*
 * Drives an EarthMapControl through its buttons and checks the zoom, zoom factor and latitude that
 * each press leaves.
 */
package zentelor.util;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JButton;

import org.junit.Test;

public class EarthMapControlTest {

    /**
     * Clicks the first direct child JButton with the given label; a missing label fails the test.
     */
    private static void press(EarthMapControl control,String text) {
        Component[] cs=control.getComponents();
        for (int i=0; i<cs.length; i++) {
            if (cs[i] instanceof JButton && ((JButton) cs[i]).getText().equals(text)) {
                ((JButton) cs[i]).doClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void plusAndMinusZoomByTheZoomPercentageAndResetRestores() {
        EarthMapControl control=new EarthMapControl();
        // With the starting factor 50, + divides the zoom by 1.5 (360 to 240), and each -
        // multiplies it by 1.5 (240, 360, 540).
        press(control,"+");
        assertEquals(240,control.getZoom(),1e-9);
        press(control,"-");
        press(control,"-");
        assertEquals(540,control.getZoom(),1e-9);

        control.setZoomfactor(100);
        control.setLatitude(35);
        // Factor 100 halves 540 to 270; the latitude set just before leaves the zoom alone.
        press(control,"+");
        assertEquals(270,control.getZoom(),1e-9);

        // RESET must bring zoom, factor and latitude back to 360, 50 and 0.
        press(control,"RESET");
        assertEquals(360,control.getZoom(),1e-9);
        assertEquals(50,control.getZoomfactor(),1e-9);
        assertEquals(0,control.getLatitude(),1e-9);
    }
}
