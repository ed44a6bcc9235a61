/*
 * Secret subkey packet (tag 7): a secret key built or parsed as a subkey.
 */
package AlvoDex;

import org.bouncycastle.bcpg.PacketTags;

class SecretSubkeyPacket extends SecretKeyPacket {

    public SecretSubkeyPacket() {
        super(PacketTags.SECRET_SUBKEY);
    }

    public void setAlgorithm(byte algorithm) {
        this.algorithm = algorithm;
    }
}
