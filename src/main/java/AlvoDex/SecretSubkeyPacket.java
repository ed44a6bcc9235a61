/*
 * Secret subkey packet (tag 7): a secret key built or parsed as a subkey.
 */
package AlvoDex;

class SecretSubkeyPacket extends SecretKeyPacket {

    public SecretSubkeyPacket() {
        super(7);
    }

    public void setAlgorithm(byte algorithm) {
        this.algorithm = algorithm;
    }
}
