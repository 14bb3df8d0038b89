/*
 * Reads incoming messages from a MessageConnection on its own thread, which the constructor
 * starts. In single-pass mode one message is read. Otherwise it keeps reading until notifyDone
 * sets done, and each receive blocks until a message arrives. Text payloads become the ticker;
 * binary payloads are fetched but not kept.
 */
package zion.sms.process;

import javax.microedition.lcdui.Ticker;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class MessageProcessor implements Runnable {
      Thread th = new Thread(this);
	  MessageConnection mc;

	  boolean done;
	  boolean singlepass;
	  Ticker ticker;

      public MessageProcessor(MessageConnection mc) {
          this.mc = mc;
          th.start();
      }

      public MessageProcessor(MessageConnection mc, boolean singlepass) {
          this.mc = mc;
          this.singlepass = singlepass;
          th.start();
      }

      /**
       * done is checked only between receives, so a loop waiting in receive does not stop until
       * that call returns.
       */
      public void notifyDone() {
          done = true;
      }

      public void run() {
          if (singlepass)
              processMessage();
          else
              loopForMessages();
      }

      public void loopForMessages(){
          while(!done){
              processMessage();
          }
      }

      public void processMessage(){

          Message msg = null;

          try {
              msg = mc.receive();
          } catch (Exception e) {
              System.out.println("processMessage.receive " + e);
              return;
          }

          if (msg instanceof TextMessage) {
              TextMessage tmsg = (TextMessage)msg;
              ticker = new Ticker(tmsg.getPayloadText());
          }
          else if (msg instanceof BinaryMessage) {
              BinaryMessage bmsg = (BinaryMessage)msg;
              bmsg.getPayloadData();
          }
      }


}
