/*
 * Another name for ExceptionFormatter, used by ReplicateCommand.
 */
package AlvoDex;

class ErrorFormatter extends ExceptionFormatter
{
}
