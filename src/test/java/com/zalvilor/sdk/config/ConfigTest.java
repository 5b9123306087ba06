/*
 * Loads each KV config class from its file through HawkConfigStorage and checks the values and
 * derived getters that the SDK and push code read. Each storage holds the file's single entry at
 * index 0. Fields are then changed with TestEnv.setCfg to check L5 pair parsing and checkValid,
 * and TencentCfg is reloaded after each test so those changes do not leak. A storage whose class
 * fails checkValid is expected to throw IllegalStateException.
 */
package com.zalvilor.sdk.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvilor.push.PushConfig;

import org.hawk.config.HawkConfigStorage;
import org.junit.jupiter.api.Test;

class ConfigTest {

	@org.junit.jupiter.api.AfterEach
	void reloadTencentCfg() {
		new HawkConfigStorage(TencentCfg.class);
	}

	@Test
	void tencentCfgPicksPayModelEntriesAndTssDomains() {
		TencentCfg cfg = (TencentCfg) new HawkConfigStorage(TencentCfg.class).getConfigByIndex(0);
		assertEquals(0, cfg.getPayModel());
		assertEquals("http://127.0.0.1:18088", cfg.getPayUrl());
		// Offer ids and gift keys are chosen per platform, so android and ios differ.
		assertEquals("1450001", cfg.getPayOfferId("android"));
		assertEquals("1450003", cfg.getPayOfferId("ios"));
		assertEquals("ios-gift-app-key", cfg.getGiftAppKey("ios"));
		assertArrayEquals(new int[] { 10, 30, 60 }, cfg.getFetchTimeArray());
		// The TSS domain in use is the one at index tssNetType.
		assertEquals("127.0.0.1:18088", cfg.getTssDataProxyDomainArray()[cfg.getTssNetType()]);
	}

	@Test
	void tencentCfgParsesL5Pairs() throws Exception {
		TencentCfg cfg = (TencentCfg) new HawkConfigStorage(TencentCfg.class).getConfigByIndex(0);
		com.zalvilor.TestEnv.setCfg(cfg, "payL5", "1001:1,1001:2");
		// Only the first pair is returned, split at the colon into two integers.
		assertArrayEquals(new Integer[] { 1001, 1 }, cfg.getPayL5Ids());
	}

	@Test
	void tencentCfgCheckValidRefusesUnknownTssTypes() throws Exception {
		TencentCfg cfg = (TencentCfg) new HawkConfigStorage(TencentCfg.class).getConfigByIndex(0);
		assertTrue(cfg.checkValid());
		// tssNetType 2 is refused. So is tssBackendEnvType 102, even with the net type back at 0.
		com.zalvilor.TestEnv.setCfg(cfg, "tssNetType", 2);
		assertFalse(cfg.checkValid());
		com.zalvilor.TestEnv.setCfg(cfg, "tssNetType", 0);
		com.zalvilor.TestEnv.setCfg(cfg, "tssBackendEnvType", 102);
		assertFalse(cfg.checkValid());
	}

	@Test
	void otherConfigsLoadAndAssemble() {
		CreditCfg credit = (CreditCfg) new HawkConfigStorage(CreditCfg.class).getConfigByIndex(0);
		assertEquals(1004, credit.getCredit_l5_modId());
		assertEquals(1006, credit.getWx_sopenid_l5_modId());

		CouponCfg coupon = (CouponCfg) new HawkConfigStorage(CouponCfg.class).getConfigByIndex(0);
		assertArrayEquals(new Integer[] { 1003, 1 }, coupon.getCouponL5Ids());
		assertEquals("http://127.0.0.1:18088", coupon.getCouponUrl());

		HealthCfg health = (HealthCfg) new HawkConfigStorage(HealthCfg.class).getConfigByIndex(0);
		assertEquals("http://127.0.0.1:18088/aas.fcg", health.getHealthGameUrl());
		assertTrue(health.isHealthGameEnable());

		PushConfig push = (PushConfig) new HawkConfigStorage(PushConfig.class).getConfigByIndex(0);
		assertEquals(2200000001L, push.getXg_accessId_ios());
		assertEquals(1008, push.getL5_modId());

		PlatformConstCfg platform = (PlatformConstCfg) new HawkConfigStorage(PlatformConstCfg.class).getConfigByIndex(0);
		// wx's bless bag pair is expected as two nulls, while qq's is 1009 and 1.
		assertArrayEquals(new Integer[] { null, null }, platform.getWxBlessBagL5());
		assertArrayEquals(new Integer[] { 1009, 1 }, platform.getQqBlessBagL5());
	}

	@Test
	void configStorageThrowsWhenCheckValidFails() throws Exception {
		assertThrows(IllegalStateException.class, () -> new HawkConfigStorage(BadCfg.class));
	}

	/**
	 * Reuses push.cfg, whose values load, so the failure comes only from checkValid returning
	 * false.
	 */
	@org.hawk.config.HawkConfigManager.KVResource(file = "cfg/push.cfg")
	public static class BadCfg extends org.hawk.config.HawkConfigBase {
		@Override
		protected boolean checkValid() {
			return false;
		}
	}
}
