/*
 * Per-provider settings, each a list of strings; current is the configuration in use (none set by
 * default: no default time-check columns, skipped tables or MIN function).
 */
package AlvoDex;

import java.util.EnumMap;

public class ProviderConfig
{
	public static ProviderConfig current = new ProviderConfig();

	private final EnumMap<ProviderSetting, String[]> values = new EnumMap<ProviderSetting, String[]>(ProviderSetting.class);

	public void set(ProviderSetting setting, String... value)
	{
		values.put(setting, value);
	}

	public String[] getStrings(ProviderSetting setting, String[] defaultValue)
	{
		return values.containsKey(setting) ? values.get(setting) : defaultValue;
	}

	/**
	 * Null when the setting is not set.
	 */
	public String[] getList(ProviderSetting setting)
	{
		return values.get(setting);
	}

	public String getString(ProviderSetting setting, String defaultValue)
	{
		String[] value = values.get(setting);
		return value != null && value.length > 0 ? value[0] : defaultValue;
	}

	public boolean getBoolean(ProviderSetting setting, boolean defaultValue)
	{
		return StringUtil.toBoolean(getString(setting, null), defaultValue);
	}
}
