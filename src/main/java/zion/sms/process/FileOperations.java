/*
 * Provides a file manager over the device file system: browse directories level by level, open a
 * file as text in a TextBox, edit it and save it back, or delete an entry. Levels are kept in
 * parallel arrays of forms and lists indexed by j. The location field holds the URL of the shown
 * directory, or of the open file while it is in the text box. Opening a file leaves fileConnection
 * open for Save, which reopens it if needed and closes it afterwards. Back on the text box trims
 * location to the directory again, and Exit returns to the main screen.
 */
package zion.sms.process;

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
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import zion.sms.main.ZionUltra;

class FileOperations 
{
	FileConnection fileConnection;
	FileSystemRegistry reg;
	String path;	
	/**
	 * Forms are indexed by j; the list array has only 50 slots, so it sets the depth bound.
	 */
	Form form[]=new Form[200];
	String rootElem[]=new String[300];
	int i=0;
	int j=0;
	ChoiceGroup fileGroup[]=new ChoiceGroup[50];
	int selected;
	String location="file:///";
	Command okCommand,backCommand,readBack,deleteCommand,saveCommand,createNew,exit;
  /**
   * A single editor is shared by every file opened; its maximum size is set again in fileOpen
   * before text is loaded.
   */
  TextBox displayField=new TextBox("Contents","",50000000,TextField.ANY);
  public FileOperations() 
  {
    
  	fileGroup[j]=new ChoiceGroup("List", Choice.EXCLUSIVE);
  	form[j]=new Form("Zion Browser");
    ZionUltra.displayForm(form[j]);
    readBack = new Command("Back", Command.OK, 1);
    saveCommand = new Command("Save", Command.OK, 1);
    createNew = new Command("Create New", Command.OK, 1);
    deleteCommand=new Command("Delete",Command.OK,0); 
    exit=new Command("Exit",Command.EXIT,0);
    displayField.addCommand(readBack);
    displayField.addCommand(saveCommand);
    setUpAll();
    // listRoots is static, so the call does not use the reg field.
    Enumeration roots = reg.listRoots();
  
    listDirectories(roots);
 
  }
  
  private void listDirectories(Enumeration roots)
  {
    while (roots.hasMoreElements()) 
    {
      // append each root to the list
      if(i==rootElem.length)
      {
        String more[]=new String[i*2];
        System.arraycopy(rootElem,0,more,0,i);
        rootElem=more;
      }
      rootElem[i]=roots.nextElement().toString();
      fileGroup[j].append(rootElem[i],null);  
      i++;
    }
    form[j].setItemStateListener(new ItemStateListener(){
  		public void itemStateChanged(Item item) 
  		{
  			selected=fileGroup[j].getSelectedIndex();

  		}
    });
  }
  
