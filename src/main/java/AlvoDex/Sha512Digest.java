/*
 * SHA-512 family core over the eight-word state: 128-byte blocks, 80 rounds and a 128-bit length
 * in the padding. reset() clears the buffer and counter and loads the SHA-512 starting words, which
 * a subclass may replace; the digest is the first digestBits/8 bytes of state, big-endian.
 */
package AlvoDex;

/**
 * Keeps a running SHA-512 style hash. update feeds bytes into a 128-byte block and compresses each
 * full block into state, and digest pads the message and reads out the result. The state array
 * starts zeroed and only reset loads the starting words, so reset comes before the first update.
 */
public class Sha512Digest implements Cloneable
{
  /**
   * Round constants: compress adds K[t] in round t, so the table has exactly one entry for each of
   * the 80 rounds.
   */
  private static final long[] K = {
    0x428a2f98d728ae22L, 0x7137449123ef65cdL, 0xb5c0fbcfec4d3b2fL, 0xe9b5dba58189dbbcL, 0x3956c25bf348b538L,
    0x59f111f1b605d019L, 0x923f82a4af194f9bL, 0xab1c5ed5da6d8118L, 0xd807aa98a3030242L, 0x12835b0145706fbeL,
    0x243185be4ee4b28cL, 0x550c7dc3d5ffb4e2L, 0x72be5d74f27b896fL, 0x80deb1fe3b1696b1L, 0x9bdc06a725c71235L,
    0xc19bf174cf692694L, 0xe49b69c19ef14ad2L, 0xefbe4786384f25e3L, 0x0fc19dc68b8cd5b5L, 0x240ca1cc77ac9c65L,
    0x2de92c6f592b0275L, 0x4a7484aa6ea6e483L, 0x5cb0a9dcbd41fbd4L, 0x76f988da831153b5L, 0x983e5152ee66dfabL,
    0xa831c66d2db43210L, 0xb00327c898fb213fL, 0xbf597fc7beef0ee4L, 0xc6e00bf33da88fc2L, 0xd5a79147930aa725L,
    0x06ca6351e003826fL, 0x142929670a0e6e70L, 0x27b70a8546d22ffcL, 0x2e1b21385c26c926L, 0x4d2c6dfc5ac42aedL,
    0x53380d139d95b3dfL, 0x650a73548baf63deL, 0x766a0abb3c77b2a8L, 0x81c2c92e47edaee6L, 0x92722c851482353bL,
    0xa2bfe8a14cf10364L, 0xa81a664bbc423001L, 0xc24b8b70d0f89791L, 0xc76c51a30654be30L, 0xd192e819d6ef5218L,
    0xd69906245565a910L, 0xf40e35855771202aL, 0x106aa07032bbd1b8L, 0x19a4c116b8d2d0c8L, 0x1e376c085141ab53L,
    0x2748774cdf8eeb99L, 0x34b0bcb5e19b48a8L, 0x391c0cb3c5c95a63L, 0x4ed8aa4ae3418acbL, 0x5b9cca4f7763e373L,
    0x682e6ff3d6b2b8a3L, 0x748f82ee5defb2fcL, 0x78a5636f43172f60L, 0x84c87814a1f0ab72L, 0x8cc702081a6439ecL,
    0x90befffa23631e28L, 0xa4506cebde82bde9L, 0xbef9a3f7b2c67915L, 0xc67178f2e372532bL, 0xca273eceea26619cL,
    0xd186b8c721c0c207L, 0xeada7dd6cde0eb1eL, 0xf57d4f7fee6ed178L, 0x06f067aa72176fbaL, 0x0a637dc5a2c898a6L,
    0x113f9804bef90daeL, 0x1b710b35131c471bL, 0x28db77f523047d84L, 0x32caab7b40c72493L, 0x3c9ebe0a15c9bebcL,
    0x431d67c49c100d4cL, 0x4cc5d4becb3e42b6L, 0x597f299cfc657e2aL, 0x5fcb6fab3ad6faecL, 0x6c44198c4a475817L
  };

  /**
   * Output length in bits; digest returns digestBits/8 bytes from the top of state, so 384 gives
   * 48 bytes from state[0..5]. State holds 8 words, so the value is at most 512 and a multiple of
   * 8.
   */
  protected int digestBits = 512;
  protected long[] state = new long[8];
  /**
   * Current partial block; the next byte goes to slot count & 127.
   */
  private byte[] block = new byte[128];
  /**
   * Total bytes fed in, padding included once digest runs; its low seven bits are the position in
   * block, and digest turns it into the bit length.
   */
  private long count;

