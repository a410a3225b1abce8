/*
 * Stands in for the helplets PercentLayout (com.helplets.awt), an outside
 * library that no registry serves; written from how plumeview uses it.
 * Each component is added with "left=L right=R top=T bottom=B", each a
 * percentage of the container's inside, and is laid out at those bounds.
 */
package com.helplets.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PercentLayout implements LayoutManager {
    Hashtable places = new Hashtable();

    public void addLayoutComponent(String name, Component comp) {
	Hashtable sides = new Hashtable();
	StringTokenizer st = new StringTokenizer(name, " =");
	while (st.hasMoreTokens()) {
	    sides.put(st.nextToken(), Integer.valueOf(st.nextToken()));
	}
	places.put(comp, sides);
    }

    public void removeLayoutComponent(Component comp) {
	places.remove(comp);
    }

    public Dimension preferredLayoutSize(Container parent) {
	return parent.size();
    }

    public Dimension minimumLayoutSize(Container parent) {
	return parent.size();
    }

    public void layoutContainer(Container parent) {
	Insets in = parent.insets();
	int width = parent.size().width - in.left - in.right;
	int height = parent.size().height - in.top - in.bottom;
	for (int i = 0; i < parent.countComponents(); i++) {
	    Component comp = parent.getComponent(i);
	    Hashtable sides = (Hashtable)places.get(comp);
	    int left = in.left + width*side(sides, "left")/100;
	    int right = in.left + width*side(sides, "right")/100;
	    int top = in.top + height*side(sides, "top")/100;
	    int bottom = in.top + height*side(sides, "bottom")/100;
	    comp.reshape(left, top, right - left, bottom - top);
	}
    }

    int side(Hashtable sides, String name) {
	return ((Integer)sides.get(name)).intValue();
    }
}
