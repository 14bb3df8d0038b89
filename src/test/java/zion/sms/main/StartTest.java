package zion.sms.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheMainListAndCreatesTheStorageFolder() throws Exception {
        Phone.start();
        assertEquals("Settings Done Successfully..", Phone.alert());
        Phone.press("OK");
        assertArrayEquals(new String[] {"Inbox", "OutBox", "Send Message", "Templates", "Back Up", "Settings", "About", "Exit"},
                Phone.entries());
        assertTrue(Phone.file(Phone.STORE).isDirectory());
    }
}
