/*
 * Tests the text parsers: ConfigFile sections and defaults, and MsgDataStruct reading a table from
 * Unity's argument text.
 */
package com.midenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class RulesTest extends AppTestBase {

    @Test
    public void configFileKeepsSectionsApartAndFallsBackToDefaults() throws Exception {
        ConfigFile conf = new ConfigFile();
        conf.open(new ByteArrayInputStream("[a]\nimage = one.png\nperiod=x\n[b]\nimage=two.png\nperiod=300\n"
                .getBytes(StandardCharsets.UTF_8)));
        assertEquals("one.png", conf.getString("a", "image", ""));
        assertEquals("two.png", conf.getString("b", "image", ""));
        assertEquals(300, conf.getInt("b", "period", 0));
        assertEquals("", conf.getString("a", "missing", ""));
        assertEquals(7, conf.getInt("none", "period", 7));
        // 'period=x' is not a number, so the plain getInt returns the default without logging.
        // Only the required overload logs a warning.
        assertEquals(0, conf.getInt("a", "period", 0));
        assertTrue(!logged("period"));
        assertEquals(0, conf.getInt("a", "period", 0, true));
        assertTrue(logged("[a] period is missing or not a number"));
    }

    @Test
    public void tableIsParsedFromUnityArguments() {
        MsgDataStruct msg = new MsgDataStruct();
        // Quoted values may contain '=', and spaces around '=' and commas are ignored. Numbers
        // come back as strings.
        msg.setTable("local param = {key1 = \"aa\" , key2 = 123, url = \"a=b\"}");
        assertEquals("aa", msg.getValue("key1", null));
        assertEquals("123", msg.getValue("key2", null));
        assertEquals("a=b", msg.getValue("url", null));
        // Empty table text is only logged.
        msg.setTable("");
        assertTrue(logged("setTable param is Empty"));
    }
}
