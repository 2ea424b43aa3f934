/*
 * Holds a map shape or lon/lat point with its bounding box, box area, label and color;
 * constructors apply params via Lib.setFields, then fix type and derive the box.
 */
package zentelor.util;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class MapItem {
	public double xmin;
	public double xmax;
	public double ymin;
	public double ymax;
	public double area;
	public double lon;
	public double lat;
	public String label = "";
	public String type;
	public String list;
	Shape shape;
	Color color = new Color(0,0,0);

	public MapItem(Shape shape,Object params) {
		this.shape = shape;
		Lib.setFields(this,params);
		type = "shape";
		Rectangle2D bounds2D = shape.getBounds2D();
		xmin = bounds2D.getMinX();
		xmax = bounds2D.getMaxX();
		ymin = bounds2D.getMinY();
		ymax = bounds2D.getMaxY();
		// Box area, not shape area: a 2 by 3 box gives 6.
		area = (xmax - xmin) * (ymax - ymin);
	}

	public MapItem(Object params) {
		Lib.setFields(this,params);
		type = "point";
		// Uses lon and lat set from params; the box collapses to that point.
		xmin = xmax = lon;
		ymin = ymax = lat;
		area = 0;
	}

	public void set_color(Object value) {
		// Needs three comma-separated parts, e.g. "255,0,0" gives red.
		String[] parts = ((String)value).split(",");
		color = new Color(Lib.obj2int(parts[0]),Lib.obj2int(parts[1]),Lib.obj2int(parts[2]));
	}
	
	public void set_lat(Object value) {
		lat = Lib.obj2double(value);
	}
	
	public void set_lon(Object value) {
		lon = Lib.obj2double(value);
	}

}
/* vi:set ts=4 sw=4: */
