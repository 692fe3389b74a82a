package com.ibm.commoncomponents.ccaas.core.servlets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Common routines used by the servlets
 */
public class ServletUtilities
{
    private static Boolean fLogging = null;
    private static final String HTTPLOG = "ccsloghttp";

    /**
     * Log an incoming HttpServerRequest
     * 
     * @param req the request
     */
    public static void log(HttpServletRequest req)
    {
	if( isLogging() )	
	{
	    System.out.println(req);
	}
    }

    /**
     * Log a reply HttpServerResponse
     * 
     * @param resp the response
     */
    public static void log(HttpServletResponse resp)
    {
	if( isLogging() )	
	{
	    System.out.println(">> Reply: " + resp);
	    System.out.println("<< End of Reply");
	}
    }
    
    /**
     * Is HTTP request and response logging enabled?
     * 
     * @return true if HTTP request and response logging
     */
    public static boolean isLogging()
    {
	// The setting is read once and cached; later changes to the property or environment have no
	// effect.
	if( fLogging == null)	
	{
	    String property = System.getProperty(HTTPLOG);
	    // A system property takes precedence over the environment variable. Boolean.valueOf(null)
	    // is false, so logging is off when neither is set, and only "true" in any case turns it
	    // on.
	    if (property != null) 
	    {
	    	// look at system preferences
	    	fLogging = Boolean.valueOf(property);
	    } 
	    else 
	    {
	    	// then look at environment
	    	fLogging = Boolean.valueOf(System.getenv(HTTPLOG));
	    }

	    if( fLogging )
	    {
	    	System.out.println(HTTPLOG + " is enabled");
	    }
	}

	return fLogging;
    }
    
    /**
     * Transfer from an input stream to a local file
     * 
     * @param from source
     * @param toPath Path where file will be copied to
     * @return File
     * @throws IOException
     */
    public static File transfer(InputStream from, final String toPath) throws IOException 
    {
    	File file = new File(toPath);
    	// Creates the file or truncates an existing one before the copy.
    	try (FileOutputStream fos = new FileOutputStream(file))
    	{
    		long count = transfer(from, fos);
        	if( isLogging() )
        		System.out.println("transferToFile (" + count + ") bytes to " + toPath);    		
    	}
    	return file;
    }
    
	/**
	 * transfer between inputStream and fileOutputStream
	 * 
	 * @param from
	 * @param to
	 * @return long
	 * @throws IOException
	 */
    public static long transfer(InputStream from, FileOutputStream to) throws IOException
    {
    	// Closing these channels also closes the wrapped streams, so the caller's input stream is
    	// closed when this returns.
    	try (ReadableByteChannel source = Channels.newChannel(from);
    			FileChannel target = to.getChannel())
    	{
    		// Long.MAX_VALUE as the count means copy until the source is exhausted. The result is
    		// the number of bytes written, starting at file offset 0.
    		return target.transferFrom(source, 0, Long.MAX_VALUE);    	
    	}
    }

    /**
     * Transfer from a local file to an output stream
     * 
     * @param fromPath Path where file will be copied from
     * @param to destination
     * @throws IOException
     */
    public static void transfer(final String fromPath, OutputStream to) throws IOException 
    {
    	File file = new File(fromPath);
    	try (FileInputStream fis = new FileInputStream(file))
    	{
    		long count = transfer(fis, to);
        	if( isLogging() )
        		System.out.println("transferFromFile (" + count + ") bytes from " + fromPath);    		
    	}
    }
    
	/**
	 * transfer between fileInputStream and outputStream
	 * 
	 * @param from
	 * @param to
	 * @return long
	 * @throws IOException
	 */
    public static long transfer(FileInputStream from, OutputStream to) throws IOException
    {
    	try (FileChannel source = from.getChannel();
    			WritableByteChannel target = Channels.newChannel(to))
    	{
    		// Copying starts at offset 0 of the file, whatever the stream's current position.
    		return source.transferTo(0, Long.MAX_VALUE, target);
    	}
    }

    /**
	 * transfer between inputStream and outputStream
	 * 
	 * @param from
	 * @param to
	 * @throws IOException
	 */
    public static void transfer(InputStream from, OutputStream to) throws IOException
    {
    	// Both streams are closed along with their channels.
    	try (ReadableByteChannel source = Channels.newChannel(from);
    			WritableByteChannel target = Channels.newChannel(to))
    	{
    		ByteBuffer buf = ByteBuffer.allocateDirect(12);
    		buf.clear();
    		// Keeps looping after end of input while the buffer still holds bytes, so a partial
    		// write is completed before the method returns. compact() keeps unwritten bytes at the
    		// front of the buffer for the next round.
    		while(source.read(buf) >= 0 || buf.position() != 0) {
    			buf.flip();
    			target.write(buf);
    			buf.compact();
    		}
    	}
     }
}
