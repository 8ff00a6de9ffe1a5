/*
 * Holds constants shared across the framework: driver and config file paths, parameter names,
 * environment keys with default values, and keyboard key names. getKeyBoardKey maps a key name, or
 * one of three short aliases, onto a KeyboardKeys constant.
 */
package com.mitato.utils;

/**
 * The Class Constants.
 */
public class Constants {


	public static final String CHROME_DRIVER_EXE_PATH = "src/test/resources/drivers/chromedriver.exe";
	public static final String CHROME_DRIVER_SYSTEM_VAR = "webdriver.chrome.driver";
	public static final String IE_DRIVER_EXE_PATH = "src/test/resources/drivers/IEDriver.exe";
	public static final String BROWSER_FOCUS_EXE_PATH = "src/test/resources/drivers/browserFocus.exe";
	public static final String IE_DRIVER_SYSTEM_VAR = "webdriver.ie.driver";

	/**
	 * Three of these four paths hold the same config.xml value; only DEFAULT_ENVIRONMENT_PATH
	 * names a different file.
	 */
	public static final String TEST_PRODUCT_CONFIG_PATH= "/config/config.xml";
	public static final String DEFAULT_CONFIG_PATH = "/config/config.xml";
	public static final String TEST_PRODUCT_ENVIRONMENT_PATH= "/config/config.xml";
	public static final String DEFAULT_ENVIRONMENT_PATH = "/config/environments.xml";
	
	public static final String STR_CONFIG_FILE_PATH = "configFilePath";
	public static final String STR_TEST_NAME_PARAM = "testName";
	public static final String STR_BROWSER_NAME_PARAM = "brName";
	public static final String STR_BROWSER_VERSION_PARAM = "brVersion";
	public static final String STR_OS_PARAM = "os";
	public static final String STR_TEST_ENV_PARAM = "testENV";
	public static final String STR_TEST_PLATFORM_PARAM = "host";
	public static final String STR_NODE_PARAM = "node";
	public static final String STR_NODE_HUB_IP_PARAM = "hubIp";
	public static final String STR_NODE_HUB_PORT_PARAM = "hubPort";
	
	

	/** Path to store memory logs created during automation. */
	public static final String MEMORY_LOG_FILE_PATH = "src/test/resources/memoryLogs";
	
	/**
	 * Fallback environment values, each returned as a string by getValue, even numeric or boolean
	 * ones such as BROWSER_VERSION and DISTRIBUTED.
	 */
	public enum ENVDefaults{
		CONFIG_PATH("/config/config.xml"),
		DRIVER_BROWSER("Chrome"),
		OS("Windows"),
		BROWSER_VERSION("46"),
		HOST("Local"),
		BUILDNAME("build"),
		TAGNAME("tags"),
		TESTNAME("test"),
		SCREENRESOLUTION("1280x800"),
		USERNAME("sampleuser"),
		ACCESSKEY("YOUR_ACCESS_KEY"),
		ISAPPURLPUBLIC("true"),
		PLATFORM("WINDOWS"),
		HUBIP("192.168.1.166"),
		HUBPORT("5555"),
		DISTRIBUTED("true");
		
		String value;
		ENVDefaults(String  value)
		{
			this.value=value;
		}
		public String getValue()
		{
			return value;
		}
		
	}
	
	/**
	 * getKeyBoardKey upper-cases its input before matching these names; the aliases CTRL, ESC and
	 * SPACEBAR have no constant of their own.
	 */
	public enum KeyboardKeys{
		F1,F2,F3,F4,F5,F6,F7,F8,F9,F10,F11,F12,ALT,ARROW_DOWN,PAGE_DOWN,PAGE_UP,
		ARROW_LEFT,ARROW_RIGHT,ARROW_UP,BACK_SPACE,CONTROL,DELETE,END,ENTER,ESCAPE,
		SPACE,SHIFT,TAB,HOME,DECIMAL
	}
	
	/**
	 * Config key strings returned by getKey; these constants do not line up one-to-one with
	 * ENVDefaults, since OS and SCREENRESOLUTION, for example, have no key here.
	 */
	public enum ENVKeys{
		EVN_CONFIG_HOST_KEY("host"),
		EVN_CONFIG_BROWSER_KEY("browser"),
		EVN_CONFIG_BROWSER_VERSION_KEY("browserVersion"),
		EVN_CONFIG_PLATFORM_KEY("platform"),
		EVN_CONFIG_DISITRIBUTED("distributed"),
		EVN_CONFIG_URL_KEY("startUrl"),
		EVN_CONFIG_SLB_BUILD_NAME("buildName"),
		EVN_CONFIG_SLB_TAG_NAME("tagName"),
		EVN_CONFIG_SLB_ACCESS_KEY("accessKey"),
		EVN_CONFIG_SLB_USER_NAME("userName"),
		EVN_CONFIG_SLB_TEST_NAME("testName"),
		EVN_CONFIG_SLB_ISAPP_URL_PUBLIC("isAppUrlPublic"),
		EVN_CONFIG_HUB_IP("hubIP"),
		EVN_CONFIG_HUB_PORT("hubPort");
		
		String key;
		ENVKeys(String  key)
		{
			this.key=key;
		}
		public String getKey()
		{
			return key;
		}
	}
	
	public static KeyboardKeys getKeyBoardKey(String keyVal)
	{
		// A null keyVal throws NullPointerException here. Upper-casing first lets valueOf below
		// find the exact constant name.
		keyVal = keyVal.toUpperCase();
		KeyboardKeys myKey = null;
		// The loop never stops early; the alias branches run for every non-matching constant and
		// simply assign the same value again.
		for(KeyboardKeys functionKeys : KeyboardKeys.values()){
			if(functionKeys.name().equalsIgnoreCase(keyVal)){
				myKey= KeyboardKeys.valueOf(keyVal);
				}
			else if(keyVal.equalsIgnoreCase("CTRL"))
					{
						// Example: "ctrl" becomes "CTRL", which matches no constant name, so this
						// branch yields CONTROL.
						myKey=KeyboardKeys.valueOf("CONTROL");
					}
			else if(keyVal.equalsIgnoreCase("ESC"))
			{
				myKey=KeyboardKeys.valueOf("ESCAPE");
			}
			else if(keyVal.equalsIgnoreCase("SPACEBAR"))
			{
				myKey=KeyboardKeys.valueOf("SPACE");
			}
		}
		// Returns null when keyVal is neither a constant name nor one of the three aliases, for
		// example "F13".
		return myKey;
	}
	
	/** Time to wait for one second, in milliseconds */
	public static int DRIVER_WAIT_FOR_ONE_SEC = 1000;
	
}
