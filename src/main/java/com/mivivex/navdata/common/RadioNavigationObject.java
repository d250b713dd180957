/*
 * Adds public station fields to Position, filled row by row from the vor table.
 */
package com.mivivex.navdata.common;

// A radio navigation station at a position
public class RadioNavigationObject extends Position {

	public int Frequency; // MHz * 100
	public int Elevation;
	public int Range;
	public String Ident;
	public String Name;
}
