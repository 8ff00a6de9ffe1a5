/*
 * Samples the memory of browser processes on Windows by running TASKLIST through cmd.exe and
 * parsing its labelled lines into Memory records. Those records are held in a static map keyed by
 * PID. Every query method reruns TASKLIST and rebuilds the map before reading it. The constructor
 * sets the static browser name that chooses the TASKLIST filter, so it must run before the static
 * methods are used. Call logPIDlist before a new window opens and logAppPID afterwards, so the two
 * PID lists can be compared. logMemory and exportToCsv then build a comma-separated usage line and
 * append it to a file.
 */
package com.mitato.utils;

import com.mitato.core.model.Memory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.EnhancedPatternLayout;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MemoryUsageTracker {
	static String output = new String();
	/**
	 * Reused buffer for the current record's four values, indexed like the labels array in
	 * getProcessFields. Because it is static, every caller shares it.
	 */
	static String[] fieldsValue = new String[4];
	static Map<String, Memory> map = new HashMap<String, Memory>();
	/**
	 * The PID snapshot taken by logPIDlist and subtracted in logAppPID. It is static, so all
	 * instances share a single snapshot.
	 */
	static List initialPIDlist = new ArrayList();
	static Logger logger = LogManager.getLogger(MemoryUsageTracker.class);
	static String browser = "";


	/**
	 * Each call replaces the console appender of the shared static logger.
	 */
	public MemoryUsageTracker(String browser) {
		ConsoleAppender appender  = new ConsoleAppender();
		appender.activateOptions();
		EnhancedPatternLayout layoutHelper = new EnhancedPatternLayout();
		layoutHelper.setConversionPattern("[%p][%C{1} - %d{HH:mm:ss}] : %m%n");
		appender.setLayout(layoutHelper);
		logger.setAdditivity(false); //to avoid repeated logging
		logger.removeAllAppenders();
		logger.addAppender(appender);
		// This field is static, so the most recently built instance sets the TASKLIST filter for
		// every caller. If no instance was built, it stays empty and the firefox command runs.
		MemoryUsageTracker.browser=browser;
	}

	/**
	 * Runs TASKLIST and stores every process whose four labelled fields were all matched into the
	 * shared map, keyed by PID. The map is emptied first, so ended processes leave it.
	 */
	private static void getProcessFields() throws IOException {
		map.clear();
		
		String command1 = "";

		if (browser.equalsIgnoreCase("chrome")) {
			command1 = "TASKLIST /FI \"imagename eq chrome.exe\" /FO \"LIST\" /v";
		} else
			command1 = "TASKLIST /FI \"imagename eq firefox.exe\" ";
		ProcessBuilder builder1 = new ProcessBuilder("cmd.exe", "/c", command1);
		builder1.redirectErrorStream(true);

		Process p1 = builder1.start();

		InputStream is = p1.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		String[] fields = { "Image Name", "PID", "Mem Usage", "Window Title" }; // field labels in TASKLIST output
		int count = 0;

		while ((line = reader.readLine()) != null) {
			

			// This only prints a stack trace. The loop keeps reading lines, and the map can end up
			// empty.
			if (line.contains("not recognized as an internal or external command")) {
				try {
					throw new Exception("Windows Error: TASKLIST not recognized as an internal or external command. "
							+ "* Set env variable path or * Check user permissions");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			for (int i = 0; i < fields.length; i++) {
				if (line.contains(fields[i])) {
					// Skips the label and the one character after it, so "PID:    1234" yields "
					// 1234". The leading spaces are kept here, and callers trim them later.
					fieldsValue[i] = line.substring((fields[i]).length() + 1);
					count++;
				}
			}

			// A record is stored after four label matches across consecutive lines. The count then
			// restarts for the next process block.
			if (count == fields.length) {
				Memory f = new Memory(fieldsValue[0], fieldsValue[1], fieldsValue[2], fieldsValue[3]);
				map.put(f.getPID(), f);
				count = 0;
			}
			
			// Appended on every call and never reset in this class, so it grows with each TASKLIST
			// run.
			MemoryUsageTracker.output += line;
		}
		reader.close();
	}//end of method
	
	
	public static void writeFile(String content, String SimpleFileName) throws IOException {

		File theDir = new File(Constants.MEMORY_LOG_FILE_PATH);

		if (!theDir.exists()) {
			System.out.println("creating directory: memoryLogs");
			boolean result = false;

			try {
				// mkdir creates only the last directory, so it returns false when a parent is
				// missing. The only sign of failure is that "DIR created" is not printed.
				result = theDir.mkdir();
			} catch (SecurityException se) {

			}

			if (result) {
				System.out.println("DIR created");
			}
		}
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {

			File file = new File(theDir + "/" + SimpleFileName);
			Boolean b= false;
			if (!file.exists()) {
				file.createNewFile();
				b= true;
			}
			else
				b= true;

			// The file is opened in append mode, so repeated exports add to the same file. b is
			// true on both branches, so content is always written.
			fw = new FileWriter(file.getAbsoluteFile(),true);
			bw = new BufferedWriter(fw);
			if(b)
			bw.write(content);

			bw.flush();
			bw.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public List getPID() throws IOException {

		// Keys are returned untrimmed and in HashMap order, which is unspecified.
		List list = new ArrayList();

		getProcessFields();
		// Get set of elements in map
		for (Map.Entry<String, Memory> entry : map.entrySet()) {
			list.add(entry.getKey());
		}
		logger.info("LOGGED PIDS:"+map);
		return list;
	}

	public static Memory getData(String PID) throws IOException {
		getProcessFields();
		Memory field = null;
		// Get set of elements in map
		for (Map.Entry<String, Memory> entry : map.entrySet()) {
			// Keys are compared after trimming. The result is null when no listed process has that
			// PID.
			if (entry.getKey().trim().equals(PID.trim()))
				field = entry.getValue();
		}
		return field;
	}

	public static String getMemUsage(String PID) throws IOException {
		// getData reruns TASKLIST itself, so this method runs it twice. If the PID is gone, field
		// is null and the next line throws NullPointerException.
		getProcessFields();
		Memory field = getData(PID);
		// A value such as "123,456 K" is trimmed and stripped of commas, giving "123456 K".
		return field.getMem_Usage().trim().replaceAll(",", "");
	}

	public static String logMemory(String currentTaskMemeory, String PID) throws IOException {
		// Each sample adds the usage and a trailing comma, so "" with usage "52000" becomes
		// "52000,".
		currentTaskMemeory += getMemUsage(PID) + "," ;
		return currentTaskMemeory;
	}

	public  static void exportToCsv(String currentTaskMemory ,String fileName) throws IOException {
		// writeFile appends, so this content goes after anything already in the file.
		writeFile(currentTaskMemory ,fileName);
		logger.info("DATA EXPORTED TO CSV:");
	}
	
	public void logPIDlist() throws IOException, InterruptedException {
		// Waits five seconds before taking the snapshot. getPID reruns TASKLIST anyway, so the
		// call on the next line runs it a second time.
		Thread.sleep(5000);
		getProcessFields();
		initialPIDlist = getPID();
	}	

	public String logAppPID() throws IOException {
		getProcessFields();
		List finalPIDlist = new ArrayList();
		List<Integer> IntPidlist = new ArrayList<Integer>();

		// Both lists hold the same untrimmed strings, so removeAll leaves only the PIDs that were
		// absent when logPIDlist ran.
		finalPIDlist = getPID();//New

		// TO get list where new open window PID
		finalPIDlist.removeAll(initialPIDlist);

		// convert string to int to compare and sort

		Iterator it2 = finalPIDlist.iterator();
		while (it2.hasNext()) {
			// Integer.parseInt rejects the leading spaces kept by the parser, so each value is
			// trimmed first.
			int i = Integer.parseInt(((String) it2.next()).trim());
			IntPidlist.add(i);
		}

		// sort list of pid - in case of more than 1 new pid
		Collections.sort(IntPidlist, Collections.reverseOrder());

		Iterator it3 = IntPidlist.iterator();
		while (it3.hasNext()) {
			
			logger.info("RECORDED PID"+it3.next());

		}

		Iterator iterator = IntPidlist.iterator();
		// Returns the largest new PID. For example, new PIDs 250 and 300 sort to [300, 250], and
		// "300" is returned. With no new PID, next() throws NoSuchElementException.
		String PID = iterator.next().toString();
		
		logger.info("FINAL PID: "+PID);
		return PID;
	}

}
