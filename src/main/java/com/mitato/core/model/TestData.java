/*
 * Mutable carrier of one test class's run settings: target URL, environment id, browser, the
 * distribution flag, available environments and two string feature maps.
 */
package com.mitato.core.model;

import java.util.ArrayList;
import java.util.HashMap;

public class TestData {
	private String distributeEnv;
	/**
	 * Opened by BaseTest.beforeClass once the driver is up.
	 */
	private String testURL;
	/**
	 * BaseTestFactory writes this per instance when tests are spread over environments, and
	 * BaseTest.getDriver uses it to pick that environment's settings.
	 */
	private String testEnvId;
	private String testClassName;
	private String browserName;
	
	private ArrayList<String> availableEnv;
	private HashMap<String, String> genericFeatureMap;
	private HashMap<String, String> taskFeatureMap;
	
	/**
	 * Getters and setters hand over the map and list references themselves, so a change made
	 * through either side is seen by the other.
	 */
	public HashMap<String, String> getTaskFeatureMap() {
		return taskFeatureMap;
	}
	public void setTaskFeatureMap(HashMap<String, String> taskFeatureMap) {
		this.taskFeatureMap = taskFeatureMap;
	}
	public HashMap<String, String> getGenericFeatureMap() {
		return genericFeatureMap;
	}
	public void setGenericFeatureMap(HashMap<String, String> genericFeatureMap) {
		this.genericFeatureMap = genericFeatureMap;
	}	

	public ArrayList<String> getAvailableEnv() {
		return availableEnv;
	}
	public void setAvailableEnv(ArrayList<String> availableEnv) {
		this.availableEnv = availableEnv;
	}

	public String getDistributeEnv() {
		return distributeEnv;
	}
	public void setDistributeEnv(String distributeEnv) {
		this.distributeEnv = distributeEnv;
	}

	public String getTestURL() {
		return testURL;
	}
	public void setTestURL(String testURL) {
		this.testURL = testURL;
	}

	public String getTestEnvId() {
		return testEnvId;
	}
	public void setTestEnvId(String testEnvId) {
		this.testEnvId = testEnvId;
	}

	public String getTestClassName() {
		return testClassName;
	}
	public void setTestClassName(String testClassName) {
		this.testClassName = testClassName;
	}

	public String getBrowserName() {
		return browserName;
	}
	public void setBrowserName(String browserName) {
		this.browserName = browserName;
	}	
}
