package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Test-only sms: connection for MicroEmulator, which looks up org.microemu.cldc.sms.Connection.
 * It refuses every message, as the host does, unless a test sets {@link #paid} for its own run.
 */
public class Connection implements MessageConnection, ConnectionImplementation {
    /** Set only by a test that needs the SMS to go through; cleared when it ends. */
    public static volatile boolean paid = false;
    /** How many text messages the game has made ready since the last reset. */
    public static volatile int sent = 0;

    /**
     * Unless paid is set, opening fails with ConnectionNotFoundException; otherwise this object
     * itself serves as the connection.
     */
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!paid) {
            throw new ConnectionNotFoundException("sms refused: " + name);
        }
        return this;
    }

    public Message newMessage(String type) {
        // Counts each call whatever the type asked; the returned message keeps neither address nor
        // text.
        sent++;
        return new TextMessage() {
            public void setAddress(String address) {
            }

            public void setPayloadText(String text) {
            }
        };
    }

    public void close() {
    }
}
