/*
 * Reads and writes an INI-style file of "[Section]" header lines and "key=value" lines as UTF-8,
 * opening it afresh on each call so nothing is cached. getParam finds a key inside one section,
 * and the other methods build on it. getNumParam parses the key's value as a number, while
 * getFileParam and setFileParam treat the value as the path of another file whose whole content
 * they read or replace. setParam rewrites the INI file itself. Failures come back as an empty
 * string, 0 or -1 rather than as exceptions.
 */
package com.pelsavio.isux.gui.shared;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.StringTokenizer;

public class Config
{
    private String iniFile;
    
    public Config( String InputFile )
    {
        iniFile = InputFile;
    }

    public String getFileParam( String Section, String Token )
    {
        StringBuffer content = new StringBuffer();
        
        // The key's value names the file to read. An absent key, an unreadable file and an empty
        // file all give "", so callers cannot tell them apart.
        String fileName = getParam( Section, Token );
        if( fileName.length() == 0 )
            return content.toString();
        
        try( InputStreamReader in = new InputStreamReader( new FileInputStream(fileName), Charset.forName("UTF-8") ) )
        {
            char ch[] = new char[4096];
            int read = 0;
            while( (read = in.read(ch, 0, 4096)) != -1 )
                content.append( ch, 0, read );
        }catch( Exception e )
        {
            return "";
        }
        
        return content.toString();
    }
    
    public int setFileParam( String Section, String Token, String Content )
    {
        // Only a key that already names a file can be written. That file is truncated and replaced
        // by Content, and a null Content throws inside the try, giving -1.
        String fileName = getParam( Section, Token );
        if( fileName.length() == 0 )
            return -1;
        
        try( OutputStreamWriter out = new OutputStreamWriter( new FileOutputStream(fileName, false), Charset.forName("UTF-8") ) )
        {
            out.write( Content, 0, Content.length() );
            return 0;
        }catch( Exception e )
        {
            return -1;
        }
    }
    
    /**
     * Copies the file to iniFile + ".tmp" with the value replaced, then puts the copy in place of
     * the original. Only a key that exists in the section is replaced; an absent key adds nothing,
     * and 0 is still returned.
     */
    public int setParam( String Section, String Token, String Value )
    {
        boolean fileChanged = false;
        
        try( OutputStreamWriter out = new OutputStreamWriter( 
                                              new FileOutputStream( iniFile+".tmp", false), Charset.forName("UTF-8") );
             BufferedReader in = new BufferedReader( 
                                          new InputStreamReader( new FileInputStream(iniFile), Charset.forName("UTF-8") ) ) )
        {
            String section = null;
            while( (section = in.readLine()) != null )
            {
            	// The whole line must match, so "[admin]" is found but "[admin] " with a trailing
            	// space or "[ admin ]" is not; getParam uses the same test.
            	if (section.compareTo("[" + Section + "]") == 0)
                {
                    out.write( section, 0, section.length() );
                    out.write( "\n", 0, 1 );
                    
                    String content = null;
                    while( (content = in.readLine()) != null )
                    {
                        StringTokenizer tk = new StringTokenizer( content, "=" );
                        // A line longer than one character that starts with '[' is the next
                        // section. It ends the search without a replacement and is still copied.
                        boolean header = content.length() > 1 && content.charAt(0) == '[';
                        // The key is the text before the first '=', compared exactly, so "port =
                        // 25" does not match Token "port".
                        if( !header && tk.hasMoreTokens() && 
                           tk.nextToken().compareTo(Token) == 0 )
                        {
                            // The old line is rewritten whole as Token=Value, so any spacing after
                            // the key is lost. Every line is written back ending in "\n", whatever
                            // ending it had before.
                            String key = Token + "=" + Value;
                            out.write( key, 0, key.length() );
                            out.write( "\n", 0, 1 );
                            fileChanged = true;
                        }else
                        {
                            out.write( content, 0, content.length() );
                            out.write( "\n", 0, 1 );
                        }
                        
                        // Stop after the first replacement or at the next header; the outer
                        // loop then copies the remaining lines unchanged.
                        if( fileChanged || header )
                            break;
                    }
                }
                else
                {
                    out.write( section, 0, section.length() );
                    out.write( "\n", 0, 1 );
                }
            }
        }catch( Exception e )
        {
            return -1;
        }

        File f1 = new File( iniFile );
        File f2 = new File( iniFile+".tmp" );
        
        //FIXME: what if file.delete() & file.rename() fail??
        f1.delete();
        f2.renameTo(f1);          
        
        return 0;
    }

    public String getParam( String Section, String Token )
    {
        // Set once the key is found, which also stops the outer scan. If the key is missing from
        // the section, the scan carries on through the rest of the file and "" is returned.
        boolean sectionFound = false;
        String paramValue = new String();
        
        try( BufferedReader in = new BufferedReader( 
                                          new InputStreamReader( new FileInputStream(iniFile), Charset.forName("UTF-8") ) ) )
        {
            String section = null;
            while( (section = in.readLine()) != null )
            {
                if (section.compareTo("[" + Section + "]") == 0)
                {                    
                    String content = null;
                    while( (content = in.readLine()) != null )
                    {
                        if ( content.length() > 1 && content.charAt(0) == '#' )
                            continue;
                        
                        if( content.length() > 1 && content.charAt(0) == '[' )
                            break;
                        
                        StringTokenizer tk = new StringTokenizer( content, "=" );
                        if( tk.hasMoreTokens() && 
                           tk.nextToken().compareTo(Token) == 0 )
                        {
                            // The value is the rest of the line after the key's '=', so "k=a=b"
                            // yields "a=b". For "k" nextToken throws, and the caught exception
                            // returns "".
                            paramValue = tk.nextToken("").substring(1);
                            sectionFound = true;
                            break;
                        }
                    }
                }
                if( sectionFound )
                    break;
            }
        }catch( Exception e )
        {
            // A missing or unreadable INI file lands here and normally gives "", the same as an
            // absent key.
            return paramValue;
        }
            
        return paramValue;
    }
    
    /**
     * Example: "0x1F" gives 31 and "42" gives 42, while "", "abc" or "-0x10" give 0. A stored 0
     * therefore cannot be told apart from a missing or malformed value.
     */
    public int getNumParam( String Section, String Token )
    {
        String t = getParam( Section, Token );
        int value = 0;
        
        try
        {
            if( t.startsWith("0x") || t.startsWith("0X") )
                value = Integer.parseInt( t.substring(2), 16 );
            else
                value = Integer.parseInt(t);
        }catch( Exception e )
        {
            return 0;
        }
         
        return value;
    }
}
