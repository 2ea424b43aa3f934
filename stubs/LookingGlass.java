/*
 * Stand-in for the remote traceroute web servers ("looking glasses") of
 * mysql-servers.txt and for the address-check page
 * http://ipcheck.example/TRACEROUTE/ip.php, none of which can be had here.
 * It runs this machine's traceroute command (Debian's traceroute package).
 *
 *   java stubs/LookingGlass.java [port]        (port 8099 if none is given)
 *
 * /TRACEROUTE/ip.php answers the client's address; /traceroute takes
 * target=HOST by GET (query string) or POST (form body) and answers the
 * output of "traceroute HOST", all as text/plain.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class LookingGlass {

    public static void main(String[] args) throws IOException {
        int port=(args.length > 0)?Integer.parseInt(args[0]):8099;

        HttpServer server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),port),0);
        server.createContext("/TRACEROUTE/ip.php",LookingGlass::ip);
        server.createContext("/traceroute",LookingGlass::traceroute);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();

        System.out.println("Looking glass stand-in on port " + port);
    }

    private static void ip(HttpExchange ex) throws IOException {
        byte[] body=(ex.getRemoteAddress().getAddress().getHostAddress() + "\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type","text/plain");
        ex.sendResponseHeaders(200,body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void traceroute(HttpExchange ex) throws IOException {
        String params=ex.getRequestMethod().equals("POST")
            ?new String(ex.getRequestBody().readAllBytes(),StandardCharsets.UTF_8)
            :ex.getRequestURI().getRawQuery();
        String target=param(params,"target");

        ex.getResponseHeaders().set("Content-Type","text/plain");

        if(target == null || target.isEmpty()) {
            byte[] body="no target given\n".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400,body.length);
            ex.getResponseBody().write(body);
            ex.close();
            return;
        }

        // the target goes to traceroute as an argument of its own, no shell
        Process p=new ProcessBuilder("traceroute",target).redirectErrorStream(true).start();

        ex.sendResponseHeaders(200,0);
        try(InputStream in=p.getInputStream(); OutputStream out=ex.getResponseBody()) {
            byte[] buf=new byte[4096];
            int n;
            while((n=in.read(buf)) != -1) {
                out.write(buf,0,n);
                out.flush();
            }
        } finally {
            // the client may hang up early (three "* * *" lines in a row)
            p.destroy();
        }
    }

    private static String param(String params,String name) {
        if(params == null) return null;
        String[] pairs=params.split("&");
        for(int i=0; i<pairs.length; i++) {
            int eq=pairs[i].indexOf('=');
            if(eq > 0 && pairs[i].substring(0,eq).equals(name)) {
                return URLDecoder.decode(pairs[i].substring(eq+1),StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
