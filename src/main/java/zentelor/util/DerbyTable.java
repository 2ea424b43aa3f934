/*
 * Keeps one Derby table whose columns come from comma-separated name lists: the constructor drops
 * and recreates the table, insert turns one key/value string into an INSERT statement, insert_rows
 * runs a batch of them over one connection, and select returns a rewound scrollable result, or
 * null on error. Columns named in numcols are stored as double, all others as varchar(255).
 */
package zentelor.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class DerbyTable{


 public String tabname,db;
 Set cols;
 Set numcols=new HashSet();

 public DerbyTable(Object o) {
  Lib.setFields(this,o);
  Statement st = null;
  
  Lib.debug("DERBY IS: "+Lib.DERBY);
  try{
   Connection c=DriverManager.getConnection("jdbc:derby:"+db+";create=true");
   st=c.createStatement(); 
   
  }catch(Exception e){
   Lib.debug("Can't create connection to: "+db+", EXCEPTION: "+e.getMessage());
        return;  
  }
  
  
  // Dropping first makes each construction start from an empty table; the error raised when no
  // such table exists is ignored.
  try{
   st.execute("DROP TABLE "+tabname);
  }catch(Exception e){}
  
  Iterator it=cols.iterator();
  
  ArrayList sets=new ArrayList();
  
  // Column order follows HashSet iteration, not the order given, so cols "name,age" with numcols
  // "age" can yield CREATE TABLE t (age double, name varchar(255)).
  while(it.hasNext()){
   String col=(String)it.next();
   if (numcols.contains(col)){
    sets.add(col+" double");
   }else {
    sets.add(col+" varchar(255)");
   }
  }
  
  String ct="CREATE TABLE "+tabname
   +" ("+Lib.join(sets,", ")+")";
  
  try{
   st.execute(ct);  
  }catch(Exception e){Lib.debug("CANT CREATE TABLE");}
 }
 
 public void set_cols(Object o){
  cols=new HashSet(Arrays.asList(o.toString().split(",")));
 }

 public void set_numcols(Object o){
  numcols=new HashSet(Arrays.asList(o.toString().split(",")));
 }

 
 public String insert(Object o){
  Hashtable h=Lib.str2hash(o);
  if (h==null||h.size()==0)return "";
   
  Enumeration en=h.keys();
  ArrayList key=new ArrayList();
  ArrayList val=new ArrayList();
  
  while(en.hasMoreElements()){
   String k=en.nextElement().toString();
   // Keys that are not declared columns are left out of the statement.
   if (!cols.contains(k))continue;
   key.add(k);
   String v=h.get(k).toString();
   // Any character other than a letter, digit, underscore, dot or hyphen becomes an underscore, so
   // "a b" is written as 'a_b'.
   v=v.replaceAll("[^a-zA-Z0-9_\\.\\-]","_");
   if (numcols.contains(k)){
    // An empty numeric value is written as 0, while text columns are wrapped in single quotes.
    if (v.equals("")){
     val.add("0");
    }else{
     val.add(v);
    }
   }else{
    val.add("'"+v+"'");
   }
  }
  String sql="INSERT INTO "+tabname+" ("
   +Lib.join(key,", ")+") VALUES ("
   +Lib.join(val,", ")+")";
  return sql;
 }
 
 public void insert_rows(ArrayList rows){
  ArrayList a=new ArrayList();
  for(int i=0;i<rows.size();i++){
   Object o=rows.get(i);
   a.add(insert(o));
  }
  try(Connection c=DriverManager.getConnection("jdbc:derby:"+db+";create=true")){
   Statement st=c.createStatement();
   // All statements share one Statement, and the catch sits outside the loop, so the first failing
   // row stops the rows after it.
   for(int i=0;i<a.size();i++){
    String sql=a.get(i).toString();
    if (!sql.equals("")){
     st.execute(a.get(i).toString());
    }
   }
  }catch(Exception e){
   Lib.debug("MULTI-INSERT FAILED: "+e);
  }
 }

 
 public ResultSet select(String sql){
  try{
   Connection c=DriverManager.getConnection("jdbc:derby:"+db);
   // A scroll-insensitive result set is needed for the beforeFirst rewind below.
   Statement st=c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
   ResultSet rs=st.executeQuery(sql);
   Lib.debug("RS: "+Lib.toString(rs));
   boolean hasrow=rs.next();
   Lib.debug("BETA: "+hasrow);
   Lib.debug("ALPHA: "+(hasrow?rs.getString(1):null));
   // the debug lines peek at the first row: hand the set back before it
   rs.beforeFirst();
   return rs;
  }catch(Exception e){
   Lib.debug("EXCEPTION: "+e);
  }  
  return null;
 }
}
