/*
 * Turns a header value made of RFC 2047 encoded words into plain text with the Commons Codec
 * BCodec and QCodec. decodeSubject splits the input on whitespace and decodes each word with the
 * codec its encoding letter selects. It writes the joined text into the caller's buffer and
 * returns its length.
 */
package com.pelsavio.isux.gui.shared;

import java.nio.charset.Charset;
import java.util.StringTokenizer;

import org.apache.commons.codec.net.BCodec;
import org.apache.commons.codec.net.QCodec;

/**
 * Encoding
 */
public class Codec
{
    public static int decodeSubject(String ins, StringBuffer out, Charset inputCharset)
    {
        StringTokenizer tk = new StringTokenizer(ins, " \r\n\t");
        System.out.println(ins);
        // The buffer is emptied first, so every path that returns 0 leaves it holding nothing.
        out.delete(0, out.length());
        String decoded = new String();
        BCodec bc = new BCodec();
        QCodec qc = new QCodec();
        String token;       
        StringTokenizer tks;
        
        try
        {
          while( tk.hasMoreTokens() )
          {
              token = tk.nextToken();
              tks = new StringTokenizer( token, "?" );
              // An encoded word splits on '?' into five parts; for example "=?UTF-8?Q?Hello?="
              // gives "=", "UTF-8", "Q", "Hello" and "=". A plain word such as "Re:" gives one
              // part and makes the whole call return 0.
              if( 5 != tks.countTokens() )
              {
                  System.out.println("count mismatch "+Integer.toString(tks.countTokens()));
                  return 0;
              }
              
              tks.nextToken();
              tks.nextToken();
              String encType = tks.nextToken();
              
              if( encType.compareTo("B") == 0 ||
                    encType.compareTo("b") == 0 )
                 //charset b,payload 
                 decoded += bc.decode(token);
              else if((encType.compareTo("Q") == 0)||
                         (encType.compareTo("q") == 0))
                 //text =? charset ? Q ? payload ?=
                 decoded += qc.decode(token);
              else
                  return 0;
         }
        
        // Decoded words are joined without the whitespace between them, so words decoding to "Hel"
        // and "lo" give "Hello" and a return of 5.
        out.append(decoded);
        return out.length();
      }catch(Exception e)
      {
          System.out.println("Exception in decodeSubject(): "+e.getLocalizedMessage());
      }
        
      return 0;
    }
    
}
