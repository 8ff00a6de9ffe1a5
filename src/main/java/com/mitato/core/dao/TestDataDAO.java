package com.mitato.core.dao;

import com.mitato.core.model.TestData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * TestData data access layer which expose the required method to be used for
 * data retrieval from test data file.
 * 
 */
public interface TestDataDAO {

	/**
	 * Returns task names as written in the settings file, in document order.
	 */
	public abstract ArrayList<String> getTaskList();

	public abstract ArrayList<String> getClassList();

	/**
	 * Returns a one-element list with the class name for taskName.
	 */
	public abstract ArrayList<String> getClassList(String taskName);

	/**
	 * Takes a fully qualified class name and builds its test data.
	 */
	public abstract TestData getTestDataObjForTaskName(String className);

	public abstract ArrayList<String> getAvailableEnvironments();

	public abstract String getTaskEnvID(String taskName);

	/**
	 * Resolves the settings for one environment entry into name/value pairs.
	 */
	public abstract HashMap<String, String> getEnvHashMap(String envId, TestData obj);

	public abstract String getDistributed();

	public abstract HashMap<String, String> getDefaultEnv();

	/**
	 * Creating and initializing TestData object based on the TaskName
	 * 
	 * @param taskName
	 *            : Task name from test settings file
	 */
	public abstract TestData getTestDataObj(String taskName);

	/**
	 * Initializing TestData object for default environment for single driver
	 * approach.
	 */
	public abstract TestData getTestDataObjForDefaultEnv(String envId,
			String classPath);

}
