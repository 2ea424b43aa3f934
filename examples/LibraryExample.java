/*
 * Example of the zentelor.util library: a DerbyTable in an embedded Derby
 * database, a Temperature, a file written and read back, debug output sent
 * to a file. Run it from the project's root after "mvn -B package":
 *
 *   java -cp "target/classes:target/lib/*" examples/LibraryExample.java
 */

import java.sql.ResultSet;
import java.util.ArrayList;

import zentelor.test.Temperature;
import zentelor.util.BetterHashtable;
import zentelor.util.DerbyTable;
import zentelor.util.Lib;

public class LibraryExample {

    public static void main(String[] args) throws Exception {
        Lib.DEBUG=1;
        Lib.set_debugfile("target/example-debug.txt");

        DerbyTable table=new DerbyTable("db=target/exampledb&tabname=cities&cols=name,state,pop&numcols=pop");

        // insert_rows takes query strings and BetterHashtables mixed in one list.
        ArrayList rows=new ArrayList();
        rows.add("name=Albuquerque&state=NM&pop=564559");
        // This comes back as Santa_Fe, because the space turns into an underscore, as
        // DerbyTableTest shows.
        rows.add("name=Santa Fe&state=NM&pop=88193");

        BetterHashtable row=new BetterHashtable();
        row.put("name","Los Alamos");
        row.put("state","NM");
        // pop is named in numcols, so this empty value reads back as 0.0.
        row.put("pop","");
        rows.add(row);

        table.insert_rows(rows);

        ResultSet rs=table.select("SELECT name, state, pop FROM cities ORDER BY name");
        while(rs.next()) {
            System.out.println(rs.getString("name") + ", " + rs.getString("state") + ", " + rs.getDouble("pop"));
        }

        System.out.println(new Temperature("f=212"));

        Lib.blow("filename=target/example.txt&string=Written by Lib.blow, read by Lib.suck");
        System.out.println(Lib.suck("filename=target/example.txt"));

        Lib.debug("example done");
        System.out.println("debug lines: target/example-debug.txt");
    }
}
