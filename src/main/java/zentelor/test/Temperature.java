/*
 * Keeps one temperature in Celsius, Fahrenheit and Kelvin in step. set_f hands off to set_c, set_c
 * hands off to set_k, and only set_k stores values, so all three fields always come from one
 * Kelvin number. The field x is not touched by the conversions.
 */
package zentelor.test;

import zentelor.util.Lib;

public class Temperature {

    public Object c;
    public Object f;
    public Object k;
    public Object x;

    public Temperature() {
    }
    
    public Temperature(Object obj) {
        Lib.setFields(this,obj);
    }
    
    public void set_f(Object obj) {
        // Any object is read through toString; text that is not numeric throws
        // NumberFormatException. For example, 212 becomes 100 C, then 373.15 K.
        double f=(new Double(obj.toString())).doubleValue();
        
        set_c(new Double((f-32.0)/1.8));
    }
    
    public void set_c(Object obj) {
        double c=(new Double(obj.toString())).doubleValue();
        
        set_k(new Double(c + 273.15));
    }

    public void set_k(Object obj) {
        double k=(new Double(obj.toString())).doubleValue();
        
        this.k=new Double(k);
        this.c=new Double(k-273.15);
        this.f=new Double(((k-273.15)*1.8)+32.0);
    }

    public String toString() {
        return ("C: " + this.c + ", F: " + this.f + ", K:" + this.k + ", X:" + this.x);
    }
}
