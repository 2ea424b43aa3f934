/*
 * Shows a window holding a map control, filled with outlines built from lines of a text resource
 * plus one labeled point. The constructor calls initComponents first so the control exists before
 * items are added, and main builds the frame on the Swing event thread.
 */
package zentelor.test;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import zentelor.util.Lib;
import zentelor.util.MapItem;

public class NewJFrame extends javax.swing.JFrame {

    /** Creates new form NewJFrame */
    public NewJFrame() {
        // Must run first: earthMapControl1 is null until initComponents creates it.
        initComponents();
        
        Lib.DEBUG=1;
        
        ArrayList wrld=Lib.perlnle("url=" + Lib.jarfile("zentelor.traceroute.Helper","wrldpolyname.txt"));
        
        for(int i=0;i<wrld.size();i++) {
            String[] line=((String) wrld.get(i)).split("\\s+");
            
            // Lines whose first token is STATE: or COUNTRY: are skipped; every other line is read
            // as whitespace-separated number pairs.
            if(line[0].equals("STATE:") || line[0].equals("COUNTRY:")) continue;
            
            GeneralPath gp=new GeneralPath();
            
            // The first pair starts the path, so the line "10 20 30 40" gives moveTo(10,20) and
            // then lineTo(30,40).
            gp.moveTo(Float.parseFloat(line[0]),Float.parseFloat(line[1]));
            
            // Steps two tokens at a time; an odd token count makes line[j+1] throw.
            for(int j=2;j<line.length;j+=2) {
                float lon=Float.parseFloat(line[j]);
                float lat=Float.parseFloat(line[j+1]);
                
                gp.lineTo(lon,lat);
            }
            
            earthMapControl1.addMapItem(new MapItem(gp,""));
        }
        
        earthMapControl1.addMapItem(new MapItem("lat=35&lon=-106&color=255,255,255&label=Albuquerque"));
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents()
    {
        earthMapControl1 = new zentelor.util.EarthMapControl();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        getContentPane().add(earthMapControl1, java.awt.BorderLayout.CENTER);

        // Sizes the frame to the control's preferred size.
        pack();
    }
    // </editor-fold>//GEN-END:initComponents
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new NewJFrame().setVisible(true);
            }
        });
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private zentelor.util.EarthMapControl earthMapControl1;
    // End of variables declaration//GEN-END:variables
    
}
