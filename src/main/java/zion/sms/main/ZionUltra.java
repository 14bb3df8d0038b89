/*
 * Runs an SMS messaging app on a MIDP phone: it listens on an SMS port, saves each incoming
 * message as a .txt file in an Inbox folder, sends messages on a background thread, and keeps
 * Outbox copies and reusable templates as files. initialise loads settings from StoreOperation and
 * builds every screen, so startApp must call it before listenForMessage, which reads the port it
 * sets. Browsing works as a stack of List screens in itemlist indexed by i, with address holding
 * the path of the top one. The fields flag, backType, browseType and inbox decide what Back, Exit
 * and Select do in performAction, the one dispatcher for every browser list and the message
 * viewer.
 */
package zion.sms.main;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import zion.sms.process.FileChooser;
import zion.sms.process.MessageWriter;
import zion.sms.process.SendingDisplay;
import zion.sms.process.StoreOperation;

/**
 * @(#)ZionUltra main class
 * The Entry Point class
 *
 */
public class ZionUltra extends MIDlet implements CommandListener, MessageListener, Runnable {

    /* Global Variables and Forms */
    public MessageWriter msgWriter;
    /**
     * Handlers compare commands by identity (c == ...), so a screen only reacts to a command if
     * this exact instance was added to it.
     */
    private Command exitCommand, getMsgCommand, replyCommand;
    private Command saveHereCommand;
    private Command sendMsgCommand;
    private Command saveSettings;
    private Command backCommand;
    private Command donecommand;
    private Command browseCommand;
    private Command subexitcommand, selectcommand;
    private Command changeLocationCommand;
    private Command quickSearchCommand;
    private Command exittomaincommand;
    private Command createNewCommand;
    private Command forwardCommand;
    private static Display display;
    /**
     * Stack of browse screens: entering a folder fills slot i+1 and increments i, Back decrements
     * it, and each new browse or listing restarts at slot 0. The 500 slots bound how deep the
     * stack can grow.
     */
    private List[] itemlist;
    FileConnection[] fc;
    static Form receiveForm, sendForm, mainForm, settingsForm, saveForm, aboutForm, createNewForm;
    /**
     * Latest incoming payload; notifyIncomingMessage later appends a "From:" line to it before
     * saving it to the Inbox.
     */
    String msgReceived;
    MessageConnection serverConn, clientConn;
    private TextBox editorbox;
    FileConnection fileConnection, tempconnection;
    /**
     * Default SMS port used when nothing is stored; the same value is used both to listen and to
     * address outgoing messages.
     */
    String port = "5000";
    private Image folderimage, fileimage, exitimage, inboximage, outboximage, settingsimage, sentmessageimage, templateimage, backupimage, icon, mainimage, aboutimage;
    String phoneNumber = "9000000000";
    /**
     * Default storage root used when the stored location is blank. Inbox/, Outbox/ and Templates/
     * are appended to it directly, so it has to end with a slash.
     */
    String location = "file:///e:/MSSEMC/Media files/other/Zion Ultra/";
    /**
     * Derived from location in initialise and again when settings are saved; each one is location
     * plus a fixed folder name.
     */
    String inboxLocation = "", outBoxLocation = "", templateLocation = "";
    String mesgToSend;
    String title;
    List mainList;
    Ticker ticker;
    static TextField browseDirectory, fileName, createNewTemplateBox,filenamebox;
    static TextBox editorPane;
    FileChooser chooser;
    String sender;
    /**
     * i is the index of the List currently shown in itemlist; every browse handler and
     * performAction read and change it.
     */
    int i = 0, j = 0;
    /**
     * Set to true by findTextFiles after a flat listing; while true, Back appends a slash instead
     * of popping the stack, which leaves address and i as they were.
     */
    boolean flag = false;
    /**
     * True only while the Inbox listing is open; it decides whether Reply is added to the viewer
     * when a file is opened.
     */
    boolean inbox=false;
    String address = "file:///";
    String quickAddress = "file:///e:/MSSEMC/Media files/other/";
    RecordStore inboxLocationStore, outBoxLocationStore, templateLocationStore, portStore, quickSearchAddress;
    TextField locationTextField, inboxLocTextbox, outboxLocTextbox, portTextbox, templateLocTextbox, messageToSend, quickSearchAddressTextbox, phoneNumberTextField, subjectField;
    StoreOperation operation;
    /**
     * Both flags are kept as the strings "true" or "false", the same form stored through
     * StoreOperation; a blank stored value keeps these defaults.
     */
    String listenerRequired = "false";
    String outboxStatusRequired = "false";
    private ChoiceGroup listenerStatus, outboxStatus;
    /**
     * "main" when a listing was opened from the main menu, so Exit in the browser returns there
     * and resets it to "normal".
     */
    String backType = "normal";
    /**
     * "folder" when choosing a storage folder from Settings (text files are hidden and Done is
     * offered); "file" when picking a message file for the send form.
     */
    String browseType = "file";


