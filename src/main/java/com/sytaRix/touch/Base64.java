/*
 * Converts between bytes and standard Base64 text that uses "+", "/" and "=" padding. encode turns
 * each three-byte group into four table characters and pads a one- or two-byte tail. decode strips
 * whitespace, requires a length that is a multiple of four, decodes every quartet but the last
 * strictly, then handles padding in the last one. Both methods read only the two tables filled
 * once in the static block, and both return null for null input.
 */
package com.sytaRix.touch;

public final class Base64 {

  /**
   * Maps a 6-bit value in 0..63 to its Base64 character.
   */
  private static final char[] encodeTable = new char[64];
  /**
   * Indexed by ASCII code. It holds the 6-bit value of each alphabet character and -1 for every
   * other code, which isBase64Char uses to reject input.
   */
  private static final byte[] decodeTable = new byte[128];

  static {
    for (int i = 0; i < 128; i++) {
      decodeTable[i] = -1;
    }
    for (int i = 'Z'; i >= 'A'; i--) {
      decodeTable[i] = (byte) (i - 'A');
    }
    for (int i = 'z'; i >= 'a'; i--) {
      decodeTable[i] = (byte) (i - 'a' + 26);
    }
    for (int i = '9'; i >= '0'; i--) {
      decodeTable[i] = (byte) (i - '0' + 52);
    }
    decodeTable['+'] = 0x3e;
    decodeTable['/'] = 0x3f;

    for (int i = 0; i <= 25; i++) {
      encodeTable[i] = (char) ('A' + i);
    }
    for (int i = 26, j = 0; i <= 51; i++, j++) {
      encodeTable[i] = (char) ('a' + j);
    }
    for (int i = 52, j = 0; i <= 61; i++, j++) {
      encodeTable[i] = (char) ('0' + j);
    }
    encodeTable[62] = '+';
    encodeTable[63] = '/';
  }

  private static boolean isPadding(char c) {
    return c == '=';
  }

  private static boolean isWhitespace(char c) {
    return c == ' ' || c == '\r' || c == '\n' || c == '\t';
  }

  private static boolean isBase64Char(char c) {
    return (c >= 0) && (c < 128) && (decodeTable[c] != -1);
  }

  /**
   * Compacts the array in place by moving non-whitespace characters forward, then returns how many
   * there are. Slots past that count keep stale characters.
   */
  private static int removeWhitespace(char[] data) {
    if (data == null) return 0;
    int len = data.length;
    int i = 0, p = 0;
    while (i < len) {
      if (!isWhitespace(data[i])) data[p++] = data[i];
      i++;
    }
    return p;
  }

  public static String encode(byte[] data) {
    if (data == null) return null;
    // size counts four-character output groups. For 4 bytes: 32 bits, 32/24 = 1 full group, plus 1
    // for the remainder of 8, giving 8 characters.
    int bitLen = data.length * 8;
    int modulus = bitLen % 24;
    int size = bitLen / 24;
    if (modulus != 0) size++;
    char[] out = new char[size * 4];
    int i, j;
    byte b0, b1, b2, c0, c1, c2, c3;
    for (i = 0, j = 0; i < (bitLen / 24); i++) {
      b0 = data[j++];
      b1 = data[j++];
      b2 = data[j++];
      c0 = (byte) (b1 & 0x0f);
      c1 = (byte) (b0 & 0x03);
      // Shifting a negative byte right copies the sign bit into the top bits. XOR with 0xc0 clears
      // them so the index stays in 0..63; for example, 0xFF gives index 63.
      b0 = (byte) ((b0 & 0x80) == 0 ? (b0 >> 2) : ((b0 >> 2) ^ 0xc0));
      b1 = (byte) ((b1 & 0x80) == 0 ? (b1 >> 4) : ((b1 >> 4) ^ 0xf0));
      c2 = (byte) ((b2 & 0x80) == 0 ? (b2 >> 6) : ((b2 >> 6) ^ 0xfc));
      c0 = (byte) (c0 << 2);
      c0 |= c2;
      c1 = (byte) (c1 << 4);
      c1 |= b1;
      c3 = (byte) (b2 & 0x3f);
      // c1 goes to position 1 and c0 to position 2. For "Man" (77, 97, 110): b0>>2 = 19 'T', c1 =
      // (1<<4)|6 = 22 'W', c0 = (1<<2)|1 = 5 'F', c3 = 46 'u', giving "TWFu".
      out[i * 4] = encodeTable[b0];
      out[i * 4 + 1] = encodeTable[c1];
      out[i * 4 + 2] = encodeTable[c0];
      out[i * 4 + 3] = encodeTable[c3];
    }
    // One leftover byte yields two characters plus "==". Two leftover bytes yield three characters
    // plus "=".
    if (modulus == 8) {
      b0 = data[j++];
      c1 = (byte) (b0 & 0x03);
      b0 = (byte) ((b0 & 0x80) == 0 ? (b0 >> 2) : ((b0 >> 2) ^ 0xc0));
      c1 = (byte) (c1 << 4);
      out[i * 4] = encodeTable[b0];
      out[i * 4 + 1] = encodeTable[c1];
      out[i * 4 + 2] = '=';
      out[i * 4 + 3] = '=';
    } else if (modulus == 16) {
      b0 = data[j++];
      b1 = data[j++];
      c0 = (byte) (b1 & 0x0f);
      c1 = (byte) (b0 & 0x03);
      b0 = (byte) ((b0 & 0x80) == 0 ? (b0 >> 2) : ((b0 >> 2) ^ 0xc0));
      b1 = (byte) ((b1 & 0x80) == 0 ? (b1 >> 4) : ((b1 >> 4) ^ 0xf0));
      c0 = (byte) (c0 << 2);
      c1 = (byte) (c1 << 4);
      c1 |= b1;
      out[i * 4] = encodeTable[b0];
      out[i * 4 + 1] = encodeTable[c1];
      out[i * 4 + 2] = encodeTable[c0];
      out[i * 4 + 3] = '=';
    }
    return new String(out);
  }

