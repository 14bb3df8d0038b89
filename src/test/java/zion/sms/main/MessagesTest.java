/*
 * Checks how stored messages and templates behave: each test writes files under the storage folder
 * or saves through the Templates form, then reads back the screens and files the app produces.
 */
package zion.sms.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class MessagesTest {

    /**
     * Each test starts on a fresh card and dismisses the startup alert with OK, so the main list
     * is current.
     */
    @Before
    public void start() throws Exception {
        Phone.start();
        Phone.press("OK");
    }

    @Test
    public void inboxMessageOpensWholeAndReplyGoesToItsSender() throws Exception {
        // 200 copies of "Hello " give a 1200-character body, and the text box must still hold the
        // whole file.
        String message = "Subject-Hi.\n\n" + String.join("", Collections.nCopies(200, "Hello ")) + "\n\nFrom:9000000000";
        Phone.write(Phone.STORE + "Inbox/Hi.txt", message);
        Phone.select("Inbox");
        Phone.select("Hi.txt");
        assertEquals(message, ((TextBox) Phone.current()).getString());
        // The number comes from the "From:" line at the end of the file.
        Phone.press("Reply");
        assertEquals("9000000000", Phone.<TextField>field("Phone Number").getString());
    }

    @Test
    public void outboxMessageForwardsWithoutItsRecipient() throws Exception {
        Phone.write(Phone.STORE + "Outbox/Hi.txt", "Subject-Hi.\n\nHello\n\nTo:9000000000");
        Phone.select("OutBox");
        Phone.select("Hi.txt");
        Phone.press("Forward");
        assertEquals("Hi", Phone.<TextField>field("Subject/Title").getString());
        // The "To:" line is dropped from the forwarded text, while the subject header stays.
        assertEquals("Subject-Hi.\n\nHello", Phone.<TextField>field("Message").getString());
    }

    @Test
    public void newTemplateIsSavedAndListed() throws Exception {
        saveTemplate("See you at six", "Meeting");
        assertEquals("Template saved Successfully", Phone.alert());
        assertEquals("See you at six", Phone.read(Phone.STORE + "Templates/Meeting.txt"));
        Phone.press("OK");
        Phone.press("Back");
        assertArrayEquals(new String[] {"Meeting.txt"}, Phone.entries());
    }

    @Test
    public void templateThatCannotBeWrittenIsNotSaidToBeSaved() throws Exception {
        // The slash puts the file in a folder "6" under Templates that does not exist, so the
        // write fails and the failure alert is shown.
        saveTemplate("See you at six", "6/12");
        assertEquals("Failed to save template..", Phone.alert());
    }

    static void saveTemplate(String content, String name) throws Exception {
        Phone.select("Templates");
        Phone.press("New");
        Phone.<TextField>field("Content").setString(content);
        Phone.<TextField>field("File Name").setString(name);
        Phone.press("Save");
    }
}
