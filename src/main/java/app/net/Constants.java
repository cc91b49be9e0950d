/*
 * Holds one shared integer constant, DEFAULT, equal to zero.
 */
package app.net;

public final class Constants {

	public static final int DEFAULT = 0;

}
