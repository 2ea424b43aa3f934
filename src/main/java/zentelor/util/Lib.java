/*
 * Static helpers shared across the program, most taking their arguments either as a query-style
 * string such as "url=...&field=id", which str2hash turns into a table, or as a ready Hashtable.
 * Debug output goes through debug, which writes only while DEBUG is non-zero, to a file set with
 * set_debugfile or else to standard error; a shutdown hook closes that file. setField and
 * setFields copy such tables onto objects through set_<name> methods or public fields. Other
 * helpers read lines from a URL and parse records printed under "*** N. row ***" headers into
 * tables, convert between spherical and cartesian coordinates to draw great-circle routes, and
 * read or write whole text files.
 */
package zentelor.util;

import java.awt.geom.GeneralPath;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Lib {
	/**
	 * When null, debug falls back to standard error; the shutdown hook's close also pushes out any
	 * text the writer still holds in its buffer.
	 */
	private static FileWriter debugfile;
	/**
	 * Any non-zero value turns debug output on.
	 */
	public static int DEBUG = 0;
	/**
	 * Set to 1 when the embedded Derby JDBC driver class loads at class init, else 0.
	 */
	public static int DERBY = 0;
	/**
	 * Used as parameter types in setField's reflective lookups: a set_<name>(Object) method and a
	 * String constructor.
	 */
	public static Class STRINGCLASS;
	public static Class OBJECTCLASS;

	static {
		try {
			STRINGCLASS = String.class;
			OBJECTCLASS = Object.class;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() { Lib.cleanup(); }
			});
		}
		catch(Exception e) { debug("Can't initialize zentelor.util.Lib"); }
		try {
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
			Lib.DERBY = 1;
		}
		catch(Exception e) { Lib.DERBY = 0; }
	}

	public static void cleanup() {
		if(debugfile == null) { return; }
		try { debugfile.close(); }
		catch(Exception e) { debugfile = null; debug("Can't close debugfile..."); }
	}

	/**
	 * FileWriter is opened without append, so an existing file is emptied; on failure debugfile
	 * keeps its earlier value.
	 */
	public static void set_debugfile(String filename) {
		try { debugfile = new FileWriter(new File(filename)); }
		catch(Exception e) { debug("SET_DEBUGFILE(" + filename + ") FAILED"); }
	}

	public static void debug(Object obj) {
		if(DEBUG == 0) { return; }
		String s = "DEBUG: " + obj;
		if(debugfile != null) {
			try {
				debugfile.write(s + "\n");
			}
			catch(Exception e) {
				// Clearing the writer first makes the recursive call below print to standard error
				// instead of retrying the file.
				debugfile = null;
				debug("CAN'T WRITE TO: " + debugfile + ", reverting to STDERR");
			}
		}
		else {
			System.err.println(s);
		}
	}

	/**
	 * Null gives null, and any non-String input is cast and returned as is. Example:
	 * "a=1&b=x&y&c=2" gives a -> "1", b -> "x&y", c -> "2", because "&y" is not followed by a name
	 * and =.
	 */
	public static Hashtable str2hash(Object params) {
		if(params == null) { return null; }
		if(params instanceof String) {
			// a pair starts at each & followed by a name and =, so that a value may hold = and &
			String[] parts = params.toString().split("&(?=\\w*=)");
			BetterHashtable table = new BetterHashtable();
			for(int i=0;i<parts.length;i++) {
				String[] pair = parts[i].split("=",2);
				// A part without = is skipped; only a leading part can lack one, as "flag" in
				// "flag&b=2".
				if(pair.length == 2) { table.put(pair[0],pair[1]); }
			}
			return table;

		}
		return (Hashtable)params;
	}

	/**
	 * If set_<name> is missing or throws, or alwayssetvar is non-zero, the public field named name
	 * is set from value's string form. Every failure is swallowed, so a name matching neither
	 * leaves target unchanged.
	 */
	public static void setField(Object target,String name,Object value,int alwayssetvar) {
		// a successful set_<name>() call is enough unless alwayssetvar asks for the field too
		try {
			target.getClass().getMethod("set_" + name,OBJECTCLASS).invoke(target,value);
			if(alwayssetvar == 0) { return; }
		}
		catch(Exception e) { }
		try {
			Field field = target.getClass().getField(name);
			Class fclass = field.getType();
			// Primitive types print as a bare name such as "int", while classes print as "class
			// ...", so only primitive int and double take the parse branches.
			String classname = fclass.toString();
			String tstring;
			// An int or double field given null stays unchanged, since parsing "" fails.
			if(value == null) { tstring = "";	}
			else { tstring = value.toString();	}
			if(classname.equals("int")) { try { field.setInt(target,Integer.parseInt(tstring)); } catch(Exception e) { } }
			else if(classname.equals("double")) { try { field.setDouble(target,Double.parseDouble(tstring)); } catch(Exception e) { } }
			else { field.set(target,fclass.getConstructor(STRINGCLASS).newInstance(tstring)); }
		}
		catch(Exception e) { }
	}

	/**
	 * params must not be null, since str2hash then returns null and the key loop fails; setters
	 * run in table order, not the string's order.
	 */
	public static void setFields(Object target,Object params,int alwayssetvar) {
		Hashtable hash = str2hash(params);
			for(Enumeration e = hash.keys();e.hasMoreElements();) {
				String key = (String)e.nextElement();
				setField(target,key,hash.get(key),alwayssetvar);
		}
	}

	public static void setFields(Object target,Object params) {
		setFields(target,params,0);
	}

	/**
	 * Reads every line from the URL under "url"; any failure, a missing key included, is logged
	 * and the lines read so far are returned.
	 */
	public static ArrayList perlnle(Object params) {
		Hashtable hash = str2hash(params);
		debug("AB: " + hash);
		ArrayList lines = new ArrayList();
		try {
			String line;
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(hash.get("url").toString()).openStream()));
			while((line = reader.readLine()) != null) { lines.add(line); }
		}
		catch(Exception e) { debug("PERLNLE EXCEPTION: " + e); }
		return lines;
	}

	/**
	 * The header number N selects the table at index N-1, so records must be numbered 1, 2, 3 in
	 * order; lines before the first header are ignored. Example: "  id: 7" under "*** 2. row ***"
	 * puts id -> "7" into the second table.
	 */
	public static ArrayList mysqldump2hashlist(Object params) {
		Hashtable hash = Lib.str2hash(params);
		ArrayList lines = perlnle("url=" + hash.get("url").toString());
		Pattern pattern = Pattern.compile("^\\*{3,} (\\d+)\\. row *\\*{3,}$");
		ArrayList res = new ArrayList();
		int row = 0;

		for(int i=0;i<lines.size();i++) {
			String line = lines.get(i).toString().trim();
			Matcher matcher = pattern.matcher(line);
			if(matcher.matches()) {
				row = Integer.parseInt(matcher.group(1));
				res.add(new BetterHashtable());
			}
			else if(row != 0) {
				// The split is at the first ": ", so a value may itself hold ": "; lines without
				// it are skipped.
				int colon = line.indexOf(": ");
				if(colon != -1) {
					String field = line.substring(0,colon);
					String value = line.substring(colon + 2);
					if(value.equals("NULL")) { value = ""; }
					((BetterHashtable)res.get(row - 1)).put(field,value);
				}
			}
		}
		return res;
	}

	/**
	 * Rows are keyed by their value in the column named by "field"; with duplicate values the
	 * later row replaces the earlier. The same params also need url.
	 */
	public static Hashtable mysqldump2hashlistindex(Object paramlist) {
		Hashtable params = str2hash(paramlist);
		String field = params.get("field").toString();
		ArrayList resorig = mysqldump2hashlist(paramlist);
		Hashtable res = new Hashtable();
		for(int i = 0;i<resorig.size();i++) {
			Hashtable row = (Hashtable)resorig.get(i);
			res.put(row.get(field),row);
		}
		return res;
	}

	/**
	 * Only interfaces declared directly by obj's class are checked, so a subclass of a Map class
	 * goes through the field dump. A null public field prints as <null/>, and one that can't be
	 * read prints its exception.
	 */
	public static String toString(Object obj) {
		String classname;
		List interfaces = Arrays.asList(obj.getClass().getInterfaces());
		if(interfaces.contains(Map.class)) { return obj.toString(); }
		classname = obj.getClass().getName();
		StringBuffer res = new StringBuffer("<object id=" + obj.hashCode() + " class=" + classname + ">");
		Field[] fields = obj.getClass().getFields();
		res.append("\n<fields>");
		for(int i=0;i<fields.length;i++) {
			String val;
			String fieldname = fields[i].getName();
			try {
				try {
					val = fields[i].get(obj).toString();
				}
				catch(NullPointerException e) { val = "<null/>"; }
				res.append("\n<" + fieldname + ">" + val + "</" + fieldname + ">");
			}
			catch(Exception e) {
				res.append("\n<" + fieldname + ">");
				res.append("<exception><type>" + e + "</type><reason>");
				res.append(e.getCause() + "</reason></exception></" + fieldname + ">");
			}
		}
		res.append("\n</fields>");
		res.append("\n</object>");
		return res.toString();
	}

	/**
	 * The first element is always written; later null elements are skipped with their separator:
	 * ["a", null, "b"] joined by "," gives "a,b".
	 */
	public static String join(List strings,String join) {
		if(strings.size() == 0) { return ""; }
		StringBuffer res = new StringBuffer(strings.get(0).toString());
		for(int i=1;i<strings.size();i++) {
			if(strings.get(i) != null) { res.append(join).append(strings.get(i).toString()); }
		}
		return res.toString();
	}

	public static String join(String[] strings,String join) {
		return join(Arrays.asList(strings),join);
	}

	/**
	 * Resolves filename as getResource does, relative to the class's package unless it starts with
	 * /; null if the class can't load or nothing is found.
	 */
	public static URL jarfile(String classname,String filename) {
		try {
			return Class.forName(classname).getResource(filename);
		}
		catch(Exception e) { return null; }
	}

	/**
	 * Null, non-numeric text or any other failure gives 0.
	 */
	public static double obj2double(Object obj) {
		try { return Double.valueOf(obj.toString()).doubleValue(); }
		catch(Exception e) { return 0; }
	}

	/**
	 * The cast truncates toward zero: "3.9" gives 3, "-3.9" gives -3.
	 */
	public static int obj2int(Object obj) {
		return (int)obj2double(obj);
	}

	public static float obj2float(Object obj) {
		return (float)obj2double(obj);
	}

	/**
	 * Path coordinates are degrees, longitude as x and latitude as y, with n+1 interpolated
	 * points; "100" is passed as the fallback for n.
	 */
	public static GeneralPath gcroute(Object params) {
		BetterHashtable args = (BetterHashtable)str2hash(params);
		float slon = (float)obj2double(args.get("slon"));
		float elon = (float)obj2double(args.get("elon"));
		float slat = (float)obj2double(args.get("slat"));
		float elat = (float)obj2double(args.get("elat"));
		int n = obj2int(args.get("n","100"));

		Hashtable xyzstart = sph2xyz("r=1&th=" + slon + "&ph=" + slat + "&deg=1");
		Hashtable xyzend = sph2xyz("r=1&th=" + elon + "&ph=" + elat + "&deg=1");
		double[] start = { obj2double(xyzstart.get("x")),obj2double(xyzstart.get("y")),obj2double(xyzstart.get("z")) };
		double[] end = { obj2double(xyzend.get("x")),obj2double(xyzend.get("y")),obj2double(xyzend.get("z")) };
		double[] pt = new double[3];

		GeneralPath result = new GeneralPath();
		
		result.moveTo(slon,slat);

		// interpolate linearly in cartesian space and project each point back to lon/lat
		for(int i=0;i<=n;i++) {
		
			// Chord points lie inside the sphere, but xyz2sph's angles don't depend on radius, so
			// each lands on the great circle through both ends. Example: n = 2, from (0,0) to
			// (90,0), gives the midpoint (0.5,0.5,0), which maps to (45,0).
			for(int j=0;j<=2;j++) { pt[j] = start[j] + (double)i / n * (end[j] - start[j]); }
			Hashtable sph = xyz2sph("deg=1&x=" + pt[0] + "&y=" + pt[1] + "&z=" + pt[2]);
			result.lineTo(obj2float(sph.get("th")),obj2float(sph.get("ph")));
		}

		return result;
	}

	/**
	 * ph is measured up from the x-y plane, like latitude, not down from the z axis; any deg above
	 * 0 means degrees. Example: r=1, th=90, ph=0, deg=1 gives x near 0, y = 1, z = 0.
	 */
	public static Hashtable sph2xyz(Object obj) {

		Hashtable args = str2hash(obj);
		double th = obj2double(args.get("th"));
		double ph = obj2double(args.get("ph"));
		double r = obj2double(args.get("r"));

		if(obj2int(args.get("deg")) > 0) {
			th *= Math.PI / 180;
			ph *= Math.PI / 180;
		}

		Hashtable res = new Hashtable();
		res.put("x",new Double(r * Math.cos(ph) * Math.cos(th)));
		res.put("y",new Double(r * Math.cos(ph) * Math.sin(th)));
		res.put("z",new Double(r * Math.sin(ph)));
		return res;
	}

	/**
	 * th falls in -180..180 and ph in -90..90, in degrees when deg is above 0 and radians
	 * otherwise; at the origin both are 0.
	 */
	public static Hashtable xyz2sph(Object obj) {

		Hashtable args = str2hash(obj);
		double x = obj2double(args.get("x"));
		double y = obj2double(args.get("y"));
		double z = obj2double(args.get("z"));
		Hashtable res = new Hashtable();

		res.put("r",new Double(Math.sqrt(x * x + y * y + z * z)));

		if(obj2int(args.get("deg")) > 0) {
			res.put("th",new Double(Math.atan2(y,x) * 180 / Math.PI));
			res.put("ph",new Double(Math.atan2(z,Math.sqrt(x * x + y * y)) * 180 / Math.PI));
		}
		else {
			res.put("th",new Double(Math.atan2(y,x)));
			res.put("ph",new Double(Math.atan2(z,Math.sqrt(x * x + y * y))));
		}

		return res;
	}

	/**
	 * Replaces any existing content; a missing key or write error is only logged.
	 */
	public static void blow(Object obj) {
		Hashtable args = str2hash(obj);
		String filename = (String)args.get("filename");
		String string = (String)args.get("string");

		try {
			FileWriter fw = new FileWriter(filename);
			fw.write(string);
			fw.close();
		}
		catch(Exception e) { debug("blow() EXCEPTION: " + e); }
	}
	
	/**
	 * Returns "" after logging when filename is missing or reading fails.
	 */
	public static String suck(Object obj) {
		Hashtable args = str2hash(obj);
		String filename = (String)args.get("filename");
		File file = new File(filename);
		try {
			FileReader	fr = new FileReader(file);
			char[] cbuf = new char[(int)file.length()];
			// the file's length in bytes bounds its length in characters
			int n = 0,r;
			// read may return fewer chars than asked, so it loops; multibyte text decodes to fewer
			// chars than bytes, and only the n read are kept.
			while(n < cbuf.length && (r = fr.read(cbuf,n,cbuf.length - n)) > 0) { n += r; }
			return new String(cbuf,0,n);
		}
		catch(Exception e) { debug("suck() EXCEPTION: " + e); }
		return "";
	}
}

/* vi:set ts=4 sw=4: */
