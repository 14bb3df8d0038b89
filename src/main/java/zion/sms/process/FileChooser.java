/*
 * Lets the user walk the device file system one directory level at a time and pick a folder. Each
 * level gets its own Form and ChoiceGroup, stored at index count, while location holds the URL of
 * the directory being shown. Opening a directory appends its name to location, takes the commands
 * off the old form, builds the next level through setUpAll and listDirectories, and shows it. Back
 * trims location and lowers count by one. Done hands location to ZionUltra as the browse directory
 * and moves to its save screen.
 */
package zion.sms.process;

import java.io.IOException;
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
import javax.microedition.lcdui.TextField;

import zion.sms.main.ZionUltra;

public class FileChooser 
{
	  FileConnection fileConnection;
    FileSystemRegistry reg;
	String path;	
	/**
	 * Per-level forms and lists, indexed by count, so the nesting depth is bounded by these array
	 * sizes.
	 */
	Form form[]=new Form[50];
	Form displayData;
	/**
	 * Names appended at the current level; i counts them and is reset to 0 whenever a new level is
	 * opened.
	 */
	String rootElem[]=new String[300];
	int i=0;
	int count=0;
	ChoiceGroup fileGroup[]=new ChoiceGroup[50];
	int selected;
	/**
	 * Grows by each opened name; root and directory entries end in a slash, so the URL keeps
	 * ending in one.
	 */
	String location="file:///";
	Command okCommand,backCommand,readBack,exit,saveCommand,createNew,selectCommand;
  TextField displayField;
  public FileChooser() 
  {
    
  	displayData=new Form("Contents");
  	fileGroup[count]=new ChoiceGroup("List", Choice.EXCLUSIVE);
  	form[count]=new Form("Zion Browser");
    ZionUltra.displayForm(form[count]);
    readBack = new Command("Back", Command.OK, 1);
    saveCommand = new Command("Save", Command.OK, 1);
    exit=new Command("Exit",Command.EXIT,0);
    createNew = new Command("Create New", Command.OK, 1);
    setUpAll();
    // listRoots is static on FileSystemRegistry, so this call does not depend on the reg field.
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
      fileGroup[count].append(rootElem[i],null);  
      i++;
    }
    form[count].setItemStateListener(new ItemStateListener(){
  		public void itemStateChanged(Item item) 
  		{
  			selected=fileGroup[count].getSelectedIndex();

  		}
    });
  }
  
  /**
   * Builds the commands and listener for form[count], so it must run after count points to the
   * level being shown. Back and Done are offered only below the roots level. Each call creates new
   * Open, Back and Done objects, and the listener compares against these fields, so the commands
   * removed later are the ones added here.
   */
  private void setUpAll()
  {
	okCommand = new Command("Open", Command.OK, 0);
  	backCommand = new Command("Back", Command.BACK, 1);
  	selectCommand=new Command("Done",Command.OK,1);
  	form[count].addCommand(okCommand);
   	if(count!=0)
  	{
  		form[count].addCommand(backCommand);
  	  form[count].addCommand(selectCommand);
  	}
  		form[count].addCommand(exit);
  	// On Back the earlier form already holds its list, so the list is appended only to a fresh
  	// form.
  	if(form[count].size()==0)
  		form[count].append(fileGroup[count]);
    form[count].setCommandListener(new CommandListener(){
		public void commandAction(Command c, Displayable d) 
		{
			if(c==okCommand)
			{
				if(fileGroup[count].getSelectedIndex()>=0)
					fileOpen(fileGroup[count].getString(fileGroup[count].getSelectedIndex()));
			}
			else if(c==backCommand)
			{
					StringBuffer temp=new StringBuffer(location);
				   temp=temp.reverse();
				   location=new String(temp);
				   System.out.println("index is"+location.indexOf("/"));
				   location=location.substring(location.indexOf("/")+1,location.length());
				   //Reversing String
				    temp=new StringBuffer(location);
				   temp=temp.reverse();
				   location=new String(temp);
				   System.out.println("Last String:"+location);
				   //Reverse the String
				   //Remove Last Characters till next " / " is encountered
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
					 
				//Removed the last part of the url
					 
					 count--;
					 // Count has already dropped, so the parent form is shown, and setUpAll
					 // restores the commands that fileOpen removed from it.
					 ZionUltra.displayForm(form[count]);
					 setUpAll(); 
			}
			else if(c==selectCommand)
			{
				ZionUltra.setBrowseDirectory(location);
				ZionUltra.displaySave();
				
			}
			else if(c==exit)
			{
				ZionUltra.displaySub();
			}
			
		}
		private void fileOpen(String url)
		{
			try 
		    {
			    try
			    { 
					location+=url;
					System.out.println("insidekkkkkk");
					System.out.println(location);
					fileConnection = (FileConnection)Connector.open(location);
					if(fileConnection.isDirectory())
					{
						Enumeration roots=fileConnection.list();
						// Commands are taken off the old form before count moves, since setUpAll
						// re-adds them when the user comes back.
						form[count].removeCommand(exit);
            if(count!=0)
            {
	    		form[count].removeCommand(backCommand);
	    		form[count].removeCommand(selectCommand);
            }
	    	form[count].removeCommand(okCommand);
			i=0;
			count++;
			fileGroup[count]=new ChoiceGroup("List", Choice.EXCLUSIVE);
			form[count]=new Form("Zion Browser");
			setUpAll();
			ZionUltra.displayForm(form[count]);
			listDirectories(roots);
			}
			else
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
				ZionUltra.displayForm(form[count]);	
			}
		    }
		    catch (IOException ex) {
		    	ex.printStackTrace();
		    	location=location.substring(0,location.length()-url.length());
		    	setAlert();
		    }
		    // The outer catch covers a failing close, which shows the same error alert.
		    if(fileConnection!=null && fileConnection.isOpen())
		    	fileConnection.close(); 
			}
			catch(IOException ex)
			{
				setAlert();
			}
			
		}
   		public void setAlert()
   		{
   			Alert alert=new Alert("Error","Can't read..try again..",null,AlertType.ERROR);
   			alert.setTimeout(Alert.FOREVER);
   			ZionUltra.setAlert(alert);
   		}

	});
  }
}
