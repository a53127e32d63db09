/*
 * Tests for the util classes: ClassManager shares one instance per class and refuses classes with
 * a non-final field, PushUtility.error rethrows or wraps exceptions, and a plugged message
 * processor takes part in parsing.
 */
package com.ai.mobile.im.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ai.mobile.im.codec.MessageParse;
import com.ai.mobile.im.codec.parse.impl.TextMessageParser;
import com.ai.mobile.im.msg.TextMessage;

import org.junit.Test;

public class UtilTest {

	public static class Stateless {
		private final String name = "ok";
	}

	public static class Stateful {
		private int count;
	}

	/**
	 * Declares no field of its own, so it is refused only because of the inherited count.
	 */
	public static class InheritsState extends Stateful {
	}

	@Test
	public void classManagerCachesAndRefusesMutableFields() {
		assertSame(ClassManager.createInstance(Stateless.class), ClassManager.createInstance(Stateless.class));
		for (Class<?> clazz : new Class<?>[] { Stateful.class, InheritsState.class }) {
			try {
				ClassManager.createInstance(clazz);
				fail(clazz + " has a non-final field");
			} catch (PushException expected) {
			}
		}
	}

	@Test
	public void pushUtilityErrors() {
		PushException original = new PushException("desc", "E01");
		try {
			// A PushException passes through as the same object, keeping its code.
			PushUtility.error(original);
			fail();
		} catch (PushException e) {
			assertSame(original, e);
			assertEquals("E01", e.getCode());
		}
		IllegalStateException root = new IllegalStateException("root");
		try {
			// Any other exception comes back wrapped, and getBottomException follows the causes
			// down to root.
			PushUtility.error(new RuntimeException(root));
			fail();
		} catch (PushException e) {
			assertSame(root, PushUtility.getBottomException(e));
		}
	}

	@Test
	public void pluggedMessageProcesserParses() throws Exception {
		TextMessage file = new TextMessage();
		file.setType(PushConstant.TYPE_FILE);
		file.setTitle("a.txt");
		ProcesserManager.getInstance().initMessageProcesser(type -> new TextMessageParser());
		try {
			assertEquals("a.txt", ((TextMessage) MessageParse.parseBody(file.toString())).getTitle());
		} finally {
			// Runs in finally, so the plugged processor is cleared even when the assertion fails.
			ProcesserManager.getInstance().initMessageProcesser(null);
		}
	}
}
