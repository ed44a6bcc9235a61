/* ConnectionSettings' property table, password keys, keywords and operators. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * Exercises the static settings of ConnectionSettings: the property-definition table, the password
 * keys, the keyword check and the operator list.
 */
class ConnectionSettingsTest {

    @Test
    void propertyTableAnswersLookupsByKey() {
        PropertyDefinitionTable t = ConnectionSettings.getPropertyDefinitions();
        // Pins the key count and both ends of the key array, so adding, removing or renaming a
        // property breaks these three lines.
        assertEquals(62, t.getKeys().length);
        assertEquals("AllowFiltering", t.getKeys()[0]);
        assertEquals("Views", t.getKeys()[61]);
        // Lookups ignore case: "port", "Pagesize" and "AUTHSCHEME" all reach their properties.
        assertEquals("9042", t.getDefault("port"));
        assertEquals("5000", t.getDefault("Pagesize"));
        assertEquals("ONE", t.getDefault("ConsistencyLevel"));
        assertEquals("Boolean", t.getType("CaseSensitivity"));
        assertEquals("Authentication", t.getCategory("AuthScheme"));
        assertArrayEquals(new String[] {"BASIC", "DSE", "KERBEROS", "LDAP"}, t.getAllowedValues("AUTHSCHEME"));
        // A property without an allowed-value list yields an empty array, not null.
        assertEquals(0, t.getAllowedValues("Port").length);
        // The filter keeps key order, so the required keys come out as Database, Port, Server.
        assertEquals(Arrays.asList("Database", "Port", "Server"),
                Arrays.stream(t.getKeys()).filter(t::isRequired).toList());
        // unknown keys
        assertFalse(t.contains("NoSuchKey"));
        assertNull(t.getDefault("NoSuchKey"));
        assertFalse(t.isRequired("NoSuchKey"));
        // Each call builds a distinct table object.
        assertNotSame(t, ConnectionSettings.getPropertyDefinitions());
    }

    @Test
    void passwordsKeywordsAndOperators() {
        PropertyDefinitionTable t = ConnectionSettings.getPropertyDefinitions();
        String[] pw = ConnectionSettings.getPasswordProperties();
        assertEquals(4, pw.length);
        for (String k : pw) {
            assertTrue(t.contains(k), k);
            assertEquals("String", t.getType(k));
        }
        // Each call returns a new password array, while the operator array checked below is the
        // same instance every time.
        assertNotSame(pw, ConnectionSettings.getPasswordProperties());
        assertTrue(ConnectionSettings.isKeyword("SELECT") && ConnectionSettings.isKeyword("OrderBy"));
        assertFalse(ConnectionSettings.isKeyword("from"));
        assertThrows(NullPointerException.class, () -> ConnectionSettings.isKeyword(null));
        String[] ops = ConnectionSettings.getOperators();
        assertArrayEquals(new String[] {"=", ">", "<", ">=", "<=", "IN"}, ops);
        assertSame(ops, ConnectionSettings.getOperators());
    }
}
