/*
 * Inserts one query-string row and one BetterHashtable row into a new Derby table in a temporary
 * folder. It reads them back to check how names and numbers are stored.
 */
package zentelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DerbyTableTest {
    @Rule
    public TemporaryFolder tmp=new TemporaryFolder();

    @Test
    public void rowsComeBackAsInsertsRulesLeaveThem() throws Exception {
        String db=new File(tmp.getRoot(),"db").getPath();
        DerbyTable table=new DerbyTable("db=" + db + "&tabname=cities&cols=name,pop&numcols=pop");

        ArrayList rows=new ArrayList();
        // mayor is not among cols, and the test expects only name and pop back; the space in Santa
        // Fe returns as an underscore.
        rows.add("name=Santa Fe&pop=88193&mayor=nobody");
        BetterHashtable row=new BetterHashtable();
        row.put("name","Los-Alamos.NM");
        // An empty value in the numeric column pop reads back as 0.
        row.put("pop","");
        rows.add(row);
        table.insert_rows(rows);

        ResultSet rs=table.select("SELECT name, pop FROM cities ORDER BY name");
        rs.next();
        assertEquals("Los-Alamos.NM",rs.getString(1));
        assertEquals(0,rs.getDouble(2),0);
        rs.next();
        assertEquals("Santa_Fe",rs.getString(1));
        assertEquals(88193,rs.getDouble(2),0);
        assertFalse(rs.next());
        // pop is numeric, so the comparison with 100000 works, and 88193 does not pass it.
        assertFalse(table.select("SELECT name FROM cities WHERE pop > 100000").next());
    }
}
