/*
 * Receives incoming messages on a worker thread, one receive for each handleMessage call.
 * handleMessage and run share pendingMessages under the object lock. Each call adds one and wakes
 * the thread, which waits while the count is zero, takes one, and then receives outside the lock.
 * Text messages go into the ticker and are passed to ZionUltra.saveMessage with a fixed inbox
 * directory and name.
 */
package zion.sms.process;

import javax.microedition.lcdui.Ticker;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import zion.sms.main.ZionUltra;

public class MessageWriter implements Runnable {

      private int pendingMessages = 0;
	  boolean done;
	  Ticker ticker;
	  MessageConnection messconn;
      Thread th = new Thread(this);
	  ZionUltra zionMain;


      public MessageWriter(MessageConnection connection,ZionUltra zion) {
          messconn = connection;
		  zionMain=zion;
          th.start();
      }

      public void run() {

              while (!done) {
                  synchronized (this) {
                      if (pendingMessages==0) {
                          try {
                              wait();
                          } catch (Exception e) {}
                      }
                      // Decrementing inside the lock keeps the count in step with handleMessage,
                      // e.g. two calls give two receives.
                      pendingMessages--;
                  }
                  
                  // Receive blocks, so it runs outside the lock to let handleMessage keep
                  // counting.
                  processMessage();
              }
          
      }

      public synchronized void handleMessage() {
          pendingMessages++;
          notify();
      }

      public void processMessage(){

          Message msg = null;

          try {
              msg = messconn.receive();
          } catch (Exception e) {
              System.out.println("processMessage.receive " + e);
              return;
          }

          if (msg instanceof TextMessage) {
              TextMessage tmsg = (TextMessage)msg;
              ticker=new Ticker(tmsg.getPayloadText());
			  zionMain.saveMessage("file:///e:/MSSEMC/Media files/other/inbox/","name",tmsg.getPayloadText());
          }
          else if (msg instanceof BinaryMessage) {
              BinaryMessage bmsg = (BinaryMessage)msg;
              bmsg.getPayloadData();
          }
      }
}
