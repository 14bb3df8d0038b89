package zion.sms.main;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs ZionUltra in MicroEmulator headless, as the emulator does, and works its screens as a user does. */
class Phone {

    /** The emulated memory card: file:///e:/ is the folder "e:" in it. */
    static File card;

    /** The default storage folder on the card. */
    static final String STORE = "e:/MSSEMC/Media files/other/Zion Ultra/";

    /** Starts the MIDlet on a new card that holds the phone folders of the default storage location. */
    static void start() throws Exception {
        // Each start gets its own home folder, so files from earlier tests do not carry over.
        File home = Files.createTempDirectory("zion").toFile();
        // This is set before the emulator starts, because the card below is the folder the
        // emulator's file system uses under this home.
        System.setProperty("user.home", home.getPath());
        card = new File(home, ".microemulator/filesystem");
        // Only the folders up to "other" are made here; the MIDlet creates "Zion Ultra" itself.
        new File(card, "e:/MSSEMC/Media files/other").mkdirs();
        Headless.main(new String[] {"--impl", "org.microemu.cldc.file.FileSystem", "--appclassloader", "system",
                ZionUltra.class.getName()});
        // Waits until the screens asked for at start are shown.
        settle();
    }

    /** Ends the MIDlet and starts it again on the same card and record stores. */
    static void restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        settle();
    }

    static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Runs the action on the event thread, then waits until the screens it asked for are shown. */
    static void onPhone(Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        display().callSerially(() -> {
            try {
                action.run();
            } finally {
                // The count-down is queued behind anything the action queued, so the wait also
                // covers screens the action asked for. It sits in a finally block so the latch is
                // always released, even when the action throws.
                display().callSerially(done::countDown);
            }
        });
        // The test fails if the event thread does not finish within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    static void settle() throws InterruptedException {
        onPhone(() -> { });
    }

    /** Presses the command with this label on the current screen. */
    static void press(String label) throws Exception {
        press(current(), label);
    }

    static void press(Displayable screen, String label) throws Exception {
        // getCommands is not public in Displayable, so reflection is used to read the commands
        // added to the screen.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(screen)) {
            // When several commands share a label, the first one added wins.
            if (((Command) c).getLabel().equals(label)) {
                fire((Command) c, screen);
                return;
            }
        }
        fail("no " + label + " on " + screen.getTitle());
    }

    /** Fires the command on the screen as the emulator does when the user picks it. */
    static void fire(Command command, Displayable screen) throws InterruptedException {
        // This goes through the emulator's display access, as a key press would, so the app's
        // listener gets the command on the event thread.
        onPhone(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, screen));
    }

    /** Selects the entry with this text in the current list. */
    static void select(String entry) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                // The entry is selected before SELECT_COMMAND is fired, because the app reads the
                // selected index in its handler.
                list.setSelectedIndex(i, true);
                fire(List.SELECT_COMMAND, list);
                return;
            }
        }
        fail("no " + entry + " in " + list.getTitle());
    }

    static String[] entries() {
        List list = (List) current();
        String[] entries = new String[list.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = list.getString(i);
        }
        return entries;
    }

    /** The item with this label on the current form. */
    @SuppressWarnings("unchecked")
    static <T extends Item> T field(String label) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            // The label is compared this way round so that items without a label give false
            // instead of throwing.
            if (label.equals(form.get(i).getLabel())) {
                return (T) form.get(i);
            }
        }
        throw new AssertionError("no " + label + " on " + form.getTitle());
    }

    static String alert() {
        // Gives null when the current screen is not an Alert.
        return current() instanceof Alert ? ((Alert) current()).getString() : null;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 seconds in all, for work that happens off the
        // event thread.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    static File file(String path) {
        // Paths are relative to the card, such as "e:/notes/Greeting.txt".
        return new File(card, path);
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    static void write(String path, String content) throws Exception {
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
