/*
 * Loads an XML test settings document once, in the constructor, and answers every query by running
 * dom4j XPath lookups against that shared configDoc. The document is found as a classpath
 * resource, named by the tasklistFileName system property or else by the constructor argument.
 * Task and class lists, env ids and the distributed flag are read directly, while TestData objects
 * and env property maps combine document values with system property overrides and ENVDefaults
 * fallbacks. getEnvHashMap writes browser, version, platform and hub overrides back into the
 * loaded document, so lookups made after it, such as getTestDataObjForDefaultEnv, see the changed
 * values.
 */
package com.mitato.core.dao;

import com.mitato.core.model.TestData;
import com.mitato.exceptions.EnvironmentException;
import com.mitato.utils.Constants;
import com.mitato.utils.Constants.ENVDefaults;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.EnhancedPatternLayout;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class TestDataXMLDAO implements TestDataDAO{
	/**
	 * Parsed settings document that every query method reads; it keeps its null start value when
	 * loading fails.
	 */
	Document configDoc = null;
	/**
	 * Classpath resource path, used only when the tasklistFileName system property is unset.
	 */
	String config_FilePath = "";

	static Logger logger = LogManager.getLogger(TestDataXMLDAO.class);

	/**
	 * Creates object for TestDataXMLDAO.
	 */
	public TestDataXMLDAO(String config_FilePath) {
		// Each log line shows the level, the short class name, the time of day and then the
		// message.
		ConsoleAppender appender = new ConsoleAppender();
		appender.activateOptions();
		EnhancedPatternLayout layoutHelper = new EnhancedPatternLayout();
		layoutHelper.setConversionPattern("[%p][%C{1} - %d{HH:mm:ss}] %m%n");
		appender.setLayout(layoutHelper);

		// The logger is static, so the appender replaces the one that an earlier instance added;
		// additivity off keeps messages away from parent appenders.
		logger.setAdditivity(false);
		logger.removeAllAppenders();
		logger.addAppender(appender);
		
		this.config_FilePath = config_FilePath;
		
		// Loading runs inside the constructor, so a query method can read configDoc as soon as the
		// object exists.
		loadConfigDocFromXML();
	}	

	/**
	 * This method is used to retrieve test data from the test settings file.
	 */
	private void loadConfigDocFromXML() {
		SAXReader reader = new SAXReader();
		InputStream istream = null;

		// The system property takes precedence over the constructor argument.
		String configFilePath = System.getProperty("tasklistFileName");

		if (configFilePath==null){
			configFilePath = config_FilePath;
		}

		try {
			// Both features are set before read, so the parser does not resolve external general
			// or parameter entities.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// getResourceAsStream resolves a path without a leading "/" against this class's
			// package; an absolute path such as "/settings.xml" is resolved from the classpath
			// root.
			istream = getClass().getResourceAsStream(configFilePath);
			BufferedReader configReader = new BufferedReader(new InputStreamReader(
					istream, "UTF-8"));
			
			configDoc = reader.read(configReader);
			if (configDoc == null) {
				logger.error(
						"Aborting Suite execution: " + configFilePath);
			}
		} catch (DocumentException exc) {
			exc.printStackTrace();

		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public ArrayList<String> getTaskList() {
		ArrayList<String> tasks = new ArrayList<String>();
		List<Element> taskClassList = configDoc.selectNodes("//tasks//task");
		for(Element task : taskClassList){
			tasks.add(task.getText());
		}
		return tasks;
	}

	@Override
	public ArrayList<String> getClassList() {
		ArrayList<String> tasks = new ArrayList<String>();
		List<Element> taskClassList = configDoc.selectNodes("//tasks//task");
		
		// selectSingleNode returns only the first match, so a second baseClassPath element is
		// ignored.
		Element baseClassPath  = (Element) configDoc.selectSingleNode("//testSettings/baseClassPath");
		String strBasePath = "";
		// With base path "com.x.tests" and task "Test_Login" the name is "com.x.tests.Test_Login".
		// With no base path it is "Test_Login".
		if (baseClassPath!= null && !baseClassPath.getText().equals("")) {
	      
	      strBasePath = baseClassPath.getText() + ".";
        }
		
		for (Element task : taskClassList) {
	        tasks.add(strBasePath + task.getText());
        }
	
		return tasks;
	}

	@Override
	public ArrayList<String> getClassList(String taskName) {
		ArrayList<String> tasks = new ArrayList<String>();
		Element baseClassPath  = (Element) configDoc.selectSingleNode("//testSettings/baseClassPath");
		String strBasePath = "";
		if (baseClassPath!= null && !baseClassPath.getText().equals("")) {
      strBasePath = baseClassPath.getText() + ".";
        }
		tasks.add(strBasePath + taskName);
		return tasks;
	}
	
	@Override
	public ArrayList<String> getAvailableEnvironments() {
		ArrayList<String> environments = new ArrayList<String>();
		
		List<Node> envNodeList = configDoc.selectNodes("//envSet/env");
		for(Node env: envNodeList){
			Element envElement = (Element)env;
			environments.add(envElement.attributeValue("id"));
		}
		return environments;
	}

	@Override
	public HashMap<String,String> getDefaultEnv() {

		HashMap<String, String> propvals = new HashMap<String, String>();
		Element envElement = (Element) configDoc.selectSingleNode("//envSet//env[@default='true']");
		propvals = getEnvHashMap(envElement.attribute("id").getText(), null);
		return propvals;
	}

	@Override
	public HashMap<String,String> getEnvHashMap(String envId, TestData obj) {

		HashMap<String, String> propvals = new HashMap<String, String>();
		try{
			String env_id="";
			// A platform property of "hub" gives env_id "4" whatever envId is passed in, while a
			// non-empty value outside the three names leaves env_id empty and ignores envId.
			String str_platform = System.getProperty(Constants.STR_TEST_PLATFORM_PARAM);
			if (str_platform!= null && !str_platform.equalsIgnoreCase("")){
				if (str_platform.equalsIgnoreCase("local")) {
					env_id = "2";
				}else if(str_platform.equalsIgnoreCase("saucelabs")){
					env_id = "3";
				}else if(str_platform.equalsIgnoreCase("hub")){
					env_id = "4";
				}
			}else{
				env_id = envId;
			}
			
			// This check runs after the platform mapping, so a non-empty node property overrides
			// both the platform property and envId.
			String str_node = System.getProperty(Constants.STR_NODE_PARAM);
			if (str_node!= null && !str_node.equalsIgnoreCase(""))
	          {
	             env_id = "4";
	          }
			
			Node envNode = configDoc.selectSingleNode("//envSet//env[@id='"+env_id+"']");
			Element host =(Element) envNode.selectSingleNode("host");
			Element browser =(Element) envNode.selectSingleNode("browser");
			String browserName = System.getProperty(Constants.STR_BROWSER_NAME_PARAM);
	         if (browserName!= null && !browserName.equalsIgnoreCase(""))
	            {
	               // setText changes the loaded document, so the override stays visible to later
	               // reads of this env, including getTestDataObjForDefaultEnv. An env without the
	               // element gets one.
	               if (browser == null) browser = ((Element) envNode).addElement("browser");
	               browser.setText(browserName);
	            }
			Element browserVersion  =(Element) envNode.selectSingleNode("browserVersion");
			String sysBrowserVersion = System.getProperty(Constants.STR_BROWSER_VERSION_PARAM);
			
			if (sysBrowserVersion!= null && !sysBrowserVersion.equalsIgnoreCase(""))
            {
				if (browserVersion == null) browserVersion = ((Element) envNode).addElement("browserVersion");
				browserVersion.setText(sysBrowserVersion);
            }
			Element platform  =(Element) envNode.selectSingleNode("platform");
			String strPlatform = System.getProperty(Constants.STR_OS_PARAM);
			if (strPlatform!= null && !strPlatform.equalsIgnoreCase(""))
            {
				if (platform == null) platform = ((Element) envNode).addElement("platform");
				platform.setText(strPlatform);
            }
			
			// Only local, hub or saucelabs in any case is kept, upper-cased, so "Hub" becomes
			// "HUB"; any other text, or a missing element, gets the default.
			if(host != null && 
					(!(host.getText().equalsIgnoreCase("")) && (host.getText().equalsIgnoreCase("local") || host.getText().equalsIgnoreCase("hub") || host.getText().equalsIgnoreCase("saucelabs")))){
				propvals.put("host", host.getText().toUpperCase());
			}else{
				propvals.put("host", ENVDefaults.HOST.getValue());
			}

         // Accepts chrome, firefox, safari or IEXPLORER in any case, so "Firefox" is stored as
         // "FIREFOX"; any other value falls back to the default browser.
         if(browser != null && 
               (!(browser.getText().equalsIgnoreCase("")) && (browser.getText().equalsIgnoreCase("chrome") || browser.getText().equalsIgnoreCase("firefox") || 
                  browser.getText().equalsIgnoreCase("safari") || browser.getText().equalsIgnoreCase("IEXPLORER")))){
            propvals.put("browser", browser.getText().toUpperCase());
         }else{
            propvals.put("browser", ENVDefaults.DRIVER_BROWSER.getValue());
         }
			
			if(browserVersion != null && !(browserVersion.getText().equalsIgnoreCase(""))){
				propvals.put("browserVersion", browserVersion.getText().toUpperCase());
			}else{
				propvals.put("browserVersion", ENVDefaults.BROWSER_VERSION.getValue());
			}
			
			if(platform != null && !(platform.getText().equalsIgnoreCase(""))){
				propvals.put("platform", platform.getText().toUpperCase());
			}else{
				propvals.put("platform", ENVDefaults.PLATFORM.getValue());
			}
			
			// This exact match works because the host was upper-cased above; a default host value
			// enters only if it is exactly "SAUCELABS".
			if(propvals.get("host").equals("SAUCELABS")){
				
				// The property is tested only for null, so an empty sauce_build value is still
				// used in place of the buildName element.
				String str_saucelabe_build = System.getProperty("sauce_build");
				if (str_saucelabe_build == null){
					Element buidName =(Element) envNode.selectSingleNode("saucelabs/buildName");
					if(buidName != null && !(buidName.getText().equalsIgnoreCase(""))){
						propvals.put("saucelabBuildName", buidName.getText());
					}else{
						propvals.put("saucelabBuildName", ENVDefaults.BUILDNAME.getValue().toUpperCase());
					}
				}else{
					propvals.put("saucelabBuildName", str_saucelabe_build);
				}
				
				String str_saucelabe_testname = System.getProperty("saucelabs_session");
				if (str_saucelabe_testname == null){
					Element testname =(Element) envNode.selectSingleNode("saucelabs/testName");
					if(testname != null && !(testname.getText().equalsIgnoreCase(""))){
						propvals.put("saucelabTag", testname.getText());
					}else{
						propvals.put("saucelabTag", ENVDefaults.TESTNAME.getValue());
					}
				}else{
					propvals.put("saucelabTag", str_saucelabe_testname);
				}
				
				// The name is cut from the first "Test_" to the end, so "com.x.tests.Test_Login"
				// yields "Test_Login".
				String strSaucelabTag = obj.getTestClassName();
				
				strSaucelabTag = strSaucelabTag.substring(strSaucelabTag.indexOf("Test_"), strSaucelabTag.length());
				
				Element strScreenResolution =(Element) envNode.selectSingleNode("saucelabs/screenResolution");
				Element strUserName =(Element) envNode.selectSingleNode("saucelabs/userName");
				Element strAccessKey =(Element) envNode.selectSingleNode("saucelabs/accessKey");
				Element strAppUrlPublic =(Element) envNode.selectSingleNode("saucelabs/isAppUrlPublic");
				if(strSaucelabTag != null && !(strSaucelabTag.equalsIgnoreCase(""))){
					propvals.put("saucelabTestName", strSaucelabTag);
				}else{
					propvals.put("saucelabTestName", ENVDefaults.TAGNAME.getValue().toUpperCase());
				}
				
				if(strScreenResolution != null && !(strScreenResolution.getText().equalsIgnoreCase(""))){
					propvals.put("sauceLabsScreenResolution", strScreenResolution.getText());
				}else{
					propvals.put("sauceLabsScreenResolution", ENVDefaults.SCREENRESOLUTION.getValue());
				}
				if(strUserName != null && !(strUserName.getText().equalsIgnoreCase(""))){
					propvals.put("sauceLabsUsername", strUserName.getText());
				}else{
					propvals.put("sauceLabsUsername", ENVDefaults.USERNAME.getValue());
				}
				if(strAccessKey != null && !(strAccessKey.getText().equalsIgnoreCase(""))){
					propvals.put("sauceLabsAccessKey", strAccessKey.getText());
				}else{
					propvals.put("sauceLabsAccessKey", ENVDefaults.ACCESSKEY.getValue());
				}
				if(strAppUrlPublic!= null && !(strAppUrlPublic.getText().equalsIgnoreCase(""))){
					// The flag is upper-cased, so "true" is stored as "TRUE".
					propvals.put("sauceLabsIsAppUrlPublic", strAppUrlPublic.getText().toUpperCase());
				}else{
					propvals.put("sauceLabsIsAppUrlPublic", ENVDefaults.ISAPPURLPUBLIC.getValue());
				}
					
			}
	
			if(propvals.get("host").equals("HUB")){
				Element strHubIP = (Element) envNode.selectSingleNode("hubIP");
				Element strHubPort = (Element) envNode.selectSingleNode("hubPort");
				
				String hubIP = System.getProperty(Constants.STR_NODE_HUB_IP_PARAM);
				String hubPort = System.getProperty(Constants.STR_NODE_HUB_PORT_PARAM);
				
				// The override is written into the hubIP element, which is added when the env entry
				// has none.
				if (hubIP!= null && !hubIP.equalsIgnoreCase(""))
               {
                  if (strHubIP == null) strHubIP = ((Element) envNode).addElement("hubIP");
                  strHubIP.setText(hubIP);
               }
				if (hubPort!= null && !hubPort.equalsIgnoreCase(""))
               {
                  if (strHubPort == null) strHubPort = ((Element) envNode).addElement("hubPort");
                  strHubPort.setText(hubPort);
               }
				if(strHubIP != null && !(strHubIP.getText().equalsIgnoreCase(""))){
						propvals.put("hubIPAddress", strHubIP.getText());
				}else{
					propvals.put("hubIPAddress", ENVDefaults.HUBIP.getValue());
				}
				if(strHubPort != null && !(strHubPort.getText().equalsIgnoreCase(""))){
					propvals.put("hubIPPort", strHubPort.getText());
				}else{
					propvals.put("hubIPPort", ENVDefaults.HUBPORT.getValue());
				}
			}
		}catch(Exception ex){
			logger.error(ex.getMessage(), ex);
			try {
				throw new EnvironmentException();
			} catch (EnvironmentException e) {
				e.printStackTrace("Problem in config xml while getting environment parameter.");
			}
		}
		return propvals;

	}

	@Override
	public String getTaskEnvID(String taskName) {
		Node task = configDoc.selectSingleNode("//tasks/env/task[text() = '"+taskName+"']");
		String envId = task.getParent().attributeValue("id");
		return envId;
	}

	@Override
	public String getDistributed() {
		Element task = (Element) configDoc.selectSingleNode("//tasks");
		String distributed = task.attributeValue("distributed");
		return distributed;
	}
	
	@Override
	public TestData getTestDataObjForDefaultEnv(String envId, String ClassName){
		TestData testData = new TestData();
		String testURL		 = configDoc.selectSingleNode("//server/url").getText();
		String distributeEnv = "false";

		String browserName = 
				configDoc.selectSingleNode("//envSet/env[@id='"+envId+"']/browser").getText();

		testData.setTestClassName(ClassName);
		testData.setTestEnvId(envId);
		testData.setDistributeEnv(distributeEnv);
		testData.setBrowserName(browserName);
		testData.setTestURL(testURL);
		return testData;
	}

	@Override
	public TestData getTestDataObj(String taskName) {

		TestData testData = new TestData();
		
		Element baseClassPath  = (Element) configDoc.selectSingleNode("//testSettings/baseClassPath");

		if (baseClassPath!=null && !baseClassPath.getText().equals("")) {
	      // The base path and its dot are removed, so base "com.x.tests" and
	      // "com.x.tests.Test_Login" give "Test_Login"; taskName must start with that prefix.
	      taskName = taskName.substring(baseClassPath.getText().length()+1, taskName.length());
         }
		// "." compares the task element's string value with the short name, so the name has to
		// match the element text exactly.
		Node task = configDoc.selectSingleNode("//tasks/env/task[. = '"+taskName+"']");
		Element taskElement = (Element) task;
		String className 	= taskElement.getText();
		String envId 		= taskElement.getParent().attributeValue("id");
		
		// A path starting with "//" searches the whole document, not only taskElement, so the
		// first server/url is used.
		String testURL		 = taskElement.selectSingleNode("//server/url").getText();
		String distributeEnv = taskElement.selectSingleNode("//tasks").valueOf("@distributed");

		String browserName = 
				configDoc.selectSingleNode("//envSet/env[@id='"+envId+"']/browser").getText();		
		
		ArrayList<String> list = getAvailableEnvironments();
		
		// task's grandparent is the enclosing tasks element, so its attributes, such as
		// distributed, become the generic features.
		List<Attribute> genericFeatureList=taskElement.getParent().getParent().attributes();
		HashMap<String, String> featureMap = new HashMap<String,String>();
		if(genericFeatureList.size()>0){
			for (Attribute genericFeature : genericFeatureList) {
				String attributes = 
						task.getParent().getParent().attributeValue(genericFeature.getName());
				featureMap.put(genericFeature.getName(), attributes);
			}
		}
		
		// Attributes written on the task element itself become task features, keyed by attribute
		// name.
		List<Attribute> taskFeatureList=taskElement.attributes();
		HashMap<String, String> taskFeatureMap = new HashMap<String,String>();
		if(taskFeatureList.size()>0){
			for (Attribute taskFeature : taskFeatureList) {
				String attributes = 
						taskElement.attributeValue(taskFeature.getName());
				taskFeatureMap.put(taskFeature.getName(), attributes);
			}
		}

		testData.setTaskFeatureMap(taskFeatureMap);
		testData.setGenericFeatureMap(featureMap);
		
		testData.setTestClassName(className);
		testData.setTestEnvId(envId);
		testData.setDistributeEnv(distributeEnv);
		testData.setBrowserName(browserName);
		testData.setTestURL(testURL);
		testData.setAvailableEnv(list);
		return testData;

	}

	@Override
	public TestData getTestDataObjForTaskName(String className) {

		TestData testData = new TestData();

		Element rootNode 	= configDoc.getRootElement();
		Element tasksNode 	= (Element) rootNode.selectSingleNode("//tasks");
		
		Element baseClassPath  = (Element) configDoc.selectSingleNode("//testSettings/baseClassPath");
		
		if (baseClassPath!=null && !baseClassPath.getText().equals("")) {
	      // Strips the base path in the same way as getTestDataObj, so the class name must start
	      // with "base.".
	      className = className.substring(baseClassPath.getText().length()+1, className.length());
         }
		
		String envId="";
		String str_platform = System.getProperty(Constants.STR_TEST_PLATFORM_PARAM);
		if (str_platform!= null && !str_platform.equalsIgnoreCase(""))
      {
         if (str_platform.equalsIgnoreCase("local")) {
         	// As in getEnvHashMap, local, saucelabs and hub map to an id. Any other non-empty host
         	// leaves envId empty unless the node property is set.
         	envId = "2";
         }else if(str_platform.equalsIgnoreCase("saucelabs")){
         	envId = "3";
         }else if(str_platform.equalsIgnoreCase("hub")){
         	envId = "4";
         }
      }else{
         // Takes the id of the first env under tasks in document order, whether or not that env
         // contains this class.
         envId = rootNode.selectSingleNode("//tasks/env").valueOf("@id");
      }
		
		String str_node = System.getProperty(Constants.STR_NODE_PARAM);
         if (str_node!= null && !str_node.equalsIgnoreCase(""))
            {
               envId = "4";
            }

		String testURL		 = rootNode.selectSingleNode("//server/url").getText();
		String distributeEnv = rootNode.selectSingleNode("//tasks").valueOf("@distributed");

		String browserName;
		
		String sysBrowserName = System.getProperty(Constants.STR_BROWSER_NAME_PARAM);
      // The system browser name is stored as given, without the validation and upper-casing that
      // getEnvHashMap applies.
      if (sysBrowserName!= null && !sysBrowserName.equalsIgnoreCase(""))
         {
            testData.setBrowserName(sysBrowserName);
         }else{
		browserName = 
				configDoc.selectSingleNode("//envSet/env[@id='"+envId+"']/browser").getText();
		testData.setBrowserName(browserName);
     }		
		
		ArrayList<String> list = getAvailableEnvironments();
		
		List<Attribute> genericFeatureList=tasksNode.attributes();
		HashMap<String, String> featureMap = new HashMap<String,String>();
		if(genericFeatureList.size()>0){
			for (Attribute genericFeature : genericFeatureList) {
				String attributes = 
						tasksNode.attributeValue(genericFeature.getName());
				featureMap.put(genericFeature.getName(), attributes);
			}
		}
		
		// Left empty because no task element is looked up here.
		HashMap<String, String> taskFeatureMap = new HashMap<String,String>();
		
		testData.setTaskFeatureMap(taskFeatureMap);
		testData.setGenericFeatureMap(featureMap);
		
		testData.setTestClassName(className);
		testData.setTestEnvId(envId);
		testData.setDistributeEnv(distributeEnv);
		testData.setTestURL(testURL);
		testData.setAvailableEnv(list);

		return testData;

	}
}
