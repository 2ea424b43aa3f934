/*
 * Hashtable whose extra lookups return a default value when the key is absent.
 */
package zentelor.util;

import java.util.Hashtable;

public class BetterHashtable extends Hashtable {

 public Object get(Object k,Object dv){
  if (containsKey(k)) return get(k);
  else return dv;
 }
 /**
  * Absent keys yield 0; present values go through Lib.obj2double.
  */
 public double getdouble(Object k){
  if (containsKey(k)) return Lib.obj2double(get(k));
  else return 0;
 }
}
