/*
 * Drives the file browser from the Send Message form. Leaving it with Exit returns to the form.
 * Opening a text file and pressing Forward fills the form from that file. Quick Search lists only
 * the text file in its own folder.
 */
package zion.sms.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class BrowseTest {

    @Test
    public void browseAndQuickSearchFindTextFilesForTheSendForm() throws Exception {
        Phone.start();
        Phone.write("e:/notes/Greeting.txt", "Subject-Greet.\n\nHi there");
        Phone.write("e:/MSSEMC/Media files/other/Quick.txt", "Quick");
        Phone.press("OK");
        Phone.select("Settings");
        Phone.press("Browse");
        Phone.press("Exit");
        Phone.press("Back");
        Phone.select("Send Message");

        Phone.press("Browse");
        Phone.select("e:/");
        Phone.press("Exit");
        assertEquals("Send Message", Phone.current().getTitle());

        Phone.press("Browse");
        Phone.select("e:/");
        Phone.select("notes/");
        Phone.select("Greeting.txt");
        Phone.press("Forward");
        // The subject is the text between "Subject-" and the full stop, while the message keeps
        // the whole file, header included.
        assertEquals("Greet", Phone.<TextField>field("Subject/Title").getString());
        assertEquals("Subject-Greet.\n\nHi there", Phone.<TextField>field("Message").getString());

        Phone.press("Quick Search");
        assertArrayEquals(new String[] {"Quick.txt"}, Phone.entries());
    }
}
