/*
 * Splits binary OpenPGP data into packets (old and new header formats, partial lengths) as typed
 * packet objects, and writes packets back with the headers gpg uses: old format with the smallest
 * length field for tags below 16, new format for the others.
 */
package AlvoDex;

import java.io.ByteArrayOutputStream;
import java.util.Vector;
import org.bouncycastle.bcpg.PacketTags;

/**
 * Turns OpenPGP binary data into typed packets and back. readPackets walks the buffer with
 * readPacket, which decodes one header and gathers the body, including every partial chunk, into a
 * stream. The tag then picks the packet class, which loads that body. writePackets emits each
 * non-null packet's header from its tag and body length, followed by the body bytes.
 */
final class PacketWriter {

    private PacketWriter() {
    }

    public static void readPackets(Vector out, byte[] data, int size) {
        int pos = 0;
        while (pos < size) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int[] res = readPacket(data, pos, size, body);
            PgpPacket packet;
            // Tags without a typed class keep their raw body in a plain PgpPacket.
            switch (res[0]) {
             case PacketTags.SIGNATURE: packet = new SignaturePacket(); break;
             case PacketTags.SECRET_KEY: packet = new SecretKeyPacket(); break;
             case PacketTags.PUBLIC_KEY: packet = new PublicKeyPacket(); break;
             case PacketTags.SECRET_SUBKEY: packet = new SecretSubkeyPacket(); break;
             case PacketTags.USER_ID: packet = new UserIdPacket(); break;
             case PacketTags.PUBLIC_SUBKEY: packet = new PublicKeyPacket(PacketTags.PUBLIC_SUBKEY); break;
             case PacketTags.USER_ATTRIBUTE: packet = new UserAttributePacket(); break;
             default: packet = new PgpPacket(res[0]);
            }
            packet.load(body.toByteArray(), body.size());
            out.add(packet);
            // Continues from the offset after the body, so every byte up to size must belong to
            // some packet.
            pos = res[1];
        }
    }

    /** Reads the packet at pos into body; returns its tag and the position after it. */
    static int[] readPacket(byte[] data, int pos, int size, ByteArrayOutputStream body) {
        // Bit 7 must be set in every header, and bit 6 selects the new format.
        int header = data[pos++] & 0xFF;
        int tag;
        boolean partial;
        if ((header & 0x80) == 0) {
            throw new PgpException(117, "Invalid key data. Bad packet header.");
        }
        do {
            int len = 0;
            partial = false;
            if ((header & 0x40) == 0) {
                tag = (header >> 2) & 0xF;
                // Length type 3 is indeterminate, so the body runs to size. Otherwise 1, 2 or 4
                // big-endian length bytes follow (1 << lenType).
                int lenType = header & 3;
                if (lenType == 3) {
                    len = size - pos;
                }
                for (int i = 0; lenType < 3 && i < (1 << lenType); i++) {
                    len = (len << 8) | at(data, pos++, size);
                }
            } else {
                tag = header & 0x3F;
                int b = at(data, pos++, size);
                // One octet gives 0-191. Two octets give 192-8383; for example, 0xC5 0x10 is
                // ((197-192)<<8)+16+192 = 1488. 255 is followed by a four-byte length. 224-254 is
                // a partial chunk of 2^(b&31) bytes, after which another length octet follows.
                if (b < 192) {
                    len = b;
                } else if (b < 224) {
                    len = ((b - 192) << 8) + at(data, pos++, size) + 192;
                } else if (b == 255) {
                    for (int i = 0; i < 4; i++) {
                        len = (len << 8) | at(data, pos++, size);
                    }
                } else {
                    len = 1 << (b & 0x1F);
                    partial = true;
                }
            }
            // A negative four-byte length, or one running past size, is refused before any bytes
            // are copied.
            if (len < 0 || len > size - pos) {
                throw new PgpException(117, "Invalid key data. Truncated packet.");
            }
            body.write(data, pos, len);
            pos += len;
        } while (partial);
        return new int[] {tag, pos};
    }

    /** The byte at pos, which must lie before size. */
    private static int at(byte[] data, int pos, int size) {
        if (pos >= size) {
            throw new PgpException(117, "Invalid key data. Truncated packet.");
        }
        return data[pos] & 0xFF;
    }

    public static void writePackets(Vector packets, TextBuffer output) {
        for (int i = 0; i < packets.size(); i++) {
            PgpPacket packet = (PgpPacket) packets.get(i);
            if (packet == null) {
                continue;
            }
            int tag = packet.getPacketTag();
            int len = packet.getBodyLength();
            // Tags below 16 fit the old-format header, with 1, 2 or 4 length bytes coded as length
            // type 0, 1 or 2; for example, tag 6 with 300 bytes writes 0x99 0x01 0x2C.
            if (tag < 16) {
                int n = len < 0x100 ? 1 : len < 0x10000 ? 2 : 4;
                output.appendChar((char) (0x80 | tag << 2 | (n == 4 ? 2 : n - 1)));
                for (int s = (n - 1) * 8; s >= 0; s -= 8) {
                    output.appendChar((char) ((len >>> s) & 0xFF));
                }
            } else {
                output.appendChar((char) (0xC0 | tag));
                // 8383 is the two-octet maximum; for example, 1488 writes 0xC5 0x10, the reverse
                // of what readPacket decodes.
                if (len < 192) {
                    output.appendChar((char) len);
                } else if (len < 8384) {
                    output.appendChar((char) (((len - 192) >> 8) + 192));
                    output.appendChar((char) ((len - 192) & 0xFF));
                } else {
                    output.appendChar((char) 0xFF);
                    for (int s = 24; s >= 0; s -= 8) {
                        output.appendChar((char) ((len >>> s) & 0xFF));
                    }
                }
            }
            output.appendBytes(packet.getBody(), len);
        }
    }
}