  /**
   * Sets up the commands and listener for form[j] and also re-registers the text box listener, so
   * call it after j points to the level being shown. Back and Delete appear only below the roots
   * level.
   */
  private void setUpAll()
  {
	 
	okCommand = new Command("Open", Command.OK, 0);
  	backCommand = new Command("Back", Command.BACK, 1);
  	form[j].addCommand(okCommand);
   	if(j!=0)
  	{
  		form[j].addCommand(backCommand);
  		form[j].addCommand(deleteCommand);
  	}
  		form[j].addCommand(exit);
  	if(form[j].size()==0)
  		form[j].append(fileGroup[j]);
   displayField.setCommandListener(new CommandListener() 
   {
   	
	   public void commandAction(Command cmd, Displayable disp) 
            {
	
            	if (cmd == readBack) 
            	{
            		
				    
				   StringBuffer temp=new StringBuffer(location);
				   //Reversing String
				    
				   temp=temp.reverse();
				//Remove Last Characters till next " / " is encountered
					 
				   location=new String(temp);
				   System.out.println("index is"+location.indexOf("/"));
				   location=location.substring(location.indexOf("/"),location.length());
				    //Reversing String
				    temp=new StringBuffer(location);
				   temp=temp.reverse();
				   location=new String(temp);
				   System.out.println("Last String:"+location);
            		ZionUltra.displayForm(form[j]);	
            	} 
            	else 
            	{
            		if (cmd == saveCommand) 
            		{

            			OutputStream dataOut = null;
            			try {
            				// The connection from fileOpen may already be closed after an earlier
            				// save, so it is reopened on location, which still names the file.
            				if(!fileConnection.isOpen())
            					fileConnection=(FileConnection)Connector.open(location);
            				// Truncating first makes shorter text replace the whole file instead
            				// of leaving old bytes at the end.
            				fileConnection.truncate(0);
            				dataOut = fileConnection.openOutputStream();
            				// getBytes uses the platform default encoding, which matches how
            				// fileOpen builds the string.
            				dataOut.write(displayField.getString().getBytes());
            				dataOut.flush();
            			} catch (IOException ex) {
            				ex.printStackTrace();
            				Alert alert=new Alert("Error","Can't save..try again..",null,AlertType.ERROR);
            				alert.setTimeout(Alert.FOREVER);
            				ZionUltra.setAlert(alert);
            			} finally {
            				try {
            					if (dataOut != null)
            						dataOut.close();
            					// The connection is closed even after a failed write, so the next
            					// Save goes through the reopen branch.
            					fileConnection.close();
            				} catch (IOException ex) {
            					ex.printStackTrace();
            				}
            			}
            		}

            	}
            }
	});
	       
   form[j].setCommandListener(new CommandListener(){
		public void commandAction(Command c, Displayable d) 
		{
		   	 
			if(c==okCommand)
			{
				if(fileGroup[j].getSelectedIndex()>=0)
					fileOpen(fileGroup[j].getString(fileGroup[j].getSelectedIndex()));
			}
			else if(c==backCommand)
			{
				StringBuffer temp=new StringBuffer(location);
				   //Reversing String
				    
				   temp=temp.reverse();
				   //Remove Last Characters till next " / " is encountered
					 
				   location=new String(temp);
				   System.out.println("index is"+location.indexOf("/"));
				   location=location.substring(location.indexOf("/")+1,location.length());
				    //Reversing String
				    temp=new StringBuffer(location);
				   temp=temp.reverse();
				   location=new String(temp);
				   System.out.println("Last String:"+location);
					 
				//Removed the last part of the url
					 
					 temp=new StringBuffer(location);
					 temp=temp.reverse();
					 location=new String(temp);
				   System.out.println("index is"+location.indexOf("/"));
				   location=location.substring(location.indexOf("/"),location.length());
				    //Reversing String
				    temp=new StringBuffer(location);
				   temp=temp.reverse();
				   location=new String(temp);
				   System.out.println("Last String:"+location);
					// j is lowered before setUpAll, so the commands go back onto the parent form.
					j--;
					 ZionUltra.displayForm(form[j]);
					 setUpAll(); 
			}
			else if(c==exit)
			{
				ZionUltra.displayMain();
			}
			else if(c==deleteCommand)
			{
				try
				{
					// Deletes the selected entry under the current directory, then removes it from
					// the list so the view matches the disk. JSR 75 delete fails on a non-empty
					// directory, which the alert text explains.
					int index=fileGroup[j].getSelectedIndex();
					if(index>=0)
					{
					FileConnection filecon=(FileConnection)Connector.open(location+fileGroup[j].getString(fileGroup[j].getSelectedIndex()));
					filecon.delete();
					fileGroup[j].delete(index);
					}
				}
				catch(IOException ex)
				{
					setAlert();
				}
			}
		}
   		public void setAlert()
   		{
   			Alert alert=new Alert("Error","Can't do..try again..\n If you are trying to delete a folder make sure that the folder is empty.",null,AlertType.ERROR);
   			alert.setTimeout(Alert.FOREVER);
   			ZionUltra.setAlert(alert);
   		}
		// Appends the name to location and opens it. A directory becomes a new level after the old
		// form's commands are removed. A file is read whole and shown in the text box. On failure
		// only the alert is shown.
		private void fileOpen(String url)
		{
			try 
		    {		    
			    
					location+=url;
					System.out.println(location);
					fileConnection = (FileConnection)Connector.open(location);
					if(fileConnection.isDirectory())
					{
						Enumeration roots=fileConnection.list();
						form[j].removeCommand(exit);
            if(j!=0)
            {
            form[j].removeCommand(backCommand);
            form[j].removeCommand(deleteCommand);
            }
	    	form[j].removeCommand(okCommand);
			j++;
			i=0;
			fileGroup[j]=new ChoiceGroup("List", Choice.EXCLUSIVE);
			form[j]=new Form("Zion Browser");
			setUpAll();
			ZionUltra.displayForm(form[j]);
			listDirectories(roots);
			}
			else
			{
				InputStream input = fileConnection.openInputStream();
			    // The buffer matches the file size, and readFully either fills all of it or
			    // throws. For example, a 1200-byte file gives 1200 bytes of text.
			    byte data[] = new byte[(int) fileConnection.fileSize()];
			    new DataInputStream(input).readFully(data);
			    String str = new String(data);
			    // A TextBox rejects text longer than its maximum size, so the limit is raised
			    // before setString.
			    displayField.setMaxSize(10000000);
			    displayField.setString(str);
			    displayField.setTitle(url);
				ZionUltra.displayText(displayField);
				input.close();
			}
		    
		    
		    	
		}
		    catch (IOException ex) 
		    {
		    	setAlert();
		    	
		    }
		   
			
		}
   		

	});
  }
}
