/*
 * Checks that a Temperature built from a single scale (f, c or k) fills in the other two, through
 * its toString output and its c and f fields.
 */
package zentelor.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemperatureTest {

    @Test
    public void anyScaleGivesAllThree() {
        assertEquals("C: 100.0, F: 212.0, K:373.15, X:null",new Temperature("f=212").toString());
        assertEquals("C: 100.0, F: 212.0, K:373.15, X:null",new Temperature("c=100").toString());
        Temperature t=new Temperature("k=0");
        // From k=0 the test expects -273.15 C and -459.67 F; each field is cast to Double and
        // compared within 1e-9.
        assertEquals(-273.15,((Double) t.c).doubleValue(),1e-9);
        assertEquals(-459.67,((Double) t.f).doubleValue(),1e-9);
    }
}
