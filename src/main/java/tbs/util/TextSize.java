/*
 * Three text size choices; declaration order sets each constant's ordinal.
 */
package tbs.util;

public enum TextSize {
	LARGE, DEFAULT, SMALL
}
