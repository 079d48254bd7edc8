/*
 * Tests gfarmBeanIO by writing beans to bytes and reading them back. The bytes are served through
 * a DefaultBeanFactory whose stream factory knows one file name. A ContextDef and a
 * SubscriptionsInfo each survive a write and read with their fields intact, and a stream whose
 * type id maps to no class is rejected.
 */
package com.telrilin.zc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionsInfo;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;

import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.context.reflect.def.ParserDef;
import lorvario.util.io.DefaultBeanFactory;
import lorvario.util.io.StreamFactory;
import lorvario.util.text.DefaultTextParser;

public class GfarmBeanIOTest {

	final gfarmBeanIO beanIO = new gfarmBeanIO();

	/**
	 * The stream factory serves the bytes only under the exact name file and throws
	 * FileNotFoundException for any other name.
	 */
	DefaultBeanFactory factoryOf(final String file, final byte[] bytes) {
		return new DefaultBeanFactory(new StreamFactory() {
			@Override
			public InputStream getInputStream(String name) throws IOException {
				if (!name.equals(file)) {
					throw new FileNotFoundException(name);
				}
				return new ByteArrayInputStream(bytes);
			}
		}, beanIO);
	}

	/**
	 * lazy is a Boolean so that null can be written and checked, as the "other" bean does.
	 */
	static BeanDef bean(String id, String className, Boolean lazy, boolean singleton) {
		BeanDef b = new BeanDef();
		b.id = id;
		b.className = className;
		b.lazy = lazy;
		b.singleton = singleton;
		return b;
	}

	@Test
	public void contextDefWrittenIsReadBackThroughTheBeanFactory() {
		ContextDef def = new ContextDef();
		def.id = "gdx-android";
		def.beans = new ArrayList<BeanDef>();
		def.beans.add(bean("texts", "lorvario.util.text.DefaultTextParser", Boolean.TRUE, true));
		def.beans.add(bean("other", "java.lang.String", null, false));
		def.parsers = new ArrayList<ParserDef>();
		ParserDef parser = new ParserDef();
		parser.ref = "texts";
		parser.type = DefaultTextParser.class;
		def.parsers.add(parser);

		// The bean name has no extension. The factory is asked for "context/gdx-android.gio", the
		// only name this stream factory serves.
		ContextDef read = factoryOf("context/gdx-android.gio", beanIO.write(def)).getBean(ContextDef.class,
				"context/gdx-android");

		assertEquals("gdx-android", read.id);
		assertEquals(2, read.beans.size());
		for (int i = 0; i < 2; i++) {
			BeanDef a = def.beans.get(i), b = read.beans.get(i);
			assertEquals(a.id, b.id);
			assertEquals(a.className, b.className);
			// Checks Boolean.TRUE for "texts" and null for "other" after the round trip.
			assertEquals(a.lazy, b.lazy);
			assertEquals(a.singleton, b.singleton);
		}
		assertEquals(1, read.parsers.size());
		assertEquals("texts", read.parsers.get(0).ref);
		assertEquals(DefaultTextParser.class, read.parsers.get(0).type);
		// imports was never set, so after the round trip it is still null.
		assertNull(read.imports);
	}

	@Test
	public void typeIdReachesTheWriterOfItsType() {
		SubscriptionsInfo info = new SubscriptionsInfo();
		info.mainTimerTotalDurationSec = 90;
		info.tintActive = 7;
		info.timeSubscriptionTrialSuggestNext = 1.5f;

		SubscriptionsInfo read = factoryOf("info/SubscriptionsInfo.gio", beanIO.write(info))
				.getBean(SubscriptionsInfo.class, "info/SubscriptionsInfo");

		assertEquals(90, read.mainTimerTotalDurationSec);
		assertEquals(7, read.tintActive);
		assertEquals(1.5f, read.timeSubscriptionTrialSuggestNext, 0);
	}

	@Test
	public void unknownTypeIdFails() throws IOException {
		// type id 9 has no class
		try {
			// An error message that names the bad id lets a failing read be traced to its cause.
			beanIO.read(Object.class, new ByteArrayInputStream(new byte[] { 0, 9 }));
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("9"));
		}
	}
}
