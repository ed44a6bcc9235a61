/*
 * Declares the logging callbacks a sink must accept: messages at levels from debug to fatal, plus
 * entries carrying a category, detail name and value, a result code, an argument list or a
 * completion flag.
 */
package AlvoDex;

public interface LogSink
{
  void logInfo(String catName);
  void logWarning(String catName);
  void logRecord(String catName, String detName, String detail,
         boolean complete);
  void logDebug(String detail);
  void logCode(int resCode, String detName);
  void logArgs(String resArg, String[] detName);
  void logTrace(String detail);
  void logError(String errCode);
  void logFatal(String detail);
  void logPair(String catName, String nameValue);
  void logRecordDetail(String catName, String detName, String detail,
      boolean complete);
  void logDetail(String detName, String detVal);
}
