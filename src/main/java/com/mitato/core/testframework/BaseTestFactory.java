/*
 * Builds the test instances TestNG runs from an XML settings file, whose path comes from a system
 * property or a default. The class list is either every configured class or those matching a
 * test-name property. With distribution set to "true", each class gets one instance with its own
 * TestData. Otherwise each class gets one instance per available environment, with that
 * environment id written into its TestData. Every instance also receives the shared settings DAO,
 * which BaseTest needs to launch its driver.
 */
package com.mitato.core.testframework;

import com.mitato.core.dao.TestDataDAO;
import com.mitato.core.dao.TestDataXMLDAO;
import com.mitato.core.model.TestData;
import com.mitato.exceptions.TestClassNotFoundException;
import com.mitato.utils.Constants;

import java.util.ArrayList;

import org.testng.annotations.Factory;

public class BaseTestFactory {

	@Factory
    public Object[] factoryMethod() throws Exception{

		String config_path = System.getProperty(Constants.STR_CONFIG_FILE_PATH);
		
		if(config_path == null || config_path.equalsIgnoreCase("")){
			config_path =Constants.DEFAULT_CONFIG_PATH;
		}

		TestDataDAO testDataDAO = new TestDataXMLDAO(config_path);
		ArrayList<String> classList = testDataDAO.getClassList();
		String test_class = System.getProperty(Constants.STR_TEST_NAME_PARAM);
		if(test_class!=null && (!config_path.equalsIgnoreCase("")) ){
			classList.clear();
			classList = testDataDAO.getClassList(test_class);
		}else{
			classList = testDataDAO.getClassList();
		}
		String distributeEnv = testDataDAO.getDistributed(); 
		ArrayList<String> envList = testDataDAO.getAvailableEnvironments();
		ArrayList<Object> alist = new ArrayList<Object>();
		BaseTest testBase = null;
		int envCount = envList.size();
		for(String strClassObject : classList){
			// Example: two classes and three environments give two instances when distributed and
			// six when not.
			if(distributeEnv.equals("true")){
				Class<?> cl = null;
				try{
					cl = Class.forName(strClassObject);
				}catch(ClassNotFoundException ex){
					// A configured name with no matching class aborts the whole factory rather
					// than skipping that class.
					throw new TestClassNotFoundException("Java class for test name "+strClassObject+" could not found.");
				}
				TestData testObj = null;
				// A test-name property switches the TestData lookup to the task-name variant.
				if(test_class!=null && (!config_path.equalsIgnoreCase(""))){
					 testObj = testDataDAO.getTestDataObjForTaskName(strClassObject);
				}else{
					testObj = testDataDAO.getTestDataObj(strClassObject);
				}				
				testBase = (BaseTest) cl.newInstance();			
				testBase.setTestData(testObj);
				testBase.setTestDataXMLDAO(testDataDAO);
				alist.add(testBase);
			}else{
		        for( int i=0; i < envCount; i++){
		        	Class<?> cl = null;
					try{
						cl = Class.forName(strClassObject);
					}catch(ClassNotFoundException ex){
						throw new TestClassNotFoundException("Java class for test name "+strClassObject+" could not found.");
					}
					// TestData is requested again for each environment before its id is set,
					// rather than one object being set repeatedly in the loop.
					TestData testObj = null;
					if(test_class!=null && (!config_path.equalsIgnoreCase(""))){
						 testObj = testDataDAO.getTestDataObjForTaskName(strClassObject);
					}else{
						testObj = testDataDAO.getTestDataObj(strClassObject);
					}				
					testBase = (BaseTest) cl.newInstance();	
		        	testObj.setTestEnvId(envList.get(i));
					testBase.setTestData(testObj);
					testBase.setTestDataXMLDAO(testDataDAO);
					alist.add(testBase);
		        }
			}
		}
		Object classObjSet[] = new Object[alist.size()];			
		int i=0;
		for ( Object temp : alist ){
			classObjSet[i++] = temp;
		}
		return classObjSet;
    }
}
