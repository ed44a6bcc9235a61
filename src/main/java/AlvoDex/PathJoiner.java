/*
 * Joins a parent and child path with forward slashes and then converts them to the platform
 * separator; an empty side yields the other, and a child starting with a slash or backslash is
 * returned unchanged.
 */
package AlvoDex;

import java.io.File;

class PathJoiner
{
	public static String joinPath(String parent, String child)
	{
		String path = child;
		
		if (parent == null || parent.length() == 0)
		{
			path = child;
		}
		else if (child == null || child.length() == 0)
		{
			path = parent;
		}
		else if (!child.startsWith("\\") && !child.startsWith("/"))
		{
			parent = parent.replaceAll("\\\\", "/");
			child = child.replaceAll("\\\\", "/");

			String temp = parent;

			if (!temp.endsWith("/")) temp += "/";

			String fileSeparator = File.separator;
			temp += child;
			// The separator is escaped for replaceAll's replacement string, so on Windows a\b plus
			// c gives a\b\c.
			path = temp.replaceAll("/", fileSeparator.replaceAll("\\\\", "\\\\\\\\"));
		}
		
		return path;
	}
}
