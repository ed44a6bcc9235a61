/* Value formatters through the one StringFormatter contract, and the day-of-week rules. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FormatterTest {

	@Test
	void formatsValuesAndOffersInfo() throws Exception {
		StringFormatter[] f = { new AllowNullFormatter(), new NoWhitespaceFormatter(), new DayOfWeekFunction() };
		assertEquals("x", f[0].format("x", null));
		assertNull(f[0].format(null, new String[] { "p" }));
		assertEquals("abc", f[1].format(" a b\tc ", null));
		// Days count from Monday as 0, and 2024-01-01 was a Monday.
		assertEquals("0", f[2].format("2024-01-01", null));
		for (StringFormatter each : f) {
			assertTrue(each.getInfo().startsWith("<rsb:info title='[rss:attr | "));
		}
		assertTrue(f[2].getInfo().contains("DayOfWeekFunction([inputformat])"));
	}

	@Test
	void dayOfWeekRulesAndFailures() throws Exception {
		DayOfWeekFunction f = new DayOfWeekFunction();
		// 2024-01-07 is a Sunday, so 6; a time part joined by T or by a space is accepted.
		assertEquals("6", f.evaluate("2024-01-07", null));
		assertEquals("5", f.evaluate("2024-01-06T10:00:00", null));
		assertEquals("1", f.evaluate("2024-01-02 23:59:59", new String[0]));
		// Without a format the slash form reads as month/day, so this is 7 January.
		assertEquals("6", f.evaluate("01/07/2024", null));
		// With dd/MM/yyyy the same text is 1 January, a Monday.
		assertEquals("0", f.evaluate("01/01/2024", new String[] { "dd/MM/yyyy" }));

		FunctionException e = assertThrows(FunctionException.class, () -> f.evaluate("garbage", null));
		// The message joins the function name, the parse exception and its stack trace.
		assertTrue(e.getMessage().startsWith("DayOfWeekFunction: java.text.ParseException: Unparseable date: garbage"));
		assertTrue(e.getMessage().contains("\tat AlvoDex.Text.parseDate"));
		// A given format is used alone, a partial match fails, and so does a missing value.
		assertThrows(FunctionException.class, () -> f.evaluate("2024-01-01", new String[] { "dd/MM/yyyy" }));
		assertThrows(FunctionException.class, () -> f.evaluate("2024-01-01x", null));
		assertThrows(FunctionException.class, () -> f.evaluate(null, null));
		// AllowNullFormatter returns null for a null value, while NoWhitespaceFormatter fails on
		// it.
		assertThrows(NullPointerException.class, () -> new NoWhitespaceFormatter().format(null, null));
	}
}
