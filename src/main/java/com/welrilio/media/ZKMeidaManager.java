/*
 * Loads one media-channel implementation of IMediaInterface by reflection and forwards lifecycle,
 * account and payment events to it. productTarget must run first: it stores the MediaInfo and
 * picks the implementation class from the channel string; init, register, login, pay and the
 * lifecycle methods then delegate to that shared static instance. Each forwarding method catches
 * and prints exceptions instead of passing them to the caller. Until an implementation loads,
 * media is null and every forwarder except activate does nothing.
 */
package com.welrilio.media;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

public class ZKMeidaManager {

    /**
     * Created lazily by getSingleInstance; media and mediaInfo are static, so all instances share
     * one channel and configuration.
     */
    private static ZKMeidaManager manager;
    private static IMediaInterface media;
    private static MediaInfo mediaInfo;

    public static ZKMeidaManager getSingleInstance(){

        if ( manager == null ) {
            // The second null check inside the lock keeps two threads that both saw null from each
            // creating a manager.
            synchronized ( ZKMeidaManager.class ){
                if ( manager == null )
                    manager = new ZKMeidaManager();
            }
        }
        return manager;
    }

    public ZKMeidaManager productTarget(MediaInfo mediaInfo){

        // Stored before the reflection step, so init later receives this MediaInfo even if loading
        // the class fails.
        ZKMeidaManager.mediaInfo = mediaInfo;

        try {

            Class<?> clazz = null;

            // The match is case-sensitive: "gdt" loads GDTUtil, while "GDT" or any string outside
            // the six cases leaves clazz null, so newInstance throws, the catch logs it and media
            // keeps its earlier value. A null channel makes the switch throw into the same catch.
            switch ( mediaInfo.getChannel_content() ){
                case "kuaishou":
                    clazz = Class.forName("com.welrilio.media.util.KSUtil");
                    break;
                case "toutiao":
                    clazz = Class.forName("com.welrilio.media.util.JrttUtil");
                    break;
                case "gdt":
                    clazz = Class.forName("com.welrilio.media.util.GDTUtil");
                    break;
                case "baidu":
                    clazz = Class.forName("com.welrilio.media.util.BDUtil");
                    break;
                case "uc":
                    clazz = Class.forName("com.welrilio.media.util.UCUtil");
                    break;
                case "iqy":
                    clazz = Class.forName("com.welrilio.media.util.IQYUtil");
                    break;
            }

            // Uses the public no-argument constructor; a loaded class that does not implement
            // IMediaInterface makes the cast throw into the same catch.
            media = (IMediaInterface) clazz.newInstance();

        } catch ( Exception e ){
            Log.d("Union","媒体工具实例化出错");
        }

        // Returning this allows chaining, e.g. productTarget(info).init(context).
        return this;
    }

    public void activate(Context context, Boolean isActivate ){

        // Forwards only when the caller passes true; the try block absorbs any failure, including
        // a call made before an implementation was loaded.
        if ( isActivate ) {
            try {
                media.active(context);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void register(String[] arg){

        if ( media != null) {

            try {
                media.register(arg);
            } catch ( Exception e ){
                e.printStackTrace();
            }

        }

    }

    public void login(String[] arg){

        if ( media != null ) {
            try {
                media.login(arg);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    public void pay(MediaPayInfo mediaPayInfo){

        if ( media != null ) {

            try {
                media.payComplete(mediaPayInfo);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    public void init(Context context){

        if ( media != null ) {
            try {
                // Passes the MediaInfo stored by productTarget, so this call must come after it.
                media.init(context,mediaInfo);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    public void onPause(Context context){

        if ( media != null ){
            try {
                // The context must be an Activity; any other Context makes the cast throw, which
                // is caught, so the event is dropped.
                media.onPause((Activity) context) ;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public void onResume(Context context){

        if ( media != null ) {
            try {
                media.onResume((Activity) context);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onExit(Context context){

        if ( media != null ) {
            try{
                // The context argument is not passed on; the implementation is called with no
                // arguments.
                media.onExit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){

        if ( media != null ){

            try {
                // Hands on the host's permission result unchanged.
                media.onRequestPermissionResult(requestCode,permissions,grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
