/*
 * Holds one traceroute server described by a row of fields and runs a remote traceroute through
 * it. The target fills the %IP% slot in param, the query goes to the server's page by POST or GET,
 * and the first token after each hop number becomes a hop hostname.
 */
package zentelor.traceroute;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zentelor.util.BetterHashtable;
import zentelor.util.Lib;

public class Server {
    /**
     * getok picks the request method, and param is the query template with an %IP% placeholder.
     */
    public int active,oid,getok,good,bad,confirmed;
    public String url, city, state, country, comments, owner, param, name;
    
    public static Pattern tracerouteline=Pattern.compile("^\\s*\\d+\\s+(.+?)\\s.*");
    /**
     * Matches three asterisks separated by whitespace, a hop with no replies.
     */
    private static Pattern badline=Pattern.compile(".*\\*\\s+\\*\\s+\\*.*");
    
    public Server(Object obj) {
        Lib.setFields(this,obj);
    }
    
    public String toString() {
        return name + " (" + city + ", " + state + ", " + country + ")";
    }
    
    /**
     * Takes a query string such as target=example.org&nodns=1 and returns hop tokens in order, or
     * null on any failure inside the try.
     */
    public ArrayList traceroute(Object obj) {
        BetterHashtable hsh=(BetterHashtable) Lib.str2hash(obj);
        
        String target=hsh.get("target").toString();
        
        int nodns=Lib.obj2int(hsh.get("nodns","0"));
        
        ArrayList hops=new ArrayList();
        
        String query=param.replaceAll("%IP%",target);
        
        if(nodns == 0) {
            try {
                InetAddress addr=InetAddress.getByName(target);
                
                query=param.replaceAll("%IP%",addr.getHostAddress());
            } catch(UnknownHostException e) {
                // unresolvable: send the target as entered
            }
        }
        
        try {
            
            URL ourl=null;
            URLConnection uc;
            
            int blank=0;
            
            // getok 0 posts the query as the request body; any other value appends it to the URL.
            if(getok==0) {
                ourl=new URL(url);
                
                uc=ourl.openConnection();
                uc.setDoOutput(true);
                
                OutputStreamWriter wr=new OutputStreamWriter(uc.getOutputStream());
                wr.write(query);
                wr.flush();
            } else {
                ourl=new URL(url + "?" + query);
                uc=ourl.openConnection();
            }
            
            BufferedReader br=new BufferedReader(new InputStreamReader(uc.getInputStream()));
            
            String line;
            
            // The timeout count is checked before each line is handled, so after three timeout
            // lines in a row the fourth line read ends the trace and is dropped.
            while((line=br.readLine()) !=null) {
                
                Lib.debug("LINE: " + line);
                
                // stop after three consecutive timed-out hops
                if(blank>=3) return hops;
                
                if(badline.matcher(line).matches()) {
                    blank++;
                    continue;
                }
                
                // Any other line, even a header that does not match tracerouteline, resets the
                // count.
                blank=0;
                
                Matcher mm=tracerouteline.matcher(line);
                
                if(mm.matches()) {
                    hops.add(mm.group(1));
                }
            }
            
            return hops;
            
        } catch(Exception e) {
            Lib.debug("EXCEPTION: " + e);
            return null;
        }
    }
}
