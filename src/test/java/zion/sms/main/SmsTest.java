/*
 * Sends and receives text messages through the emulator's messaging. send fills and submits the
 * Send Message form from the main list, and receive pushes a message to the app's port from
 * outside. awaitFile waits for the files the app writes in Inbox and Outbox.
 */
package zion.sms.main;

import static org.junit.Assert.assertEquals;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Before;
import org.junit.Test;

public class SmsTest {

    @Before
    public void start() throws Exception {
        Phone.start();
        Phone.press("OK");
    }

    static void send(String title, String message, String number) throws Exception {
        Phone.select("Send Message");
        Phone.<TextField>field("Subject/Title").setString(title);
        Phone.<TextField>field("Message").setString(message);
        Phone.<TextField>field("Phone Number").setString(number);
        Phone.press("Send");
    }

    /** Sends the text from another phone, the number 9000000000, to the app's port. */
    static void receive(String text) throws Exception {
        // The sender address carries +91, yet the saved "From:" lines expect 9000000000 without
        // it.
        MessageConnection phone = (MessageConnection) Connector.open("sms://+919000000000:5000");
        TextMessage message = (TextMessage) phone.newMessage("text");
        message.setPayloadText(text);
        phone.send(message);
        phone.close();
    }

    static void awaitFile(String path, String content) throws Exception {
        // Length is polled first, for about 10 seconds at most, so the text is read only once all
        // of it is written; a missing file has length 0.
        Phone.await(() -> Phone.file(path).length() == content.length());
        assertEquals(content, Phone.read(path));
    }

    @Test
    public void messageToTheOwnNumberArrivesInInboxAndIsKeptInOutbox() throws Exception {
        Phone.select("Settings");
        // The first Message Sent choice is saved before sending, since this test expects an Outbox
        // copy.
        Phone.<ChoiceGroup>field("Message Sent").setSelectedIndex(0, true);
        Phone.press("Save");
        Phone.press("OK");
        Phone.press("Back");
        send("Hi", "Hello", "9000000000");
        awaitFile(Phone.STORE + "Inbox/Hi.txt", "Subject-Hi.\n\nHello\n\nFrom:9000000000");
        awaitFile(Phone.STORE + "Outbox/Hi.txt", "Hello\n\nTo:9000000000");
        // Sent again from the send form itself, whatever screen is current; the same subject gives
        // Hi-1.txt instead of overwriting Hi.txt.
        Phone.press(ZionUltra.sendForm, "Send");
        awaitFile(Phone.STORE + "Inbox/Hi-1.txt", "Subject-Hi.\n\nHello\n\nFrom:9000000000");
        awaitFile(Phone.STORE + "Outbox/Hi-1.txt", "Hello\n\nTo:9000000000");
    }

    @Test
    public void receivedMessageShowsOverTheCurrentAlertThenTheMainList() throws Exception {
        Phone.select("Settings");
        // Save leaves the "Successfully Saved.." alert current, so the incoming message's alert
        // must show over it.
        Phone.press("Save");
        receive("Subject-Hi.\n\nHello");
        awaitFile(Phone.STORE + "Inbox/Hi.txt", "Subject-Hi.\n\nHello\n\nFrom:9000000000");
        Phone.await(() -> "Message received from 9000000000,Subject:Hi".equals(Phone.alert()));
        Phone.press("OK");
        assertEquals("Message from:9000000000,Subject:Hi", Phone.current().getTicker().getString());
    }

    @Test
    public void receivedMessageThatCannotBeSavedSaysSo() throws Exception {
        receive("Subject-6/12.\n\nHello");
        // The slash in the subject makes the Inbox file unwritable, so the alert adds a failure
        // line.
        Phone.await(() -> "Message received from 9000000000,Subject:6/12\nFailed to save in Inbox..".equals(Phone.alert()));
    }

    @Test
    public void emptyPhoneNumberFailsToSend() throws Exception {
        send("Hi", "Hello", "");
        Phone.await(() -> "Sending Failed".equals(Phone.alert()));
    }
}
