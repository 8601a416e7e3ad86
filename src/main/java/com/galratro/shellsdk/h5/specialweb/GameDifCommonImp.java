/*
 * Decides, for each request a game web page makes, whether to answer it from app assets, using a
 * JSON config read once in the constructor. The config maps a request URL without its query either
 * to an asset path or to an object of field values. getLocalResResponse looks the URL up and hands
 * the matching case to ReplaceResourceUtil. Two fixed image URLs get the replacement icon whenever
 * local loading is on. A config that fails to load turns local loading off.
 */
package com.galratro.shellsdk.h5.specialweb;

import android.app.Activity;
import android.text.TextUtils;

import com.galratro.core.utils.LogUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class GameDifCommonImp implements IGameDifCompatible {
    /**
     * Stays null when the config file is missing or is not valid JSON, and canLoadLocal and
     * getLocalResResponse test for that.
     */
    private JSONObject gameJsonConfig = null;
    private static final String TAG = "zk-h5";
    private Activity mActivity;

    public GameDifCommonImp(Activity activity){
        mActivity = activity;
        try {
            gameJsonConfig = new JSONObject(AssetsUtils.readFile(activity,"zk_h5_resource/zk_h5_config.json"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG,"解析自定义参数失败");
        }
    }

    @Override
    public boolean canLoadLocal() {
        if (gameJsonConfig!=null){
            return true;
        }
        return false;
    }

    @Override
    public String getLocalResourceResponse(String url) {
        // Returns the value of the first key, in the JSON object's iteration order, that appears
        // anywhere in the URL.
        Iterator<String> it = gameJsonConfig.keys();
        while (it.hasNext()){
           String key = it.next();
            if (url.contains(key)){
                LogUtil.i(TAG,"getLocalResourceResponse:");
                return gameJsonConfig.optString(key);
            }
        }
        return null;
    }

    @Override
    public ResourceResponse getLocalResResponse(String gameUrl,String requestUrl) {
        // The page URL can switch local loading off with the text canLoadLocal=0, and this is
        // checked before anything else.
        if (gameUrl.contains("canLoadLocal=0")){
            LogUtil.i(TAG,"webview入口:"+gameUrl+"-关闭了加载本地资源");
            return null;
        }
        if (gameJsonConfig==null){
            return null;
        }
        LogUtil.i(TAG,"requestUrl:"+requestUrl);
        String urlWithoutQuery = requestUrl.split("\\?")[0];
        LogUtil.i(TAG,"urlWithoutQuery:"+urlWithoutQuery);
        // For an object value, optString gives its JSON text, so localPath is not empty then
        // either, and the fieldValues check below picks the branch.
        String localPath = gameJsonConfig.optString(urlWithoutQuery);
        LogUtil.i(TAG,"localPath:"+localPath);
        JSONObject fieldValues = gameJsonConfig.optJSONObject(urlWithoutQuery);
        LogUtil.i(TAG,"fieldValues:"+fieldValues);
        // These two URLs match by substring, so their query strings don't matter, and they are
        // answered before the config entry is checked.
        if (requestUrl.contains("https://cdn.game.example/57_1/versions/login_atlas_0/image_denglu_txtshenpi__5473.png")   ||
        requestUrl.contains("https://cdn.game.example/57_1/versions/loading_0/image_denglu_txtshenpi__5460.png")){
            LogUtil.i(TAG,"test-----------");
            return ReplaceResourceUtil.getWebPngResponse(mActivity,null,null);
        }
        // No config entry means null, i.e. no local response for this request.
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        LogUtil.i(TAG,"localPath:"+localPath);
        // A string value is an asset path served as the body, while an object value lists fields
        // to overwrite in the remotely fetched content.
        if (fieldValues == null) {
            return ReplaceResourceUtil.getWebResourceResponse(mActivity,requestUrl,localPath);
        }
        LogUtil.i(TAG,"test1-----------");
        LogUtil.i(TAG,"jsonObject:"+fieldValues);
        return ReplaceResourceUtil.getWebResourceResponse(mActivity,requestUrl,fieldValues);
    }

    @Override
    public String transferGameUrl(Activity activity,String url) {
        // Returns the URL unchanged.
        return url;
    }
}