  public static byte[] decode(String data) {
    if (data == null) return null;
    char[] chars = data.toCharArray();
    int len = removeWhitespace(chars);
    if ((len % 4) != 0) return null;
    int blocks = len / 4;
    if (blocks == 0) return new byte[0];
    byte[] out = new byte[blocks * 3];
    int i = 0, il = 0, ol = 0;
    byte b0, b1, b2, b3;
    char c0, c1, c2, c3;
    // Every quartet but the last must hold four alphabet characters, so padding or any other
    // character earlier makes the result null.
    for (; i < blocks - 1; i++) {
      c0 = chars[il++];
      if (!isBase64Char(c0)) return null;
      c1 = chars[il++];
      if (!isBase64Char(c1)) return null;
      c2 = chars[il++];
      if (!isBase64Char(c2)) return null;
      c3 = chars[il++];
      if (!isBase64Char(c3)) return null;
      b0 = decodeTable[c0];
      b1 = decodeTable[c1];
      b2 = decodeTable[c2];
      b3 = decodeTable[c3];
      out[ol++] = (byte) ((b0 << 2) | (b1 >> 4));
      out[ol++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
      out[ol++] = (byte) (b3 | (b2 << 6));
    }
    c0 = chars[il++];
    if (!isBase64Char(c0)) return null;
    c1 = chars[il++];
    if(!isBase64Char(c1)) return null;

    c2 = chars[il++];
    c3 = chars[il++];
    if (isBase64Char(c2) && isBase64Char(c3)) {
      b0 = decodeTable[c0];
      b1 = decodeTable[c1];
      b2 = decodeTable[c2];
      b3 = decodeTable[c3];
      out[ol++] = (byte) ((b0 << 2) | (b1 >> 4));
      out[ol++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
      out[ol] = (byte) (b3 | (b2 << 6));
    } else if (isPadding(c2) && isPadding(c3)) {
      b0 = decodeTable[c0];
      b1 = decodeTable[c1];
      if ((b1 & 0xf) != 0) return null;
      byte[] tmp = new byte[i * 3 + 1];
      System.arraycopy(out, 0, tmp, 0, i * 3);
      tmp[ol] = (byte) ((b0 << 2) | (b1 >> 4));
      return tmp;
    } else if (!isPadding(c2) && isPadding(c3)) {
      b0 = decodeTable[c0];
      b1 = decodeTable[c1];
      b2 = decodeTable[c2];
      if ((b2 & 3) != 0) return null;
      byte[] tmp = new byte[i * 3 + 2];
      System.arraycopy(out, 0, tmp, 0, i * 3);
      tmp[ol++] = (byte) ((b0 << 2) | (b1 >> 4));
      tmp[ol] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
      return tmp;
    } else return null;
    return out;
  }

}
