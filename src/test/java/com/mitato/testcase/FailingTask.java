package com.mitato.testcase;

import com.mitato.core.testframework.BaseTest;

import junit.framework.Assert;

import org.testng.annotations.Test;

/**
 * A task of the tests' settings files, which fails on purpose.
 */
public class FailingTask extends BaseTest{
	@Test
	public void failingTask() throws Exception {
		Assert.fail("Failed on purpose. ");
	}
}
