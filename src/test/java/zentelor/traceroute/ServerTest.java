/*
 * Tests Server against a local HttpServer that records each request's method and parameters and
 * always answers one fixed traceroute output. It also reads the bundled mysql-servers.txt into
 * Server objects. getok chooses GET with the param as query string, or POST with it as body; %IP%
 * in param becomes the target's address.
 */
package zentelor.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import zentelor.util.BetterHashtable;
import zentelor.util.Lib;

public class ServerTest {
    /**
     * Hop 2 is a lone timeout, but hops 4 to 6 are three in a row, so a client that stops after
     * three timeouts never reaches hop 7.
     */
    private static final String OUTPUT=
        "traceroute to 192.0.2.7 (192.0.2.7), 30 hops max, 60 byte packets\n"
        + " 1  localhost (127.0.0.1)  0.050 ms  0.010 ms  0.009 ms\n"
        + " 2  * * *\n"
        + " 3  ae-1.r20.chcgil09.us.bb.gin.ntt.net (129.250.2.1)  9.1 ms  9.0 ms  9.2 ms\n"
        + " 4  * * *\n"
        + " 5  * * *\n"
        + " 6  * * *\n"
        + " 7  after.three.timeouts.example (192.0.2.7)  20.1 ms  20.0 ms  20.3 ms\n";

    private HttpServer http;
    private String method, request;

    @Before
    public void serveTracerouteOutput() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress when server()
        // builds the url.
        http=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),0),0);
        http.createContext("/lg",ex -> {
            method=ex.getRequestMethod();
            // POST parameters come from the body and GET ones from the query, so request holds
            // them either way.
            request=method.equals("POST")?new String(ex.getRequestBody().readAllBytes()):ex.getRequestURI().getQuery();
            byte[] body=OUTPUT.getBytes();
            ex.sendResponseHeaders(200,body.length);
            OutputStream out=ex.getResponseBody();
            out.write(body);
            out.close();
        });
        http.start();
    }

    @After
    public void stop() {
        http.stop(0);
    }

    /**
     * getok 1 gives a GET server and 0 a POST one, as the two tests below check.
     */
    private Server server(int getok) {
        BetterHashtable row=new BetterHashtable();
        row.put("url","http://127.0.0.1:" + http.getAddress().getPort() + "/lg");
        row.put("param","target=%IP%");
        row.put("getok","" + getok);
        return new Server(row);
    }

    @Test
    public void startReadsTheServerListIntoServers() {
        // The list is a mysqldump file found among NewJFrame's class resources; its first row must
        // be a GET server and its second a POST one.
        ArrayList rows=Lib.mysqldump2hashlist("url=" + NewJFrame.class.getResource("mysql-servers.txt"));
        assertEquals(2,rows.size());
        Server get=new Server(rows.get(0));
        Server post=new Server(rows.get(1));
        assertEquals(1,get.oid);
        assertEquals(1,get.getok);
        assertEquals(0,post.getok);
        assertTrue(get.param.contains("%IP%"));
        assertTrue(get.url.startsWith("http://localhost:"));
        assertEquals("",get.owner);
        assertTrue(get.toString().startsWith(get.name + " (this machine, "));
    }

    @Test
    public void getSendsTheParamAsQueryAndStopsAfterThreeTimeouts() {
        ArrayList hops=server(1).traceroute("target=192.0.2.7");
        assertEquals("GET",method);
        assertEquals("target=192.0.2.7",request);
        // Timeout lines add nothing, so hops 1 and 3 remain; hop 7 comes after three timeouts and
        // is not read.
        assertEquals(Arrays.asList("localhost","ae-1.r20.chcgil09.us.bb.gin.ntt.net"),hops);
    }

    @Test
    public void postSendsTheParamAsBody() {
        ArrayList hops=server(0).traceroute("target=localhost");
        assertEquals("POST",method);
        assertEquals("target=127.0.0.1",request);
        assertEquals(2,hops.size());
    }
}
