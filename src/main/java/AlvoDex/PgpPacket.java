/*
 * One OpenPGP packet: its tag and raw body. The typed packets extend it and keep the body in step
 * with the Bouncy Castle object they parse it into or build it from.
 */
package AlvoDex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import org.bouncycastle.bcpg.BCPGInputStream;
import org.bouncycastle.bcpg.Packet;
import org.bouncycastle.util.Pack;

class PgpPacket {
    protected int tag;
    protected byte[] body = new byte[0];

    PgpPacket(int tag) {
        this.tag = tag;
    }

    public int getPacketTag() {
        return tag;
    }

    public byte[] getBody() {
        return body;
    }

    public int getBodyLength() {
        return body.length;
    }

    /** Takes the first length bytes of body; typed packets parse them too. */
    void load(byte[] body, int length) {
        this.body = Arrays.copyOf(body, length);
    }

    /** The body under a new-format header of this tag, as a Bouncy Castle packet stream. */
    protected BCPGInputStream bcInput() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.write(0xC0 | tag);
        buf.write(0xFF);
        for (int s = 24; s >= 0; s -= 8) {
            buf.write(body.length >>> s);
        }
        buf.write(body, 0, body.length);
        return new BCPGInputStream(new ByteArrayInputStream(buf.toByteArray()));
    }

    protected Packet readBcPacket() {
        try {
            return bcInput().readPacket();
        } catch (IOException ex) {
            throw new PgpException(ex, 117, "Invalid key data. " + ex.getMessage());
        }
    }

    /** A key id as 8 bytes, most significant first. */
    protected static byte[] keyIdBytes(long keyId) {
        return Pack.longToBigEndian(keyId);
    }

    /** The body of the first packet of encoded packets. */
    protected static byte[] firstBody(byte[] encoded) {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        PacketWriter.readPacket(encoded, 0, encoded.length, res);
        return res.toByteArray();
    }
}
