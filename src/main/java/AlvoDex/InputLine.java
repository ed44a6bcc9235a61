/*
 * Input source handed to a decoder through setInput. Nothing reads from it yet.
 */
package AlvoDex;

class InputLine {
}
