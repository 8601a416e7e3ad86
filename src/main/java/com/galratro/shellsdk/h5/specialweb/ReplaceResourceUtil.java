/*
 * Builds ResourceResponse objects for intercepted web requests in three ways: from an asset file,
 * from remote content with chosen JSON string fields rewritten, or from a fixed replacement icon.
 * Each MIME type comes from the request URL's file extension via MimeTypeMap, and every response
 * is labelled UTF-8. The two text paths attach permissive CORS headers, and the icon path has
 * none.
 */
package com.galratro.shellsdk.h5.specialweb;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.galratro.core.utils.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class ReplaceResourceUtil {
    public static final String TAG = "zk-h5";
    /**
     * A new map is built for each call, so changing one response's headers does not affect
     * another's.
     */
    private static Map<String, String> buildResponseHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Headers", "X-Requested-With");
        headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
        headers.put("Access-Control-Allow-Credentials", "true");
        return headers;
    }

    public static ResourceResponse getWebResourceResponse(Context context, String url, String assetPath) {
        // The extension is taken from the URL, e.g. .../main.js gives js and its MIME type, and an
        // unknown extension yields a null type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        LogUtil.i(TAG,"mimeType:"+mimeType);
        LogUtil.i(TAG,"urlPath:"+url);
        LogUtil.i(TAG,"assetsFilePath:"+assetPath);
        ByteArrayInputStream body = new ByteArrayInputStream(AssetsUtils.readFile(context, assetPath).getBytes());
        return new ResourceResponse(mimeType, StandardCharsets.UTF_8.name(), body, buildResponseHeader());
    }

    public static ResourceResponse getWebResourceResponse(Context context, String url, JSONObject fieldValues) {
        // An empty string comes back if the fetch fails: null then lets the page load it itself.
        String content = requestData(url);
        if (content.isEmpty()) {
            return null;
        }
        LogUtil.i(TAG,"url:"+url);
        LogUtil.i(TAG,"content:"+content);
        // Each key rewrites its matching field, and the output of one replacement is the input to
        // the next.
        Iterator<String> it = fieldValues.keys();
        while (it.hasNext()) {
            String key = it.next();
            content = replaceWithKey(key, fieldValues.optString(key), content);
        }
        LogUtil.i(TAG,"final:content:"+content);
        return new ResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)), StandardCharsets.UTF_8.name(), new ByteArrayInputStream(content.getBytes()), buildResponseHeader());
    }
    /**
     * The url and fieldValues arguments are not used for the content. With a null url the MIME
     * type is looked up from a null URL. Returns null if the icon asset cannot be opened.
     */
    public static ResourceResponse getWebPngResponse(Context context, String url, JSONObject fieldValues) {
        try {
            // The stream is passed on still open and unread, so whoever consumes the response must
            // read and close it.
            InputStream icon = context.getAssets().open("zk_h5_resource/zk_h5_replace_icon.png");
            LogUtil.i(TAG,"替换图片:");
            // The three-argument constructor is used here, so responseHeaders stays null.
            return new ResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)), StandardCharsets.UTF_8.name(), icon);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String replaceWithKey(String key, String value, String content) {
        // Worked example: key name gives the pattern "name":"(.*?)", which matches "name":"Al", in
        // {"name":"Al","x":1}.
        String fieldStart = "\"" + key + "\":\"";
        // The lazy group stops at the first quote-comma, so only a string field followed by a
        // comma and written without spaces around the colon is found, and a last field closed by }
        // is not.
        Matcher matcher = Pattern.compile(fieldStart + "(.*?)\",").matcher(content);
        if (!matcher.find()) {
            return content;
        }
        // String.replace swaps every literal occurrence of the matched text, and the value goes in
        // as given, e.g. value Bob turns {"name":"Al","x":1} into {"name":"Bob","x":1}.
        return content.replace(matcher.group(), fieldStart + value + "\",");
    }


    /**
     * Http 请求读取数据
     */
    private static String requestData(String uri) {

        BufferedReader reader = null;
        // Lines are appended without separators, so the returned text has no line breaks.
        StringBuffer builder = new StringBuffer();
        try {
            URL url = new URL(uri);
            // The cast throws ClassCastException for non-HTTPS URLs, caught below as a failed fetch.
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            // 设置连接超时时间
            connection.setConnectTimeout(10 * 1000);
            // 设置读数据超时时间
            connection.setReadTimeout(10 * 1000);
            // An HTTP error status makes getInputStream throw IOException, so no error body is
            // read.
            InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException | ClassCastException e) {
            e.printStackTrace();
        } finally {
            // 关闭网络数据流
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns whatever was read before any failure, and failures are only logged, never thrown
        // to callers.
        return builder.toString();
    }
}
