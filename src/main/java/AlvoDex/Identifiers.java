/*
 * Splits a qualified name into { catalog, schema, name }, missing leading parts null; brackets
 * and double quotes around a part are removed, dots inside them kept.
 */
package AlvoDex;

import java.util.ArrayList;
import java.util.List;

class Identifiers
{
	public static String[] split(Identifier id)
	{
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		char close = 0;
		for (char c : id.text.trim().toCharArray())
		{
			if (close != 0)
			{
				if (c == close)
					close = 0;
				else
					part.append(c);
			}
			else if (c == '[')
				close = ']';
			else if (c == '"')
				close = '"';
			else if (c == '.')
			{
				parts.add(part.toString());
				part.setLength(0);
			}
			else
				part.append(c);
		}
		parts.add(part.toString());
		while (parts.size() < 3)
			parts.add(0, null);
		return parts.subList(parts.size() - 3, parts.size()).toArray(new String[3]);
	}
}
