package demo.syvodex.chat.gui;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Loads image data from a URL into a byte buffer. Create an ImageCache
 * and use the toImage() method, or use the static readImage() methods.
 */
public class ImageCache {
  private byte[] buffer;

  private URL imageURL;
  private String imageFile;

  /**
   * Total number of bytes read. toImage only decodes this many bytes.
   */
  private int count;
  private static final int DEFAULT_BLOCK_SIZE=4096;
  private static final int DEFAULT_BUFFER_SIZE=20000;
  private static final String NULL_STRING="";


  public ImageCache(URL in,String str) {
    // Passes a null applet, so no status line is cleared.
    this(in,str,null);
  }

  /**
   * Creates an ImageCache entry from the given URL and relative
   * URL path. In case of any error buffer byte array is left null.
   *@param in The base URL
   *@param str The relative URL path
   *@param applet The applet whose status is cleared, or null
   */
  public ImageCache(URL in,String str,Applet applet) {
    BufferedInputStream risImageCache=null;
    URLConnection ucnImageCache;
    byte buff[]=null;
    byte buff2[]=null;
    int readBytes=0;
    Vector vectBuffer=new Vector();
    int bytesToRead=DEFAULT_BLOCK_SIZE;

    try {
      //open connection to the image URL
      ucnImageCache=new URL(in,str).openConnection();
      // Caches are turned off so each load fetches the resource again.
      ucnImageCache.setUseCaches(false);
      ucnImageCache.setDoInput(true);
      ucnImageCache.setDoOutput(false);

      //read images from files
      risImageCache=new BufferedInputStream(ucnImageCache.
                                            getInputStream(),
                                            bytesToRead);

      //read until end of stream
      while(readBytes!=-1) {
        buff2=new byte[bytesToRead];
        // read may return fewer bytes than asked for, so each chunk is trimmed to its real length
        // before it is stored.
        readBytes=risImageCache.read(buff2,0,bytesToRead);

        //if not end of file and buffer is not empty
        if(readBytes>0) { //copy buffer
          buff=new byte[readBytes];
          System.arraycopy(buff2,0,buff,0,readBytes);
          count +=readBytes;
          vectBuffer.addElement(buff);
        }
      }

      //put all data in one byte array
      buffer=new byte[count];
      int offset=0;

      for(int i=0;i<vectBuffer.size();i++) {
        byte[] tempByteArray=(byte[]) vectBuffer.elementAt(i);
        int len1=tempByteArray.length;
        System.arraycopy(tempByteArray,0,buffer,offset,len1);
        offset=offset+len1;
      }
      vectBuffer.removeAllElements();
      System.gc();

      //close stream
      risImageCache.close();

      if(applet!=null)
        applet.showStatus(NULL_STRING);
    } catch(Exception e) {
      // Any failure leaves buffer null and toImage then returns null. count may still hold a
      // partial total.
      buffer =null;
      try { if(risImageCache!=null) risImageCache.close(); } catch(Exception x) { }
    }
  }

  public Image toImage(Component c) {
    Image temp = null;
    try {
      if(buffer!=null) {
        MediaTracker mt = new MediaTracker(c);
        // Creation is asynchronous, so the tracker wait makes the image ready before it is
        // returned.
        temp = c.getToolkit().createImage(buffer, 0, count);
        mt.addImage(temp, 0);
        try {
          mt.waitForID(0);
        } catch(InterruptedException ie) { Thread.currentThread().interrupt(); }
      }
    } catch(Exception x) { }
    return temp;
  }

  /**
   * Directly loads an image given the URL object.
   */
  public static Image readImage(URL document,Component c) {
    // An empty relative path resolves to the document URL itself.
    return(readImage(document,"",c));
  }

  /**
   * Create a URL object from a string, and load an image from it.
   */
  public static Image readImage(String document,Component c) {
    Image temp=null;
    // A malformed URL string yields null rather than an exception.
    try {temp=readImage(new URL(document),"",c);} catch(Exception e) { }
    return temp;
  }

  /**
   * Given an URL and a string, load an image.
   */
  public static Image readImage(URL document,String str,Component c) {
    BufferedInputStream risImageCache=null;
    URLConnection ucnImageCache;
    byte buff[]=null;
    byte buff2[]=null;
    Image temporaryImage=null;
    int readBytes=0;
    int totalLength=0;
    Vector vectBuffer=new Vector();
    int bytesToRead=DEFAULT_BLOCK_SIZE;
    byte final_buffer[];
    try {
      //open connection to the image URL
      ucnImageCache=new URL(document,str).openConnection();
      ucnImageCache.setUseCaches(false);
      ucnImageCache.setDoInput(true);
      ucnImageCache.setDoOutput(false);
      //read images from files
      risImageCache=new BufferedInputStream(ucnImageCache.
                                            getInputStream(),
                                            bytesToRead);
      //read until end of stream
      while(readBytes!=-1) {
        buff2=new byte[bytesToRead];
        readBytes=risImageCache.read(buff2,0,bytesToRead);
        //if not end of file and buffer is not empty
        if(readBytes>0) { //copy buffer
          buff=new byte[readBytes];
          System.arraycopy(buff2,0,buff,0,readBytes);
          totalLength +=readBytes;
          vectBuffer.addElement(buff);
        }
      }

      final_buffer=new byte[totalLength];
      int offset=0;

      for(int i=0;i<vectBuffer.size();i++) {
        byte[] tempByteArray=(byte[]) vectBuffer.elementAt(i);
        int len1=tempByteArray.length;
        System.arraycopy(tempByteArray,0,final_buffer,offset,len1);
        offset=offset+len1;
      }
      vectBuffer.removeAllElements();
      System.gc();
      risImageCache.close();
      MediaTracker mt = new MediaTracker(c);
      temporaryImage = c.getToolkit().createImage(final_buffer, 0, totalLength);
      // Tracker ID 9 only has to match the waitForID call; each call uses its own tracker.
      mt.addImage(temporaryImage, 9);
      try {
        mt.waitForID(9);
      } catch(InterruptedException ie) { Thread.currentThread().interrupt(); }
    } catch(Exception e) {
      // Every failure, whether network, read or decode, is printed and returns null, so callers
      // must check for null.
      System.out.println("IC: " + e);
      try { if(risImageCache!=null) risImageCache.close(); } catch(Exception x) { }
      return null;
    }
    return temporaryImage;
  }
}
