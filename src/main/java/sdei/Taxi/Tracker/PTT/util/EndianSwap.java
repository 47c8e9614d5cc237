/*
 * Swaps each adjacent byte pair in place. As a program, it streams standard input to standard
 * output with each 16-bit sample's bytes reversed, carrying an odd leftover byte into the next
 * read.
 */
package sdei.Taxi.Tracker.PTT.util;

import java.io.IOException;

/**
 * Converts Little Endian (Intel) to Network (Big Endian) byte order
 */
public class EndianSwap {

  public static void swap(byte []buf, int len) {
    for(int i = 0; i < len - 1; i = i+2) {
      byte b = buf[i];
      buf[i] = buf[i+1];
      buf[i+1] = b;
    }        
  }
  
  /**
   * @param args
   * @throws IOException 
   */
  public static void main(String[] args) throws IOException {

    int len;
    int off = 0;
    byte buf[] = new byte[1024];
    while((len = System.in.read(buf, off, buf.length - off)) != -1) {
      len += off;
      // Rounds down to even. For example, len 7 gives even 6, and the byte at index 6 moves to the
      // front.
      int even = len & ~1;
      swap(buf, even);
      System.out.write(buf, 0, even);
      off = len - even;
      if (off == 1) {
        buf[0] = buf[even];
      }
      
    }
    // A final unpaired byte at end of input is written unswapped.
    if (off == 1) {
      System.out.write(buf, 0, 1);
    }
    

  }

}