    /**
     * Creates the shared commands, the two checkbox groups and the icons. An IOException while
     * loading images is only printed, so the icons after the failing one stay null.
     */
    public ZionUltra(){

        try{


            /* Initialising Objects */

            display = Display.getDisplay(this);

            exitCommand = new Command("Exit", Command.SCREEN, 1);
            forwardCommand = new Command("Forward", Command.OK, 0);
            saveHereCommand = new Command("Done", Command.OK, 0);
            changeLocationCommand = new Command("Browse", Command.SCREEN, 0);
            createNewCommand = new Command("New", Command.SCREEN, 1);
            exittomaincommand = new Command("Back", Command.SCREEN, 1);
            quickSearchCommand = new Command("Quick Search", Command.SCREEN, 1);
            getMsgCommand = new Command("View", Command.SCREEN, 1);
            sendMsgCommand = new Command("Send", Command.SCREEN, 0);
            replyCommand = new Command("Reply", Command.OK, 0);
            saveSettings = new Command("Save", Command.SCREEN, 1);
            backCommand = new Command("Back", Command.BACK, 0);
            browseCommand = new Command("Browse", Command.SCREEN, 1);
            // 500 empty slots; each List is created only when its level is opened.
            itemlist = new List[500];
            selectcommand = new Command("Select", Command.ITEM, 0);
            subexitcommand = new Command("Exit", Command.SCREEN, 2);
            donecommand = new Command("Forward", Command.SCREEN, 0);
            fc = new FileConnection[800];
            // A MULTIPLE group with one entry acts as a checkbox; index 0 is read on save and set
            // in initialise from the stored flag.
            listenerStatus = new ChoiceGroup("Listener Status", ChoiceGroup.MULTIPLE);
            listenerStatus.append("Exists Forever", null);
            outboxStatus = new ChoiceGroup("Message Sent", ChoiceGroup.MULTIPLE);
            outboxStatus.append("Save in Outbox", null);

            /* Loading Images */

            inboximage = Image.createImage("/images/inbox.png");
            outboximage = Image.createImage("/images/outbox.png");
            sentmessageimage = Image.createImage("/images/sent.png");
            templateimage = Image.createImage("/images/template.png");
            settingsimage = Image.createImage("/images/settings.png");
            exitimage = Image.createImage("/images/exit.png");
            fileimage = Image.createImage("/images/file.png");
            folderimage = Image.createImage("/images/folder.png");
            icon = Image.createImage("/images/icon.png");
            mainimage = Image.createImage("/images/main.png");
            backupimage = Image.createImage("/images/backup.png");
            aboutimage = Image.createImage("/images/about.png");

        }
        catch (IOException ex){
            ex.printStackTrace();
        }

    }

    /**
     * Order matters: initialise reads the stored settings and builds mainList, then
     * listenForMessage opens the port just loaded. The root folder is then created if missing,
     * which happens on first run or after the stored path changes.
     */
    public void startApp() {
        initialise();
        listenForMessage();
        display.setCurrent(mainList);

        try{

            tempconnection = (FileConnection) Connector.open(location);
            if (!tempconnection.exists()) {
                tempconnection.mkdir();
                tempconnection.close();
                // The success alert appears only when the root folder had to be created; an
                // existing folder shows the menu without any alert.
                Alert alert = new Alert("Info", "Settings Done Successfully..", mainimage, AlertType.INFO);
                display.setCurrent(alert);
                alert.setTimeout(Alert.FOREVER);
            }
          }
          catch(IOException ex){
                // Any IOException opening or creating the root folder, such as an unreachable
                // drive, lands here and points the user to Settings.
                Alert alert = new Alert("Info", "Error in setttings..Go to settings option and select message storage location..", mainimage, AlertType.ERROR);
                display.setCurrent(alert);
                alert.setTimeout(Alert.FOREVER);
                display.setCurrent(mainList);
      }

    }

