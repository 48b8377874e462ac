/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves:
 * only the members the game calls. Nothing here implements it, so every
 * Connector.open("sms://...") is refused by the host and SMS purchases stay unpaid.
 */
package javax.wireless.messaging;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);
}
