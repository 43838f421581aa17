/*
 * Stores a login flag and the current user, serialized to JSON with Gson, in one private
 * SharedPreferences file. setUserDetail writes both and sets the flag true, IsLogin and
 * getUserDetail read them back, and Logout clears every key in the file. All writes go through the
 * one editor made in the constructor and are committed synchronously.
 */
package com.Gallenex.BMWGrandRiver.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvalin.model.UsetDTO;
import com.google.gson.Gson;

public class SessionManagerPref {
    Context _context;
    int PRIVATE_MODE = 0;
    public static final String PREF_NAME = "ntc_app02";
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    private static final String IS_LOGIN = "islogin";
    private static final String USER_DETAIL = "userdetails";


    public SessionManagerPref(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public boolean IsLogin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void Logout() {
        editor.clear();
        editor.commit();
        System.out.println("session call user logout");

    }


    public void setUserDetail(UsetDTO userDTO) {
        editor.putBoolean(IS_LOGIN, true);
        System.out.println("session call user details");
        Gson gson = new Gson();
        String vUserDTO = gson.toJson(userDTO);
        editor.putString(USER_DETAIL, vUserDTO);
        editor.commit();
    }


    public UsetDTO getUserDetail() {
        Gson gson = new Gson();
        // Before any login the stored string is empty, and Gson returns null for empty input, so
        // callers get null here.
        String vjson = pref.getString(USER_DETAIL, "");
        UsetDTO userDTO = gson.fromJson(vjson, UsetDTO.class);
        return userDTO;
    }


}
