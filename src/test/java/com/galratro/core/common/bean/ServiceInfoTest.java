package com.galratro.core.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galratro.ts.HonorJsInterface;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceInfoTest {

    @Test
    public void signsKeySortedParamsWithTheManifestAppKey() {
        // init reads the manifest meta-data and must run before getAppId.
        SdkInfo.getInstance().init(RuntimeEnvironment.getApplication());
        // numeric meta-data comes back as text, as the channel layer's parseInt expects
        assertEquals("1001", SdkInfo.getInstance().getAppId());
        assertEquals("1001", ServiceInfo.getServerPublicParams().get("app_id"));

        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        // The values have mixed types and are inserted out of order. Signing sorts the keys,
        // giving a then b.
        params.put("a", "1");
        // md5("a=1&b=2zkdemoappkey")
        assertEquals("f453c0cb5bac7ac2fc0c1bea0d437c4c", ServiceInfo.getSign(params));
        Map<String, Object> signed = ServiceInfo.putSign(params);
        assertEquals("f453c0cb5bac7ac2fc0c1bea0d437c4c", signed.get("sign"));
        // putSign returns a new map and leaves the one passed in without a sign.
        assertFalse(params.containsKey("sign"));
        // the H5 bridge signs the same way, with the page's token in place of the app key
        assertEquals(ServiceInfo.getSign(params), HonorJsInterface.getSign(params, "zkdemoappkey"));

        Map<String, Object> nested = new HashMap<>();
        nested.put("k", "v");
        params.put("c", nested);
        // Overwriting b with "x" and adding c changes the signed text from the one above.
        params.put("b", "x");
        params.put("d", null); // not sent, so not signed
        // md5("a=1&b=x&c={\"k\":\"v\"}zkdemoappkey")
        assertEquals("441c2cabfd6fa77542842faa1958331c", ServiceInfo.getAllSign(params));
    }
}
