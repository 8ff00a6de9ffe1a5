/*
 * Declares one TestNG test on BaseTest, in the Acceptance, Ribbon and Primary groups, with an
 * empty body.
 */
package com.mitato.testcase.java.ppt;

import com.mitato.core.testframework.BaseTest;

import org.testng.annotations.Test;

public class Test_GO16_PPT_03_3A_05_T1 extends BaseTest{
	@Test(groups = {"Acceptance","Ribbon","Primary"})
	public void GO16_PPT_03_3A_05_T1_M1() throws Exception {
	}
}
