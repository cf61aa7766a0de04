/*
 * Saves config JSON to a fixed file under external storage and reads it back. getConfigFile
 * accepts plain config JSON or an envelope whose msg holds encrypted text. It decrypts that text
 * through BaseInit, which needs init to have run. A config is returned only when the final JSON
 * has api_url, after its null String fields are defaulted; every other case yields null.
 */
package com.zenrevo.interaction;

import android.os.Environment;

import com.zenrevo.interaction.Launcher.ConfigInfoEntity;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class SaveConfig {
    /**
     * Overwrites any earlier file. Only the last directory level is created, and write errors are
     * printed and swallowed, so the caller gets no failure signal.
     */
    public static void saveConfigFile(String json) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String url = root + "/lbkd_cfg/";
        File file = new File(root + "/lbkd_cfg");
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();
        }
        String path = url + "config.cfg";
        try {
            FileWriter fw = new FileWriter(path, false);
            fw.write(json);
            fw.flush();
            fw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, such as a missing file or text that is not a JSON object, ends in null.
     */
    public static ConfigInfoEntity getConfigFile() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = root + "/lbkd_cfg/config.cfg";
        try {
            File file = new File(path);
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            StringBuffer json = new StringBuffer();
            // Lines are joined with no separator between them.
            while ((line = br.readLine()) != null) {
                json.append(line);
            }
            br.close();
            String ecryptJon = json.toString();
            JSONObject js = new JSONObject(ecryptJon);
            // an encrypted config is wrapped as {code, msg} with the payload in msg
            if(js.has("code") && js.has("msg")) {
                BaseEntity base = new Gson().fromJson(ecryptJon, BaseEntity.class);
                if(base != null) {
                    String encryptText = base.msg;
                    // Only code 20000 leads to decryption. An envelope with another code keeps the
                    // envelope JSON, which then fails the api_url check and yields null.
                    if (20000 == base.code) {
                        ecryptJon = BaseInit.decoStringNo(encryptText);
                        js = new JSONObject(ecryptJon);
                    }
                }
            }
            if(js.has("api_url")) {
                ConfigInfoEntity config = new Gson().fromJson(ecryptJon, ConfigInfoEntity.class);
                BaseInit.setFieldNullToDefaultValue(config);
                return config;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
