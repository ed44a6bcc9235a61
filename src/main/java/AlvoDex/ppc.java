/*
 * fkd's array helpers under the name the key parameter holders call; ppc.a copies a range.
 */
package AlvoDex;

class ppc extends fkd
{
}
