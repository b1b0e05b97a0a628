/*
 * Reads an INI-style stream into a map of sections, each holding trimmed keys and trimmed values.
 * Lookups return a default supplied by the caller when a value is absent. Lines before the first
 * section header are skipped, and so are lines with no equals sign after the first character.
 */
package com.midenor.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * INI 配置文件读取
 * [section] 开始一个段, key=value 填充该段
 */
public class ConfigFile {

    private HashMap<String, HashMap<String, String>> mSections = new HashMap<String, HashMap<String, String>>();

    public void open(InputStream inputStream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        HashMap<String, String> section = null;
        String line;
        while ((line = in.readLine()) != null){
            line = line.trim();
            int idxSplit = line.indexOf('=');
            if(line.startsWith("[") && line.endsWith("]")){
                section = new HashMap<String, String>();
                // A repeated section name replaces the earlier section entirely. A repeated key
                // within one section keeps the last value.
                mSections.put(line.substring(1, line.length() - 1).trim(), section);
            }
            else if(section != null && idxSplit > 0){
                section.put(line.substring(0, idxSplit).trim(), line.substring(idxSplit + 1).trim());
            }
        }
        in.close();
    }

    public String getString(String section, String key, String defaultValue){
        HashMap<String, String> values = mSections.get(section);
        String value = (values == null) ? null : values.get(key);
        return (value == null) ? defaultValue : value;
    }

    public int getInt(String section, String key, int defaultValue){
        return getInt(section, key, defaultValue, false);
    }

    /** required 为 true 时, 缺少或不是数字的值会记录警告 */
    public int getInt(String section, String key, int defaultValue, boolean required){
        try{
            // A missing key passes null to parseInt, which also throws NumberFormatException. So
            // absent values and non-numeric values both fall back to the default.
            return Integer.parseInt(getString(section, key, null));
        }
        catch (NumberFormatException e){
            if(required){
                Logger.Warn("ConfigFile [" + section + "] " + key + " is missing or not a number");
            }
            return defaultValue;
        }
    }
}
