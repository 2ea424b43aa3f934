package zentelor.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class LibTest {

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
}
