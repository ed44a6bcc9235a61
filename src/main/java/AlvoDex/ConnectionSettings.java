/*
 * Holds the static metadata for connection properties: a fixed table of property definitions, the
 * keys treated as passwords, a keyword set and an operator list. getPropertyDefinitions builds a
 * flat list in which every property takes exactly ten consecutive strings, then hands the whole
 * array to PropertyDefinitionTable, so entry k always starts at index 10k. getPasswordProperties
 * names keys that must match the key slot of entries in that table. isKeyword and getOperators
 * build their data on their first call and keep it in static fields, so later calls reuse the same
 * Hashtable and the same array.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * All members are static; the only state kept between calls is the two lazily filled caches.
 */
class ConnectionSettings {

  /**
   * Null until the first getOperators call, then the array that every later call returns.
   */
  private static String[] operatorCache = null;

  /**
   * Null until the first isKeyword call; its keys are lowercase, and only the presence of a key is
   * checked, so the stored true values are never read.
   */
  private static Hashtable<String, Boolean> keywords = null;

  /**
   * Builds a new list on every call, so each caller gets its own PropertyDefinitionTable. The ten
   * slots of an entry, at offsets 0 to 9, hold: display name, description, type name (Boolean,
   * String or Integer here), a comma-separated list of allowed values or empty, default value,
   * category or empty, a flag that is true only for Database, Port and Server, a slot that is
   * empty in every entry, a slot that is false in every entry, and the key, which is the display
   * name without spaces.
   */
  public static PropertyDefinitionTable getPropertyDefinitions() {

    // The size must stay a multiple of ten. One missing or extra add shifts every later entry by
    // one slot; for example, the next display name would land in the key slot of the entry before
    // it.
    List<String> definitions = new ArrayList<String>();

    // Entry 0, indexes 0 to 9, with its key at index 9. Boolean entries always leave the
    // allowed-values slot empty; only some String entries fill it.
    definitions.add("Allow Filtering");
    definitions.add("When true, slow-performing queries are processed on the server.");
    definitions.add("Boolean");
    definitions.add("");
    definitions.add("false");
    definitions.add("Misc");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("AllowFiltering");

    // Entry 1, indexes 10 to 19: the allowed list is at index 13, and the default BASIC at index
    // 14 is the first item of that list.
    definitions.add("Auth Scheme");
    definitions.add("The scheme used for authentication. Accepted entries are BASIC, DSE, " +
                    "KERBEROS, and LDAP.");
    definitions.add("String");
    definitions.add("BASIC,DSE,KERBEROS,LDAP");
    definitions.add("BASIC");
    definitions.add("Authentication");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("AuthScheme");

    // Entries are ordered by key, ignoring case. AutoCache follows AuthScheme because o sorts
    // after h, and later UseJsonFormat, User and UseSSL keep the same rule.
    definitions.add("Auto Cache");
    definitions.add("Automatically caches the results of SELECT queries into a cache database " +
                    "specified by either CacheLocation or both of CacheConnection and " +
                    "CacheProvider . Configured with CacheQueryResult .");
    definitions.add("Boolean");
    definitions.add("");
    definitions.add("false");
    definitions.add("Caching");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("AutoCache");

    // Entry 3, indexes 30 to 39: the only entry typed Integer, with default 0 at index 34 and an
    // empty category slot.
    definitions.add("Batch Size");
    definitions.add("The maximum size of each batch operation to submit.");
    definitions.add("Integer");
    definitions.add("");
    definitions.add("0");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("BatchSize");

    // Entry 4, indexes 40 to 49. Every slot in the table is a non-null literal, so an absent
    // default, as here and in Cache Driver, appears as the empty string.
    definitions.add("Cache Connection");
    definitions.add("The connection string for the cache database. Always used in conjunction " +
                    "with CacheProvider . Setting both properties will override the value set " +
                    "for CacheLocation for caching data.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Caching");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("CacheConnection");

    definitions.add("Cache Driver");
    definitions.add("The database driver to be used to cache data.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Caching");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("CacheDriver");

    definitions.add("Cache Location");
    definitions.add("Specifies the path to the cache when caching to a file.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Caching");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("CacheLocation");

    definitions.add("Cache Metadata");
    definitions.add("Whether or not to cache the table metadata to a file store.");
    definitions.add("Boolean");
    definitions.add("");
    definitions.add("false");
    definitions.add("Caching");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("CacheMetadata");

    definitions.add("Cache Query Result");
    definitions.add("With AutoCache set, caches each row read from a SELECT query's results. " +
                    "Without this, the provider will attempt to fully replicate the table " +
                    "before executing the actual query against the replication database.");
    definitions.add("Boolean");
    definitions.add("");
    definitions.add("false");
    definitions.add("Caching");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("CacheQueryResult");

     // Entry 9, indexes 90 to 99; unlike most Boolean entries its default is true, and its
     // category slot is empty.
     definitions.add("Case Sensitivity");
     definitions.add("Enable case sensitivity to the CQL sending to the server, if set to True, the identifiers in the CQL will be enclosed in double quotation marks.");
     definitions.add("Boolean");
     definitions.add("");
     definitions.add("true");
     definitions.add("");
     definitions.add("false");
     definitions.add("");
     definitions.add("false");
     definitions.add("CaseSensitivity");

      // Entry 10, with key ConnectOnOpen at index 109; the key form, not the display name, is what
      // getPasswordProperties uses.
      definitions.add("Connect On Open");
      definitions.add("Species whether to connect to the Cassandra when the connection is opened.");
      definitions.add("Boolean");
      definitions.add("");
      definitions.add("false");
      definitions.add("");
      definitions.add("false");
      definitions.add("");
      definitions.add("false");
      definitions.add("ConnectOnOpen");

     // Entry 11: the allowed list at index 113 holds eleven comma-separated levels, and the
     // default ONE at index 114 is the first of them.
     definitions.add("Consistency Level");
     definitions.add("The consistency level determines how many of the replicas of the data you " +
                     "are interacting with need to respond for the query to be considered a success.");
     definitions.add("String");
     definitions.add("ONE,TWO,THREE,QUORUM,ALL,LOCAL_QUORUM,EACH_QUORUM,SERIAL,LOCAL_SERIAL,LOCAL_ONE,ANY");
     definitions.add("ONE");
     definitions.add("");
     definitions.add("false");
     definitions.add("");
     definitions.add("false");
     definitions.add("ConsistencyLevel");

    // Entry 12, indexes 120 to 129: one of only three entries whose flag slot, here index 126, is
    // true; the others are Port and Server.
    definitions.add("Database");
    definitions.add("The name of the Cassandra keyspace.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Database");
    definitions.add("true");
    definitions.add("");
    definitions.add("false");
    definitions.add("Database");

  // Entry 13; it shares the Authentication category with Auth Scheme, the LDAP and Search entries,
  // Password, Port, Server, User and Use SSL.
  definitions.add("Default LDAP User");
  definitions.add("The default LDAP user used to connect to and communicate with the server," +
                  " it must be set if the LDAP server do not allow anonymous bind.");
  definitions.add("String");
  definitions.add("");
  definitions.add("");
  definitions.add("Authentication");
  definitions.add("false");
  definitions.add("");
  definitions.add("false");
  definitions.add("DefaultLDAPUser");

    // Entries 14 to 18 form the Firewall category; of these, only Firewall Password, with its key
    // at index 149, appears in getPasswordProperties.
    definitions.add("Firewall Password");
    definitions.add("A password used to authenticate to a proxy-based firewall.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Firewall");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("FirewallPassword");

    // Typed String although it holds a port number, like LDAP Port and Port, and its default is
    // empty.
    definitions.add("Firewall Port");
    definitions.add("The TCP port for a proxy-based firewall.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Firewall");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("FirewallPort");

    definitions.add("Firewall Server");
    definitions.add("The name or IP address of a proxy-based firewall.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Firewall");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("FirewallServer");

    // Entry 17: the default NONE at index 174 is the first item of the allowed list at index 173.
    definitions.add("Firewall Type");
    definitions.add("The protocol used by a proxy-based firewall.");
    definitions.add("String");
    definitions.add("NONE,TUNNEL,SOCKS4,SOCKS5");
    definitions.add("NONE");
    definitions.add("Firewall");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("FirewallType");

    definitions.add("Firewall User");
    definitions.add("The user name to use to authenticate with a proxy-based firewall.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Firewall");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("FirewallUser");

    // Entry 19: typed String with an empty default and an empty category, even though the
    // description asks for a number of elements.
    definitions.add("Flatten Arrays");
    definitions.add("By default, nested arrays are returned as strings of JSON. The FlattenArrays" +
                    " property can be used to flatten the elements of nested arrays into columns" +
                    " of their own. Set FlattenArrays to the number of elements you want to " +
                    "return from nested arrays.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("FlattenArrays");

    definitions.add("Flatten Objects");
    definitions.add("Set FlattenObjects to true to flatten object properties into columns of " +
                    "their own. Otherwise, objects nested in arrays are returned as strings" +
                    " of JSON.");
    definitions.add("Boolean");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("FlattenObjects");

    // Entries 21 to 23 make up the Kerberos category, which no other entry uses.
    definitions.add("Kerberos KDC");
    definitions.add("The Kerberos Key Distribution Center (KDC) service used to authenticate the user.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Kerberos");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("KerberosKDC");

    definitions.add("Kerberos Realm");
    definitions.add("The Kerberos Realm used to authenticate the user with.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Kerberos");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("KerberosRealm");

    definitions.add("Kerberos SPN");
    definitions.add("The Service Principal Name for the Kerberos Domain Controller.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Kerberos");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("KerberosSPN");

    // Entry 24; its key, LDAPPassword at index 249, is listed in getPasswordProperties.
    definitions.add("LDAP Password");
    definitions.add("The password of the default LDAP user. It must be set if the LDAP server " +
                    "do not allow anonymous bind.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Authentication");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("LDAPPassword");

    // Entry 25: the default 389 at index 254 is stored as a string, as is every numeric default in
    // this table.
    definitions.add("LDAP Port");
    definitions.add("The port for the LDAP server.");
    definitions.add("String");
    definitions.add("");
    definitions.add("389");
    definitions.add("Authentication");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("LDAPPort");

    definitions.add("LDAP Server");
    definitions.add("The host name or IP address of the LDAP server.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Authentication");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("LDAPServer");

    // Entry 27; Location, Tables and Views are the only entries in the Schema category.
    definitions.add("Location");
    definitions.add("A path to the directory that contains the schema files defining tables, " +
                    "views, and stored procedures.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Schema");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("Location");

    // Entries 28, 29 and 60 (Logfile, Max Log File Size, Verbosity) share the Logging category;
    // they are not adjacent because the list follows key order.
    definitions.add("Logfile");
    definitions.add("A path to the log file.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Logging");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("Logfile");

    definitions.add("Max Log File Size");
    definitions.add("A string specifying the maximum size in bytes for a log file (ex: 10MB). " +
                    " When the limit is hit, a new log is created in the same folder with the " +
                    "date and time appended to the end.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Logging");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("MaxLogFileSize");

     // Entry 30; one of three entries in the Misc category, along with Allow Filtering and Use
     // Json Format.
     definitions.add("Null To Unset");
     definitions.add("Use unset instead of NULL in CQL query when performing INSERT operations.");
     definitions.add("Boolean");
     definitions.add("");
     definitions.add("false");
     definitions.add("Misc");
     definitions.add("false");
     definitions.add("");
     definitions.add("false");
     definitions.add("NullToUnset");

     // Entry 31; its Caching category groups it with entries 2 and 4 to 8, even though key order
     // places it far from them.
     definitions.add("Offline");
     definitions.add("Use offline mode to get the data from the cache instead of the live source.");
     definitions.add("Boolean");
     definitions.add("");
     definitions.add("false");
     definitions.add("Caching");
     definitions.add("false");
     definitions.add("");
     definitions.add("false");
     definitions.add("Offline");

    definitions.add("Other");
    definitions.add("The other parameters necessary to connect to a data source, such as " +
                    "username and password, when applicable.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("Other");

    // Entry 33, with default 5000 at index 334; the display name has no space, so the key is the
    // same string.
    definitions.add("Pagesize");
    definitions.add("The maximum number of results to return per page from Cassandra Server.");
    definitions.add("String");
    definitions.add("");
    definitions.add("5000");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("Pagesize");

      // Entry 34; its key, Password at index 349, is listed in getPasswordProperties.
      definitions.add("Password");
      definitions.add("The password used to authenticate with Cassandra.");
      definitions.add("String");
      definitions.add("");
      definitions.add("");
      definitions.add("Authentication");
      definitions.add("false");
      definitions.add("");
      definitions.add("false");
      definitions.add("Password");

    // Entries 35 to 37 cover pooling; only Pool Max Size has a default, 100 at index 364, while
    // Pool Idle Timeout and Pool Wait Time have empty defaults.
    definitions.add("Pool Idle Timeout");
    definitions.add("The allowed idle time for a connection.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("PoolIdleTimeout");

    definitions.add("Pool Max Size");
    definitions.add("The maximum connections in the pool.");
    definitions.add("String");
    definitions.add("");
    definitions.add("100");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("PoolMaxSize");

    definitions.add("Pool Wait Time");
    definitions.add("The max seconds to wait for an available connection.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("PoolWaitTime");

    // Entry 38: the flag slot at index 386 is true, and the default 9042 sits at index 384.
    definitions.add("Port");
    definitions.add("The port for the Cassandra database.");
    definitions.add("String");
    definitions.add("");
    definitions.add("9042");
    definitions.add("Authentication");
    definitions.add("true");
    definitions.add("");
    definitions.add("false");
    definitions.add("Port");

    definitions.add("Pseudo Columns");
    definitions.add("Indicates whether or not to include pseudo columns as columns to the table.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("PseudoColumns");

    // Entry 40: the default is written False with a capital. Use Connection Pooling and Varint To
    // String also use capitalised defaults, while the other Boolean entries use lowercase.
    definitions.add("Query Passthrough");
    definitions.add("This option passes the query to Cassandra as-is.");
    definitions.add("Boolean");
    definitions.add("");
    definitions.add("False");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("QueryPassthrough");

    definitions.add("Readonly");
    definitions.add("You can use this property to enforce read-only access to Cassandra from the provider.");
    definitions.add("Boolean");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("Readonly");

      // Entry 42, with default 100 at index 424, typed String like the other numeric settings.
      definitions.add("Row Scan Depth");
      definitions.add("The maximum number of rows to scan to look for the columns available in a table. " +
                      "Set this property to  gain more control over how the provider applies data types to collections.");
      definitions.add("String");
      definitions.add("");
      definitions.add("100");
      definitions.add("");
      definitions.add("false");
      definitions.add("");
      definitions.add("false");
      definitions.add("RowScanDepth");

    definitions.add("RTK");
    definitions.add("The runtime key used for licensing.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("RTK");

    definitions.add("Search Base");
    definitions.add("The search base for your LDAPServer, used to look up users.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Authentication");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("SearchBase");

    // Entry 45, with default uid= at index 454.
    definitions.add("Search Filter");
    definitions.add("The search filter for looking up usernames in LDAP. The default setting " +
                    "is (uid=), When using Active Directory set the filter to (sAMAccountName=).");
    definitions.add("String");
    definitions.add("");
    definitions.add("uid=");
    definitions.add("Authentication");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("SearchFilter");

    // Entry 46, the third entry with a true flag slot, at index 466.
    definitions.add("Server");
    definitions.add("The host name or IP address of the server hosting the Cassandra database.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Authentication");
    definitions.add("true");
    definitions.add("");
    definitions.add("false");
    definitions.add("Server");

    // Entries 47 to 50 use the SSL category. SSL Server Cert, entry 51, leaves its category empty,
    // and Use SSL, entry 58, sits under Authentication.
    definitions.add("SSL Client Cert");
    definitions.add("The TLS/SSL client certificate store for SSL Client Authentication (2-way SSL).");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("SSL");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("SSLClientCert");

    // Entry 48; its key, SSLClientCertPassword at index 489, is the fourth name in
    // getPasswordProperties.
    definitions.add("SSL Client Cert Password");
    definitions.add("The password for the TLS/SSL client certificate.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("SSL");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("SSLClientCertPassword");

    definitions.add("SSL Client Cert Subject");
    definitions.add("The subject of the TLS/SSL client certificate.");
    definitions.add("String");
    definitions.add("");
    definitions.add("*");
    definitions.add("SSL");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("SSLClientCertSubject");

    // Entry 50: its allowed list has sixteen store types but its default is empty. So unlike Auth
    // Scheme, Consistency Level and Firewall Type, its default is not one of its listed values.
    definitions.add("SSL Client Cert Type");
    definitions.add("The type of key store containing the TLS/SSL client certificate.");
    definitions.add("String");
    definitions.add("USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB");
    definitions.add("");
    definitions.add("SSL");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("SSLClientCertType");

    definitions.add("SSL Server Cert");
    definitions.add("The certificate to be accepted from the server when connecting using TLS/SSL.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("SSLServerCert");

      // Entry 52, with default true at index 524.
      definitions.add("Support Enhanced SQL");
      definitions.add("Enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.");
      definitions.add("Boolean");
      definitions.add("");
      definitions.add("true");
      definitions.add("");
      definitions.add("false");
      definitions.add("");
      definitions.add("false");
      definitions.add("SupportEnhancedSQL");

    definitions.add("Tables");
    definitions.add("Restrict the tables reported to a subset of the available tables. " +
                    "For example: Tables=TableA,TableB,TableC.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Schema");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("Tables");

    // Entry 54: the default 60 at index 544 is a whole number of seconds kept as a string.
    definitions.add("Timeout");
    definitions.add("The value in seconds until the timeout error is thrown, canceling the operation.");
    definitions.add("String");
    definitions.add("");
    definitions.add("60");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("Timeout");

      definitions.add("Use Connection Pooling");
      definitions.add("Enables connection pooling.");
      definitions.add("Boolean");
      definitions.add("");
      definitions.add("False");
      definitions.add("");
      definitions.add("false");
      definitions.add("");
      definitions.add("false");
      definitions.add("UseConnectionPooling");

    // Entry 56, in the Misc category like Allow Filtering and Null To Unset, with default true at
    // index 564.
    definitions.add("Use Json Format");
    definitions.add("Whether to submit and return the JSON encoding for CQL data types.");
    definitions.add("Boolean");
    definitions.add("");
    definitions.add("true");
    definitions.add("Misc");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("UseJsonFormat");

    definitions.add("User");
    definitions.add("The username used to authenticate with Cassandra.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Authentication");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("User");

    definitions.add("Use SSL");
    definitions.add("This field sets whether SSL is enabled.");
    definitions.add("Boolean");
    definitions.add("");
    definitions.add("false");
    definitions.add("Authentication");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("UseSSL");

    definitions.add("Varint To String");
    definitions.add("Map Cassandra VARINT to String value.");
    definitions.add("Boolean");
    definitions.add("");
    definitions.add("True");
    definitions.add("");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("VarintToString");

    definitions.add("Verbosity");
    definitions.add("The verbosity level that determines the amount of detail included in " +
                    "the log file.");
    definitions.add("String");
    definitions.add("");
    definitions.add("1");
    definitions.add("Logging");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("Verbosity");

    // Entry 61, the last: its key at index 619 is the final element, giving 620 strings for 62
    // entries.
    definitions.add("Views");
    definitions.add("Restrict the views reported to a subset of the available tables. " +
                    "For example: Views=ViewsA,ViewsB,ViewsC.");
    definitions.add("String");
    definitions.add("");
    definitions.add("");
    definitions.add("Schema");
    definitions.add("false");
    definitions.add("");
    definitions.add("false");
    definitions.add("Views");

    // toArray with a large enough array fills and returns that same array; the table receives all
    // 620 strings.
    return new PropertyDefinitionTable(
      definitions.toArray(new String[definitions.size()]));

  }

  /**
   * Builds a new array on each call, so a caller can change it without affecting others. Each name
   * is the key slot of a String-typed entry in getPropertyDefinitions, so renaming a key there
   * needs the same change here.
   */
  public static String[] getPasswordProperties() {
    List<String> pwrds = new ArrayList<String>();
    pwrds.add("FirewallPassword");
    pwrds.add("LDAPPassword");
    pwrds.add("Password");
    pwrds.add("SSLClientCertPassword");
    return pwrds.toArray(new String[0]);
  }

  /**
   * Matches without regard to case by lowering the word first: SELECT and Select both become
   * select and return true, while from returns false. A null word throws NullPointerException at
   * toLowerCase.
   */
  public static synchronized boolean isKeyword(String word) {

    // The table is filled on the first call only, and later calls go straight to the lookup. A new
    // keyword must be added here in lowercase, or it can never match.
    if (keywords == null) {
      keywords = new Hashtable();
      keywords.put("aggs", true);
      keywords.put("count", true);
      keywords.put("orderby", true);
      keywords.put("limit", true); 
      keywords.put("like", true);
      keywords.put("jsonextract", true);
      keywords.put("xmlextract", true);
      keywords.put("select", true);
      keywords.put("insert", true);
      keywords.put("update", true);
      keywords.put("delete", true);
    }

    return keywords.containsKey(word.toLowerCase(Locale.ROOT));

  }

  //@ ensures \result == operatorCache;

  public static String[] getOperators() {

    // Built once; later calls return the cached array itself, not a copy, so writing into the
    // returned array changes what every later caller sees.
    if (operatorCache == null) {

      List<String> operators = new ArrayList<String>();
      // toArray keeps the add order, so index 0 is =, indexes 3 and 4 are the two-character
      // comparisons, and index 5 is IN.
      operators.add("=");
      operators.add(">");
      operators.add("<");
      operators.add(">=");
      operators.add("<=");
      operators.add("IN");

      operatorCache = operators.toArray(new String[0]);

    } 

    return operatorCache;

  }

}
