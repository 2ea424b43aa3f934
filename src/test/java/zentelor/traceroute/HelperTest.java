/*
 * Checks Helper.host2code. It takes a router hostname and returns a BetterHashtable holding the
 * code taken from the name and, when that code is known, its city, state, lat and lon; a hostname
 * that no pattern fits gives null.
 */
package zentelor.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import zentelor.util.BetterHashtable;

public class HelperTest {

    @Test
    public void eachNetworksHostnameComesOutAsItsCity() {
        // Each row holds a hostname, the code expected from it and that code's city; Dallas3 must
        // come out lower-cased as dallas, and sacramento.ca keeps its dot.
        String[][] cases={
            {"ae-1.r20.chcgil09.us.bb.gin.ntt.net","chcgil","Chicago"},
            {"be2717.ccr41.ord01.atlas.cogentco.com","ord","Chicago"},
            {"100ge1-1.core1.lax2.he.net","lax","Los Angeles"},
            {"nyk-bb1-link.ip.twelve99.net","nyk","New York"},
            {"ae-2-3602.ear1.Dallas3.Level3.net","dallas","Dallas"},
            {"po-1-rur01.sacramento.ca.ccal.comcast.net","sacramento.ca","Sacramento"},
        };
        for (int i=0; i<cases.length; i++) {
            BetterHashtable hsh=Helper.host2code(cases[i][0]);
            // The hostname is the assertion message, so a failing case names itself; code is read
            // through toString, city as stored.
            assertEquals(cases[i][0],cases[i][1],hsh.get("code").toString());
            assertEquals(cases[i][0],cases[i][2],hsh.get("city"));
        }
        BetterHashtable chicago=Helper.host2code("ae-1.r20.chcgil09.us.bb.gin.ntt.net");
        assertEquals("IL",chicago.get("state"));
        assertEquals(41.88,chicago.getdouble("lat"),0.01);
        assertEquals(-87.63,chicago.getdouble("lon"),0.01);
    }

    @Test
    public void codeMissingFromTheCodeviewHasNoCity() {
        BetterHashtable hsh=Helper.host2code("be1234.ccr21.xyz01.atlas.cogentco.com");
        assertEquals("xyz",hsh.get("code").toString());
        // A code with no known city still comes back, only without the city key.
        assertFalse(hsh.containsKey("city"));
    }

    @Test
    public void hostnameThatNoPatternFitsGivesNothing() {
        // Neither a plain domain nor a single label fits, so each gives null rather than an empty
        // table.
        assertNull(Helper.host2code("gateway.example.org"));
        assertNull(Helper.host2code("localhost"));
    }
}
