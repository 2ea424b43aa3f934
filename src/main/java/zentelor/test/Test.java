/*
 * Sets Lib.DEBUG to 1, then passes three words joined by newlines to Lib.debug.
 */
package zentelor.test;

import zentelor.util.Lib;

public class Test{
    public static void main (String[] args) throws Exception {
        Lib.DEBUG=1;
        String[] foo={"hello","there","test"};
        
        
        Lib.debug(Lib.join(foo,"\n"));
    }
}
