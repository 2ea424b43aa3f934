/*
 * Draws MapItems in a longitude/latitude view centred on longitude and latitude, where zoom is the
 * degrees of longitude across the panel width and the same scale is used vertically. Items live in
 * named lists; paint draws the standard and temp lists with bounding-box and size culling, then up
 * to 52 topn items on top. Setters fire bound-property events that the panel's own listener turns
 * into repaints, and a click recentres the view through xy2ll.
 */
package zentelor.util;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JPanel;

public class EarthMap extends JPanel {
 
 private double longitude,latitude,zoom;
 private int width;
 private int height;
 private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
 private boolean painting;

 /**
  * paint reads only the "", "temp" and "topn" lists, so items added under any other list name are
  * stored but not drawn.
  */
 private Hashtable lists=new Hashtable();
 
  public EarthMap() {
  initComponents();
  lists.put("",new ArrayList());        //standard list of mapitems to be drawn
  lists.put("topn",new ArrayList()); //these are always drawn on top
 }

 public void clearList(String name){
  lists.put(name,new ArrayList());
  repaint();
 }
 
 public Hashtable xy2ll(Object o){
  BetterHashtable h=(BetterHashtable)Lib.str2hash(o);
  double x=h.getdouble("x");
  double y=h.getdouble("y");
  // dx is degrees per pixel on both axes; with width 800, height 600, zoom 360 and centre 0,0, a
  // click at x 500, y 100 gives dx 0.45, lon 45 and lat 90, latitude subtracting because screen y
  // grows downward.
  double dx=zoom/width;
  
  double lon=longitude+(x-width/2)*dx;
  double lat=latitude-(y-height/2)*dx;
  return Lib.str2hash("lat="+lat+"&lon="+lon);
 }
 

 /**
  * A null list name means the standard list and an unknown name creates a new list; unlike
  * clearList this does not repaint.
  */
 public void addMapItem(MapItem data){
  if (data.list==null){
   ((ArrayList)lists.get("")).add(data);
  }else if (lists.containsKey(data.list)){
   ((ArrayList)lists.get(data.list)).add(data);
  }else{
   ArrayList a=new ArrayList();
   a.add(data);
   lists.put(data.list,a);
  }
 }
 


 
 public void paint(Graphics g) {
  super.paint(g);
  painting=true;
  Graphics2D g2=(Graphics2D)g;
  // A stroke width of 0 draws the thinnest line the device allows, so outlines stay thin despite
  // the large scale below.
  g2.setStroke(new BasicStroke(0));  
  double dx=zoom/width;
  double bottom=latitude-(height/2)*dx;
  double top=latitude+(height/2)*dx;
  double left=longitude-(width/2)*dx;
  double right=longitude+(width/2)*dx;
  // The scale is pixels per degree with y negated so north is up, and the last translate puts the
  // point longitude, latitude at the panel centre.
  g2.translate(width/2,height/2);
  g2.scale(width/zoom,-width/zoom);
  g2.translate(-longitude,-latitude);
  
  ArrayList a=new ArrayList();
  a.addAll((ArrayList)lists.get(""));
  if (lists.containsKey("temp")){
   a.addAll((ArrayList)lists.get("temp"));
  }
  for(int i=0;i<a.size();i++){
   MapItem ma=(MapItem)a.get(i);
   // Items whose bounding box lies wholly outside the visible box are skipped.
   if (ma.xmin>right||ma.xmax<left
     ||ma.ymax<bottom||ma.ymin>top)continue;
   // Shapes covering less than one pixel, dx*dx square degrees, are skipped as well; point items
   // pass this check.
   if (ma.area<dx*dx&&ma.type.equals("shape"))continue;
   drawMapItem(g2,ma);
  }

  ArrayList al=(ArrayList)lists.get("topn");
  int max=0;
  for(int i=0;i<al.size();i++){
   MapItem ma=(MapItem)al.get(i);
   if (ma.xmin>right||ma.xmax<left
     ||ma.ymax<bottom||ma.ymin>top)continue;
   if (ma.area<dx*dx&&ma.type.equals("shape"))continue;
   drawMapItem(g2,ma);
   // max counts only drawn items and is tested before it increments, so the loop stops after the
   // 52nd visible topn item.
   if (max++>50)break;
  }
  painting=false;
 }
 
 private void drawMapItem(Graphics2D g2,MapItem ma){
  g2.setColor(ma.color);
  if (ma.type.equals("shape")){
   g2.draw(ma.shape);
  }else{
   // Sizes are degrees proportional to zoom, so their pixel size does not depend on zoom: at width
   // 800 the dot is 3.2 pixels wide and the font about 10.7 pixels.
   float radius=(float)(zoom/500);
   float fontsize=(float)(zoom/75);
   g2.fill(new Rectangle2D.Double(ma.lon-radius,ma.lat-radius,2*radius,2*radius));
   g2.setFont(new Font("SansSerif", Font.PLAIN, 1).deriveFont(fontsize));
   // flip y back so the label is not drawn upside down
   g2.scale(1,-1);
   // The label starts two radii right of the point with its baseline one font height below it; the
   // second scale restores the transform for the next item.
   g2.drawString(ma.label,(float)(ma.lon+2*radius),
    (float)(-ma.lat+fontsize));
   g2.scale(1,-1);
  }
 }

 private void initComponents() {//GEN-BEGIN:initComponents
  
  setLayout(new java.awt.BorderLayout());
  setToolTipText("Click on map to center");
  
  addComponentListener(new ComponentAdapter() {
   public void componentResized(ComponentEvent evt) {
    formComponentResized(evt);
   }
  });
  addPropertyChangeListener(new PropertyChangeListener() {
   public void propertyChange(PropertyChangeEvent evt) {
    formPropertyChange(evt);
   }
  });
  addMouseListener(new MouseAdapter() {
   public void mouseClicked(MouseEvent evt) {
    formMouseClicked(evt);
   }
  });
  
 }//GEN-END:initComponents

 private void formMouseClicked(MouseEvent evt) {//GEN-FIRST:event_formMouseClicked
  Hashtable h=xy2ll("x="+evt.getX()+"&y="+evt.getY());
  setLatitude(Lib.obj2double(h.get("lat")));
  setLongitude(Lib.obj2double(h.get("lon")));
 }//GEN-LAST:event_formMouseClicked

 private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
  // width and height are cached only here, so they stay 0 until the panel's first resize event.
  width=getWidth();
  height=getHeight();
  repaint();
 }//GEN-LAST:event_formComponentResized

  // Add a PropertyChangeListener to the listener list.
  // The listener is registered for all properties.
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Listeners go into the private propertyChangeSupport, which is filled before the constructor
    // body runs, so initComponents can hook repaint here.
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
    // PropertyChangeSupport sends nothing when old and new values are equal, so setting the
    // current value does not repaint.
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
  public double getZoom() {
    return zoom;
  }
  public void setZoom(double value) {
    double oldValue = zoom;
    zoom = value;
    propertyChangeSupport.firePropertyChange ("zoom", new Double (oldValue), new Double (value));
  }
  public boolean isPainting() {
    return painting;
  }


 private void formPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_formPropertyChange
  repaint();
 }//GEN-LAST:event_formPropertyChange
 
}
