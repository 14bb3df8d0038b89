/*
 * Stand-in for the phone's contact book (JSR-75 PIM), which no package served here has:
 * only the members that Zion Ultra calls, with the JSR-75 values.
 */
package javax.microedition.pim;

public interface Contact {

    int NAME = 106;
    int TEL = 115;
    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;

    String[] getStringArray(int field, int index);

    String getString(int field, int index);
}
