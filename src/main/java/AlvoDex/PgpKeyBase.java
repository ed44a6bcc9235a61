/*
 * Common supertype of the OpenPGP key rings.
 */
package AlvoDex;

abstract class PgpKeyBase {
}