  public void reset()
    throws HashException
  {
    // Zeroing count makes the next update start at block[0]; older bytes in block are overwritten
    // before use, because compress only runs on a full block.
    count = 0;
    state[0] = 0x6a09e667f3bcc908L; state[1] = 0xbb67ae8584caa73bL; state[2] = 0x3c6ef372fe94f82bL; state[3] = 0xa54ff53a5f1d36f1L;
    state[4] = 0x510e527fade682d1L; state[5] = 0x9b05688c2b3e6c1fL; state[6] = 0x1f83d9abfb41bd6bL; state[7] = 0x5be0cd19137e2179L;
  }

  // Copies this digest's state into target.
  public void copyStateTo(Sha512Digest target)
  {
    // Clones the arrays, so the two digests then hash independently.
    target.digestBits = digestBits;
    target.state = state.clone ();
    target.block = block.clone ();
    target.count = count;
  }

  public void update(byte[] data, int offset, int length)
  {
    for (int i = 0; i < length; i++)
    {
      // count++ & 127 is this byte's slot; when count reaches a multiple of 128 the block is full
      // and is compressed at once, so no whole unprocessed block is left waiting between calls.
      block[(int) (count++ & 127)] = data[offset + i];
      if ((count & 127) == 0)
        compress ();
    }
  }

  public byte[] digest()
  {
    // The bit length is taken before padding changes count: 3 bytes give 24. Padding is 0x80, then
    // zeros up to 112 bytes into a block, then 16 length bytes whose first 8 zeros are the high
    // half of the 128-bit field. A 3-byte message fits in one block, while a 120-byte one needs a
    // second.
    long bits = count << 3;
    update (new byte[] { (byte) 0x80 }, 0, 1);
    while ((count & 127) != 112)
      update (new byte[1], 0, 1);
    update (new byte[8], 0, 8);
    update (ByteConversions.toBigEndian (bits, 8), 0, 8);
    // Byte i is word i/8 shifted right by 56-8*(i%8), so each word is written big-endian: i=0 is
    // the top byte of state[0], i=9 the second byte of state[1]. count and state stay past the
    // padding afterwards.
    byte[] out = new byte[digestBits / 8];
    for (int i = 0; i < out.length; i++)
      out[i] = (byte) (state[i / 8] >>> (56 - 8 * (i % 8)));
    return out;
  }

  private void compress()
  {
    // The first 16 schedule words are the block read as big-endian longs, 8 bytes each; & 0xff
    // stops negative bytes from sign-extending.
    long[] w = new long[80];
    for (int t = 0; t < 16; t++)
      for (int j = 0; j < 8; j++)
        w[t] = (w[t] << 8) | (block[t * 8 + j] & 0xff);
    // Words 16..79 each mix four earlier words through shifts and rotations; long addition wraps
    // modulo 2^64, as the algorithm needs.
    for (int t = 16; t < 80; t++)
    {
      long s0 = Long.rotateRight (w[t - 15], 1) ^ Long.rotateRight (w[t - 15], 8) ^ (w[t - 15] >>> 7);
      long s1 = Long.rotateRight (w[t - 2], 19) ^ Long.rotateRight (w[t - 2], 61) ^ (w[t - 2] >>> 6);
      w[t] = w[t - 16] + s0 + w[t - 7] + s1;
    }
    // Working copies; each round shifts them down one place, and the results are added back into
    // state.
    long a = state[0], b = state[1], c = state[2], d = state[3], e = state[4], f = state[5], g = state[6], h = state[7];
    for (int t = 0; t < 80; t++)
    {
      long t1 = h + (Long.rotateRight (e, 14) ^ Long.rotateRight (e, 18) ^ Long.rotateRight (e, 41))
        + ((e & f) ^ (~e & g)) + K[t] + w[t];
      long t2 = (Long.rotateRight (a, 28) ^ Long.rotateRight (a, 34) ^ Long.rotateRight (a, 39))
        + ((a & b) ^ (a & c) ^ (b & c));
      h = g; g = f; f = e; e = d + t1; d = c; c = b; b = a; a = t1 + t2;
    }
    state[0] += a; state[1] += b; state[2] += c; state[3] += d; state[4] += e; state[5] += f; state[6] += g; state[7] += h;
  }
}
