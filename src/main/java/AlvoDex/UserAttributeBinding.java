/*
 * A user attribute (such as a photo id) of a key ring with its signatures in order.
 */
package AlvoDex;

import java.util.Vector;

/**
 * Holds one attribute packet and its signatures in the order added; addSignature appends, and
 * addSignaturePackets copies the list out.
 */
class UserAttributeBinding implements Cloneable {
    private UserAttributePacket attributePacket;
    private Vector<SignaturePacket> signatures = new Vector<SignaturePacket>();

    public void setAttributePacket(UserAttributePacket attributePacket) {
        this.attributePacket = attributePacket;
    }

    public UserAttributePacket getAttributePacket() {
        return attributePacket;
    }

    public void addSignature(SignaturePacket sig) {
        signatures.add(sig);
    }

    /**
     * Appends this binding's signatures to the caller's list, which is changed in place; the
     * attribute packet itself is not added.
     */
    public void addSignaturePackets(Vector packets) {
        packets.addAll(signatures);
    }

    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        UserAttributeBinding res = (UserAttributeBinding) super.clone();
        // super.clone would share the Vector; cloning it lets the copy gain signatures without
        // changing the original, while the packets stay shared.
        res.signatures = (Vector<SignaturePacket>) signatures.clone();
        return res;
    }
}
