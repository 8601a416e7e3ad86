package com.galratro.shellsdk.h5.specialweb;

import android.app.Activity;
import android.text.TextUtils;

import com.galratro.core.utils.LogUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Serves replacement content for web requests from a JSON map bundled in assets, where each key is
 * a request path and each value is an asset path or an object of field overrides.
 */
public class GameDifCommonImp implements IGameDifCompatible {
    private JSONObject gameJsonConfig = null;
    private static final String TAG = "zk-h5";
    private Activity mActivity;

    public GameDifCommonImp(Activity activity){
        mActivity = activity;
        try {
            // An empty or missing file makes the JSON parse throw, which leaves the config null
            // and turns off local loading.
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
    public String getLocalResourceResponse(String str) {
        Iterator<String> it = gameJsonConfig.keys();
        while (it.hasNext()){
           String key = it.next();
            if (str.contains(key)){
                LogUtil.i(TAG,"getLocalResourceResponse:");
                return gameJsonConfig.optString(key);
            }
        }
        return null;
    }

    @Override
    public ResourceResponse getLocalResResponse(String url,String str2) {
        if (url.contains("canLoadLocal=0")){
            LogUtil.i(TAG,"webview入口:"+url+"-关闭了加载本地资源");
            return null;
        }
        if (gameJsonConfig==null){
            return null;
        }
        LogUtil.i(TAG,"str2:"+str2);
        // Drops the query string, so "a/b.json?v=3" is looked up as "a/b.json".
        String str3 = str2.split("\\?")[0];
        LogUtil.i(TAG,"str3:"+str3);
        String optString = gameJsonConfig.optString(str3);
        LogUtil.i(TAG,"optString:"+optString);
        JSONObject optJSONObject = gameJsonConfig.optJSONObject(str3);
        LogUtil.i(TAG,"optJSONObject:"+optJSONObject);
        // These two images are always answered with the bundled replacement icon, whether or not
        // the config lists them.
        if (str2.contains("https://cdn.game.example/57_1/versions/login_atlas_0/image_denglu_txtshenpi__5473.png")   ||
        str2.contains("https://cdn.game.example/57_1/versions/loading_0/image_denglu_txtshenpi__5460.png")){
            LogUtil.i(TAG,"test-----------");
            return ReplaceResourceUtil.getWebPngResponse(mActivity,null,null);
        }
        // An object value also yields a non-empty optString, so objects get past this check too.
        if (TextUtils.isEmpty(optString)) {
            return null;
        }
        LogUtil.i(TAG,"localPath:"+optString);
        // A string value names an asset file to serve. An object value lists fields to patch in
        // the fetched remote content.
        if (optJSONObject == null) {
            return ReplaceResourceUtil.getWebResourceResponse(mActivity,str2,optString);
        }
        LogUtil.i(TAG,"test1-----------");
        LogUtil.i(TAG,"jsonObject:"+optJSONObject);
        return ReplaceResourceUtil.getWebResourceResponse(mActivity,str2,optJSONObject);
    }

    @Override
    public String transferGameUrl(Activity activity,String url) {
        return url;
    }
}
