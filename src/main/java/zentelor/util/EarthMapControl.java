/*
 * Wraps an EarthMap in a panel with four text fields for latitude, longitude, zoom and zoom
 * percentage, plus +, - and RESET buttons. The panel keeps its own copies of the values as bound
 * properties; any change fires formPropertyChange, which rewrites all four fields and pushes
 * latitude, longitude and zoom into the map. Changes made inside the map, such as a click
 * recentring it, come back through earthMap1PropertyChange. The round trip ends because
 * PropertyChangeSupport sends no event when old and new values are equal.
 */
package zentelor.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EarthMapControl extends JPanel {
 /**
  * Percentage step for the + and - buttons: 50 scales zoom by a factor of 1.5.
  */
 private double zoomfactor;
 private double latitude;
 private double longitude;
 private double zoom;
 /**
  * Copy of the map's painting flag, refreshed only when the map fires a property event, so it can
  * be stale between events.
  */
 private boolean painting;
 private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * initComponents runs first so the listener that fills the fields and updates the map is in
   * place when setZoom(360) and setZoomfactor(50) fire; latitude and longitude keep their default
   * of 0.
   */
  public EarthMapControl() {
  initComponents();
  this.setZoom(360);
  this.setZoomfactor(50);
 }


 public void addMapItem(MapItem data){
  earthMap1.addMapItem(data);
 } 
 public void clearList(String list){
  earthMap1.clearList(list);
 }
 
 private void initComponents() {//GEN-BEGIN:initComponents
  jTextField1 = new JTextField();
  jTextField2 = new JTextField();
  jTextField3 = new JTextField();
  jTextField4 = new JTextField();
  jLabel1 = new JLabel();
  jLabel2 = new JLabel();
  jLabel3 = new JLabel();
  jLabel4 = new JLabel();
  jButton1 = new JButton();
  jButton2 = new JButton();
  jButton3 = new JButton();
  earthMap1 = new EarthMap();
  
  setLayout(new GridBagLayout());
  
  setPreferredSize(new java.awt.Dimension(800, 600));
  // The listener goes into propertyChangeSupport through the overriding addPropertyChangeListener
  // below, so it hears the four properties fired by this class's setters.
  addPropertyChangeListener(new PropertyChangeListener() {
   public void propertyChange(PropertyChangeEvent evt) {
    formPropertyChange(evt);
   }
  });
  
  // A JTextField fires its action on Enter, so a typed value is applied only then.
  jTextField1.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    jTextField1ActionPerformed(evt);
   }
  });
  
  // The four fields share row 2 at columns 0 to 3, each with weightx 1, so extra width is split
  // evenly among them.
  GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
  gridBagConstraints1.gridx = 0;
  gridBagConstraints1.gridy = 2;
  gridBagConstraints1.fill = GridBagConstraints.BOTH;
  gridBagConstraints1.weightx=1;
  add(jTextField1, gridBagConstraints1);
  
  jTextField2.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    jTextField2ActionPerformed(evt);
   }
  });
  
  GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
  gridBagConstraints2.gridx = 1;
  gridBagConstraints2.gridy = 2;
  gridBagConstraints2.fill = GridBagConstraints.BOTH;
  gridBagConstraints2.weightx=1;
  add(jTextField2, gridBagConstraints2);
  
  jTextField3.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    jTextField3ActionPerformed(evt);
   }
  });
  
  GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
  gridBagConstraints3.gridx = 2;
  gridBagConstraints3.gridy = 2;
  gridBagConstraints3.fill = GridBagConstraints.BOTH;
  gridBagConstraints3.weightx=1;
  add(jTextField3, gridBagConstraints3);
  
  jTextField4.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    jTextField4ActionPerformed(evt);
   }
  });
  
  GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
  gridBagConstraints4.gridx = 3;
  gridBagConstraints4.gridy = 2;
  gridBagConstraints4.fill = GridBagConstraints.BOTH;
  gridBagConstraints4.weightx=1;
  add(jTextField4, gridBagConstraints4);
  
  jLabel1.setText("Latitude");
  GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
  gridBagConstraints5.gridy = 1;
  gridBagConstraints5.fill = GridBagConstraints.BOTH;
  add(jLabel1, gridBagConstraints5);
  
  jLabel2.setText("Longitude");
  GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
  gridBagConstraints6.gridy = 1;
  gridBagConstraints6.fill = GridBagConstraints.BOTH;
  add(jLabel2, gridBagConstraints6);
  
  jLabel3.setText("Zoom");
  GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
  gridBagConstraints7.gridy = 1;
  gridBagConstraints7.fill = GridBagConstraints.BOTH;
  add(jLabel3, gridBagConstraints7);
  
  jLabel4.setText("Zoom %age");
  GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
  gridBagConstraints8.gridx = 3;
  gridBagConstraints8.gridy = 1;
  gridBagConstraints8.fill = GridBagConstraints.BOTH;
  add(jLabel4, gridBagConstraints8);
  
  jButton1.setText("+");
  jButton1.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    jButton1ActionPerformed(evt);
   }
  });
  // The three buttons each span rows 1 and 2, at columns 4 to 6.
  GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
  gridBagConstraints9.gridx = 4;
  gridBagConstraints9.gridy = 1;
  gridBagConstraints9.gridheight = 2;
  gridBagConstraints9.fill = GridBagConstraints.BOTH;
  add(jButton1, gridBagConstraints9);
  
  jButton2.setText("-");
  jButton2.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    jButton2ActionPerformed(evt);
   }
  });
  GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
  gridBagConstraints10.gridx = 5;
  gridBagConstraints10.gridy = 1;
  gridBagConstraints10.gridheight = 2;
  gridBagConstraints10.fill = GridBagConstraints.BOTH;
  add(jButton2, gridBagConstraints10);
  
  jButton3.setText("RESET");
  jButton3.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent evt) {
    jButton3ActionPerformed(evt);
   }
  });
  GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
  gridBagConstraints11.gridx = 6;
  gridBagConstraints11.gridy = 1;
  gridBagConstraints11.gridheight = 2;
  gridBagConstraints11.fill = GridBagConstraints.BOTH;
  add(jButton3, gridBagConstraints11);
  
  // Registered on the map's own support, so this runs on every latitude, longitude or zoom change
  // of the map, including those pushed in by formPropertyChange.
  earthMap1.addPropertyChangeListener(new PropertyChangeListener() {
   public void propertyChange(PropertyChangeEvent evt) {
    earthMap1PropertyChange(evt);
   }
  });
  
  // REMAINDER makes the map span to the last column, and weighty 1 gives it all extra height since
  // no other component has vertical weight.
  GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
  gridBagConstraints12.gridwidth = GridBagConstraints.REMAINDER;
  gridBagConstraints12.fill = GridBagConstraints.BOTH;
  gridBagConstraints12.weighty = 1.0;
  add(earthMap1, gridBagConstraints12);
  
 }//GEN-END:initComponents

 /**
  * Runs once per map setter, so a click recentring the map arrives as two calls, the first
  * carrying the new latitude and the second the new longitude; setters given unchanged values fire
  * nothing, which ends the echo through formPropertyChange.
  */
 private void earthMap1PropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_earthMap1PropertyChange
  setLatitude(earthMap1.getLatitude());
  setLongitude(earthMap1.getLongitude());
  setZoom(earthMap1.getZoom());
  painting=earthMap1.isPainting();
 }//GEN-LAST:event_earthMap1PropertyChange

 /**
  * Runs on any of the four property changes and refreshes every field, so an edit left unconfirmed
  * in another field is overwritten; pushing equal values into the map fires no further events.
  */
 private void formPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_formPropertyChange
  jTextField1.setText(""+getLatitude());
  jTextField2.setText(""+getLongitude());
  jTextField3.setText(""+getZoom());
  jTextField4.setText(""+getZoomfactor());
  earthMap1.setLatitude(getLatitude());
  earthMap1.setLongitude(getLongitude());
  earthMap1.setZoom(getZoom());
 }//GEN-LAST:event_formPropertyChange

 /**
  * Each setter fires its own event, so RESET refreshes fields and map once per value that actually
  * changes, returning to zoom 360 and step 50.
  */
 private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
  setLatitude(0);
  setLongitude(0);
  setZoom(360);
  setZoomfactor(50);

 }//GEN-LAST:event_jButton3ActionPerformed

 /**
  * Zooms out: zoom is the span of longitude across the map, so multiplying widens the view, 360
  * with factor 50 becoming 540.
  */
 private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
  setZoom(getZoom()*(1+getZoomfactor()/100));
 }//GEN-LAST:event_jButton2ActionPerformed

 /**
  * Zooms in by the same ratio, 360 becoming 240 at factor 50, so + followed by - returns to the
  * starting zoom.
  */
 private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
  setZoom(getZoom()/(1+getZoomfactor()/100));
 }//GEN-LAST:event_jButton1ActionPerformed

 /**
  * Each field handler parses its text with Lib.obj2double and calls the matching setter, which
  * then rewrites all fields through formPropertyChange.
  */
 private void jTextField4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextField4ActionPerformed
  setZoomfactor(Lib.obj2double(jTextField4.getText()));
 }//GEN-LAST:event_jTextField4ActionPerformed

 private void jTextField3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextField3ActionPerformed
  setZoom(Lib.obj2double(jTextField3.getText()));
 }//GEN-LAST:event_jTextField3ActionPerformed

 private void jTextField2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextField2ActionPerformed
  setLongitude(Lib.obj2double(jTextField2.getText()));
 }//GEN-LAST:event_jTextField2ActionPerformed

 private void jTextField1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextField1ActionPerformed
  setLatitude(Lib.obj2double(jTextField1.getText()));
 }//GEN-LAST:event_jTextField1ActionPerformed

  // Add a PropertyChangeListener to the listener list.
  // The listener is registered for all properties.
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Listeners kept in the private propertyChangeSupport receive only the latitude, longitude,
    // zoom and zoomfactor events fired by the setters here.
    propertyChangeSupport.addPropertyChangeListener(listener);
  }
  // Remove a PropertyChangeListener from the listener list.
  // This removes a PropertyChangeListener that was registered
  // for all properties.
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }
  public double getLatitude() {
    return latitude;
  }
  public void setLatitude(double value) {
    double oldValue = latitude;
    latitude = value;
    // Re-entering the current latitude fires no event, so neither the map nor the fields are
    // updated.
    propertyChangeSupport.firePropertyChange ("latitude", new Double (oldValue), new Double (value));
  }
  public double getLongitude() {
    return longitude;
  }
  public void setLongitude(double value) {
    double oldValue = longitude;
    longitude = value;
    propertyChangeSupport.firePropertyChange ("longitude", new Double (oldValue), new Double (value));
  }

 public boolean isPainting() {
  return painting;
 }
 public double getZoom() {
  return zoom;
 }
 public void setZoom(double value) {
  double oldValue = zoom;
  zoom = value;
  propertyChangeSupport.firePropertyChange ("zoom", new Double (oldValue), new Double (value));
 }
 public double getZoomfactor() {
  return zoomfactor;
 }
 public void setZoomfactor(double value) {
  double oldValue = zoomfactor;
  zoomfactor = value;
  // zoomfactor is not pushed into the map, which has no such property; it only drives the + and -
  // buttons.
  propertyChangeSupport.firePropertyChange("zoomfactor", new Double (oldValue), new Double (value));
 }


  // Variables declaration - do not modify//GEN-BEGIN:variables
 private EarthMap earthMap1;
 private JButton jButton1;
 private JButton jButton2;
 private JButton jButton3;
 private JLabel jLabel1;
 private JLabel jLabel2;
 private JLabel jLabel3;
 private JLabel jLabel4;
 private JTextField jTextField1;
 private JTextField jTextField2;
 private JTextField jTextField3;
 private JTextField jTextField4;
 // End of variables declaration//GEN-END:variables
 
}
