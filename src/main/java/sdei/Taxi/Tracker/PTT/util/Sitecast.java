/*
 * Applies a fixed gain of 16 in place to 16-bit big-endian samples. As a program, it filters
 * standard input to standard output.
 */
package sdei.Taxi.Tracker.PTT.util;

import java.io.IOException;

/**
 * Amplifies 16 bit big endian samples by 16, clipping at full scale
 */
public class Sitecast {

  public static void vol(byte []buf) {
    for(int i = 0; i < buf.length - 1; i = i+2) {
      int s;
      // The sign comes from the high byte, and the low byte is masked. Samples outside -2047..2047
      // saturate, so 2048 becomes 32767 instead of 32768, which would overflow.
      s = (buf[i] << 8) | (buf[i+1] & 0xff);
      if(s < -2047) {
        s = -32767;
      }
      else if(s > 2047) {
        s = 32767;
      }
      else {
    	  s *= 16;
      }
      buf[i] = (byte) (s >> 8);
      buf[i+1] = (byte) (0xff & s);

    }        
  }
  
  /**
   * @param args
   * @throws IOException 
   */
  public static void main(String[] args) throws IOException {

    int len;
    byte buf[] = new byte[1024];
    while((len = System.in.read(buf)) != -1) {
      // An odd read is topped up with one more byte to keep samples aligned. vol scales the whole
      // buffer, but only len bytes are written.
      if(len % 2 == 1) {
        int b = System.in.read();
        if(b != -1) {
          buf[len++] = (byte) b;
        }
      }
      vol(buf);
      System.out.write(buf, 0, len);
      
    }
    

  }

}