    /**
     * Loads every setting from StoreOperation, each falling back to its current default when the
     * stored value trims to blank, then builds all forms and their listeners. Any exception is
     * only printed, so a failure partway leaves later screens uncreated.
     */
    public void initialise() {

        try {

            /* Getting Location from Storage */

            operation = new StoreOperation();

                location = operation.getLocation().trim().equals("") ? location : operation.getLocation().trim();
                inboxLocation = new StringBuffer().append(location).append("Inbox/").toString();
                outBoxLocation = new StringBuffer().append(location).append("Outbox/").toString();
                templateLocation = new StringBuffer().append(location).append("Templates/").toString();
                port = operation.getPortNumber().trim().equals("") ? port : operation.getPortNumber().trim();
                quickAddress = operation.getQuickSearchLocation().trim().equals("") ? quickAddress : operation.getQuickSearchLocation().trim();
                listenerRequired = operation.getListenerStatus().trim().equals("") ? listenerRequired : operation.getListenerStatus().trim();
                outboxStatusRequired = operation.getOutBoxStatus().trim().equals("") ? outboxStatusRequired : operation.getOutBoxStatus().trim();


            /* Initialising Forms */

            mainForm = new Form("Zion Ultra");
            // Checkboxes are set from the stored flags so the Settings form opens showing the
            // saved state.
            if(listenerRequired.equals("true"))
                listenerStatus.setSelectedIndex(0, true);
            
            if(outboxStatusRequired.equals("true"))
                outboxStatus.setSelectedIndex(0,true);

            /* ---------------------Message Fields----------------------- */

            messageToSend = new TextField("Message", "", 10000, TextField.ANY);
            phoneNumberTextField = new TextField("Phone Number", "", 20, TextField.PHONENUMBER);
            subjectField = new TextField("Subject/Title", "", 50, TextField.ANY);

            aboutForm = new Form("About\n");
            aboutForm.append(aboutimage);
            aboutForm.append("Zion Ultra(1.1) Beta \n\nIf you like this application send your opinions and responces to \ne-mail:feedback@zion.example or \n Ph:09000000000\n Enjoy sms'ing Sam..");
            aboutForm.setCommandListener(this);


            /* Send messages form */
            sendForm = new Form("Send Message");
            sendForm.addCommand(quickSearchCommand);
            sendForm.addCommand(browseCommand);
            sendForm.addCommand(sendMsgCommand);
            sendForm.addCommand(backCommand);
            sendForm.append(subjectField);
            sendForm.append(messageToSend);
            sendForm.append(phoneNumberTextField);

            // Template editor: Save writes the content as a .txt file named by the File Name field
            // into the Templates folder, and Back reopens the template listing.
            createNewForm = new Form("New Template");
            createNewTemplateBox = new TextField("Content", "", 10000, TextField.ANY);
            filenamebox= new TextField("File Name","", 100, TextField.ANY);
            createNewForm.append(createNewTemplateBox);
            createNewForm.append(filenamebox);
            createNewForm.addCommand(backCommand);
            createNewForm.addCommand(saveSettings);
            createNewForm.setCommandListener(new CommandListener(){
                public void commandAction(Command c,Displayable d){
                    if(c==saveSettings){
                    // saveMessage adds ".txt" and, when the name is taken, a numeric suffix, so
                    // saving twice under one name keeps both files.
                    boolean saved=saveMessage(templateLocation,filenamebox.getString().trim(),createNewTemplateBox.getString().trim());
                    Alert save =new Alert("Info",saved?"Template saved Successfully":"Failed to save template..",mainimage,saved?AlertType.INFO:AlertType.ERROR);
                    save.setTimeout(Alert.FOREVER);
                    // The two-argument setCurrent returns to the editor after the alert is
                    // dismissed, so the user can keep editing.
                    display.setCurrent(save, createNewForm);
                    }
                    if(c==backCommand){
                        // inbox is cleared so files opened from the template listing do not get
                        // Reply.
                        inbox=false;
                        showMessages(templateLocation, "templates");
                    }
                }
            });
             
            // One viewer is reused for every opened .txt file; Reply is added to it only for Inbox
            // files.
            editorbox = new TextBox("Zion Browser", "", 10000, TextField.ANY);
            editorbox.addCommand(forwardCommand);
            editorbox.addCommand(backCommand);

            editorbox.setCommandListener(new CommandListener() {

                public void commandAction(Command c, Displayable d) {
                    performAction(c, d);
                }
            });
            sendForm.setCommandListener(new CommandListener() {

                public void commandAction(Command c, Displayable d) {

                    if (c == exitCommand) {
                        if(listenerRequired.equals("false")){
                            try{
                                serverConn.close();
                            }
                            catch(IOException ex){
                                ex.printStackTrace();
                            }
                        }
                        destroyApp(false);
                        notifyDestroyed();
                    }
                    if (c == backCommand) {
                        display.setCurrent(mainList);

                    }

                    // Reads the fields, starts the background send, then, if Outbox saving is on,
                    // writes a copy titled by the subject. The copy is written before the send
                    // thread finishes, so it is saved whatever the send outcome.
                    if (c == sendMsgCommand) {
                       String mesgToSend=messageToSend.getString().trim();
                       String title=subjectField.getString().trim();
                       phoneNumber=phoneNumberTextField.getString().trim();
                        sendMessage(mesgToSend,phoneNumber,title);
                        if(outboxStatusRequired.equals("true")){
                        // Example: body "Hi" to 12345 is saved as "Hi\n\nTo:12345"; Forward in the
                        // viewer later cuts the text at "To:".
                        mesgToSend=new StringBuffer().append(mesgToSend).append("\n\nTo:").append(phoneNumber).toString();
                        saveMessage(outBoxLocation, title, mesgToSend);}
                    }
                    // Starts a fresh browse at the file-system roots; flag is cleared so Back pops
                    // levels instead of staying put.
                    if (c == browseCommand) {
                        
                        browseType = "file";
                        inbox=false;
                        flag = false;
                        i = 0;
                        address = "file:///";
                        itemlist[i] = new List("Zion Browser", List.IMPLICIT);
                        itemlist[i].addCommand(subexitcommand);
                        itemlist[i].setCommandListener(new CommandListener() {

                            public void commandAction(Command c, Displayable d) {
                                performAction(c, d);
                            }
                        });

                        for (Enumeration drives = FileSystemRegistry.listRoots(); drives.hasMoreElements();) {
                            String root = (String) drives.nextElement();

                            itemlist[i].append(root, folderimage);
                        }
                        display.setCurrent(itemlist[i]);
                    }
                    // Lists the .txt files directly inside the quick-search folder in one flat
                    // list; findTextFiles then sets flag so Back stays on that list.
                    if (c == quickSearchCommand) {
                        
                        browseType = "file";
                        inbox=false;
                        address = quickAddress;
                        i = 0;
                        itemlist[i] = new List("Zion Browser", List.IMPLICIT);
                        itemlist[i].addCommand(subexitcommand);
                        itemlist[i].setCommandListener(new CommandListener() {

                            public void commandAction(Command c, Displayable d) {
                                performAction(c, d);
                            }
                        });
                        findTextFiles(address);
                    }
                }
            });
            /* -----------------------------------------------------------------*/
            /* ---------------------View Message Form--------------------------- */

            receiveForm = new Form("View Message");
            // Any command on this form reaches the listener below; only Exit and View have
            // branches there.
            receiveForm.addCommand(sendMsgCommand);
            receiveForm.setCommandListener(new CommandListener() {

                public void commandAction(Command c, Displayable d) {
                    if (c == exitCommand) {
                        if(listenerRequired.equals("false")){
                            try{
                                serverConn.close();
                            }
                            catch(IOException ex){
                                ex.printStackTrace();
                            }
                        }
                        destroyApp(false);
                        notifyDestroyed();
                    }
                    if (c == getMsgCommand) {
                        try {

                            // Each View appends the latest message again, so the form grows with
                            // every call.
                            receiveForm.append(msgReceived);
                            display.setCurrent(receiveForm);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }

                }
            });
            /* -------------------------------------------------------------------*/

            /* ---------------------Settings Form----------------------------- */

            locationTextField = new TextField("Storage Location", location, 1000, TextField.ANY);
            inboxLocTextbox = new TextField("Inbox Location", inboxLocation, 1000, TextField.ANY);
            outboxLocTextbox = new TextField("Outbox Location", outBoxLocation, 1000, TextField.ANY);
            templateLocTextbox = new TextField("Templates Location", templateLocation, 1000, TextField.ANY);
            portTextbox = new TextField("Port Number", port, 1000, TextField.ANY);
            quickSearchAddressTextbox = new TextField("QuickSearch Location",quickAddress, 1000, TextField.ANY);

            settingsForm = new Form("Settings");
            settingsForm.append(locationTextField);
            settingsForm.append(quickSearchAddressTextbox);
            settingsForm.append(portTextbox);
            settingsForm.append(listenerStatus);
            settingsForm.append(outboxStatus);
            settingsForm.addCommand(saveSettings);
            settingsForm.addCommand(backCommand);
            settingsForm.addCommand(changeLocationCommand);
            aboutForm.addCommand(exittomaincommand);

            settingsForm.setCommandListener(new CommandListener() {

                public void commandAction(Command c, Displayable d) {
                    if (c == backCommand) {
                        display.setCurrent(mainList);
                    }
                    if (c == exitCommand) {
                        if(listenerRequired.equals("false")){
                        try{
                                serverConn.close();
                            }
                            catch(IOException ex){
                                ex.printStackTrace();
                            }
                        }
                        notifyDestroyed();


                    }
                    // Recomputes the derived folders, then stores every value before touching the
                    // file system, so an IOException while opening or creating the root still
                    // leaves the new settings stored. A new port is stored, but the open listening
                    // connection keeps the old one until listenForMessage runs again from
                    // startApp.
                    if (c == saveSettings) {
                         try{
                        location = locationTextField.getString().trim();
                        inboxLocation = new StringBuffer().append(location).append("Inbox/").toString();
                        outBoxLocation = new StringBuffer().append(location).append("Outbox/").toString();
                        templateLocation = new StringBuffer().append(location).append("Templates/").toString();
                        port = portTextbox.getString().trim();
                        quickAddress=quickSearchAddressTextbox.getString().trim();
                        // Unchecked boxes store "false", so clearing a checkbox is persisted as
                        // well as setting it.
                        listenerRequired=listenerStatus.isSelected(0)?"true":"false";
                        outboxStatusRequired=outboxStatus.isSelected(0)?"true":"false";
                        operation.storeLocation(location);
                        operation.storePortNumber(port);
                        operation.storeQuickSearchLocation(quickAddress);
                        operation.storeListenerStatus(listenerRequired);
                        operation.storeOutBoxStatus(outboxStatusRequired);


                            tempconnection=(FileConnection)Connector.open(location);
                            if(!tempconnection.exists()){

                                 tempconnection.mkdir();
                                 tempconnection.close();
                            }
                            Alert show =new Alert("Info","Successfully Saved..",mainimage,AlertType.INFO);
                            show.setTimeout(Alert.FOREVER);
                            display.setCurrent(show);

                            
                         }
                         catch(IOException ex){
                            Alert alert=new Alert("Info","Failed to save try another location..",mainimage,AlertType.ERROR);
                            display.setCurrent(alert);
                            alert.setTimeout(Alert.FOREVER);
                         }
                    }
                    // Same root listing as Browse on the send form, but in folder mode: text files
                    // are hidden and each level offers Done to pick the current folder.
                    if (c == changeLocationCommand) {
                        
                        browseType = "folder";
                        inbox=false;
                        flag = false;
                        i = 0;
                        address = "file:///";
                        itemlist[i] = new List("Zion Browser", List.IMPLICIT);
                        itemlist[i].addCommand(subexitcommand);
                        itemlist[i].setCommandListener(new CommandListener() {

                            public void commandAction(Command c, Displayable d) {
                                performAction(c, d);
                            }
                        });

                        for (Enumeration drives = FileSystemRegistry.listRoots(); drives.hasMoreElements();) {
                            String root = (String) drives.nextElement();

                            itemlist[i].append(root, folderimage);
                        }
                        display.setCurrent(itemlist[i]);
                    
                    }            

                }
            });

            /* ---------------------main Form----------------------------- */

            mainList = new List("Zion Ultra", List.IMPLICIT);
            mainList.append("Inbox", inboximage);
            mainList.append("OutBox", outboximage);
            mainList.append("Send Message", sentmessageimage);
            mainList.append("Templates", templateimage);
            mainList.append("Back Up", backupimage);
            mainList.append("Settings", settingsimage);
            mainList.append("About", aboutimage);
            mainList.append("Exit", exitimage);
            mainList.setCommandListener(new CommandListener() {

                public void commandAction(Command c, Displayable d) {
                    // Console output only; it has no effect on the app.
                    System.out.println(mainList.getSelectedIndex());

                    if (mainList.getSelectedIndex() == 0) {
                        inbox=true;
                        showMessages(inboxLocation, "inbox");
                    }
                    if (mainList.getSelectedIndex() == 1) {
                        inbox=false;
                        showMessages(outBoxLocation, "outbox");


                    }
                    // Clears the send form so a new message does not reuse text left by an opened
                    // file, a Reply or a Forward.
                    if (mainList.getSelectedIndex() == 2) {

                        messageToSend.setString("");
                        phoneNumberTextField.setString("");
                        subjectField.setString("");

                        display.setCurrent(sendForm);
                    }
                    if (mainList.getSelectedIndex() == 3) {
                        inbox=false;
                        showMessages(templateLocation, "templates");
                    }
                    // Back Up only shows an information alert.
                    if (mainList.getSelectedIndex() == 4) {
                        Alert msg = new Alert("Info", "Sorry..will be available in next release", mainimage, AlertType.INFO);
                        msg.setTimeout(Alert.FOREVER);
                        display.setCurrent(msg);
                    }
                    if (mainList.getSelectedIndex() == 5) {
                        display.setCurrent(settingsForm);
                    }
                    // When the listener is set to persist, the connection is left open on exit;
                    // otherwise it is closed first.
                    if (mainList.getSelectedIndex() == 7) {
                        if(listenerRequired.equals("false")){
                        try{
                                serverConn.close();
                            }
                            catch(IOException ex){
                                ex.printStackTrace();
                            }}
                        notifyDestroyed();
                    }
                    if (mainList.getSelectedIndex() == 6) {
                        display.setCurrent(aboutForm);
                    }



                }
            });

            /*-------------------------------------------------------------*/

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ensures the folder exists, then builds a fresh one-level listing of its .txt files. address
     * is set from type, while the listing itself comes from the location argument, so callers pass
     * the matching folder, as the main menu and template editor do. backType "main" sends Exit
     * back to the menu.
     */
    public void showMessages(String location, String type) {

        try {

            tempconnection = (FileConnection) Connector.open(location);
            if (!tempconnection.exists()) {
                tempconnection.mkdir();
                tempconnection.close();
            }

            backType = "main";
            i = 0;
            itemlist[i] = new List("Zion Browser", List.IMPLICIT);
            // Only template listings get New; an unknown type uses the quick-search folder as the
            // base for opening entries.
            if(type.equals("templates")){
            address=templateLocation;
            itemlist[i].addCommand(createNewCommand);}
            else
                if(type.equals("inbox"))
                    address=inboxLocation;
                else
                    if(type.equals("outbox"))
                        address=outBoxLocation;
                    else
                        address=quickAddress;
            itemlist[i].addCommand(subexitcommand);
            itemlist[i].setCommandListener(new CommandListener() {

                public void commandAction(Command c, Displayable d) {
                    performAction(c, d);

                }
            });
            findTextFiles(location);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared handler for every browser list and the viewer. Named commands are checked first; any
     * other command, such as the implicit Select of a List, falls through to the selection
     * branches, which open .txt entries as files and treat everything else as a directory to
     * enter.
     */
    public void performAction(Command c, Displayable d) {

        if (c == exittomaincommand) {
            display.setCurrent(mainList);

        } else if (c == subexitcommand) {

            // Exit goes to the menu for listings opened there, to Settings in folder mode, and
            // otherwise to the send form.
            if (backType.equals("main")) {
                display.setCurrent(mainList);
                backType = "normal";
            } else if (browseType.equals("folder")) {
                display.setCurrent(settingsForm);
            } else {
                display.setCurrent(sendForm);
            }
        } else if (c == forwardCommand) {
            // Cuts the text at "To:" only when it is not at the very start. Example:
            // "Hi\n\nTo:12345" becomes "Hi". Without "To:", the body set when the file was opened
            // is kept.
            String msg=editorbox.getString();
            if(msg.indexOf("To:")>0){
            msg=msg.substring(0,msg.indexOf("To:"));
            messageToSend.setString(msg.trim());}

            display.setCurrent(sendForm);
        } else if (c == replyCommand) {
                String phone=editorbox.getString();
                // Takes everything after the first "From:" (five characters). Example:
                // "...\n\nFrom:98765" gives "98765". Inbox files get this line when saved by
                // notifyIncomingMessage.
                phone = phone.substring(phone.indexOf("From:")+5);
                phoneNumberTextField.setString(phone.trim());
                subjectField.setString("");
                messageToSend.setString("");
                display.setCurrent(sendForm);
                
        } else if (c == createNewCommand) {
            display.setCurrent(createNewForm);
       
        } else if (c == saveHereCommand) {
            // Puts the chosen folder plus "Zion Ultra/" into the Storage Location field; nothing
            // is stored until Save is pressed in Settings.
            location = new StringBuffer().append(address.trim()).append("Zion Ultra/").toString();
            locationTextField.setString(location);
            browseType = "file";
            display.setCurrent(settingsForm);
        } else if (c == backCommand) {
            
            if (flag) {
                address = new StringBuffer().append(address).append("/").toString();
            } else {
                i--;
            }
            int temp = address.lastIndexOf('/');
            address = address.substring(0, temp);
            temp = address.lastIndexOf('/');
            address = address.substring(0, temp + 1);
            display.setCurrent(itemlist[i]);
        } else if (itemlist[i].getString(itemlist[i].getSelectedIndex()).indexOf(".txt") >= 0) {

            try {

                FileConnection fc1 = (FileConnection) Connector.open(new StringBuffer().append(address).append(itemlist[i].getString(itemlist[i].getSelectedIndex())).toString());

                InputStream is = fc1.openInputStream();
                // Reads the whole file into a buffer sized from fileSize and decodes it with the
                // platform default encoding.
                byte[] b = new byte[(int) fc1.fileSize()];
                new DataInputStream(is).readFully(b);
                String content = new String(b);
               
                String title = "";
                String msg = "";
                // Parses the header written by run, "Subject-<title>.": the title lies between the
                // first '-' and the first '.', and the body runs from after that '.' to "From:".
                // Example: "Subject-Hi.\n\nHello\n\nFrom:123" gives title "Hi" and body "Hello".
                if (content.indexOf("-") > 0 && content.indexOf(".") > 0) {
                    title = content.substring(content.indexOf("-") + 1, content.indexOf("."));
                    
                }
                if (content.indexOf("From:") > 0) {
                   msg = content.substring(content.indexOf('.') + 1, content.indexOf("From:"));
                } else {
                    msg = content;
                }

                // The viewer shows the raw file while the send form is prefilled with title and
                // body, so Forward only needs a number.
                editorbox.setString(content);
                subjectField.setString(title.trim());
                messageToSend.setString(msg.trim());
                phoneNumberTextField.setString("");
                if(inbox)
                editorbox.addCommand(replyCommand);
                display.setCurrent(editorbox);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        } else {
            try {
                
                FileConnection fc1 = (FileConnection) Connector.open(new StringBuffer().append(address).append(itemlist[i].getString(itemlist[i].getSelectedIndex())).toString());
                address = new StringBuffer().append(address).append(itemlist[i].getString(itemlist[i].getSelectedIndex())).toString();
                Enumeration filelist = fc1.list("*", true);
                // The level index moves up only after list() has returned, so the new List goes
                // into the next free slot.
                i++;

                itemlist[i] = new List("Zion Browser", List.IMPLICIT);
                // Done is offered only when picking a storage folder from Settings.
                if(browseType.equals("folder"))
                    itemlist[i].addCommand(saveHereCommand);
                itemlist[i].addCommand(backCommand);
                itemlist[i].addCommand(subexitcommand);
                itemlist[i].setCommandListener(new CommandListener() {

                    public void commandAction(Command c, Displayable d) {
                        performAction(c, d);
                    }
                });
                while (filelist.hasMoreElements()) {

                    String fileName = (String) filelist.nextElement();
                    // Text files are listed only in file mode; names without '.' are shown as
                    // folders, and any other entry is skipped.
                    if (fileName.indexOf(".txt") >= 0) {
                        if(!browseType.equals("folder"))
                        itemlist[i].append(fileName, fileimage);
                    } else if (fileName.indexOf(".") < 0) {
                        itemlist[i].append(fileName, folderimage);
                    }
                }

                fc1.close();

                display.setCurrent(itemlist[i]);

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * Copies the arguments into the fields that run reads, shows the sending screen and starts run
     * on a new thread, so the blocking send does not hold the UI thread.
     */
    public void sendMessage(String mesgToSend1,String phoneNumber1,String titletosend) {

        try {
            title=titletosend;
            
             mesgToSend=mesgToSend1;
             phoneNumber=phoneNumber1;

          SendingDisplay can=new SendingDisplay(sendForm,display);
          display.setCurrent(can);

                Thread t=new Thread(this);
                t.start();
        } catch (Exception ex) {
            Alert error = new Alert("Info", "Sending Failed", mainimage, AlertType.ERROR);
            error.setTimeout(40000);
            display.setCurrent(error);
        }
    	}

    /**
     * Ensures the directory exists, appends each .txt entry directly inside it to the current list
     * (subfolders are not searched) and sets flag for Back. Both IOException paths show the same
     * alert suggesting a new search path.
     */
    public void findTextFiles(String directory) {

        try {

            tempconnection = (FileConnection) Connector.open(directory);
            if (!tempconnection.exists()) {
                tempconnection.mkdir();
                tempconnection.close();
            }

            try {

                FileConnection searchConnection = (FileConnection) Connector.open(directory);
                Enumeration filelist = searchConnection.list("*", true);
                // Stays false when no .txt entry exists, which triggers the no-messages alert
                // below.
                boolean check = false;
                while (filelist.hasMoreElements()) {

                    String fileNamesearch = (String) filelist.nextElement();
                    if (fileNamesearch.indexOf(".txt") >= 0) {
                        check = true;
                        itemlist[i].append(fileNamesearch, fileimage);
                    } else if (fileNamesearch.indexOf(".") < 0) {
                    }
                }
                searchConnection.close();

                if (!check) {
                    Alert nofiles = new Alert("Info", "No messages found!!", mainimage, AlertType.INFO);
                    display.setCurrent(nofiles);
                }

                flag = true;

                display.setCurrent(itemlist[i]);
            } catch (IOException ex) {
                Alert imposs = new Alert("Info", "Search return an error!!..\nchange the search path in settings..", mainimage, AlertType.INFO);
                imposs.setTimeout(Alert.FOREVER);
                display.setCurrent(imposs);
            }
        } catch (IOException ex) {

            Alert imposs = new Alert("Info", "Search return an error!!..\nchange the search path in settings..", mainimage, AlertType.INFO);
            imposs.setTimeout(Alert.FOREVER);
            display.setCurrent(imposs);
        }
    }

    public void listenForMessage() {

        try {
            
            // Connect to the message server
            serverConn = (MessageConnection) Connector.open("sms://:" + port);
            // register new listener
            serverConn.setMessageListener(this);

        } catch (IOException ioExc) {
            System.out.println("Server connection could not be obtained");
            ioExc.printStackTrace();
        }
    }

    /**
     * Called for each message arriving on the listening port. It takes the payload from a text or
     * binary message, reads the title from the "Subject-<title>." header, shows an alert and a
     * ticker naming the sender, then saves the text to the Inbox with a "From:" line.
     */
    public void notifyIncomingMessage(MessageConnection conn) {
        String title = "";
        Message msg = null;
        try {

            // receive the message
            msg = conn.receive();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msg instanceof TextMessage) {

            // downcast to TextMessage
            TextMessage tmsg = (TextMessage) msg;
            msgReceived = tmsg.getPayloadText();
            sender = tmsg.getAddress();

        } else if (msg instanceof BinaryMessage) {
            // downcast to BinaryMessage
            BinaryMessage bmsg = (BinaryMessage) msg;
            byte[] data = bmsg.getPayloadData();
            // Binary payloads are decoded with the platform default encoding.
            msgReceived = new String(data);
            sender = bmsg.getAddress();
        }

        // Example: "Subject-Hi.\n\nHello" gives title "Hi", the text between the first '-' and the
        // first '.'.
        title = msgReceived.substring(msgReceived.indexOf("-") + 1, msgReceived.indexOf("."));

        // The sender is cut from the address string, ending before its last ':', which drops the
        // port suffix.
        sender = sender.substring(sender.lastIndexOf('/')+4, sender.lastIndexOf(':'));
        ticker = new Ticker(new StringBuffer().append("Message from:").append(sender).append(",Subject:").append(title).toString());
        Alert received = new Alert("Zion Ultra", new StringBuffer().append("Message received from ").append(sender).append(",Subject:").append(title).toString(), mainimage, AlertType.INFO);
        received.setTimeout(Alert.FOREVER);
        display.setCurrent(mainList);
        display.setCurrent(received);
        mainList.setTicker(ticker);

        // The "From:" suffix is what Reply later parses for the number. A blank title falls back
        // to the sender as the file name.
        msgReceived=new StringBuffer().append(msgReceived).append("\n\nFrom:").append(sender).toString();
        if (title.trim().equals("")) {
            title = sender;
        }

        // A save failure does not drop the alert; its text gets a note instead.
        if (!saveMessage(inboxLocation, title, msgReceived)) {
            received.setString(new StringBuffer().append(received.getString()).append("\nFailed to save in Inbox..").toString());
        }

    }

    /**
     * Writes message to location/msgName.txt, creating the folder if needed. Synchronized because
     * it runs both from UI handlers and from the incoming-message callback, and both paths share
     * the tempconnection and fileConnection fields. Every IOException is swallowed, and the result
     * only reports whether the write finished.
     */
    public synchronized boolean saveMessage(String location, String msgName, String message) {

        boolean saved = false;
        try {

             String url = new StringBuffer().append(location).append(msgName).append(".txt").toString();


                tempconnection = (FileConnection) Connector.open(location);
                if (!tempconnection.exists()) {
                    tempconnection.mkdir();
                }

                fileConnection = (FileConnection) Connector.open(url);
                if(fileConnection.exists())
                {
                    // Example: if "Hi.txt" and "Hi-1.txt" exist, the loop tries "Hi-1.txt" and
                    // then "Hi-2.txt", which it writes.
                    int i = 1;
                    while(fileConnection.exists()){
                    url = new StringBuffer().append(location).append(msgName).append("-").append(String.valueOf(i)).append(".txt").toString();
                    fileConnection = (FileConnection) Connector.open(url);
                    i++;
                    }

                }

                fileConnection.create();
                OutputStream dataOut = fileConnection.openOutputStream();
                // Text is encoded with the platform default charset, matching how the viewer
                // decodes it.
                dataOut.write(message.getBytes());
                dataOut.flush();
                dataOut.close();
                saved = true;

                

        } catch (IOException ex) {
        }
        
        try {
            // Closes whichever file connection was opened last, on both the success and the
            // failure path.
            if (fileConnection != null) {
                fileConnection.close();
            }
        } catch (IOException ex) {
        }
        return saved;

    }
    /**
     * Looks for a contact whose first phone number equals number, or equals it once "0" or "91" is
     * put before the contact's number, and returns that contact's given name; otherwise it returns
     * number unchanged. Example: contact "9876" matches number "09876".
     */
    public String getPersonName(String number){

        String name=number;
        try{
            PIM pim=PIM.getInstance();
            ContactList clist=null;
            try{
                clist = (ContactList)pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
                Alert exc = new Alert("Info","Error...contact",mainimage,AlertType.ERROR);}
            catch(Exception e){
            }
            
            Enumeration contacts = clist.items();

            while (contacts.hasMoreElements()) {
                Contact tCont = (Contact)contacts.nextElement();
                String[] nameValues = tCont.getStringArray(Contact.NAME, 0);
                String phoneNumberInContact=tCont.getString(Contact.TEL, 0);
                Alert exc = new Alert("Info",phoneNumberInContact,mainimage,AlertType.ERROR);
                if(number.equals(phoneNumberInContact)||number.equals(new StringBuffer().append("0").append(phoneNumberInContact).toString())||number.equals(new StringBuffer().append("91").append(phoneNumberInContact).toString())){
                    String firstName = nameValues[Contact.NAME_GIVEN];
                    String lastName = nameValues[Contact.NAME_FAMILY];
                    name=firstName;
                    break;
                    }
            }
        }
        catch(PIMException ex){
                    Alert exc = new Alert("Info","Error...",mainimage,AlertType.ERROR);
        }
        return name;
        }
    public void pauseApp() {
    }

    /**
     * Unregisters the listener before closing so no callback arrives on a closing connection.
     */
    public void destroyApp(boolean unconditional) {

        try {
            if (serverConn != null) {
                // remove the registered listener
                serverConn.setMessageListener(null);
                // close the connection
                serverConn.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The MIDlet itself listens only on the About form, whose Back command returns to the main
     * menu.
     */
    public void commandAction(Command c, Displayable s) {

        if (c == exitCommand) {
            if(listenerRequired.equals("false")){
            try{
                            serverConn.close();
                        }
                        catch(IOException ex){
                            ex.printStackTrace();
                        }}

            destroyApp(false);
            notifyDestroyed();
        }
        if (c == exittomaincommand) {
            display.setCurrent(mainList);
        }

    }

    /**
     * These static helpers switch screens through the shared Display set in the constructor, so
     * other classes can call them without a MIDlet reference.
     */
    public static void displayText(TextBox t) {
        display.setCurrent(t);
    }

    public static void setAlert(Alert t) {
        display.setCurrent(t);
    }

    public static void displayForm(Form t) {
        display.setCurrent(t);
    }

    public static void displayMain() {
        display.setCurrent(mainForm);
    }

    public static void displaySub() {
        display.setCurrent(editorPane);
    }

    public static void displaySave() {
        display.setCurrent(saveForm);
    }

    public static void setBrowseDirectory(String location) {
        browseDirectory.setString(location);
    }

    /**
     * Runs on the thread started by sendMessage and sends one text message to phoneNumber on the
     * configured port. The body gets a "Subject-<title>.\n\n" header, which the receiver splits at
     * the first '-' and the first '.', so a title containing '.' arrives cut at that point.
     */
    public void run(){

        try{

        clientConn = (MessageConnection) Connector.open("sms://"+phoneNumber+":"+port);

        TextMessage tmsg = (TextMessage)clientConn.newMessage("text");
        tmsg.setAddress("sms://"+phoneNumber+":"+port);


        // Example: title "Hi" and body "Hello" are sent as "Subject-Hi.\n\nHello".
        mesgToSend=new StringBuffer().append("Subject-").append(title).append(".\n\n").append(mesgToSend).toString();

        tmsg.setPayloadText(mesgToSend);
                        // send the message
                        clientConn.send(tmsg);

                 Alert success =new Alert("Info","Message Sent",mainimage,AlertType.INFO);
                 success.setTimeout(40000);
                 // After the alert is dismissed, the display returns to the send form instead of
                 // the sending screen.
                 display.setCurrent(success,sendForm);
        }
        catch(IOException ex){

            // Any IOException from opening the connection or sending ends here; the message is not
            // retried.
            Alert error = new Alert("Info", "Sending Failed", mainimage, AlertType.ERROR);
            error.setTimeout(40000);
            display.setCurrent(error);

        }
    }
}
