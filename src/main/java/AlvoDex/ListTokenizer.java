/*
 * Reads a list such as a;T=b;U="c,d": entries are split at the separator, each is key or
 * key=value, and with quoting on a quoted part ('...' or "...") may hold separators and loses its
 * quotes. Blank entries are skipped.
 */
package AlvoDex;

class ListTokenizer
{
	private final String text;
	private int index;
	private boolean quoted;
	private char separator = ';';

	public ListTokenizer(String text)
	{
		this.text = text == null ? "" : text;
	}

	public void setQuoted(boolean quoted)
	{
		this.quoted = quoted;
	}

	public void setSeparator(char separator)
	{
		this.separator = separator;
	}

	public ListToken next()
	{
		while (index < text.length())
		{
			StringBuilder key = new StringBuilder();
			StringBuilder value = null;
			char quote = 0;
			for (; index < text.length(); index++)
			{
				char c = text.charAt(index);
				if (quote != 0)
				{
					if (c == quote)
						quote = 0;
					else
						(value != null ? value : key).append(c);
				}
				else if (quoted && (c == '"' || c == '\''))
					quote = c;
				else if (c == separator)
					break;
				else if (c == '=' && value == null)
					value = new StringBuilder();
				else
					(value != null ? value : key).append(c);
			}
			index++;
			if (key.toString().trim().length() > 0)
			{
				ListToken token = new ListToken();
				token.key = key.toString().trim();
				token.value = value == null ? null : value.toString().trim();
				return token;
			}
		}
		return null;
	}
}
