/*
 * User id packet (tag 13): the UTF-8 text of a user id.
 */
package AlvoDex;

import java.nio.charset.StandardCharsets;
import org.bouncycastle.bcpg.PacketTags;

class UserIdPacket extends PgpPacket {

    public UserIdPacket() {
        super(PacketTags.USER_ID);
    }

    public void setUserId(String userId) {
        body = userId.getBytes(StandardCharsets.UTF_8);
    }

    String getUserId() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
