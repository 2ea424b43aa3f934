/*
 * Maps a hostname to a location record using regular expressions read from patterns.txt at class
 * load, each filed under the domain suffix taken from its line. host2code tries the full hostname
 * as a key, then each parent suffix down to the empty key. In the first pattern that matches, the
 * capture groups are joined with dots to form a code, and that code selects an entry from codes.
 */
package zentelor.traceroute;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zentelor.util.BetterHashtable;
import zentelor.util.Lib;

public class Helper {
    public static Hashtable patterns=null;
    public static Hashtable codes=Lib.mysqldump2hashlistindex("url=" + Lib.jarfile("zentelor.traceroute.Helper","mysql-codeview.txt") + "&field=code");
    
    static {
        create_patterns();
    }
    
    private static void create_patterns() {
        
        patterns=new Hashtable();
        
        ArrayList lines=Lib.perlnle("url=" + Lib.jarfile("zentelor.traceroute.Helper","patterns.txt"));
        
        Pattern commentpat=Pattern.compile("^#.*$");
        // Group 1 is the run after the first dot up to an optional $ and a slash: for
        // /^(\w+)\d*\.foo\.net$/ it is foo\.net, which the cleanup below turns into foo.net.
        Pattern domainpat=Pattern.compile("^.*?\\.([a-zA-Z0-9\\.\\\\\\(\\)\\-]*)\\$?\\/.*$");
        
        for (int i=0; i<lines.size(); i++) {
            String line=lines.get(i).toString();
            
            if(commentpat.matcher(line).matches()) continue;
            
            Matcher mm=domainpat.matcher(line);
            
            // Lines with no such suffix go under the empty key, which host2code tries last.
            String key=(mm.matches())?mm.group(1):"";
            
            key=key.replaceAll("[\\(\\)\\\\]","").toLowerCase();
            
            // Each non-comment line needs two slashes, or substring throws while the class loads.
            String pattern=line.substring(line.indexOf('/')+1,line.lastIndexOf('/')).toLowerCase();
            
            // Each list keeps file order, so an earlier line wins over a later one under the same
            // key.
            if(patterns.get(key)==null) {
                ArrayList al=new ArrayList();
                al.add(Pattern.compile(".*?"+pattern+".*?$",Pattern.CASE_INSENSITIVE));
                patterns.put(key,al);
            } else {
                ((ArrayList) patterns.get(key)).add(Pattern.compile(".*?"+pattern+".*?$",Pattern.CASE_INSENSITIVE));
            }
        }
    }
    
    public static BetterHashtable host2code(String hostname) {
        hostname=hostname.toLowerCase();
        
        StringBuffer key = new StringBuffer(hostname);
        StringBuffer code;
        
        while(true) {
            // For a.foo.net the keys tried are a.foo.net, foo.net, net, then the empty string.
            ArrayList al=(ArrayList) patterns.get(new String(key));
            
            if(al != null) {
                for (int i=0; i<al.size(); i++) {
                    Pattern pat=(Pattern) al.get(i);
                    
                    Matcher m=pat.matcher(hostname);
                    
                    if(!m.matches()) continue;
                    
                    // The pattern needs at least one capture group; groups lon and 2 give the code
                    // lon.2.
                    code = new StringBuffer(m.group(1));
                    
                    for (int j = 2; j<=m.groupCount(); j++) code.append("." + m.group(j));
                    
                    BetterHashtable hsh=(BetterHashtable) codes.get(new String(code));
                    
                    // The returned table may be the entry stored in codes, so puts here and by
                    // callers change that shared entry.
                    if(hsh == null) hsh=new BetterHashtable();
                    
                    hsh.put("pattern",pat.pattern());
                    hsh.put("code",code);
                    
                    return hsh;
                }
            }
            
            if(key.length()==0) {
                return null;
            }
            
            // strip the leading label and retry with the parent domain
            if(key.indexOf(".") == -1) key=new StringBuffer("");
            
            // For a key with no dot the line above empties it, indexOf then gives -1, delete(0,0)
            // does nothing, and the next pass tries the empty key.
            key.delete(0,key.indexOf(".")+1);
        }
    }
    
}
