/*
 * Exercises the Settings form, which is opened from the main list before each test. Saved values
 * must come back after the MIDlet restarts on the same card, and Browse with Done fills in the
 * storage location.
 */
package zion.sms.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class SettingsTest {

    @Before
    public void start() throws Exception {
        Phone.start();
        Phone.press("OK");
        Phone.select("Settings");
    }

    @Test
    public void savedSettingsSurviveARestart() throws Exception {
        Phone.<TextField>field("Storage Location").setString("file:///e:/Phone/");
        Phone.<TextField>field("QuickSearch Location").setString("file:///e:/");
        Phone.<TextField>field("Port Number").setString("5001");
        Phone.<ChoiceGroup>field("Listener Status").setSelectedIndex(0, true);
        Phone.<ChoiceGroup>field("Message Sent").setSelectedIndex(0, true);
        Phone.press("Save");
        assertEquals("Successfully Saved..", Phone.alert());
        assertTrue(Phone.file("e:/Phone").isDirectory());

        // Only a restart, not a new card, so the values read back must come from what Save stored.
        Phone.restart();
        Phone.select("Settings");
        assertEquals("file:///e:/Phone/", Phone.<TextField>field("Storage Location").getString());
        assertEquals("file:///e:/", Phone.<TextField>field("QuickSearch Location").getString());
        assertEquals("5001", Phone.<TextField>field("Port Number").getString());
        assertTrue(Phone.<ChoiceGroup>field("Listener Status").isSelected(0));
        assertTrue(Phone.<ChoiceGroup>field("Message Sent").isSelected(0));

        // None of this location's parent folders exist on the card, so Save must report failure.
        Phone.<TextField>field("Storage Location").setString("file:///e:/no/such/folder/");
        Phone.press("Save");
        assertEquals("Failed to save try another location..", Phone.alert());
    }

    @Test
    public void browseDoneSetsTheStorageLocationInTheChosenFolder() throws Exception {
        Phone.press("Browse");
        Phone.select("e:/");
        Phone.select("MSSEMC/");
        Phone.press("Done");
        assertEquals("file:///e:/MSSEMC/Zion Ultra/", Phone.<TextField>field("Storage Location").getString());
    }
}
