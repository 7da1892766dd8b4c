/*
 * Sends one SMTP deliverable over a plain socket, in this order: read the greeting, then HELO,
 * MAIL FROM, one RCPT TO per comma-separated recipient, DATA with the dot-stuffed body, and QUIT.
 * Each command is written to mOutputStream and answered through readReply, which returns only the
 * last line of a multi-line reply. send returns 0 on success, the server's three-digit code when a
 * reply has the wrong leading digit, or -1 when an exception is caught. Every exit path calls
 * cleanup to close the socket and streams.
 */
package com.pelsavio.isux.daemon.courier;

import com.pelsavio.isux.daemon.logger.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Sends a deliverable to an SMTP server.
 */

public class SmtpCourier{

    /**
     * Null until send opens the connection, so cleanup must handle each of these fields being
     * null.
     */
    Socket mSmtpSocket;
    BufferedReader mInputBuffer;
    DataOutputStream mOutputStream;

    SmtpDeliverable mDeliverable;
    
    public SmtpCourier(SmtpDeliverable deliverable) {
        mDeliverable = deliverable;
        
        mSmtpSocket = null;
        mInputBuffer = null;
        mOutputStream = null;
    }

    /**
     * Each close is in its own try block, so a failure closing one resource is logged and the
     * others are still closed.
     */
    void cleanup() {
        // clean up socket
        try { 
            if (mSmtpSocket!=null)
                mSmtpSocket.close();
        }
        catch (IOException ex) {Log.Instance().println("close socket error:" + ex.getLocalizedMessage());}
        try { 
            //socket input/output stream will be closed if socket is closed first
            if (mInputBuffer!=null)
                mInputBuffer.close();  
        }
        catch (IOException ex) {Log.Instance().println("close input buffer error:" + ex.getLocalizedMessage());}
        try {
            if (mOutputStream!=null)
                mOutputStream.close(); 
        } 
        catch (IOException ex) {Log.Instance().println("close output stream error:" + ex.getLocalizedMessage());}
    }

    /**
     * Reads one reply: the lines of a multi-line reply ("220-...") up to its last ("220 ..."). A
     * closed connection is an IOException.
     */
    String readReply() throws IOException {
        String line;
        do {
            line = mInputBuffer.readLine();
            if (line == null)
                throw new IOException("connection closed by the server");
        } while (line.length() > 3 && line.charAt(3) == '-');
        return line;
    }

