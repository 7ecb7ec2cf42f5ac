package com.brimeza.wear.muralwatchface.utils;

import android.content.Context;

public class Divider {
  private static final int numberPhotosPay = 40;
  private static final int numberPhotosFree = 10;


  private static final int numberFavoritesPay = 400;
  private static final int numberFavoritesFree = 1;



    /**
     * Method that controls if it is paid version
     * @return boolean pay version
     */
    public static boolean isPayVersion(Context ctx){

        String key = Utils.getKey(ctx);

        if(Preferences.getPayversion(ctx).equals(key)){
            return true;
        }else {
            return false;
        }
    }

    public static void setPayVersion(Context ctx) {
        Preferences.setPayversion(ctx, Utils.getKey(ctx));
    }

/**
     * returns the number of photos that assign you depending on the version
     * @param ctx the context of the application
     * @return integer number  of photos depends on the version
     */
  public static int getNumberPhotos(Context ctx){
      return (isPayVersion(ctx)) ? numberPhotosPay : numberPhotosFree;
  }

    /**
     * returns the number of favorites that assign you depending on the version
     * @param ctx the context of the application
     * @return integer number  of favorites depends on the version
     */
  public static int getNumberFavorites(Context ctx){
      return (isPayVersion(ctx)) ? numberFavoritesPay : numberFavoritesFree;
  }
}
