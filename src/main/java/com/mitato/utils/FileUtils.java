package com.mitato.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import junit.framework.Assert;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.testng.log4testng.Logger;

/**
 * The Class FileUtils.
 */
public class FileUtils {
	
	public static Logger logger = Logger.getLogger(FileUtils.class);
	
	/**
	 * Gets the properties.
	 *
	 * @param propertyFileName the property file name
	 * @return the properties
	 */
	public Properties getProperties(String propertyFileName){
		
		Properties prop = new Properties();
		
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propertyFileName);
		if (inputStream != null) {
			try {
				prop.load(inputStream);
				inputStream.close();
			} catch (IOException e) {
				logger.error("Problem accessing property file: "+propertyFileName);
				e.printStackTrace();
				System.exit(0);
			}
		} else {
			logger.error("Property file - '" + propertyFileName + "' not found, Aborting test executuon !!");
			System.exit(1);
		}
		return prop;
	}
	
	/**
	 * Gets the properties from file.
	 *
	 * @param propertyFileName the property file name
	 * @return the properties from file
	 */
	public Properties getPropertiesFromFile(String propertyFileName){
		
		Properties prop = new Properties();
		
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream(propertyFileName);
		if (inputStream != null) {
			try {
				prop.load(inputStream);
				inputStream.close();
			} catch (IOException e) {
				System.err.println("Problem accessing property file: "+propertyFileName);
				e.printStackTrace();
				System.exit(0);
			}
		} else {
			System.err.println("Property file - '" + propertyFileName + "' not found, Aborting test executuon !!");
			System.exit(1);
		}
		return prop;
	}
	
	/**
	 * Read file as string.
	 *
	 * @param file the file path
	 * @return the string
	 */
	public String readFileAsString(String file){
		
		String filetext="";
		try {
			File fileDir = new File(file);
			BufferedReader in = new BufferedReader(
			   new InputStreamReader(
			      new FileInputStream(fileDir), "UTF8"));
			String str;
			while ((str = in.readLine()) != null) {
			   filetext+=str;
			}

			in.close();
            
        } catch(UnsupportedEncodingException e) {
            System.out.println(e.getMessage()); 
        }catch (IOException e2){
            System.out.println(e2.getMessage());
        }
		return filetext;
	}
	
	/**
	 * Method to read element from property file.
	 *
	 * @param element name of the element within property file
	 * @param propFileName the property file name
	 * @return String array
	 * @throws IOException
	 */
	public String[] propertyReader(String element,String propFileName) throws IOException{
		Properties prop = getProperties(propFileName);
		String ele = prop.getProperty(element);
		return ele.split(";");
	}
	
	/**
	 * Method to read element from property file.
	 *
	 * @param key name of the element within property file
	 * @param propFileName the property file name
	 * @return String element
	 */

	public String getKeyValue(String key, String propFileName){
		String ele = "";

		Properties prop = getProperties(propFileName);
		ele = prop.getProperty(key);
		if(ele==null)
		{
			System.err.println(("Element "+key+" not found in config file: "+propFileName));
			Assert.fail("Element "+key+" not found in config file: "+propFileName);
		}
		else if(ele.isEmpty())
		{
			System.err.println(("Element "+key+" is blank in config: "+propFileName));
			Assert.fail("Element "+key+" is blank in config: "+propFileName);
		}
		return ele;
	}
	
	
	/**
	 * XMLtoDoc.
	 *
	 * @param filePath the file path
	 * @return the DOM4J document
	 */
	//converts xml to DOM4J object
	public Document XMLtoDoc(String filePath){
		Document doc = null;
		try {
	         File inputFile = new File(filePath);
	         SAXReader reader = new SAXReader();
	         // do not resolve external entities
	         reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	         reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	         doc = reader.read(inputFile);
	    } catch (DocumentException exc) {
	    	exc.printStackTrace();
	    } catch (Exception exc) {
	    	exc.printStackTrace();
	    }
		return doc;
	}

}
