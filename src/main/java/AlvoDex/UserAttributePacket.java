/*
 * User attribute packet (tag 17), such as a photo id; the body is kept as read.
 */
package AlvoDex;

import org.bouncycastle.bcpg.PacketTags;
import org.bouncycastle.openpgp.PGPUserAttributeSubpacketVector;

class UserAttributePacket extends PgpPacket {

    public UserAttributePacket() {
        super(PacketTags.USER_ATTRIBUTE);
    }

    /** The attribute subpackets, as signatures on the attribute hash them. */
    PGPUserAttributeSubpacketVector getSubpackets() {
        return PGPUserAttributeSubpacketVector.fromSubpackets(
            ((org.bouncycastle.bcpg.UserAttributePacket) readBcPacket()).getSubpackets());
    }
}
