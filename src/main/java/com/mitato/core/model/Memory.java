/*
 * Mutable holder for one process row: image name, PID, memory usage and window title, all kept as
 * strings.
 */
package com.mitato.core.model;

public class Memory {

	String Image_Name;
	String PID;
	String Mem_Usage;
	String Window_Title;
	
	/**
	 * Takes the four values in column order; none is parsed or checked, so memory usage keeps
	 * whatever formatting the caller passes.
	 */
	public Memory(String imageName, String pid, String memUsage,
			String windowTitle) {
		Image_Name = imageName;
		PID = pid;
		Mem_Usage = memUsage;
		Window_Title = windowTitle;
	}

	public String getImage_Name() {
		return Image_Name;
	}

	public void setImage_Name(String image_Name) {
		Image_Name = image_Name;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getMem_Usage() {
		return Mem_Usage;
	}

	public void setMem_Usage(String mem_Usage) {
		Mem_Usage = mem_Usage;
	}

	public String getWindow_Title() {
		return Window_Title;
	}

	public void setWindow_Title(String window_Title) {
		Window_Title = window_Title;
	}
	
}
