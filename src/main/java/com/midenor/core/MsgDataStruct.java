/*
 * A string-to-string map that carries messages between Java and Unity in a Lua-like text form.
 * setTable reads text such as {key1 = "aa", key2 = 123} into the map, and serialize writes the map
 * out as a Lua chunk ending in "return data".
 */
package com.midenor.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MsgDataStruct {

    protected HashMap<String,String> hashData = new HashMap<String,String>();
    /**
     * Null or empty keys are ignored, a repeated key overwrites the old value, and null values are
     * stored.
     */
    public void setValue(String key,String value){
        if (key != null && !key.isEmpty())
            hashData.put(key,value);
    }
    /**
     * Uses containsKey, so a key stored with a null value returns null rather than defaultValue.
     */
    public String getValue(String key,String defaultValue){
        return hashData.containsKey(key) ? hashData.get(key) : defaultValue;
    }

    /** 设置一个表, 格式为 -> local param = {key1 = "aa" , key2 = 123}; 数值类均转为字符串 */
    public final void setTable(String value){
        if(value == null || value.isEmpty()) {
            Logger.Warn("MsgDataStruct.setTable param is Empty");
            return;
        }
        try{
            // Keeps only the text between the first '{' and first '}', dropping any "local param
            // =" prefix. For example "local param = {key1 = \"aa\" , key2 = 123};" becomes key1 ->
            // aa and key2 -> 123. Because commas split entries, a value can never contain a comma.
            int nBegin = value.indexOf('{');
            int nEnd = value.indexOf('}');
            if(nBegin > -1 && nEnd > -1){
                value = value.substring(nBegin, nEnd);
            }
            value = value.replaceAll("[{]","")
                    .replaceAll("[}]","")
                    .trim().replaceAll(",", "\n");

            byte[] bytesArray = value.getBytes();
            BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytesArray)));
            String line;
            while ((line = in.readLine()) != null){
                // Split at the first '=', so a value may itself hold '='. Double quotes are
                // removed from keys and values, and single quotes from values; lines without '='
                // are skipped.
                int idxSplit = line.indexOf("=");
                if(idxSplit>-1){
                    String key  = line.substring(0, idxSplit).replaceAll("\"","").trim();
                    String val  =  line.substring(idxSplit+1).replaceAll("\"","").trim().replace("'","");
                    setValue(key, val);
                }
            }
            in.close();
        }
        catch(Exception e){
            Logger.Exception(e);
        }
    }

    /**
     * Gives "local data = {k1=\"v1\",k2=\"v2\",}\nreturn data" in HashMap iteration order, with no
     * escaping, and "local data = {}\nreturn data" when the map is empty.
     */
    public String serialize(){
        String sData = "local data = {";
        Iterator<Map.Entry<String,String>> iter = hashData.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<String,String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            sData += key + "=\"" + val + "\",";
        }
        sData += "}\n";
        sData += "return data";
        return sData;
    }
}
