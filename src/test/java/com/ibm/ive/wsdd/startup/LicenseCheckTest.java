package com.ibm.ive.wsdd.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.ibm.ive.wsdd.lum.utils.LUMManager;
import com.ibm.ive.wsdd.lum.utils.LUMProduct;
import com.ibm.ive.wsdd.lum.utils.LUMUtilsPlugin;

/**
 * Startup's license check against the license client stand-in, which always refuses: no license
 * is valid, and the guard WSDDStarterPlugin.validLicense(true) shows the notice and refuses.
 */
public class LicenseCheckTest {

	@Test
	public void startupCheckRecordsNoLicenseAndTheGuardRefuses() {
		final List logged = new ArrayList();
		// Captures what the guard logs, so the count below shows that validLicense(true) reports
		// exactly once.
		new LUMUtilsPlugin() {
			public void logMessage(String message) {
				logged.add(message);
			}
		};

		// what WSDDStarterPlugin.startup() does with the license manager
		LUMManager licObj = new LUMManager();
		// startup() is not run, so the static fields it sets are set here by hand.
		WSDDStarterPlugin.validlic = licObj.hasValidLicense();
		WSDDStarterPlugin.lumExecuted = true;
		assertFalse(WSDDStarterPlugin.validlic);
		assertFalse(licObj.isEvaluationCopy());
		assertEquals(LUMProduct.PRODUCT_WSDD, licObj.getFirstNoLicenseProduct().getProductId());
		assertTrue(licObj.getFirstNoLicenseProduct().isLicenseNotFound());

		assertFalse(WSDDStarterPlugin.validLicense(true));
		assertEquals(1, logged.size());
		// The logged text is the LICENSE_NOT_FOUND resource string, matching the product reported
		// as not found.
		assertEquals(LUMUtilsPlugin.getResourceString("LICENSE_NOT_FOUND"), logged.get(0));

		// without displayMsg the guard refuses silently
		assertFalse(WSDDStarterPlugin.validLicense(false));
		assertEquals(1, logged.size());
	}

	@Test
	public void everyConfigurationIsRefused() {
		assertFalse(LUMManager.getManager(LUMManager.CONFIG_WSADIE, "4.0.3").hasValidLicense());
		LUMProduct product = LUMProduct.getProduct(LUMProduct.PRODUCT_WSAD, "4.0.3");
		assertFalse(product.isLicenseGranted());
		assertTrue(product.isLicenseNotFound());
		// an unsupported configuration counts as unlicensed
		assertFalse(LUMManager.getManager(LUMManager.CONFIG_WSDD, "9.9").hasValidLicense());
	}
}
