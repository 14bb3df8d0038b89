/*
 * Stand-in for the phone's contact book (JSR-75 PIM), which no package served here has:
 * only the members that Zion Ultra calls, with the JSR-75 values.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

/** The contact book of this stand-in is empty. */
public class PIM {

    public static final int CONTACT_LIST = 1;
    public static final int READ_WRITE = 3;

    public static PIM getInstance() {
        return new PIM();
    }

    public ContactList openPIMList(int pimListType, int mode) {
        return new ContactList() {
            public Enumeration items() {
                return new Vector().elements();
            }
        };
    }
}
