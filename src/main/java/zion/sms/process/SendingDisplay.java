/*
 * Shows a looping animation of twelve images centred on a dark canvas. The constructor loads the
 * frames and adds Back, which returns the display to the form it was given. It then starts a
 * thread that advances the frame index every 100 milliseconds and repaints, and that thread loops
 * without end.
 */
package zion.sms.process;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SendingDisplay extends Canvas implements Runnable
{
	public SendingDisplay(Form f,Display dis)
	{
		this.f=f;
		display=dis;
		// All frames load in one try block, so a failed load stops loading at that frame and the
		// remaining slots stay null.
		try
		{
			img[0]=Image.createImage("/images/1.png");
			img[1]=Image.createImage("/images/2.png");
			img[2]=Image.createImage("/images/3.png");
			img[3]=Image.createImage("/images/4.png");
			img[4]=Image.createImage("/images/5.png");
			img[5]=Image.createImage("/images/6.png");
			img[6]=Image.createImage("/images/7.png");
			img[7]=Image.createImage("/images/8.png");
			img[8]=Image.createImage("/images/9.png");
			img[9]=Image.createImage("/images/10.png");
			img[10]=Image.createImage("/images/11.png");
			img[11]=Image.createImage("/images/12.png");
		}
		catch(Exception e)
		{
			
		}
		backCommand=new Command("Back",Command.OK,1);
		addCommand(backCommand);
		setCommandListener(new CommandListener(){
			public void commandAction(Command c,Displayable d)
			{
				if(c==backCommand)
					display.setCurrent(SendingDisplay.this.f);
			}
		});
		Thread th=new Thread(this);
		th.start();
	}
	Image[] img=new Image[12];
	int imgIndex=0;
	public Form f=null;
	Display display=null;
	public void paint(Graphics g)
	{
		g.setColor(41,41,41);
		g.fillRect(0,0,getWidth(),getHeight());
		// Centres the frame: on a 240-pixel-wide canvas, a 40-pixel image is drawn at x = 120 - 20
		// = 100.
		g.drawImage(img[imgIndex],getWidth()/2-img[imgIndex].getWidth()/2,getHeight()/2-img[imgIndex].getHeight()/2,Graphics.TOP|Graphics.LEFT);
		
	}
	public MIDlet baseMidlet;
	public Command backCommand;	
	/**
	 * The empty override means key presses have no effect; only Back responds.
	 */
	protected void keyPressed(int keyCode)
	{
		
	}
	public void run()
	{
		while(true)
		{
			imgIndex++;
			// Wraps the index, e.g. after frame 11 it returns to 0.
			imgIndex%=img.length;
			repaint();
			try
			{
				Thread.sleep(100);
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
}