    // return > 0 if error in smtp server reply, -1(< 0) if error in java exception 
    public int send() {

        // initialize socket
        try {
            // A failure to resolve or connect lands in the catch below and gives -1, before any
            // SMTP code exists.
            mSmtpSocket = new Socket(mDeliverable.getSmtpServerAddr(), mDeliverable.getSmtpServerPort());
            mInputBuffer = new BufferedReader(new InputStreamReader(mSmtpSocket.getInputStream()));
            mOutputStream = new DataOutputStream(mSmtpSocket.getOutputStream());
        } 
        catch (Exception e) {
            Log.Instance().println("send() initalization error: " + e.getMessage());
            cleanup();
            return -1;
        }


        // send HELO
        String msg = "";
        String replyMsg = "";
        msg = "HELO " + mDeliverable.getHELO() + "\r\n";

        try {
            // This first read consumes the server greeting; its code is overwritten by the HELO
            // reply and is never checked.
            replyMsg = readReply();
            mOutputStream.writeBytes(msg);
            replyMsg = readReply();
        } 
        catch (Exception e) {
            Log.Instance().println("send() HELO error: " + e.getMessage());
            cleanup();
            return -1;
        }

        if (!replyMsg.startsWith("2")) {
            Log.Instance().println("send() HELO error: " + replyMsg);
            Log.Instance().println(msg);
            cleanup();
            // The code comes from the first three characters of the last reply line, e.g. "550 No
            // such user" returns 550.
            return Integer.parseInt(replyMsg.substring(0, 3));
        }

        // send MAIL FROM
        msg = "MAIL FROM: " + mDeliverable.getMAILFROM() + "\r\n";
        try {
            mOutputStream.writeBytes(msg);
            replyMsg = readReply();            
        } 
        catch (Exception e) {
            Log.Instance().println("send() MAIL FROM error: " + e.getMessage());
            cleanup();
            return -1;
        }

        if (!replyMsg.startsWith("2")) {
            Log.Instance().println("send() MAIL FROM error: " + replyMsg);
            Log.Instance().println(msg);
            cleanup();
            return Integer.parseInt(replyMsg.substring(0, 3));
        }

        // send RCPT TO
        String[] rcptTo;
        // The split does not trim, so "a@x, b@y" sends the second address with a leading space.
        // The first rejected recipient ends the whole send, with no later recipients tried.
        rcptTo = mDeliverable.getRCPTTO().split(",");
        for (int i = 0; i < rcptTo.length; i++) {
            msg = "RCPT TO: " + rcptTo[i] + "\r\n";
            try {
                mOutputStream.writeBytes(msg);
                replyMsg = readReply();
            } 
            catch (Exception e) {
                Log.Instance().println("send() RCPT TO error: " + e.getMessage());
                cleanup();
                return -1;
            }

            if (!replyMsg.startsWith("2")) {
                Log.Instance().println("send() RCPT TO error: " + replyMsg);
                Log.Instance().println(msg);
                cleanup();
                return Integer.parseInt(replyMsg.substring(0, 3));
            }
        }
        
        
        
        // send DATA
        try {
            mOutputStream.writeBytes("DATA\r\n");
            // Any reply to DATA but 354 (one starting with "3") fails the send before the body.
            replyMsg = readReply(); 
            if (!replyMsg.startsWith("3")) {
                Log.Instance().println("send() DATA error: " + replyMsg);
                cleanup();
                return Integer.parseInt(replyMsg.substring(0, 3));
            }
            
            StringBuffer sb = new StringBuffer(mDeliverable.getDATA());
            
            // to solve dot stuffing problem
            int index = 0;
            // Every line starting with a dot gets a second one, so the server keeps the dot and no
            // line ends the message early: "\r\n.x" becomes "\r\n..x" and "\r\n.\r\n" becomes
            // "\r\n..\r\n". Adding 4 resumes the search just after the two dots.
            while ((index = sb.indexOf("\r\n.", index)) != -1) {
                // The dot goes after the CRLF, so index+2 lands on the original dot.
                sb.insert(index+2, ".");
                index += 4;
            }
                        
            // for ^J.^J
            index = 0;
            // Covers bare-LF lines holding only a dot: "\n.\n" becomes "\n..\n". Adding 3 resumes
            // at the closing "\n", so a chain such as "\n.\n.\n" still matches its second dot
            // line.
            while ((index = sb.indexOf("\n.\n", index)) != -1) {
                sb.insert(index+1, ".");
                index += 3;
            }
            
            mOutputStream.writeBytes(sb.toString());
            // The terminator starts with its own CRLF, so it ends the message even when the body
            // has no final line break.
            mOutputStream.writeBytes("\r\n.\r\n");
            replyMsg = readReply();
            if (!replyMsg.startsWith("2")) {
                Log.Instance().println("send() DATA error: " + replyMsg);
                cleanup();
                return Integer.parseInt(replyMsg.substring(0, 3));
            }
        } 
        catch (Exception e) {
            Log.Instance().println("send() DATA error: " + e.getMessage());
            cleanup();
            return -1;
        }       


        // send QUIT
        try {
            mOutputStream.writeBytes("QUIT\r\n");
            replyMsg = readReply(); 
            // Reaching this point means the message was accepted after DATA, but a rejected QUIT
            // still returns the reply code instead of 0.
            if (!replyMsg.startsWith("2")) {
                Log.Instance().println("send() DATA error: " + replyMsg);
                cleanup();
                return Integer.parseInt(replyMsg.substring(0, 3));
            }
        } 
        catch (Exception e) {
            Log.Instance().println("send() QUIT error: " + e.getMessage());
            cleanup();
            return -1;
        }   


        // The success path closes the connection as well, so an instance holds no open socket once
        // send returns.
        cleanup();      
        return 0;
    }
}
