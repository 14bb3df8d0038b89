/*
 * Stand-in for JSR-120, the Wireless Messaging API, which no package served here has:
 * only the members that Zion Ultra calls.
 */
package javax.wireless.messaging;

public interface Message {

    String getAddress();

    void setAddress(String address);
}
