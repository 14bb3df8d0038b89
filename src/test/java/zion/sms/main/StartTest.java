/*
 * Checks what the MIDlet shows right after start and from its main list, once the startup alert
 * has been confirmed and dismissed.
 */
package zion.sms.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;

public class StartTest {

    @Before
    public void start() throws Exception {
        Phone.start();
        assertEquals("Settings Done Successfully..", Phone.alert());
        Phone.press("OK");
    }

    @Test
    public void startShowsTheMainListAndCreatesTheStorageFolder() throws Exception {
        assertArrayEquals(new String[] {"Inbox", "OutBox", "Send Message", "Templates", "Back Up", "Settings", "About", "Exit"},
                Phone.entries());
        // Phone.start makes only the folder above STORE, so the Zion Ultra folder must come from
        // the app.
        assertTrue(Phone.file(Phone.STORE).isDirectory());
    }

    @Test
    public void backUpAndAboutAnswerFromTheMainList() throws Exception {
        Phone.select("Back Up");
        assertEquals("Sorry..will be available in next release", Phone.alert());
        Phone.press("OK");
        Phone.select("About");
        assertEquals("About\n", Phone.current().getTitle());
        Phone.press("Back");
        assertEquals("Zion Ultra", Phone.current().getTitle());
    }

    @Test
    public void exitFreesTheSmsPort() throws Exception {
        Phone.select("Exit");
        // Binding UDP port 5000 on loopback throws if the port is still held, so the test passes
        // only once Exit has released it.
        new DatagramSocket(5000, InetAddress.getLoopbackAddress()).close();
    }
}
