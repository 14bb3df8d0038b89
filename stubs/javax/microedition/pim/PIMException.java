/*
 * Stand-in for the phone's contact book (JSR-75 PIM), which no package served here has:
 * only the members that Zion Ultra calls, with the JSR-75 values.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
}
