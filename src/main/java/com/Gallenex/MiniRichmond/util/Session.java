/*
 * Keeps the signed-in user in a private preferences file. setUserDetail turns the user object into
 * JSON with Gson and sets the login flag; getUserDetail parses the JSON back, and Logout wipes the
 * file. Each instance opens the file with its own editor, and GetInstance builds a new instance
 * each time, so instances share state only through what is committed.
 */
package com.Gallenex.MiniRichmond.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvalin.model.UsetDTO;
import com.google.gson.Gson;

public class Session {
    // Shared pref mode
    int PRIVATE_MODE = 0;
    Context _context;
    private static final String IS_LOGIN = "islogin";
    SharedPreferences pref;
    public static final String PREF_NAME = "ntc_app02";

    SharedPreferences.Editor editor;

    private static final String USER_DETAIL = "userdetails";

    public static Session GetInstance(Context context) {
        return new Session(context);
    }

    public Session(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public boolean IsLogin() {
        return pref.getBoolean(IS_LOGIN, false);
    }


    public void Logout() {
        // clear() removes every key in this file, not only the login flag and the user.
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
        // commit() writes synchronously, so a Session created right afterwards reads the new user.
        editor.commit();
    }


    public UsetDTO getUserDetail() {
        Gson gson = new Gson();
        String vjson = pref.getString(USER_DETAIL, "");
        // After Logout the stored string is empty, and Gson returns null for empty input, so
        // callers get null rather than an empty user.
        UsetDTO userDTO = gson.fromJson(vjson, UsetDTO.class);
        return userDTO;
    }


}
