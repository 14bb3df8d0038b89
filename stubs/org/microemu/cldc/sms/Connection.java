/*
 * Stand-in for the SMS network, which these machines lack. MicroEmulator's Connector.open("sms://...")
 * loads this class. Every number is this machine: a message travels as one UDP datagram on 127.0.0.1,
 * carrying the sender's own number (the system property sms.number, default +919000000000) and the text.
 * "sms://:<port>" listens on 127.0.0.1:<port>; "sms://<number>:<port>" sends to it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection, Runnable {

    private String url;
    private DatagramSocket socket;
    private final Vector<Message> received = new Vector<Message>();
    private MessageListener listener;

    public javax.microedition.io.Connection open(String name) throws IOException {
        url = name;
        if (name.startsWith("sms://:")) {
            socket = new DatagramSocket(port(name), InetAddress.getLoopbackAddress());
            Thread reader = new Thread(this, "sms " + name);
            reader.setDaemon(true);
            reader.start();
        }
        return this;
    }

    private static int port(String address) {
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }

    /**
     * Any type, binary included, yields a text message in this stub, whereas JSR-120 returns a
     * binary message for BINARY_MESSAGE and throws IllegalArgumentException for a type it does not
     * know.
     */
    public Message newMessage(String type) {
        Text message = new Text();
        message.setAddress(url);
        return message;
    }

    public void send(Message msg) throws IOException {
        byte[] data = (System.getProperty("sms.number", "+919000000000") + "\n" + ((TextMessage) msg).getPayloadText())
                .getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket out = new DatagramSocket()) {
            out.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port(msg.getAddress())));
        }
    }

    public synchronized Message receive() throws IOException {
        while (received.isEmpty()) {
            if (socket == null || socket.isClosed()) {
                throw new InterruptedIOException("connection closed");
            }
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        return received.remove(0);
    }

    /**
     * This stub stores the listener on any connection, while JSR-120 throws IOException when a
     * listener is set on a client connection or on a closed one.
     */
    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close();
        }
        notifyAll();
    }

    /** Queues each datagram that arrives as a message from its sender, and tells the listener. */
    public void run() {
        byte[] buffer = new byte[65536];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String data = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            Text message = new Text();
            message.setAddress("sms://" + data.substring(0, data.indexOf('\n')) + ":" + socket.getLocalPort());
            message.setPayloadText(data.substring(data.indexOf('\n') + 1));
            synchronized (this) {
                received.addElement(message);
                notifyAll();
            }
            MessageListener current = listener;
            if (current != null) {
                current.notifyIncomingMessage(this);
            }
        }
    }

    private static class Text implements TextMessage {

        private String address, text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
