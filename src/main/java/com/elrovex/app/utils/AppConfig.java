/*
 * Loads the bundled asset named appconfig as one string and hands it to MethodTools2.method02,
 * returning that call's result from getConfig. readStringFromAssets joins the asset's lines with
 * their line breaks dropped, so the text passed on is a single line.
 */
package com.elrovex.app.utils;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.core.app.MethodTools2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppConfig {
    public static String getConfig(Context context){
        // The asset is opened and read again on every call; nothing is cached here.
        return MethodTools2.method02(readStringFromAssets(context));
    }
    private static String readStringFromAssets(Context context){
        AssetManager am = context.getAssets();
        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try{
            is = am.open("appconfig");
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            sb.append(br.readLine());
            String str;
            // readLine strips line terminators, so lines are joined directly: lines "ab" and "cd"
            // become "abcd".
            while((str = br.readLine()) != null){
                sb.append(str);
            }
            br.close();
            isr.close();
            is.close();
        } catch (IOException e){
            // On a read error the trace is printed and whatever was appended before the failure is
            // still returned, possibly an empty string.
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }


        return sb.toString();
    }
}
