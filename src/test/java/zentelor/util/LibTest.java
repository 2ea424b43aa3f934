/*
 * Tests Lib's joining of lists and arrays, its great-circle path, writing a file and reading it
 * back, and debug output sent to a file.
 */
package zentelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.GeneralPath;
import java.io.File;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibTest {
    @Rule
    public TemporaryFolder tmp=new TemporaryFolder();

    @Test
    public void joinSkipsNullElementsOfListsAndArrays() {
        ArrayList al=new ArrayList();
        al.add("hello");
        al.add(null);
        al.add("there");
        assertEquals("hello,there",Lib.join(al,","));

        String[] foo={"hello","there","test"};
        assertEquals("hello\nthere\ntest",Lib.join(foo,"\n"));
        assertEquals("",Lib.join(new ArrayList(),"\n"));
    }

    @Test
    public void gcrouteRunsFromTheFirstPointToTheSecondAlongTheGreatCircle() {
        // The query string gives start and end latitude and longitude in degrees; path points hold
        // longitude as x and latitude as y.
        GeneralPath gp=Lib.gcroute("slat=40&slon=-90&elat=40&elon=0");
        float[] pt=new float[6];
        float maxlat=-90;
        float[] first=null;
        // currentSegment overwrites pt on each step, so the first point is cloned, and after the
        // loop pt still holds the last one.
        for (PathIterator it=gp.getPathIterator(null); !it.isDone(); it.next()) {
            it.currentSegment(pt);
            if (first == null) first=(float[]) pt.clone();
            maxlat=Math.max(maxlat,pt[1]);
        }
        assertEquals(-90,first[0],1e-3);
        assertEquals(40,first[1],1e-3);
        assertEquals(0,pt[0],1e-3);
        assertEquals(40,pt[1],1e-3);
        // the great circle between two points of one parallel bends towards the pole
        assertTrue(maxlat > 45);
    }

    @Test
    public void suckReadsBackWhatBlowWrote() {
        String file=new File(tmp.getRoot(),"blown.txt").getPath();
        // a value may hold = and &; a character may take more than one byte
        Lib.blow("filename=" + file + "&string=Zürich & São Paulo, then\nrate=1");
        // The read-back text must match what followed string= exactly, newline included.
        assertEquals("Zürich & São Paulo, then\nrate=1",Lib.suck("filename=" + file));
    }

    @Test
    public void debugGoesToTheDebugFile() {
        String file=new File(tmp.getRoot(),"debug.txt").getPath();
        // DEBUG is static, so it is set back to 0 after the test; cleanup runs before suck reads
        // the file, which must hold each line after a "DEBUG: " prefix.
        Lib.DEBUG=1;
        Lib.set_debugfile(file);
        Lib.debug("first");
        Lib.debug("second");
        Lib.cleanup();
        Lib.DEBUG=0;
        assertEquals("DEBUG: first\nDEBUG: second\n",Lib.suck("filename=" + file));
    }
}
